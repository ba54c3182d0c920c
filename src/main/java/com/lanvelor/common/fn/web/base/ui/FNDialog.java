/*
 * Builds a full-screen, borderless, transparent Dialog that neither the back key nor an outside
 * touch can cancel; back presses go only to the optional OnBackPressed callback. The one-argument
 * form passes null, which makes back do nothing.
 */
package com.lanvelor.common.fn.web.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class FNDialog {

    public static Dialog getDialog(Context context) {
        return getDialog(context, null);
    }

    public static Dialog getDialog(Context context, final OnBackPressed onBackPressed){
        Dialog dialog = new Dialog(context){
            // Overriding without calling super stops the default dismiss, so back closes the
            // dialog only if the callback does so itself.
            @Override
            public void onBackPressed() {
                if(onBackPressed != null){
                    onBackPressed.onBackPressed();
                }
            }
        };
        Window window = dialog.getWindow();
        // requestWindowFeature must come before content is set on the dialog, which is why it runs
        // here before any caller adds a view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.horizontalWeight = 0;
        lp.verticalWeight = 0;
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        // Clearing the window background and making the decor view transparent with no padding
        // lets the content fill the whole screen.
        window.setBackgroundDrawable(null);
        dialog.onWindowAttributesChanged(lp);
        // Together with the onBackPressed override, these make the dialog close only through code.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        View contentView = window.getDecorView();
        contentView.setBackgroundColor(Color.TRANSPARENT);
        contentView.setPadding(0, 0, 0, 0);
        return dialog;
    }

    public interface OnBackPressed {
        void onBackPressed();
    }
}
