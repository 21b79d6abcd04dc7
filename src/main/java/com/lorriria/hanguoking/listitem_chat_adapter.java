/*
 * Turns a list of chat entries into list rows, picking a layout for each entry from its position
 * code: 1 inflates the right-hand message layout, 2 the left-hand one and 3 a date separator.
 * Message rows fetch the sender's photo from the server's photos folder, clip it to the shape of a
 * mask bitmap, and fill in the message, name and timestamp text. Date rows only show the entry's
 * message text. Rows are read from the list passed to the constructor, which is held by reference.
 */
package com.lorriria.hanguoking;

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
import com.lorriria.hanguoking_aoxin.listitem_chat;

import java.util.ArrayList;

public class listitem_chat_adapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * getCount and getItem read this list directly, so changes the caller makes to it show up in
     * both.
     */
    private ArrayList<listitem_chat> m_list = null;

    public listitem_chat_adapter(Context context, ArrayList<listitem_chat> values)
    {
        this.m_list = values;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an item's id shifts when items before it are
        // inserted or removed.
        return i;
    }

    @Override
    public listitem_chat getItem(int i) {
        return m_list.get(i);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        listitem_chat item = getItem(i);
        // This code chooses the layout below. Codes 1 and 2 then share the same fill-in steps.
        int nPostion = item.getPostion();

        if(nPostion == 1) //right
        {
            view = inflater.inflate(R.layout.listitem_message_right, null);
        }
        else if(nPostion == 2) //left
        {
            view = inflater.inflate(R.layout.listitem_message_left, null);
        }
        else if(nPostion == 3) //date
        {
            view = inflater.inflate(R.layout.listitem_message_date, null);
        }

        AQuery aQuery = new AQuery(view);

        if(nPostion == 1 || nPostion == 2)
        {
            // The mask is decoded on every call and captured by the callback. Its size fixes the
            // size of the finished avatar bitmap.
            final Bitmap mask = BitmapFactory.decodeResource(view.getResources(), R.mipmap.mask_drawable_2);

            String url = "http://" + CommandDefine.getServer() + ":9192/photos/" + item.getFace() + ".png";
            // AQuery loads with memory cache on, file cache off, no target width and no fallback
            // image. It hands the bitmap to this callback instead of setting it directly.
            aQuery.id(R.id.iv_userhead).image(url, true, false, 0, 0, new BitmapAjaxCallback() {
                @Override
                public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
                {
                    // The photo is stretched to the mask's exact size without keeping its aspect
                    // ratio, so a 300x200 photo becomes 100x100 for a 100x100 mask. Both bitmaps
                    // then line up pixel for pixel at the origin.
                    Bitmap original = Bitmap.createScaledBitmap(bm,  mask.getWidth(), mask.getHeight(),true);
                    Bitmap result = Bitmap.createBitmap( mask.getWidth(),  mask.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas mCanvas = new Canvas(result);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // DST_IN keeps the photo's pixels only where the mask is opaque and scales
                    // their alpha by the mask's alpha, which cuts the photo to the mask's shape.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    mCanvas.drawBitmap(original, 0, 0, null);
                    mCanvas.drawBitmap(mask, 0, 0, paint);
                    paint.setXfermode(null);
                    iv.setImageBitmap(result);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            });

            // The left and right layouts are both addressed with these same view ids.
            aQuery.id(R.id.tv_chat_right).text(item.getMessage());
            aQuery.id(R.id.textView_chat_name).text(item.getName());
            aQuery.id(R.id.textView_chat_timestamp).text(item.getTimestamp());
        }
        else if(nPostion == 3)
        {
            // For a date row, the message field carries the date text.
            aQuery.id(R.id.textView_message_date).text(item.getMessage());
        }


        return view;
    }


}
