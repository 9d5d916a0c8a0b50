package com.tortadex.android;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.tortadex.android.firebase.SCFirebaseHelper;
import com.tortadex.android.services.NavigationManager;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.UserManager;
import com.tortadex.statcounterapp.R;

/**
 * Hosts every screen in R.id.main_container under a shared header (title, date range, switch,
 * header menu) and the bottom navigation: Summary, Activity, Reports and Settings.
 */
public class MainActivity extends AppCompatActivity {

    CoordinatorLayout coordinatorLayout;
    public BottomNavigationViewEx bottomNavigationView;
    public ImageView headerMenuButton;

    public NavigationManager navigationManager;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);

        navigationManager = new NavigationManager();
        navigationManager.init(getSupportFragmentManager(), bottomNavigationView);

        // The item order matches the indexes the screens tick: 0 Summary, 1 Activity, 2 Reports
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.nav_summary:
                    navigationManager.startSummary();
                    break;
                case R.id.nav_activity:
                    navigationManager.startActivityMenu();
                    break;
                case R.id.nav_reports:
                    navigationManager.startReportsMenu();
                    break;
                case R.id.nav_settings:
                    navigationManager.startSettings();
                    break;
            }
            return true;
        });

        // Stores this device's push token, which Settings registers with the server
        SCFirebaseHelper.updateToken(this);

        if (savedInstanceState == null) {
            navigationManager.startSavedStat(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        // Every screen, the root included, is a back stack entry
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            navigationManager.navigateBack();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.exit_message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, (dialog, id) -> finish())
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    /**
     * After confirmation, forgets the account (credentials, user token and cached data) and
     * returns to the login screen.
     */
    public void showLogoutDialog() {
        new AlertDialog.Builder(this)
                .setMessage("Do you want to log out?")
                .setPositiveButton(android.R.string.yes, (dialog, id) -> {
                    UserManager userManager = UserManager.getInstance(this);
                    userManager.setLoggedIn(false);
                    userManager.setPassword("");
                    userManager.setUserToken("");
                    StateManager.getInstance(this).clearCache(true);
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
