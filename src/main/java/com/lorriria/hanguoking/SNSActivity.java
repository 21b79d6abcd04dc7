/*
 * Requests the chat list once, in onCreate. Reply 1060 carries a JSONArray, from which the row
 * list is rebuilt. A date row (type 3) is inserted whenever a message's date differs from the
 * previous message's date. Each message is then added as type 1 when its userid equals the
 * member's id, otherwise as type 2.
 */
package com.lorriria.hanguoking;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking_aoxin.listitem_chat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat messages: the member's own on the right, others' on the left, a date row before each
 * new date.
 */
public class SNSActivity extends BaseActivity {

    /**
     * Shared with the adapter and refilled in place.
     */
    private ArrayList<listitem_chat> m_chatList = new ArrayList<listitem_chat>();
    private listitem_chat_adapter m_Apdater = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns);

        m_Apdater = new listitem_chat_adapter(this, m_chatList);
        ((ListView) findViewById(R.id.listView_sns)).setAdapter(m_Apdater);

        // Sent only at creation, not on resume, so the list does not refresh when the screen
        // returns to the front.
        ActoySocketIO.onEvent_Chat_List();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        if (msg.what != 1060) {
            return;
        }

        try {
            JSONArray jsonArray = (JSONArray) msg.obj;
            // Starts empty, so the first message gets a date row unless its date is itself "".
            // Example: dates A, A, B give the rows date A, msg, msg, date B, msg.
            String strLastDate = "";
            m_chatList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                String strDate = o.getString("date");
                if (!strDate.equals(strLastDate)) {
                    // The first argument is the row's index at insertion, counting date rows, so
                    // the indices run 0, 1, 2… across both kinds of row.
                    m_chatList.add(new listitem_chat(m_chatList.size(), 3, "", "", strDate, "", strDate));
                    strLastDate = strDate;
                }

                String strUserid = o.getString("userid");
                // Calls equals on UserInfo's id, which starts as an empty string rather than null.
                int nPostion = UserInfo.getId().equals(strUserid) ? 1 : 2;
                m_chatList.add(new listitem_chat(m_chatList.size(), nPostion, o.getString("name"), strUserid,
                        o.getString("message"), o.getString("timestamp"), strDate));
            }
            m_Apdater.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
