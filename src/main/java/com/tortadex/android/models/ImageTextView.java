/*
 * Text view that, on every setText, replaces [img=name/] tags with inline images of the drawable
 * of that name. Each image is drawn as a square one line high and tinted with the current text
 * color. setText passes the text through getTextWithImages and addImages, which builds each span
 * with makeImageSpan.
 */
package com.tortadex.android.models;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageTextView extends androidx.appcompat.widget.AppCompatTextView {
    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static Spannable getTextWithImages(Context context, CharSequence text, int height, int color) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        addImages(context, spannable, height, color);
        return spannable;
    }

    /**
     * Replaces every [img=name/] tag with an image span of the drawable with that name.
     */
    private static boolean addImages(Context context, Spannable spannable, int height, int color) {
        // Quoted literals surround a name of letters, digits and underscores; for example
        // "[img=star_1/]" captures "star_1".
        Pattern refImg = Pattern.compile("\\Q[img=\\E([a-zA-Z0-9_]+?)\\Q/]\\E");

        boolean hasChanges = false;

        Matcher matcher = refImg.matcher(spannable);
        while (matcher.find()) {
            boolean set = true;
            // Image spans lying wholly within the tag are removed so that processing the text
            // again does not stack them. A span reaching outside the tag leaves the tag untouched.
            for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
                if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end())
                    spannable.removeSpan(span);
                else {
                    set = false;
                    break;
                }
            String resName = spannable.subSequence(matcher.start(1), matcher.end(1)).toString().trim();
            // The name has to be a drawable resource in this app's package. A name with no such
            // drawable (id 0) leaves the tag as text.
            int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());

            if (set && id != 0) {
                hasChanges = true;
                spannable.setSpan(makeImageSpan(context, id, height, color), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        return hasChanges;
    }

    private static ImageSpan makeImageSpan(Context context, int id, int height, int color) {

        // mutate keeps the color filter from changing other users of the same drawable.
        Drawable drawable = ContextCompat.getDrawable(context, id).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        drawable.setBounds(0,0,height,height);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The requested buffer type is ignored and SPANNABLE is used. Line height and color are
        // read at this moment, so later changes do not resize or retint images already placed.
        super.setText(getTextWithImages(getContext(), text, getLineHeight(), getCurrentTextColor()), BufferType.SPANNABLE);
    }

}
