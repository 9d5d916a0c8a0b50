/*
 * Drives a five-page login screen held in a pager that cannot be swiped, so pages change only when
 * code calls setCurrentItem. The pages are home, magic-link email, username and password, expired
 * login, and check your email. The inner adapter inflates each page and wires its buttons; the
 * button handlers run network work through RxJava or an HTTP callback and report back through the
 * shared status view and the outer progress-button helpers. Timed Handler posts stage the start,
 * success or error and revert animations. A successful password login stores the credentials and
 * profile, then opens MainActivity and finishes.
 */
package com.tortadex.android;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.tortadex.android.models.NoSwipeViewPager;
import com.tortadex.android.models.StatCounterUser;
import com.tortadex.android.services.NetworkServices;
import com.tortadex.android.services.StatCounterService;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.UserManager;
import com.tortadex.android.services.Utilities;
import com.tortadex.android.views.progressbutton.customViews.CircularProgressButton;
import com.tortadex.statcounterapp.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LoginActivity extends AppCompatActivity {
    CircularProgressButton loginButton;
    /**
     * Status text of whichever page was clicked last; each click handler reassigns it, and the
     * helper methods read it when they run, not when they were posted.
     */
    TextView loginStatus;
    private NoSwipeViewPager viewPager;


    /**
     * Holds the RxJava chains for magic-link requests and the post-login redirect, so onDestroy
     * can cancel any of them still pending.
     */
    CompositeDisposable compositeDisposable;
    private CircularProgressButton magicEmailButton;
    private CircularProgressButton emailExpiredButton;
    /**
     * Shown in the check-email text; it keeps this default until a magic-link request returns,
     * then holds the returned address, which may be null.
     */
    private String magicEmailAddress = "your email";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_login);
        // Set by whoever starts this activity when the stored login is no longer accepted; false
        // when the extra is absent.
        boolean loginExpired = getIntent().getBooleanExtra("login_token_invalid", false);

        viewPager = findViewById(R.id.pager);
        LoginPagerAdapter pagerAdapter = new LoginPagerAdapter(LoginActivity.this);
        viewPager.setAdapter(pagerAdapter);

        if(loginExpired) {
            // Opens straight on the expired-login page (index 3) instead of the home page.
            viewPager.setCurrentItem(3, true);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each button field stays null until the pager inflates its page, hence the null checks.
        if (loginButton != null) {
            loginButton.dispose();
        }
        if (magicEmailButton != null) {
            magicEmailButton.dispose();
        }
        if (emailExpiredButton != null) {
            emailExpiredButton.dispose();
        }
        if (compositeDisposable != null) {
            // Cancels pending RxJava work, so a delayed redirect to MainActivity does not fire
            // after the activity is gone.
            compositeDisposable.dispose();
        }
    }

    /**
     * Builds each page on demand and returns the inflated layout itself as the page key, which
     * isViewFromObject relies on.
     */
    public class LoginPagerAdapter extends PagerAdapter {

        private Context mContext;

        @Override
        public Object instantiateItem(ViewGroup collection, final int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Falls back to the home layout for any position outside 0 to 4.
            int resourceId = R.layout.login_home;

            switch (position) {
                case 0: resourceId = R.layout.login_home; break;
                case 1: resourceId = R.layout.login_email; break;
                case 2: resourceId = R.layout.login_password; break;
                case 3: resourceId = R.layout.login_expired; break;
                case 4: resourceId = R.layout.login_check_email; break;
            }

            // Inflated without attaching so the layout gets the pager's layout params; it is added
            // to the pager explicitly just before returning.
            ViewGroup layout = (ViewGroup) inflater.inflate(resourceId, collection, false);

            switch (position) {
                case 0: {
                    View loginEmailButton = layout.findViewById(R.id.button_email_login);
                    loginEmailButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewPager.setCurrentItem(1, true);
                        }
                    });
                    View loginPasswordButton = layout.findViewById(R.id.button_password_login);
                    loginPasswordButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewPager.setCurrentItem(2, true);
                        }
                    });
                    View signupButton = layout.findViewById(R.id.button_signup);
                    signupButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openWebPage(getResources().getString(R.string.url_sign_up));
                        }
                    });
                    break;
                }
                // Magic-link page: sends a login link to the entered username or email, then moves
                // to the check-email page.
                case 1:


                    final AppCompatEditText editTextEmail = layout.findViewById(R.id.input_username);
                    editTextEmail.setFocusableInTouchMode(true);
                    editTextEmail.requestFocus();
                    // Runs when the pager builds the page, which can happen before the page is
                    // shown, because a pager also builds neighbouring pages.
                    Utilities.showKeyboard(getApplicationContext(), editTextEmail);
                    magicEmailButton = layout.findViewById(R.id.button_email);
                    magicEmailButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Looked up at click time so the shared status field points at this
                            // page's text before the helpers use it.
                            loginStatus = layout.findViewById(R.id.textview_login_status);
                            startButtonAnimation(magicEmailButton);
                            Utilities.hideKeyboard(StatcounterApp.getAppContext(), magicEmailButton);

                            String username = editTextEmail.getText().toString();

                            // No trimming is done, so an input of spaces alone passes this check
                            // and is sent.
                            if (username.equals("")) {
                                loginStatus.setText("Username not found");
                                stopButtonAnimationError(magicEmailButton);
                                revertButton(magicEmailButton, true);
                            } else {

                                // The Editable is captured now; map runs on an io thread, and
                                // subscribe switches back to the main thread to touch views.
                                compositeDisposable.add(Observable.just(editTextEmail.getText())
                                        .observeOn(Schedulers.io())
                                        .subscribeOn(Schedulers.io())
                                        .map(new Function<Editable, String>() {
                                            @Override
                                            public String apply(Editable s) throws Exception {
                                                // Blocking network call. Its result is stored for
                                                // the check-email text, and null becomes an empty
                                                // string because an RxJava 2 stream cannot emit
                                                // null.
                                                magicEmailAddress = StatCounterService.getInstance(StatcounterApp.getAppContext()).sendMagicEmailLink(s.toString());
                                                return magicEmailAddress != null ? magicEmailAddress : "";
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<String>() {
                                            @Override
                                            public void accept(String s) throws Exception {
                                                // An empty string marks a failed request, whether
                                                // the service returned null or an empty value.
                                                if (s != null && !s.equals("")) {

                                                    // Timeline after the response: success icon at 1 s,
                                                    // page 4 at 4 s, and the button reverted by
                                                    // revertButton at 5 s.
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            loginStatus.setText("Magic Link requested!");
                                                            stopButtonAnimationSuccess(magicEmailButton);
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    viewPager.setCurrentItem(4, true);
                                                                }
                                                            }, 3000);
                                                        }
                                                    }, 1000);

                                                } else {
                                                    loginStatus.setText("Username not found");
                                                    stopButtonAnimationError(magicEmailButton);
                                                }

                                                // Runs on success and failure alike; with true,
                                                // revertButton waits 5 s, which outlasts the 1 s
                                                // error delay and the success sequence.
                                                revertButton(magicEmailButton, true);
                                            }
                                        }));

                            }

                        }
                    });
                    // Link that switches to the username and password page.
                    final View loginBottomTextView1 = layout.findViewById(R.id.textview_login_bottom);
                    loginBottomTextView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewPager.setCurrentItem(2, true);
                        }
                    });
                    break;

                // Username and password page: validates credentials over HTTP and stores them on
                // success.
                case 2:
                    final com.google.android.material.textfield.TextInputEditText usernameInput = layout.findViewById(R.id.input_username);
                    final com.google.android.material.textfield.TextInputEditText passwordInput = layout.findViewById(R.id.input_password);
                    usernameInput.setFocusableInTouchMode(true);
                    usernameInput.requestFocus();
                    Utilities.showKeyboard(getApplicationContext(), usernameInput);
                    loginButton = layout.findViewById(R.id.button_submit);
                    loginButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startButtonAnimation(loginButton);
                            Utilities.hideKeyboard(StatcounterApp.getAppContext(), loginButton);
                            loginStatus = layout.findViewById(R.id.textview_login_status);
                            String username = usernameInput.getText().toString();
                            String password = passwordInput.getText().toString();
                            // Base64.DEFAULT ends the output with a newline, and URL-encoding
                            // follows; for example "ab" gives "YWI=\n", then "YWI%3D%0A". This
                            // encoded form is what gets sent and saved.
                            String base64Password = Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
                            String base64PasswordEnc = URLEncoder.encode(base64Password);

                            // The callback updates views only through runOnUiThread or the
                            // main-thread scheduler, so the UI work lands on the main thread
                            // whichever thread delivers the response.
                            Callback cb = new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loginStatus.setText("Log in failed");
                                            stopButtonAnimationError(loginButton);
                                            revertButton(loginButton, true);
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {
                                        Moshi moshi = new Moshi.Builder().build();
                                        JsonAdapter<StatCounterUser> jsonAdapter = moshi.adapter(StatCounterUser.class);
                                        // The body can be read only once, so it is kept in a
                                        // string for the success check and for parsing.
                                        String responseString = response.body().string();
                                        boolean loginSuccess = StatCounterService.apiCallSuccessful(responseString);
                                        if (loginSuccess) {
                                            // Replaces the full response with the nested user data
                                            // object that the Moshi adapter expects.
                                            responseString = StatCounterService.getScDataObjectFromJson(responseString);
                                            StatCounterUser user = jsonAdapter.fromJson(responseString);
                                            user.setUserName(username);
                                            // Stores the encoded password, not the typed one,
                                            // matching what was sent to the server.
                                            user.setPassword(base64PasswordEnc);

                                            // Saves the credentials in preferences, apparently for
                                            // later automatic logins; each edit is applied on its
                                            // own.
                                            Utilities.getPreferences(StatcounterApp.getAppContext()).edit().putString("username", username).apply();
                                            Utilities.getPreferences(StatcounterApp.getAppContext()).edit().putString("password", base64PasswordEnc).apply();
                                            UserManager.getInstance(StatcounterApp.getAppContext()).setName(user.getName());
                                            UserManager.getInstance(StatcounterApp.getAppContext()).setEmail(user.getEmail());
                                            UserManager.getInstance(StatcounterApp.getAppContext()).setLogQuota(user.getLogQuota());
                                            UserManager.getInstance(StatcounterApp.getAppContext()).setDateFormat(user.getDateFormat());
                                            UserManager.getInstance(StatcounterApp.getAppContext()).setTimeFormat(user.getTimeFormat());
                                            UserManager.getInstance(StatcounterApp.getAppContext()).setTimezone(user.getTimezone());

                                            // Marked logged in only after every profile field is
                                            // copied from the parsed user.
                                            UserManager.getInstance(StatcounterApp.getAppContext()).setLoggedIn(true);

                                            // Resets the selected screen to the project list, so
                                            // MainActivity opens there.
                                            StateManager.getInstance(StatcounterApp.getAppContext()).setSelectedStat(getResources().getString(R.string.project_list));

                                            // Two 2 s delays: the success status and check icon
                                            // appear 2 s after the response, and MainActivity
                                            // opens 2 s after that. The button is not reverted on
                                            // this path.
                                            compositeDisposable.add(Observable.just(1)
                                                    .subscribeOn(Schedulers.io())
                                                    .delay(2000, TimeUnit.MILLISECONDS)
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .map(new Function<Integer, Integer>() {
                                                        @Override
                                                        public Integer apply(Integer integer) throws Exception {
                                                            loginStatus.setText("Log in success!");
                                                            stopButtonAnimationSuccess(loginButton);
                                                            return integer;
                                                        }
                                                    })
                                                    .delay(2000, TimeUnit.MILLISECONDS)
                                                    .subscribe(new Consumer<Integer>() {
                                                        @Override
                                                        public void accept(Integer integer) throws Exception {
                                                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                                            startActivity(intent);
                                                            // Removes the login screen from the back stack, so
                                                            // back from MainActivity does not return here.
                                                            finish();
                                                        }
                                                    }));


                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loginStatus.setText("Log in failed");
                                                    stopButtonAnimationError(loginButton);
                                                    revertButton(loginButton, true);
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                e.printStackTrace();
                                                loginStatus.setText("Log in failed");
                                                stopButtonAnimationError(loginButton);
                                                revertButton(loginButton, true);
                                            }
                                        });
                                    }
                                }
                            };

                            // Builds the login request URL from the username and the encoded
                            // password; the request is sent by the next line.
                            String loginUrl = StatCounterService.getInstance(StatcounterApp.getAppContext()).validateLogin(username, base64PasswordEnc, false);
                            NetworkServices.makeNetworkCall(loginUrl, cb);

                        }
                    });

                    final View loginBottomTextView = layout.findViewById(R.id.textview_login_bottom);
                    loginBottomTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewPager.setCurrentItem(1, true);
                        }
                    });
                    break;
                // Expired-login page: same magic-link flow as page 1, but it also updates the
                // check-email text.
                case 3:
                    View errorImageView = layout.findViewById(R.id.ic_login_error);
                    // The vector is loaded through the compat loader and set as the view's
                    // background.
                    errorImageView.setBackground(VectorDrawableCompat.create(mContext.getResources(), R.drawable.ic_login_error, mContext.getTheme()));

                    emailExpiredButton = layout.findViewById(R.id.button_email);
                    emailExpiredButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loginStatus = layout.findViewById(R.id.textview_login_status);
                            startButtonAnimation(emailExpiredButton);
                            Utilities.hideKeyboard(StatcounterApp.getAppContext(), emailExpiredButton);

                            // Looked up at click time, since this page does not keep a reference
                            // to its input field.
                            final AppCompatEditText editTextEmail = layout.findViewById(R.id.input_username);

                            // Same empty check as page 1, with no trimming, but a different error
                            // message.
                            if (editTextEmail.getText().toString().equals("")) {
                                loginStatus.setText("Invalid Username");
                                stopButtonAnimationError(emailExpiredButton);
                                revertButton(emailExpiredButton, true);
                            } else {


                                compositeDisposable.add(Observable.just(editTextEmail.getText())
                                        .observeOn(Schedulers.io())
                                        .subscribeOn(Schedulers.io())
                                        .map(new Function<Editable, String>() {
                                            @Override
                                            public String apply(Editable s) throws Exception {
                                                magicEmailAddress = StatCounterService.getInstance(StatcounterApp.getAppContext()).sendMagicEmailLink(s.toString());
                                                return magicEmailAddress != null ? magicEmailAddress : "";
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<String>() {
                                            @Override
                                            public void accept(String s) throws Exception {
                                                if (s != null && !s.equals("")) {

                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            loginStatus.setText("Magic Link Requested!");
                                                            stopButtonAnimationSuccess(emailExpiredButton);
                                                            // Page 4 was built next to this page, before the address was known
                                                            TextView viewEmailDescription = viewPager.findViewById(R.id.textview_email_login_desc);
                                                            // Null when page 4 has not been built yet; in that
                                                            // case page 4 reads the updated address when it is
                                                            // inflated.
                                                            if (viewEmailDescription != null) {
                                                                viewEmailDescription.setText(String.format("We just emailed a magic login link to %s. Click the link and you'll be logged in.", magicEmailAddress));
                                                            }
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    viewPager.setCurrentItem(4, true);
                                                                }
                                                            }, 3000);
                                                        }
                                                    }, 1000);

                                                } else {
                                                    // Unlike page 1, a failure here reports a failed
                                                    // request rather than an unknown username.
                                                    loginStatus.setText("Magic Link Request Failed");
                                                    stopButtonAnimationError(emailExpiredButton);
                                                }

                                                revertButton(emailExpiredButton, true);
                                            }
                                        }));


                            }

                        }
                    });
                    // Link that switches to the username and password page.
                    final View loginBottomTextView2 = layout.findViewById(R.id.textview_login_bottom);
                    loginBottomTextView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewPager.setCurrentItem(2, true);
                        }
                    });
                    break;


                // Check-email page: shows the address the link went to and offers to open an email
                // app.
                case 4:
                    View emailImage = layout.findViewById(R.id.image_email);

                    emailImage.setBackground(VectorDrawableCompat.create(mContext.getResources(), R.drawable.ic_email, mContext.getTheme()));

                    TextView viewEmailDescription = layout.findViewById(R.id.textview_email_login_desc);
                    // Uses the address field as it is when the page is built; if no request has
                    // returned yet, the default text is shown.
                    viewEmailDescription.setText(String.format("We just emailed a magic login link to %s. Click the link and you'll be logged in.", magicEmailAddress));

                    View openEmailButton = layout.findViewById(R.id.button_open_email);
                    openEmailButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                List<String> appNames = new ArrayList<>();
                                List<String> packageNames = new ArrayList<>();


                                // Placeholder recipient, only used to find installed email apps
                                final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                        "mailto", "user@example.com", null));
                                // Lists the activities that can handle a mailto link, which in
                                // practice means the installed email apps.
                                List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(emailIntent, 0);

                                // With no email app installed, the click does nothing and no
                                // dialog is shown.
                                if (!resInfo.isEmpty()) {
                                    for (ResolveInfo info : resInfo) {
                                        String packageName = info.activityInfo.packageName;
                                        // Any package whose name contains "fallback" is left out
                                        // of the chooser.
                                        if (!packageName.toLowerCase().contains("fallback")) {
                                            appNames.add(info.loadLabel(getPackageManager()).toString());
                                            packageNames.add(packageName);
                                        }
                                    }

                                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                    builder.setTitle("Select email app");

                                    // appNames and packageNames are filled together, so the tapped
                                    // index picks the matching package.
                                    builder.setItems(appNames.toArray(new String[0]), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int item) {

                                            try {
                                                // Opens the chosen app's launcher activity rather
                                                // than composing a message, then closes the login
                                                // screen.
                                                Intent launchIntent = getPackageManager()
                                                        .getLaunchIntentForPackage(packageNames.get(item));
                                                startActivity(launchIntent);
                                                finish();
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }

                            } catch (ActivityNotFoundException ignored) {
                            }

                        }
                    });
                    final View loginBottomTextView3 = layout.findViewById(R.id.textview_login_bottom);
                    loginBottomTextView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewPager.setCurrentItem(2, true);
                        }
                    });

                    break;

            }
            // The pager does not attach the page itself; removeView in destroyItem undoes this.
            collection.addView(layout);
            return layout;
        }


        /**
         * Removes the page's view, but the activity's button and status fields keep pointing at it
         * until the page is built again.
         */
        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            // Matches the five layouts chosen in instantiateItem, indexes 0 to 4.
            return 5;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the view itself as the
            // key.
            return view == object;
        }

        public LoginPagerAdapter(Context context) {
            mContext = context;
        }

    }

    @Override
    public void onBackPressed() {
        // Back goes straight to the home page from any other page, not to the previous page.
        if (viewPager.getCurrentItem() == 0) {
            // On the first page, ask before leaving.
            showExitDialog();
        } else {
            // Otherwise, return to the first page.
            viewPager.setCurrentItem(0, true);
        }
    }

    /**
     * Tapping outside the dialog or pressing back does not close it; cancel does, and confirming
     * leaves the app.
     */
    private void showExitDialog() {
        // Create an alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exit_message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, (dialog, id) -> {
                    // Resets the selected screen to the project list before closing, as a
                    // successful login does.
                    StateManager.getInstance(StatcounterApp.getAppContext()).setSelectedStat(getResources().getString(R.string.project_list));
                    finish();
                })
                .setNegativeButton(android.R.string.cancel, null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void openWebPage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // If no installed app can open the URL, nothing happens and no error is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Despite its name, resetText sets the delay: true waits 5 s before reverting, false reverts
     * at once. Both paths reset the button colour and hide the status text.
     */
    public void revertButton(final CircularProgressButton button, final boolean resetText) {
        runOnUiThread(() -> {
            if (resetText) {
                // The posted runnable reads loginStatus after 5 s, so it hides whichever status
                // view was assigned most recently.
                new Handler().postDelayed(() -> runOnUiThread(() -> {
                    if (button != null) {
                        button.revertAnimation();
                        button.setBackgroundColor(ContextCompat.getColor(StatcounterApp.getAppContext(), R.color.button_login_bg));
                    }
                    if (loginStatus != null) {
                        loginStatus.setVisibility(View.INVISIBLE);
                    }
                }), 5000L);
            } else {
                runOnUiThread(() -> {
                    if (button != null) {
                        button.revertAnimation();
                        button.setBackgroundColor(ContextCompat.getColor(StatcounterApp.getAppContext(), R.color.button_login_bg));
                    }
                    if (loginStatus != null) {
                        loginStatus.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Helpers accept a null button because the button fields stay null until their page is built.
     */
    public void startButtonAnimation(final CircularProgressButton button) {
        runOnUiThread(() -> {
            if (button != null)
                button.startAnimation();
        });
    }

    public void stopButtonAnimationSuccess(final CircularProgressButton button) {

        // Success shows the check icon at once, unlike the error path, which waits 1 s.
        runOnUiThread(() -> {
            if (button != null) {
                button.doneLoadingAnimation(ContextCompat.getColor(StatcounterApp.getAppContext(), R.color.button_login_bg),
                        Utilities.getBitmapFromVectorDrawable(StatcounterApp.getAppContext(), R.drawable.ic_check));

            }
            if (loginStatus != null) {
                loginStatus.setVisibility(View.VISIBLE);
            }

        });
    }

    public void stopButtonAnimationError(final CircularProgressButton button) {

        // The 1 s delay lets the spinner show briefly before the error colour and cancel icon
        // replace it; the background is set to the error colour too.
        runOnUiThread(() -> new Handler().postDelayed(() -> {
            if (button != null) {
                button.doneLoadingAnimation(ContextCompat.getColor(StatcounterApp.getAppContext(), R.color.button_login_error),
                        Utilities.getBitmapFromVectorDrawable(StatcounterApp.getAppContext(), R.drawable.ic_cancel));
                button.setBackgroundColor(ContextCompat.getColor(StatcounterApp.getAppContext(), R.color.button_login_error));

            }
            if (loginStatus != null) {
                loginStatus.setVisibility(View.VISIBLE);
            }
        }, 1000L));
    }
}
