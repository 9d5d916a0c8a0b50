package com.tortadex.android.views.progressbutton.customViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button that turns into a spinner while work runs (startAnimation), then shows a result icon on
 * a coloured fill (doneLoadingAnimation) and goes back to a plain button (revertAnimation).
 */
public class CircularProgressButton extends AppCompatButton {

    private enum State { IDLE, PROGRESS, DONE }

    private State state = State.IDLE;
    private ColorStateList textColors;
    private ValueAnimator spinAnimator;
    private float angle;
    private Bitmap doneIcon;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * Hides the text and spins an arc in the text colour until doneLoadingAnimation or
     * revertAnimation.
     */
    public void startAnimation() {
        if (state == State.IDLE) {
            // The text stays in place but transparent, so the button keeps its size.
            textColors = getTextColors();
            setTextColor(Color.TRANSPARENT);
        }
        state = State.PROGRESS;
        arcPaint.setColor(textColors.getDefaultColor());
        stopSpinner();
        spinAnimator = ValueAnimator.ofFloat(0f, 360f);
        spinAnimator.setDuration(1000);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
        spinAnimator.start();
    }

    /**
     * Stops the spinner, fills the background with fillColor and draws icon in the centre.
     */
    public void doneLoadingAnimation(int fillColor, Bitmap icon) {
        if (state == State.IDLE) {
            textColors = getTextColors();
            setTextColor(Color.TRANSPARENT);
        }
        stopSpinner();
        state = State.DONE;
        doneIcon = icon;
        setBackgroundColor(fillColor);
        invalidate();
    }

    /**
     * Back to the plain button with its text.
     */
    public void revertAnimation() {
        stopSpinner();
        if (state != State.IDLE) {
            setTextColor(textColors);
        }
        state = State.IDLE;
        doneIcon = null;
        invalidate();
    }

    /**
     * Cancels running animators; call from onDestroy.
     */
    public void dispose() {
        stopSpinner();
    }

    private void stopSpinner() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (state == State.PROGRESS) {
            // A 270° arc in a square that fits the height, less padding and stroke.
            float radius = (getHeight() - getPaddingTop() - getPaddingBottom() - arcPaint.getStrokeWidth()) / 2f;
            arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(arcBounds, angle, 270f, false, arcPaint);
        } else if (state == State.DONE && doneIcon != null) {
            canvas.drawBitmap(doneIcon, cx - doneIcon.getWidth() / 2f, cy - doneIcon.getHeight() / 2f, null);
        }
    }
}
