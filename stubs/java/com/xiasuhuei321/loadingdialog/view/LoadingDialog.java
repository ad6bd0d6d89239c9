// Stand-in for LoadingDialog (com.github.xiasuhuei321:LoadingDialog, JitPack only), which the Maven registry here does
// not serve. Written only from the app's call sites; the UI is built in code (no resources).
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small non-cancelable dialog with a spinner and a text, shown until close(). */
public class LoadingDialog {
    private final Dialog dialog;
    private final TextView text;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        int pad = dp(context, 20);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth(dp(context, 120));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp(context, 8));
        box.setBackground(bg);

        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        box.addView(spinner, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.CENTER);
        text.setVisibility(TextView.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(context, 12);
        box.addView(text, lp);

        dialog.setContentView(box);
        Window w = dialog.getWindow();
        if (w != null) w.setBackgroundDrawable(new GradientDrawable());
    }

    public LoadingDialog setLoadingText(String loadingText) {
        text.setText(loadingText);
        text.setVisibility(loadingText == null || loadingText.isEmpty() ? TextView.GONE : TextView.VISIBLE);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /** Dismisses the dialog if it is showing. */
    public void close() {
        if (dialog.isShowing()) dialog.dismiss();
    }

    private static int dp(Context c, float v) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, c.getResources().getDisplayMetrics()));
    }
}
