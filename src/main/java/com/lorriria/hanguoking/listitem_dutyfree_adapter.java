/*
 * Builds each duty-free list row from a layout resource with a ScalableLayout root. The row shows
 * the item's thumbnail clipped to a mask shape and a title chosen by device language. The
 * thumbnail is fetched asynchronously from the server's upload folder and reshaped in the load
 * callback, while the title is set at once. A new row is inflated on every call, and convertView
 * is not reused.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.lorriria.hanguoking.network.CommandDefine;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.List;
import java.util.Locale;

public class listitem_dutyfree_adapter extends ArrayAdapter<listitem_dutyfree> {

    private int resource = -1;
    private LayoutInflater inflater;
    private Context context;

    public listitem_dutyfree_adapter(Context context, int resource, List<listitem_dutyfree> objects)
    {
        super(context, resource, objects);

        this.resource = resource;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The resource given to the constructor must have a ScalableLayout at its root; any other
        // root throws ClassCastException here.
        ScalableLayout scalableLayout = (ScalableLayout) inflater.inflate(resource, null);
        listitem_dutyfree pr = getItem(position);

        AQuery aQuery = new AQuery(scalableLayout);
        final Bitmap mask = BitmapFactory.decodeResource(scalableLayout.getResources(), R.mipmap.mask_drawable_2);
        String url = "http://" + CommandDefine.getServer() + ":9192/upload/" + pr.getImage_thumb();
        aQuery.id(R.id.imageView_dutyfree_image).image(url, true, false, 0, 0, new BitmapAjaxCallback() {
            @Override
            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                // The image is stretched to the mask's size, and DST_IN then keeps only the pixels
                // under the mask's opaque area. The result is shown with FIT_XY.
                Bitmap original = Bitmap.createScaledBitmap(bm,  mask.getWidth(), mask.getHeight(),true);
                Bitmap result = Bitmap.createBitmap( mask.getWidth(),  mask.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas mCanvas = new Canvas(result);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                mCanvas.drawBitmap(original, 0, 0, null);
                mCanvas.drawBitmap(mask, 0, 0, paint);
                paint.setXfermode(null);
                iv.setImageBitmap(result);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });

        // The language code comes from the resources' configuration locale. ko, zh, ja and en each
        // pick a matching title, and any other code, such as fr, falls through to the cn title.
        Locale systemLocal = scalableLayout.getResources().getConfiguration().locale;
        String strLanguage = systemLocal.getLanguage();
        if(strLanguage.equals("ko"))
            aQuery.id(R.id.textView_title).text(pr.getTitle());
        else if(strLanguage.equals("zh"))
            aQuery.id(R.id.textView_title).text(pr.getTitle_cn());
        else if(strLanguage.equals("ja"))
            aQuery.id(R.id.textView_title).text(pr.getTitle_jp());
        else if(strLanguage.equals("en"))
            aQuery.id(R.id.textView_title).text(pr.getTitle_en());
        else
            aQuery.id(R.id.textView_title).text(pr.getTitle_cn());


        return scalableLayout;
    }
}
