/*
 * Runs update messages on the handler's thread, reading the ApkUpdater's dialog, progress bar,
 * progress and file fields directly, so the updater must set them before sending.
 */
package com.fendetra.dreamiris.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fendetra.jinsewujiao.R;

class UpdateHandler extends Handler {
    final ApkUpdater updater;

    UpdateHandler(ApkUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes: -1 dismisses the dialog and shows a failure toast, 0 copies progress to the bar,
        // 1 dismisses and installs the downloaded file, 3 hands off to the updater, 2 and 4 only
        // log, others are ignored.
        switch (msg.what) {
            case -1:
                this.updater.dialog.dismiss();
                ToastHelper.makeToast(this.updater.context, this.updater.context.getString(R.string.faile_load), 1000, Color.BLACK).show();
                return;
            case 0:
                this.updater.progressBar.setProgress(this.updater.progress);
                return;
            case 1:
                this.updater.dialog.dismiss();
                ApkInstaller.install(this.updater.context, this.updater.filePath, this.updater.fileName);
                return;
            case 2:
                Log.e("UpdateAPKTool", "已经是最新版本，不需要更新！");
                return;
            case 3:
                this.updater.onCheckComplete();
                return;
            case 4:
                Log.e("UpdateAPKTool", "更新失败，包名不存在！");
                return;
            default:
                return;
        }
    }
}
