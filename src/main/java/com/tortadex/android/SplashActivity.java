/*
 * Chooses the first screen after launch and, when opened through a link, logs the user in with a
 * magic token. onCreate starts a looping logo animation. It then either reads the stored login
 * flag and opens MainActivity or LoginActivity at once, or strips the "applink:" marker from the
 * first path segment and runs a token login on an io thread. That login fetches the token user,
 * validates it, clears cached state and writes the account details into UserManager. The main
 * thread then picks the next screen from the result. onDestroy tears down the Rx chain, the
 * animation callback and the handler so none of them outlives the activity.
 */
package com.tortadex.android;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.squareup.moshi.Moshi;
import com.tortadex.android.firebase.SCFirebaseHelper;
import com.tortadex.android.models.StatCounterUser;
import com.tortadex.android.models.response.MagTokenUser;
import com.tortadex.android.services.NetworkServices;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.UserManager;
import com.tortadex.android.services.Utilities;
import com.tortadex.statcounterapp.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.EOFException;
import java.util.List;

import org.joda.time.DateTime;

/**
 * The splash activity determines whether the user has already logged in before,
 * or logs the user in with a magic token when opened from an app link.
 * <p>
 * From here we can decide whether we should take the user to the
 * LoginActivity or we can take directly to the MainActivity.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Holds the token-login subscription so onDestroy can dispose it and a login still running
     * cannot start an activity from a destroyed one.
     */
    private CompositeDisposable compositeDisposable;
    private AnimatedVectorDrawableCompat splashAnimation;
    private Handler splashHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        compositeDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_splash);

        ImageView splashLogoImageView = findViewById(R.id.logo);

        // Kept in a field because the end callback below restarts it and onDestroy clears its
        // callbacks.
        splashAnimation = AnimatedVectorDrawableCompat.create(StatcounterApp.getAppContext(), R.drawable.splash_animated);
        // Main-thread handler used only to restart the animation; onDestroy empties its queue so
        // no pending restart runs afterwards.
        splashHandler = new Handler(Looper.getMainLooper());
        splashAnimation.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            public void onAnimationEnd(Drawable drawable) {
                    // Posting a restart each time the animation ends makes it loop until the
                    // activity goes away or onDestroy clears this callback.
                    splashHandler.post(() -> splashAnimation.start());
            }
        });

        splashLogoImageView.setImageDrawable(splashAnimation);
        splashAnimation.start();

        // Logs every intent extra under the tag MainActivityExtras; this has no effect on which
        // screen opens.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Log.d("MainActivityExtras", "Key: " + key + " Value: " + getIntent().getExtras().get(key));
            }
        }

        // A data URI whose first path segment holds the "applink:" marker means the activity was
        // opened from a magic link and a token login is attempted. Otherwise the stored login flag
        // picks the next screen.
        Uri uri = getIntent().getData();
        if (uri != null && uri.getPathSegments().size() > 0 && uri.getPathSegments().get(0).contains("applink:")) {
            List<String> params = uri.getPathSegments();
            if(params.size() > 0) {
                // For a segment such as "applink:abc" the token becomes "abc" once the marker is
                // removed below.
                String token = params.get(0);

                if(token.contains("applink:")) {
                    // replace removes every occurrence of the marker, not only a leading one.
                    token = token.replace("applink:", "");
                    // The login runs off the main thread because it makes blocking network calls;
                    // the mapped value is the token on success and an empty string otherwise.
                    compositeDisposable.add(Observable.just(token)
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .map(magicToken -> {
                                    // Stays empty when no token user comes back or validation ends
                                    // in EOFException, and the subscriber treats both as an
                                    // invalid token.
                                    String success = "";
                                    MagTokenUser magTokenUser = StatCounterService.getInstance(StatcounterApp.getAppContext()).getMagicTokenUser(magicToken);
                                    if(magTokenUser != null) {
                                        try {
                                            // Validates the login with the username and token that
                                            // the magic-token lookup returned, then parses the
                                            // data object of the JSON reply into a
                                            // StatCounterUser.
                                            String validateResponse = NetworkServices.fetchJson(StatCounterService.getInstance(StatcounterApp.getAppContext()).validateLogin(magTokenUser.getUsername(), magTokenUser.getToken(), true));
                                            StatCounterUser user = new Moshi.Builder().build().adapter(StatCounterUser.class).fromJson(StatCounterService.getScDataObjectFromJson(validateResponse));

                                            StateManager.getInstance(StatcounterApp.getAppContext()).clearCache(true);

                                            user.setUserName(magTokenUser.getUsername());
                                            // A token login has no password, so an empty one is
                                            // stored both on the user object and in UserManager.
                                            user.setPassword("");

                                            UserManager.getInstance(StatcounterApp.getAppContext()).setUserName(magTokenUser.getUsername());
                                            UserManager.getInstance(StatcounterApp.getAppContext()).setPassword("");
                                            UserManager.getInstance(StatcounterApp.getAppContext()).setUserToken(magTokenUser.getToken());
                                            UserManager.getInstance(StatcounterApp.getAppContext()).setName(user.getName());
                                            UserManager.getInstance(StatcounterApp.getAppContext()).setEmail(user.getEmail());
                                            UserManager.getInstance(StatcounterApp.getAppContext()).setLogQuota(user.getLogQuota());
                                            UserManager.getInstance(StatcounterApp.getAppContext()).setDateFormat(user.getDateFormat());
                                            UserManager.getInstance(StatcounterApp.getAppContext()).setTimeFormat(user.getTimeFormat());
                                            UserManager.getInstance(StatcounterApp.getAppContext()).setTimezone(user.getTimezone());
                                            // The logged-in flag is set after all the account
                                            // fields; the subscriber reads it to choose between
                                            // MainActivity and LoginActivity.
                                            UserManager.getInstance(StatcounterApp.getAppContext()).setLoggedIn(true);

                                            // Stores a project-list cache time ten years before
                                            // now, so any age check on that key sees the cached
                                            // list as long out of date.
                                            Utilities.getPreferences(StatcounterApp.getAppContext()).edit().putLong("cache_project_list_time", DateTime.now().minusYears(10).getMillis()).apply();

                                            // Makes the project list the selected stat, using the
                                            // name from a string resource.
                                            StateManager.getInstance(StatcounterApp.getAppContext()).setSelectedStat(getResources().getString(R.string.project_list));
                                            success = magicToken;
                                        } catch (EOFException e) {}
                                    }
                                    // Exceptions other than EOFException thrown above skip this
                                    // return and reach the error consumer instead.
                                    return success;
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    // Success needs both a non-empty token and the logged-in flag;
                                    // if either fails, LoginActivity opens with
                                    // login_token_invalid set.
                                    if (!result.equals("")) {
                                        if(UserManager.getInstance(StatcounterApp.getAppContext()).getLoggedIn()) {
                                            SCFirebaseHelper.updateToken(this);

                                            Intent mainIntent = new Intent(this, MainActivity.class);
                                            startActivity(mainIntent);

                                            // finish takes the splash off the back stack, so Back
                                            // from the main screen does not return to it.
                                            finish();
                                        } else {
                                            Intent intent = new Intent(this, LoginActivity.class);
                                            intent.putExtra("login_token_invalid", true);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        Intent intent = new Intent(this, LoginActivity.class);
                                        intent.putExtra("login_token_invalid", true);
                                        startActivity(intent);
                                        finish();
                                    }

                                }, error -> {
                                    // A failed token login leads to the login screen as an invalid token does
                                    Intent intent = new Intent(this, LoginActivity.class);
                                    intent.putExtra("login_token_invalid", true);
                                    startActivity(intent);
                                    finish();
                                }));
                    }
            }

        } else {
            // Normal launch: the unboxed stored flag alone picks MainActivity or LoginActivity,
            // with no network call.
            Intent launchIntent = UserManager.getInstance(StatcounterApp.getAppContext())
                    .getLoggedIn().booleanValue() ?
                    new Intent(this, MainActivity.class) :
                    new Intent(this, LoginActivity.class);
            startActivity(launchIntent);

            finish();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing stops a pending token login from delivering its result to this finished
        // activity.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        if (splashAnimation != null) {
            // Removing the end callback and then every queued message ends the restart loop, so no
            // restart runs on a destroyed activity.
            splashAnimation.clearAnimationCallbacks();
        }
        if (splashHandler != null) {
            splashHandler.removeCallbacksAndMessages(null);
        }
    }
}
