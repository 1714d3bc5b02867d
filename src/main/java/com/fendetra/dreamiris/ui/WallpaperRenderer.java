/*
 * Draws one cached bitmap per frame onto a wallpaper surface and reposts itself on a Handler while
 * running stays true. The frame index is static, so every renderer shares it, and the constructor
 * sets up screen size and the image cache.
 */
package com.fendetra.dreamiris.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.fendetra.jinsewujiao.R;

public class WallpaperRenderer implements Runnable {
    public static int frameCount = 0;
    private Context context;
    private Handler handler;
    public boolean running = true;
    private SurfaceHolder surfaceHolder;

    public WallpaperRenderer(Context context, SurfaceHolder surfaceHolder, Handler handler) {
        this.context = context;
        this.surfaceHolder = surfaceHolder;
        this.handler = handler;
        if (ScreenUtil.screenWidth == 0 || ScreenUtil.screenHeight == 0) {
            ScreenUtil.init(context);
        }
        ImageCache.getInstance().init(context);
    }

    private void drawFrame(Canvas canvas) {
        canvas.drawBitmap(ImageCache.getInstance().getBitmap(this.context, frameCount), 0.0f, 0.0f, null);
    }

    public void drawAndSchedule() {
        Canvas canvas = this.surfaceHolder.lockCanvas();
        // lockCanvas returns null while the surface is unavailable; the frame is skipped but
        // scheduling still continues.
        if (canvas != null) {
            drawFrame(canvas);
            this.surfaceHolder.unlockCanvasAndPost(canvas);
        }
        if (this.running) {
            // The delay comes from the ftps string resource parsed as milliseconds; a non-integer
            // value throws NumberFormatException.
            this.handler.postDelayed(this, Integer.parseInt(this.context.getResources().getString(R.string.ftps)));
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        drawAndSchedule();
        frameCount++;
    }
}
