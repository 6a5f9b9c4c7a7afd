package com.bririrex.app.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs: a platform dialog with the given theme.
 */
public abstract class AbsDialog extends Dialog {

    public AbsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
