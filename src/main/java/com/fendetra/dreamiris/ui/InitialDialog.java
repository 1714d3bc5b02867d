/*
 * Shows a centered, custom-layout dialog whose confirm and cancel buttons each get a listener
 * holding the context and the dialog.
 */
package com.fendetra.dreamiris.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.fendetra.jinsewujiao.R;

public class InitialDialog {
    public static void showInitialDialog(final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // The dialog must be shown before setContentView, since AlertDialog installs its own
        // content when first shown and would replace the custom layout.
        dialog.show();
        window.setContentView(R.layout.instial_dialog);
        window.setGravity(Gravity.CENTER);
        window.findViewById(R.id.ins_dialog_confirm).setOnClickListener(new ConfirmClickListener(context, dialog));
        window.findViewById(R.id.ins_dialog_cancel).setOnClickListener(new CancelClickListener(context, dialog));
    }
}
