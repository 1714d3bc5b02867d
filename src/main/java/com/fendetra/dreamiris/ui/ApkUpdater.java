/*
 * check runs on a background thread and posts a code to UpdateHandler: 4 when the server answers
 * "0", 3 for a newer versioncode, 2 otherwise, and nothing when there is no answer or a parse
 * fails. onCheckComplete downloads on a second thread and posts 0 for each new percentage, then 1
 * or -1 at the end. progress, filePath and fileName are written by these threads and the dialog's
 * methods.
 */
package com.fendetra.dreamiris.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.widget.ProgressBar;

import com.fendetra.jinsewujiao.R;

import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;

/**
 * Asks the content server for this app's newest version; a newer one is downloaded with a
 * progress dialog and handed to the installer. Results reach UpdateHandler by its codes.
 */
public class ApkUpdater {
    private static final String UPDATE_URL = "https://admin.content.example/api/update.php?packname=";

    final Context context;
    final UpdateHandler handler = new UpdateHandler(this);
    AlertDialog dialog;
    ProgressBar progressBar;
    /**
     * The last percentage posted with code 0; it is written on the download thread.
     */
    int progress;
    String filePath;
    String fileName;
    private String downloadUrl;

    public ApkUpdater(Context context) {
        this.context = context;
    }

    public void check() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = HttpUtil.get(UPDATE_URL + URLEncoder.encode(context.getPackageName()));
                // No response ends the check without posting anything.
                if (response == null) {
                    return;
                }
                if (response.equals("0")) {
                    handler.sendEmptyMessage(4);
                    return;
                }
                try {
                    JSONObject update = new JSONObject(response);
                    // versioncode arrives as a string; a value that is not a number throws and is
                    // only printed.
                    int latest = Integer.parseInt(update.getString("versioncode"));
                    int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    // Only a strictly greater code counts: a server 12 against an installed 12
                    // posts 2.
                    if (latest > current) {
                        // Kept for onCheckComplete, which downloads from it.
                        downloadUrl = update.getString("url");
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A newer version exists: shows the progress dialog and downloads it into AppState.updateDir.
     */
    void onCheckComplete() {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setView(progressBar)
                .setCancelable(false)
                .create();
        dialog.show();
        filePath = Environment.getExternalStorageDirectory().getPath() + AppState.updateDir;
        fileName = FileNameUtil.getFileName(downloadUrl);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done = HttpUtil.download(downloadUrl, new File(filePath, fileName), new HttpUtil.Progress() {
                    @Override
                    public void onProgress(long done, long total) {
                        // An unknown total reads as 0%; 3 MB of 12 MB gives 300/12 = 25.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // Posting only changes caps the code-0 messages at about one per percent.
                        if (percent != progress) {
                            progress = percent;
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
                // 1 after a whole download, -1 after a failed one.
                handler.sendEmptyMessage(done ? 1 : -1);
            }
        }).start();
    }
}
