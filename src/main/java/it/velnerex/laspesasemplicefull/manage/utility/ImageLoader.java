package it.velnerex.laspesasemplicefull.manage.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows product images stored in the immagini table, by image id (items.image / immagini.idImg).
 * This one uses the thumbnail (stringaRid); ImageLoaderBig uses the full image (stringa).
 */
public class ImageLoader {

    private Context context;
    private boolean grande;
    // Decoded images by id, for the life of this loader.
    private Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    public ImageLoader(Context context) {
        this(context, false);
    }

    ImageLoader(Context context, boolean grande) {
        this.context = context;
        this.grande = grande;
    }

    /**
     * No id, or no readable image for it, shows the placeholder. A non-numeric id throws
     * NumberFormatException, which SimpleDragSortCursorAdapter takes as a URI.
     */
    public void DisplayImage(String idImmagine, ImageView imageView) {
        if (TextUtils.isEmpty(idImmagine)) {
            imageView.setImageResource(getSegnaposto());
            return;
        }
        Integer.parseInt(idImmagine);

        Bitmap bitmap = cache.get(idImmagine);
        if (bitmap == null) {
            DataBaseHelper dbh = DataBaseHelper.get(context);
            String stringa = grande ? dbh.searchImageBig(idImmagine) : dbh.searchImageRid(idImmagine);
            if (!TextUtils.isEmpty(stringa)) {
                try {
                    bitmap = Functions.convertBase64ToBitmap(stringa);
                } catch (IllegalArgumentException e) {
                    // not Base64 (e.g. a "0" left for a missing image)
                    bitmap = null;
                }
            }
            if (bitmap != null) {
                cache.put(idImmagine, bitmap);
            }
        }

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(getSegnaposto());
        }
    }

    private int getSegnaposto() {
        return grande ? R.drawable.noimgprodotto_big : R.drawable.noimgprodotto;
    }
}
