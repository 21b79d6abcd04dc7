package com.lorriria.hanguoking;

import android.content.Intent;
import android.os.Bundle;

import com.androidquery.AQuery;
import com.lorriria.hanguoking.network.CommandDefine;

/**
 * The duty-free store entry it is given: name, title and content in the device's language, and
 * its main image.
 */
public class ProvideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provide);

        // As listitem_dutyfree_adapter: Korean has the plain keys, any language but ko, ja and en
        // the Chinese ones.
        String strLanguage = getResources().getConfiguration().locale.getLanguage();
        String strSuffix = "_cn";
        if (strLanguage.equals("ko"))
            strSuffix = "";
        else if (strLanguage.equals("ja"))
            strSuffix = "_jp";
        else if (strLanguage.equals("en"))
            strSuffix = "_en";

        Intent intent = getIntent();
        AQuery aQuery = new AQuery(this);
        aQuery.id(R.id.textView_provide_storename).text(intent.getStringExtra("storename"));
        aQuery.id(R.id.textView_provide_title).text(intent.getStringExtra("title" + strSuffix));
        aQuery.id(R.id.textView_provide_content).text(intent.getStringExtra("content" + strSuffix));
        aQuery.id(R.id.imageView_provide_image).image(
                "http://" + CommandDefine.getServer() + ":9192/upload/" + intent.getStringExtra("image_main"));
    }
}
