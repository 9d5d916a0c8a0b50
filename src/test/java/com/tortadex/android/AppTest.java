package com.tortadex.android;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Every app test runs under Robolectric against the server replacement, with fresh singletons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    @Before
    public void setUpApp() throws Exception {
        Screens.startServer();
        Screens.resetSingletons();
        Screens.startFirebase();
    }
}
