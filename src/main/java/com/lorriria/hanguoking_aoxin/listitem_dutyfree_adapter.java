/*
 * Builds one row per duty-free entry. For each position it inflates a new row and loads the
 * entry's thumbnail from the server. The thumbnail is cut to a mask's shape in an AQuery callback.
 * The title shown depends on the device's language. The entries come from the list given to the
 * constructor, through ArrayAdapter.getItem.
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

    private int resource;
    private LayoutInflater inflater;
    private Context context;


    public listitem_dutyfree_adapter(Context context, int resource, List<listitem_dutyfree> objects) {
        super(context, resource, objects);

        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. The layout's root must
        // be a ScalableLayout for this cast to succeed.
        final ScalableLayout rowView = (ScalableLayout) inflater.inflate(resource, null);

        listitem_dutyfree dutyfree = getItem(position);

        AQuery aq = new AQuery(rowView);

        // The mask is decoded again for each row. The masked thumbnail takes the mask's width and
        // height.
        final Bitmap mask   = BitmapFactory.decodeResource(rowView.getResources(), R.mipmap.mask_drawable_2);

        // Unlike the chat photos, no extension is added here. The thumbnail name is used exactly
        // as stored, after port 9192 and /upload/.
        String strFaceURL = "http://" + CommandDefine.getServer() + ":9192/upload/" + dutyfree.getImage_thumb();
        aq.id(R.id.imageView_dutyfree_image).image(strFaceURL, true, false, 0, 0, new BitmapAjaxCallback() {
            @Override
            public void callback(String url, ImageView iv, final Bitmap originalBitmap, AjaxStatus status) {
                // Scale the image to the mask size and cut it to the mask's shape
                Bitmap alteredBitmap = Bitmap.createScaledBitmap(originalBitmap, mask.getWidth(), mask.getHeight(), true);
                Bitmap bitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas mCanvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                // The scaled thumbnail must be drawn before the DST_IN mask pass. Otherwise
                // nothing is on the canvas for the mask to keep.
                mCanvas.drawBitmap(alteredBitmap, 0, 0, null);
                mCanvas.drawBitmap(mask, 0, 0, paint);
                paint.setXfermode(null);

                iv.setImageBitmap(bitmap);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);

            }
        });

        // 전체 설정 정보를 가져온다..
        Locale systemLocal = rowView.getResources().getConfiguration().locale;
        // getLanguage returns only the language code. Simplified and traditional Chinese therefore
        // both give "zh", and both show title_cn.
        String strLanguage = systemLocal.getLanguage();

        // Any language not named below falls through to the else branch. For example, a French
        // device ("fr") shows title_cn.
        if (strLanguage.equals("ko")) {
            aq.id(R.id.textView_title).text(dutyfree.getTitle());
        } else if (strLanguage.equals("zh")) {
            aq.id(R.id.textView_title).text(dutyfree.getTitle_cn());
        } else if (strLanguage.equals("ja")) {
            aq.id(R.id.textView_title).text(dutyfree.getTitle_jp());
        } else if (strLanguage.equals("en")) {
            aq.id(R.id.textView_title).text(dutyfree.getTitle_en());
        } else {
            aq.id(R.id.textView_title).text(dutyfree.getTitle_cn());
        }

        return rowView;
    }
}
