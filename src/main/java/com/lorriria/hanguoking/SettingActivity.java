/*
 * Shows the language list as a single-choice list and checks the entry whose code is stored under
 * PREF_KEY_LANGUAGE. A tap stores the tapped entry's code. When a member is logged in, the tap
 * also sends that code with the member's id to the server.
 */
package com.lorriria.hanguoking;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;

import java.util.Arrays;

/**
 * Picks the language that is stored as PREF_KEY_LANGUAGE and sent to the server.
 */
public class SettingActivity extends BaseActivity {

    /** The codes of string_array_language's entries, in its order. */
    static final String[] LANGUAGE_CODES = { "kr", "cn", "jp", "en" };

    /**
     * Opened in onCreate; the click listener uses it to write the choice.
     */
    private ACPreference m_Prefence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        m_Prefence = new ACPreference(this);

        ListView listView = (ListView) findViewById(R.id.listView_setting_language);
        listView.setAdapter(ArrayAdapter.createFromResource(this, R.array.string_array_language,
                android.R.layout.simple_list_item_single_choice));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // With nothing stored the default "kr" checks entry 0; a stored "jp" checks index 2.
        listView.setItemChecked(Arrays.asList(LANGUAGE_CODES).indexOf(m_Prefence.get("PREF_KEY_LANGUAGE", "kr")), true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps to the code by index, so LANGUAGE_CODES must stay in the same
                // order as the array resource.
                String strLang = LANGUAGE_CODES[position];
                m_Prefence.put("PREF_KEY_LANGUAGE", strLang);

                // When logged out the choice is only saved on the device.
                if (UserInfo.getLogin_State()) {
                    ActoySocketIO.onEvent_Mobile_Language(UserInfo.getId(), strLang);
                }
            }
        });
    }
}
