/*
 * Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary.MNImageBrowser), which no registry serves.
 * Written from the app's calls: shows the chosen image of the list full screen in a dialog, loaded by
 * Glide; a tap on it closes the dialog.
 */
package com.maning.imagebrowserlibrary;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MNImageBrowser {

    /** view is the tapped thumbnail, which the library animates from; the dialog just opens over it. */
    public static void showImageBrowser(Context context, View view, int position, ArrayList<String> imageList) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(image);
        Glide.with(context).load(imageList.get(position)).into(image);
        dialog.show();
    }
}
