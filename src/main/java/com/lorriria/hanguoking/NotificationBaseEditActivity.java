/*
 * Fills the message box from the "message" extra and, when a "title" extra is present, uses it as
 * the action bar title. Save sends the "primary_id" and "noticetype" extras with the box's current
 * text. The screen closes only on reply 1052.
 */
package com.lorriria.hanguoking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.lorriria.hanguoking.network.ActoySocketIO;

/**
 * Edits a notice board post's message; closes once the server has stored it.
 */
public class NotificationBaseEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_base_edit);

        final Intent intent = getIntent();
        // Without this extra the action bar keeps its default label.
        if (intent.getStringExtra("title") != null) {
            getSupportActionBar().setTitle(intent.getStringExtra("title"));
        }

        final EditText editText_message = (EditText) findViewById(R.id.editText_notice_message);
        editText_message.setText(intent.getStringExtra("message"));

        findViewById(R.id.button_notice_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are read from the captured launch intent at tap time; the text is
                // whatever the box holds then. Each tap sends a new request.
                ActoySocketIO.onEvent_Notice_Message_Modify(intent.getStringExtra("primary_id"),
                        intent.getStringExtra("noticetype"), editText_message.getText().toString());
            }
        });
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Every other reply code leaves the screen open.
        if (msg.what == 1052) {
            finish();
        }
    }
}
