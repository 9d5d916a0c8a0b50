/*
 * Binds FeedbackActivity's three view fields from a root view and clears them again. The
 * constructor looks up each view by id and type, and unbind sets the fields back to null.
 */
package com.tortadex.android;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortadex.android.views.progressbutton.customViews.CircularProgressButton;
import com.tortadex.statcounterapp.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has another type, and names the field
    // in its message.
    target.disclaimerText = Utils.findRequiredViewAsType(source, R.id.disclaimer, "field 'disclaimerText'", TextView.class);
    target.feedbackText = Utils.findRequiredViewAsType(source, R.id.feedback_text, "field 'feedbackText'", EditText.class);
    target.feedbackSubmitButton = Utils.findRequiredViewAsType(source, R.id.button_submit, "field 'feedbackSubmitButton'", CircularProgressButton.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second call to unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.disclaimerText = null;
    target.feedbackText = null;
    target.feedbackSubmitButton = null;
  }
}
