package it.velnerex.laspesasemplicefull.manage.utility;

import android.content.Context;

/**
 * Same as ImageLoader, with the full image (stringa) and the big placeholder.
 */
public class ImageLoaderBig extends ImageLoader {

    public ImageLoaderBig(Context context) {
        super(context, true);
    }
}
