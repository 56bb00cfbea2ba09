/*
 * Binds parallel arrays of descriptions and Base64-encoded images to list rows, caching each row's
 * text and image views in a holder kept in the row's tag so recycled rows skip the view lookups.
 * The description array alone sets the row count and the items. The image array may be null or
 * shorter than the description array; rows with no image entry show a placeholder drawable.
 */
package it.velnerex.laspesasemplicefull.cerca;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.velnerex.laspesasemplicefull.R;

public class ListaCatalogoAdapter extends ArrayAdapter<String> {
    static int posizioneItem;
    private LayoutInflater mInflater;
    private int mIdRisorsaVista;
    public String[] descrizioniGen;
    public String[] stringaRidGen;


    public ListaCatalogoAdapter(Context context, int idRisorsaVista, String[] description, String[] ridImage) {
        super(context, idRisorsaVista, description);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.descrizioniGen = description;
        this.stringaRidGen = ridImage;
        this.mIdRisorsaVista = idRisorsaVista;

    }

    /**
     * The count follows descrizioniGen only, which is why getView checks stringaRidGen's length
     * before indexing it.
     */
    public int getCount() {
        return (descrizioniGen.length);
    }

    public String getItem(int position) {
        return descrizioniGen[position];
    }

    /**
     * Every position yields id 0, and the call also resets the shared static posizioneItem to 0.
     */
    public long getItemId(int position) {
        posizioneItem = 0;
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated once and its two child views are stored in the tag. A recycled row
        // reads them back from the tag, so the layout must contain both testo_vista and immagine.
        if (convertView == null) {
            convertView = mInflater.inflate(mIdRisorsaVista, null);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.testo_vista);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.immagine);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.text.setText(descrizioniGen[position]);
        // When stringaRidGen is null or has no entry for this position, the row shows the
        // placeholder, not the image a recycled row showed before.
        viewHolder.img.setImageResource(R.drawable.noimgprodotto);
        if (stringaRidGen != null) {
            if (stringaRidGen.length > position) {
                if (!TextUtils.isEmpty(stringaRidGen[position])) {
                    // The string is decoded from Base64 to raw bytes, then to a bitmap.
                    // BitmapFactory returns null for bytes it cannot decode, and
                    // setImageBitmap(null) then leaves the row with no image.
                    byte[] decodedString = Base64.decode(stringaRidGen[position], Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    viewHolder.img.setImageBitmap(decodedByte);
                } else {
                    viewHolder.img.setImageResource(R.drawable.noimgprodotto);
                }
            }
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView text;
        public ImageView img;
    }

}
