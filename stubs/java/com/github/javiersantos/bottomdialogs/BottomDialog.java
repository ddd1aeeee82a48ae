// Stand-in for BottomDialogs (com.github.javiersantos.bottomdialogs), which is not served here:
// written from the app's calls (Builder(context).setTitle/setContent/setPositiveText/
// setNegativeText/colour resources/onPositive/onNegative/show(), dismiss()). Backed by material's
// BottomSheetDialog: a title, the content, and a row with the negative and positive buttons. A
// button appears only when its text was set; a click runs its callback, then dismisses the sheet.
package com.github.javiersantos.bottomdialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomDialog {

    public interface ButtonCallback {
        void onClick(BottomDialog dialog);
    }

    private final BottomSheetDialog dialog;

    private BottomDialog(final Builder builder) {
        Context context = builder.context;
        dialog = new BottomSheetDialog(context);
        int pad = dp(context, 24);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            root.addView(title);
        }
        if (builder.content != null) {
            TextView content = new TextView(context);
            content.setText(builder.content);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            content.setPadding(0, pad / 2, 0, pad / 2);
            root.addView(content);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        if (builder.negativeText != null) {
            Button negative = new Button(context);
            negative.setText(builder.negativeText);
            negative.setBackgroundColor(0x00000000);
            if (builder.negativeTextColorRes != 0) {
                negative.setTextColor(ContextCompat.getColor(context, builder.negativeTextColorRes));
            }
            negative.setOnClickListener(click(builder.onNegative));
            buttons.addView(negative);
        }
        if (builder.positiveText != null) {
            Button positive = new Button(context);
            positive.setText(builder.positiveText);
            if (builder.positiveBackgroundColorRes != 0) {
                positive.setBackgroundColor(ContextCompat.getColor(context, builder.positiveBackgroundColorRes));
            }
            if (builder.positiveTextColorRes != 0) {
                positive.setTextColor(ContextCompat.getColor(context, builder.positiveTextColorRes));
            }
            positive.setOnClickListener(click(builder.onPositive));
            buttons.addView(positive);
        }
        root.addView(buttons);
        dialog.setContentView(root);
    }

    private View.OnClickListener click(final ButtonCallback callback) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick(BottomDialog.this);
                }
                dialog.dismiss();
            }
        };
    }

    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private int positiveBackgroundColorRes;
        private int positiveTextColorRes;
        private int negativeTextColorRes;
        private ButtonCallback onPositive;
        private ButtonCallback onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleRes) {
            return setTitle(context.getString(titleRes));
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setContent(int contentRes) {
            return setContent(context.getString(contentRes));
        }

        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setPositiveText(int textRes) {
            return setPositiveText(context.getString(textRes));
        }

        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setNegativeText(int textRes) {
            return setNegativeText(context.getString(textRes));
        }

        public Builder setPositiveBackgroundColorResource(int colorRes) {
            this.positiveBackgroundColorRes = colorRes;
            return this;
        }

        public Builder setPositiveTextColorResource(int colorRes) {
            this.positiveTextColorRes = colorRes;
            return this;
        }

        public Builder setNegativeTextColorResource(int colorRes) {
            this.negativeTextColorRes = colorRes;
            return this;
        }

        public Builder onPositive(ButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(ButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public BottomDialog show() {
            BottomDialog bottomDialog = new BottomDialog(this);
            bottomDialog.dialog.show();
            return bottomDialog;
        }
    }
}
