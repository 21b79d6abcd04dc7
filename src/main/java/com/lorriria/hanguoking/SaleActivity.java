/*
 * Requests the duty-free store list on create; reply 1040 rebuilds the list from a JSONArray. A
 * tap goes through onSelectDutyfree. That method picks the next screen from the login, passport
 * and account state, and sets a status code. It then passes the same store extras to whichever
 * screen it chose.
 */
package com.lorriria.hanguoking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The duty-free stores. A tap leads to the store's coupon (ProvideActivity) once the member is
 * logged in with passport and bank account details; otherwise to the screen that asks for them.
 */
public class SaleActivity extends BaseActivity {

    /**
     * Shared with the adapter and refilled in place, so the adapter's positions match this list's
     * indices.
     */
    private List<listitem_dutyfree> m_dutyfreeList = new ArrayList<listitem_dutyfree>();
    private ArrayAdapter<listitem_dutyfree> m_Apdater = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale);

        ListView listView = (ListView) findViewById(R.id.listView_sale);
        m_Apdater = new listitem_dutyfree_adapter(this, R.layout.listitem_dutyfree, m_dutyfreeList);
        listView.setAdapter(m_Apdater);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the list directly because the adapter shows it in order.
                onSelectDutyfree(m_dutyfreeList.get(position));
            }
        });

        ActoySocketIO.onEvent_Dutyfree_List();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        if (msg.what != 1040) {
            return;
        }

        try {
            JSONArray jsonArray = (JSONArray) msg.obj;
            // Cleared first, so a repeated 1040 reply replaces the list rather than appending to
            // it.
            m_dutyfreeList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                // The first argument is the item's position in the reply. Every field is read as a
                // string; a missing key throws JSONException and stops the rebuild, leaving the
                // adapter not notified.
                m_dutyfreeList.add(new listitem_dutyfree(i, o.getString("title"), o.getString("title_cn"),
                        o.getString("title_jp"), o.getString("title_en"), o.getString("content"),
                        o.getString("content_cn"), o.getString("content_jp"), o.getString("content_en"),
                        o.getString("reward_rate"), o.getString("number"), o.getString("type"), o.getString("order"),
                        o.getString("image_main"), o.getString("image_thumb"), o.getString("coupon_number"),
                        o.getString("coupon_status")));
            }
            m_Apdater.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void onSelectDutyfree(listitem_dutyfree item) {
        Class<?> nextClass = ProvideActivity.class;
        // Stays -1 when the next screen is ProvideActivity or LoginActivity.
        int nStatus = -1;

        // Checked in this order: login, then passport, then account. Example: logged in with no
        // passport and an account gives ImmigrationActivity with status 1001. No passport and no
        // account gives status 0. A passport but no account gives BankAccountActivity with status
        // 1002.
        if (!UserInfo.getLogin_State()) {
            nextClass = LoginActivity.class;
        } else if (UserInfo.getPassport_number().length() == 0) {
            nextClass = ImmigrationActivity.class;
            nStatus = UserInfo.getAccount_number().length() == 0 ? 0 : 1001;
        } else if (UserInfo.getAccount_number().length() == 0) {
            nextClass = BankAccountActivity.class;
            nStatus = 1002;
        }

        Intent intent = new Intent(getApplicationContext(), nextClass);
        // The same extras are sent whichever screen is chosen, so a login or details screen
        // receives the store too.
        intent.putExtra("storenumber", item.getNumber());
        // "storename" and "title" both carry the plain-key title.
        intent.putExtra("storename", item.getTitle());
        intent.putExtra("status", nStatus);
        intent.putExtra("title", item.getTitle());
        intent.putExtra("title_cn", item.getTitle_cn());
        intent.putExtra("title_jp", item.getTitle_jp());
        intent.putExtra("title_en", item.getTitle_en());
        intent.putExtra("content", item.getContent());
        intent.putExtra("content_cn", item.getContent_cn());
        intent.putExtra("content_jp", item.getContent_jp());
        intent.putExtra("content_en", item.getContent_en());
        intent.putExtra("image_main", item.getImage_main());
        startActivity(intent);
    }
}
