package com.tortadex.android.fragments;

import static org.junit.Assert.assertTrue;

import com.tortadex.android.AppTest;
import com.tortadex.android.MainActivity;
import com.tortadex.android.Screens;

import org.junit.Test;

public class ProjectListTest extends AppTest {

    @Test
    public void showsTheAccountsProjectsGrouped() throws Exception {
        Screens.logIn("demo", "demo-pass");
        MainActivity main = Screens.openMain();
        Screens.waitFor(() -> Screens.visibleText(main).contains("Cake Shop"));
        String text = Screens.visibleText(main);
        System.out.println(text);
        Screens.savePng(main, "project_list");
        assertTrue(text.contains("Baking Blog"));
    }
}
