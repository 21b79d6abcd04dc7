/*
 * Turns a list of chat entries into list rows. Each entry's postion selects a right-side message,
 * left-side message or date-divider layout. Message rows load the sender's photo from the server
 * with AQuery. When the bitmap arrives, a callback shapes it with a mask image before it is shown.
 * The list passed to the constructor is held by reference, so getCount and getItem see later
 * changes to it.
 */
package com.lorriria.hanguoking_aoxin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.lorriria.hanguoking.network.CommandDefine;

import java.util.ArrayList;

public class listitem_chat_adapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy, so adding or removing entries changes what the adapter
     * reports.
     */
    private ArrayList<listitem_chat> m_list;
    private LayoutInflater inflater;
    private Context context;

    public listitem_chat_adapter(Context context, ArrayList<listitem_chat> items) {
        m_list = items;

        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public int getCount() {
        return m_list.size();
    }

    public long getItemId(int position) {
        return position;
    }

    public listitem_chat getItem(int position) {
        return m_list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        listitem_chat item = getItem(position);
        int nPostion = item.getPostion();

        // A layout is inflated fresh for every row, chosen by postion. Values other than 1 to 3
        // leave convertView as it was passed in.
        if ( nPostion == 1 ) {
            convertView = inflater.inflate(R.layout.listitem_message_right, null);
        } else if ( nPostion == 2 ) {
            convertView = inflater.inflate(R.layout.listitem_message_left, null);
        } else if ( nPostion == 3 ) {
            convertView = inflater.inflate(R.layout.listitem_message_date, null);
        }

        AQuery aq = new AQuery(convertView);

        if ( ( nPostion == 1 ) || ( nPostion == 2 ) ) {

            // The mask is decoded for each message row. Its size sets the size of the final avatar
            // bitmap.
            final Bitmap mask   = BitmapFactory.decodeResource(convertView.getResources(), R.mipmap.mask_drawable_2);
            // The photo URL is the configured server host, port 9192, /photos/, then the face
            // value with ".png" appended.
            String strFaceURL = "http://" + CommandDefine.getServer() + ":9192/photos/" + item.getFace() + ".png";

            // AQuery's arguments here turn on memory caching, turn off file caching, and pass 0
            // for both target width and fallback. The callback runs once the bitmap has been
            // fetched.
            aq.id(R.id.iv_userhead).image(strFaceURL, true, false, 0, 0, new BitmapAjaxCallback() {
                @Override
                public void callback(String url, ImageView iv, final Bitmap originalBitmap, AjaxStatus status) {
                    // Scale the photo to the mask size and cut it to the mask's shape
                    Bitmap alteredBitmap = Bitmap.createScaledBitmap(originalBitmap, mask.getWidth(), mask.getHeight(), true);
                    Bitmap bitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas mCanvas = new Canvas(bitmap);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // DST_IN keeps the pixels already drawn only where the mask is opaque, scaled
                    // by the mask's alpha.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    // The photo has to be drawn first so it is the destination. The mask is drawn
                    // second, with the DST_IN paint, so that it cuts the photo to its shape.
                    mCanvas.drawBitmap(alteredBitmap, 0, 0, null);
                    mCanvas.drawBitmap(mask, 0, 0, paint);
                    paint.setXfermode(null);

                    iv.setImageBitmap(bitmap);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);

                }
            });


            // The left and right message layouts are filled through the same view ids, so both
            // must declare them.
            aq.id(R.id.tv_chat_right).text(item.getMessage());
            aq.id(R.id.textView_chat_name).text(item.getName());
            aq.id(R.id.textView_chat_timestamp).text(item.getTimestamp());

        } else if ( nPostion == 3 ) {
            aq.id(R.id.textView_message_date).text(item.getMessage());
        }

        return convertView;
    }
}
