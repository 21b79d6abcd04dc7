/*
 * Checks that both fields are non-empty and sends the sign-up request over the socket. The screen
 * then reacts to the reply that BaseActivity's handler delivers. Reply 1011 starts the main screen
 * with the entered email and password and closes this one; reply 1012 shows the failure toast.
 */
package com.lorriria.hanguoking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.lorriria.hanguoking.network.ActoySocketIO;

/**
 * Sign-up with email and password. On success MainActivity stores the new login and logs in.
 */
public class JoinActivity extends BaseActivity {

    /**
     * Both fields are read again when the reply arrives, so the main screen receives the fields'
     * text at that moment, not a copy taken when the button was tapped.
     */
    private EditText m_editText_ID;
    private EditText m_editText_PW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);

        m_editText_ID = (EditText) findViewById(R.id.editText_join_email);
        m_editText_PW = (EditText) findViewById(R.id.editText_join_pw);

        findViewById(R.id.button_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strID = m_editText_ID.getText().toString();
                String strPW = m_editText_PW.getText().toString();

                // Only truly empty input is rejected; a field holding only spaces passes this
                // check, unlike ExampleUtil.isEmpty.
                if (strID.length() == 0 || strPW.length() == 0) {
                    onMessageToast(getResources().getString(R.string.string_toast_idpw));
                    return;
                }

                ActoySocketIO.onEvent_Join(strID, strPW);
            }
        });
    }

    /** The first screen of the app that the sign-up began in, started once the member is created. */
    protected Class<?> getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
        case 1011:
        {
            Intent intent = new Intent(getApplicationContext(), getMainActivityClass());
            // CLEAR_TOP closes any screens above an existing MainActivity in the task and delivers
            // the intent to it, so the sign-up screens do not stay beneath it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("join_success", true);
            intent.putExtra("id", m_editText_ID.getText().toString());
            intent.putExtra("pw", m_editText_PW.getText().toString());
            startActivity(intent);
            // finish() also removes this screen when no MainActivity was found in the stack.
            finish();
        }
        break;

        // Any other reply code is ignored.
        case 1012:
            onMessageToast(getResources().getString(R.string.string_toast_join_failed));
            break;
        }
    }
}
