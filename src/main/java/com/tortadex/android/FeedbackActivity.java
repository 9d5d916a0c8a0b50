/*
 * Collects a feedback message, sends it with stored account details to a server, and shows the
 * outcome on an animated submit button. onCreate binds the views and turns part of the disclaimer
 * into a link, and onStart attaches the submit handler. submitFeedback checks the input, builds
 * the request URL and passes it to NetworkServices. The network callback moves the button through
 * its progress, success or error states. The success path waits on an Rx chain held in
 * compositeDisposable, which onDestroy disposes.
 */
package com.tortadex.android;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tortadex.android.services.NetworkServices;
import com.tortadex.android.services.SCUserAgentBuilder;
import com.tortadex.android.services.StateManager;
import com.tortadex.android.services.Utilities;
import com.tortadex.android.util.T;
import com.tortadex.android.views.progressbutton.customViews.CircularProgressButton;
import com.tortadex.statcounterapp.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * These views are filled by ButterKnife.bind in onCreate and are null before that call.
 */
public class FeedbackActivity extends AppCompatActivity {  @BindView(R.id.disclaimer) TextView disclaimerText;
  @BindView(R.id.feedback_text) EditText feedbackText;
  @BindView(R.id.button_submit) CircularProgressButton feedbackSubmitButton;
  /**
   * Holds the delayed success sequence so that onDestroy can cancel it.
   */
  private CompositeDisposable compositeDisposable;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    compositeDisposable = new CompositeDisposable();
    setContentView(R.layout.activity_feedback);
    // Binding must come after setContentView, because the views are looked up in the inflated
    // layout.
    ButterKnife.bind(this);

    ClickableSpan clickableSpan = new ClickableSpan() {
      @Override public void onClick(View widget) {
        Utilities.openWebPage(FeedbackActivity.this, "https://analytics.example/support/");
      }

      @Override public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
      }
    };
    // Make the support link part of the disclaimer text clickable
    Spannable spannable = new SpannableString(disclaimerText.getText());
    // The span covers characters 193 through 207 of the disclaimer, and SpannableString throws
    // IndexOutOfBoundsException if the text has fewer than 208 characters.
    spannable.setSpan(clickableSpan, 193, 208, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    disclaimerText.setText(spannable);
    // Without LinkMovementMethod the TextView does not pass touches on to the ClickableSpan.
    disclaimerText.setMovementMethod(LinkMovementMethod.getInstance());
  }

  @Override protected void onStart() {
    super.onStart();
    // Both checked exceptions are only printed, so a failure while building the URL leaves the
    // button idle and shows no message.
    feedbackSubmitButton.setOnClickListener(v -> {
      try {
        submitFeedback();
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }
    });
  }

  private void submitFeedback() throws UnsupportedEncodingException, MalformedURLException {
    SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(StatcounterApp.getAppContext());
    // Missing preferences fall back to placeholder values, so the request can still be sent before
    // any account data is stored.
    String email = defaultPrefs.getString("email", "androiduser-default");
    String logQuota = defaultPrefs.getString("log_quota", "0");
    String username = defaultPrefs.getString("username", "androiduser-default");
    String uaString = new SCUserAgentBuilder(StatcounterApp.getAppContext()).createUserAgentString();
    String feedbackString = ((EditText) findViewById(R.id.feedback_text)).getText().toString();
    // Text shorter than four characters, such as "ok", is rejected with a toast and no request is
    // sent.
    if (feedbackString.length() < 4) {
      Utilities.hideKeyboard(StatcounterApp.getAppContext(), feedbackSubmitButton);
      T.quick(StatcounterApp.getAppContext(),
          "Please enter some feedback");
      return;
    }
    // Every field except logQuota is URL-encoded as UTF-8, so a username of "a b" is sent as
    // u=a+b. The query is appended after the '?' in the base address passed to
    // Utilities.serverUrl.
    final String urlString =
        Utilities.serverUrl("https://analytics.example/android-app-feedback.php?") + String.format("u=%s&e=%s&ua=%s&lq=%s&p=%s&m=%s",
            URLEncoder.encode(username, "UTF-8"),
            URLEncoder.encode(email, "UTF-8"), URLEncoder.encode(uaString, "UTF-8"), logQuota,
            URLEncoder.encode(StateManager.getInstance(StatcounterApp.getAppContext()).getSelectedStat(), "UTF-8"),
            URLEncoder.encode(feedbackString, "UTF-8"));
    Utilities.hideKeyboard( StatcounterApp.getAppContext(), feedbackSubmitButton);
    // The animation starts only after the input check, so a rejected message never shows the
    // progress state.
    startButtonAnimation(feedbackSubmitButton);
    NetworkServices.makeNetworkCall(urlString, new Callback() {
      @Override public void onFailure(Call call, IOException e) {
        stopButtonAnimationError(feedbackSubmitButton);
      }

      // OkHttp calls this for any HTTP reply, whatever its status code; only transport failures
      // reach onFailure, so an error status is shown as a failure here.
      @Override public void onResponse(Call call, Response response) throws IOException {
        // Closing first releases the connection; only the status is read and the body is never
        // used.
        response.close();
        if (!response.isSuccessful()) {
          stopButtonAnimationError(feedbackSubmitButton);
          return;
        }
        // The success mark appears 2 s after an accepted reply and the screen closes 2 s after
        // that. The subscription is held in compositeDisposable, so leaving the screen earlier
        // cancels both steps.
        compositeDisposable.add(Observable.just(1)
            .subscribeOn(Schedulers.io())
            .delay(2000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .map(i -> {
              stopButtonAnimationSuccess(feedbackSubmitButton);
              return i;
            })
            .delay(2000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(i -> {
          NavUtils.navigateUpFromSameTask(FeedbackActivity.this);
          T.quick(StatcounterApp.getAppContext(),"Thank you for your feedback!");
        }));
      }
    });
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar's up arrow returns to the parent screen declared for this activity.
      case android.R.id.home:
        NavUtils.navigateUpFromSameTask(this);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public void startButtonAnimation(final CircularProgressButton circularButton) {
    // Each button method posts its work to the UI thread, so it may be called from the network
    // callback. A null button is skipped.
    runOnUiThread(() -> {
      if (circularButton != null) {
        circularButton.startAnimation();
      }
    });
  }

  public void stopButtonAnimationSuccess(final CircularProgressButton circularButton) {
    runOnUiThread(() -> {
      if (circularButton != null) {
        circularButton.doneLoadingAnimation(ContextCompat.getColor(StatcounterApp.getAppContext(), R.color.colorPrimary),
            Utilities.getBitmapFromVectorDrawable(StatcounterApp.getAppContext(), R.drawable.ic_check));
      }
    });
  }

  public void stopButtonAnimationError(final CircularProgressButton circularButton) {
    // The error mark is drawn one second later through a Handler created on the UI thread, and the
    // background is then reset to the primary colour.
    runOnUiThread(() -> new Handler().postDelayed(() -> {
      if (circularButton != null) {
        circularButton.doneLoadingAnimation(ContextCompat.getColor(StatcounterApp.getAppContext(), R.color.colorPrimary),
            Utilities.getBitmapFromVectorDrawable(StatcounterApp.getAppContext(), R.drawable.ic_cancel));
        circularButton.setBackgroundColor(ContextCompat.getColor(StatcounterApp.getAppContext(), R.color.colorPrimary));
      }
    }, 1000));
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Disposing cancels any pending success delay, so the navigation and the thank-you toast do
    // not run after the screen is destroyed.
    if (compositeDisposable != null) {
      compositeDisposable.dispose();
    }
  }
}
