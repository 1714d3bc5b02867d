/*
 * Builds a centered toast whose view is inflated from a custom layout with the given text and text
 * color, and returns it for the caller to show.
 */
package com.fendetra.dreamiris.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fendetra.jinsewujiao.R;

public class ToastHelper {
    /**
     * color is an ARGB int for the text; the toast is centered with no offset.
     */
    public static Toast makeToast(Context context, String content, int duration, int color) {
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        // No parent is passed, so the layout root's own layout params are ignored and the toast's
        // window sizes the view.
        View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_des);
        textView.setText(content);
        textView.setTextColor(color);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        return toast;
    }
}
