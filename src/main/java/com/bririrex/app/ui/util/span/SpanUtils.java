package com.bririrex.app.ui.util.span;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Builds a text whose given part is styled (and made clickable) as the options say.
 */
public class SpanUtils {

    /**
     * @param text the full text
     * @param spanPart the part of text to style; every occurrence is styled
     */
    public static CharSequence getSpanStr(String text, final SpanOptions options, String spanPart) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        if (options == null || TextUtils.isEmpty(spanPart)) {
            return span;
        }
        int start = text.indexOf(spanPart);
        while (start >= 0) {
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (options.clickListener != null) {
                        options.clickListener.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    if (options.foregroundSpanColor != null) {
                        ds.setColor(options.foregroundSpanColor);
                    }
                    ds.setUnderlineText(options.hasUnderline == null || options.hasUnderline);
                }
            }, start, start + spanPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(spanPart, start + spanPart.length());
        }
        return span;
    }
}
