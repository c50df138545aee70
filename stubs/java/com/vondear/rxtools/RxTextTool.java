// Stand-in for RxTools 1.x (not served by a registry): a span builder; each style setter applies to the segment appended last.
package com.vondear.rxtools;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

public class RxTextTool {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {

        private final SpannableStringBuilder text = new SpannableStringBuilder();
        private int start;
        private boolean clickable;

        Builder(CharSequence first) {
            text.append(first);
        }

        public Builder append(CharSequence segment) {
            start = text.length();
            text.append(segment);
            return this;
        }

        public Builder setBold() {
            return span(new StyleSpan(Typeface.BOLD));
        }

        public Builder setAlign(Layout.Alignment align) {
            return span(new AlignmentSpan.Standard(align));
        }

        public Builder setClickSpan(ClickableSpan span) {
            clickable = true;
            return span(span);
        }

        public void into(TextView view) {
            if (clickable) {
                view.setMovementMethod(LinkMovementMethod.getInstance());
            }
            view.setText(text);
        }

        private Builder span(Object span) {
            if (text.length() > start) {
                text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }
    }
}
