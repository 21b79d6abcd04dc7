/*
 * Keeps a notice list that the adapter shows, and requests it from the server on every onResume.
 * Reply 1050 carries a JSONArray; the list is cleared, rebuilt from every object's eight string
 * fields, and the adapter is notified. Reply 1051 only triggers another list request, whose 1050
 * reply then refreshes the list.
 */
package com.lorriria.hanguoking;

import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking_aoxin.listitem_noticeboard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notice board. It is asked for again whenever the screen comes to the front and after a
 * delete.
 */
public class NotificationActivity extends BaseActivity {

    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<listitem_noticeboard> m_noticeList = new ArrayList<listitem_noticeboard>();
    private ArrayAdapter<listitem_noticeboard> m_Apdater = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        m_Apdater = new listitem_noticeboard_adapter(this, R.layout.listitem_noticeboard, m_noticeList);
        ((ListView) findViewById(R.id.listView_notification)).setAdapter(m_Apdater);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called after super.onResume, so the shared handler already points at this screen when
        // the reply arrives.
        ActoySocketIO.onEvent_Noticeboard_List();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
        case 1050:
            try {
                // If any object lacks one of the eight keys, getString throws JSONException. The
                // loop stops with the list partly rebuilt, and the adapter is not notified.
                JSONArray jsonArray = (JSONArray) msg.obj;
                m_noticeList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject o = jsonArray.getJSONObject(i);
                    m_noticeList.add(new listitem_noticeboard(o.getString("primary_id"), o.getString("userid"),
                            o.getString("date"), o.getString("message"), o.getString("picture"),
                            o.getString("likeit_count"), o.getString("comment_count"), o.getString("noticetype")));
                }
                m_Apdater.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;

        case 1051:
            // Reply 1051 triggers a fresh list request.
            ActoySocketIO.onEvent_Noticeboard_List();
            break;
        }
    }
}
