/*
 * Builds each notice-board row: the poster's avatar clipped to a mask shape, the user id, the
 * date, an optional picture, an optional message and a line of like and comment counts. A menu
 * button is shown only to the logged-in author of the post. Its dialog either opens the edit
 * screen with the post's fields or, after a confirm dialog, sends a delete request over the socket
 * connection. The layout must have a RelativeLayout root and contain a ScalableLayout with id
 * view5.
 */
package com.lorriria.hanguoking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.CommandDefine;
import com.lorriria.hanguoking_aoxin.listitem_noticeboard;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.List;

public class listitem_noticeboard_adapter extends ArrayAdapter<listitem_noticeboard> {

    private int resource = -1;
    private LayoutInflater inflater;
    private Context context;

    public listitem_noticeboard_adapter(Context context, int resource, List<listitem_noticeboard> objects)
    {
        super(context, resource, objects);

        this.resource = resource;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The given resource must have a RelativeLayout root. pr is final because the image
        // callbacks and click listeners below read it after getView returns.
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(resource, null);
        final listitem_noticeboard pr = getItem(position);

        AQuery aQuery = new AQuery(relativeLayout);
        final Bitmap mask = BitmapFactory.decodeResource(relativeLayout.getResources(), R.mipmap.mask_drawable_2);
        String url = "http://" + CommandDefine.getServer() + ":9192/photos/" + pr.getUserid() + ".png";
        aQuery.id(R.id.iv_noticeboard_userhead).image(url, true, false, 0, 0, new BitmapAjaxCallback() {
            @Override
            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                // The avatar is stretched to the mask's size and cut to the mask's opaque area
                // with DST_IN. The background drawable set afterward shows through wherever the
                // mask left the image transparent.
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
                iv.setBackgroundResource(R.mipmap.background_drawable_2);
            }
        });
        aQuery.id(R.id.textView_noticeboard_userid).text(pr.getUserid());
        aQuery.id(R.id.textView_noticeboard_date).text(pr.getDate());

        // getPicture and getMessage must not be null, since length() is called on them. A
        // non-empty picture name gets the thumb_ prefix, so p.jpg loads thumb_p.jpg.
        if(pr.getPicture().length() > 0)
        {
            String picture_url = "http://" + CommandDefine.getServer() + ":9192/noticeboard_images/" + "thumb_" + pr.getPicture();
            // Memory cache is on and file cache off, as for the avatar. The load retries up to 3
            // times and fades the image in when it comes from the network.
            aQuery.id(R.id.iv_noticeboard_picture).image(picture_url, true, false, 0, 0, new BitmapAjaxCallback() {
                @Override
                public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
                {
                    // The bitmap is used only when AQuery reports no error; on an error the view
                    // is left unchanged.
                    if(status.getError() == null )
                    {
                        // Scaling to the bitmap's own width and height keeps its size. The copy is
                        // drawn into a same-sized ARGB_8888 bitmap and then center-cropped into
                        // the view.
                        Bitmap original = Bitmap.createScaledBitmap(bm,  bm.getWidth(), bm.getHeight(),true);
                        Bitmap result = Bitmap.createBitmap( original.getWidth(),  original.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas mCanvas = new Canvas(result);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                        mCanvas.drawBitmap(original, 0, 0, null);
                        paint.setXfermode(null);
                        iv.setImageBitmap(result);
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }
            }.retry(3).animation(AQuery.FADE_IN_NETWORK));
        }
        else if (pr.getPicture().length() == 0)
        {
            ScalableLayout scalableLayout = (ScalableLayout) relativeLayout.findViewById(R.id.view5);
            // With no picture, the view5 block is set to a scale height of 130 and the picture
            // view is removed from layout with GONE.
            scalableLayout.setScaleHeight(130);
            aQuery.id(R.id.iv_noticeboard_picture).visibility(View.GONE);
        }

        // An empty message removes its text view from layout instead of leaving an empty line.
        if(pr.getMessage().length() > 0)
            aQuery.id(R.id.textView_noticeboard_message).text(pr.getMessage());
        else  if(pr.getMessage().length() == 0)
            aQuery.id(R.id.textView_noticeboard_message).visibility(View.GONE);


        // The line is built as like label, space, like count, count suffix, three spaces, comment
        // label, space, comment count, count suffix. With 5 likes and 2 comments it reads <likeit>
        // 5<count>   <comment> 2<count>.
        String strLikeit = context.getString(R.string.string_noticeboard_likeit) + " " + pr.getLikeit_count() + context.getString(R.string.string_noticeboard_count);
        strLikeit +=  "   " + context.getString(R.string.string_noticeboard_comment) + " " + pr.getComment_count() + context.getString(R.string.string_noticeboard_count);
        aQuery.id(R.id.textView_noticeboard_likeit).text(strLikeit);

        // The menu is visible only when a user is logged in and that user's id equals the post's
        // author id; every other case hides it.
        if(UserInfo.getLogin_State() == false)
            aQuery.id(R.id.button_noticeboard_menu).visibility(View.GONE);
        else
        {
            if(UserInfo.getId().equals(pr.getUserid()) == true)
                aQuery.id(R.id.button_noticeboard_menu).visibility(View.VISIBLE);
            else
                aQuery.id(R.id.button_noticeboard_menu).visibility(View.GONE);
        }

        Button button_menu = (Button) relativeLayout.findViewById(R.id.button_noticeboard_menu);
        // The listener is attached even when the button is hidden, but a GONE view cannot be
        // tapped, so only the author reaches it.
        button_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                String tempModify = context.getString(R.string.string_noticeboard_modify);
                String tempDelete = context.getString(R.string.string_noticeboard_delete);
                String tempCancel = context.getString(R.string.string_cancel);

                // The items are indexed 0 modify, 1 delete and 2 cancel. Cancel has no branch
                // below, so picking it only dismisses the dialog.
                CharSequence items[] = new CharSequence[]{tempModify, tempDelete, tempCancel};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.string_noticeboard_modify_delete));
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        dialog.dismiss();

                        if(item == 0) //modify
                        {
                            // The edit screen receives the post's fields as extras, with edittype
                            // set to modify. The title extra is also filled with the user id.
                            Intent intent = new Intent(context, NotificationBaseEditActivity.class);
                            intent.putExtra("edittype","modify");
                            intent.putExtra("title", pr.getUserid());
                            intent.putExtra("primary_id", pr.getPrimary_id());
                            intent.putExtra("userid", pr.getUserid());
                            intent.putExtra("message", pr.getMessage());
                            intent.putExtra("picture", pr.getPicture());
                            intent.putExtra("noticetype", pr.getNoticetype());
                            context.startActivity(intent);
                        }
                        else if(item == 1) //delete
                        {
                            // setCancelable(false) makes the confirm dialog close only through its
                            // two buttons.
                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            alert.setMessage(context.getString(R.string.string_noticeboard_delete_delete))
                                    .setCancelable(false)
                                    .setPositiveButton(context.getString(R.string.string_confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Only confirming sends the delete request, keyed by
                                            // the post's primary id and notice type.
                                            ActoySocketIO.onEvent_Notice_Message_Delete_Request(pr.getPrimary_id(), pr.getNoticetype());
                                        }
                                    })
                                    .setNegativeButton(context.getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                            alert.create();
                            alert.show();
                        }
                    }
                });
                builder.create();
                builder.show();
            }

        });

        return relativeLayout;
    }

}
