/*
 * Thin Glide helpers that load a resource id, a file or a URL into an ImageView, using the view's
 * own context.
 */
package com.miroza.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.regex.Pattern;

public class ImageLoader {

    /**
     * Loads a drawable resource by its id, as ResourceHelper.getDrawableId gives it.
     */
    public static void loadDrawable(ImageView imageView, int resId) {
        Glide.with(imageView.getContext()).load(resId).into(imageView);
    }


    public static void loadFile(ImageView imageView, File file) {
        Glide.with(imageView.getContext()).load(file).into(imageView);
    }

    public static void loadImageUrl(ImageView imageView, String url) {
        // A string that fails isImageUrl is ignored, and the view keeps what it already shows.
        if (isImageUrl(url)) {
            Glide.with(imageView.getContext()).load(url).into(imageView);
        }
    }


    public static boolean isImageUrl(String url) {
        if (url == null || url.trim().length() == 0) {
            return false;
        }
        // matches() needs the whole string to end in one of these extensions, case-sensitive:
        // "a/b.png" passes, while "a/b.PNG" and "a/b.png?x=1" fail.
        Pattern pattern = Pattern.compile(".*?(gif|jpeg|png|jpg|bmp)");
        return pattern.matcher(url).matches();
    }
}
