/*
 * On confirm, dismisses its dialog first and then opens the wallpaper chooser through IntentUtils
 * with the context it holds.
 */
package com.fendetra.dreamiris.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final Context context;
    final AlertDialog dialog;

    ConfirmClickListener(Context context, AlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        IntentUtils.openWallpaperChooser(context);
    }
}
