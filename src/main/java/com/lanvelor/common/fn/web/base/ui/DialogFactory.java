/*
 * Hands dialog creation to FNDialog.getDialog for the given context.
 */
package com.lanvelor.common.fn.web.base.ui;

import android.app.Dialog;
import android.content.Context;

public class DialogFactory {

    public static Dialog create(Context context) {
        return FNDialog.getDialog(context);
    }
}
