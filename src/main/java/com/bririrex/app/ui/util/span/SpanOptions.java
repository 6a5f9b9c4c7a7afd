/*
 * Immutable set of span styles built through its Builder and read directly by SpanUtils.
 */
package com.bririrex.app.ui.util.span;

import android.view.View;

/**
 * How {@link SpanUtils} styles the highlighted part of a text: colour, underline and click action.
 */
public class SpanOptions {

    /**
     * A null field means "not set": no colour keeps the text colour, and no underline value still
     * draws an underline in SpanUtils.
     */
    Integer foregroundSpanColor;
    Boolean hasUnderline;
    View.OnClickListener clickListener;

    /**
     * Private, so an instance can only come from Builder.build.
     */
    private SpanOptions(Builder builder) {
        foregroundSpanColor = builder.foregroundSpanColor;
        hasUnderline = builder.hasUnderline;
        clickListener = builder.clickListener;
    }

    public static class Builder {
        private Integer foregroundSpanColor;
        private Boolean hasUnderline;
        private View.OnClickListener clickListener;

        public Builder setForegroundSpanColor(Integer color) {
            foregroundSpanColor = color;
            return this;
        }

        public Builder setHasUnderline(Boolean underline) {
            hasUnderline = underline;
            return this;
        }

        public Builder setClickListener(View.OnClickListener listener) {
            clickListener = listener;
            return this;
        }

        /**
         * Each call copies the builder's current values into a new instance, so one builder can
         * make several option sets.
         */
        public SpanOptions build() {
            return new SpanOptions(this);
        }
    }
}
