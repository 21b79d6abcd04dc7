/*
 * Base class that every other screen extends. onCreate colors the action bar and turns on Up,
 * which onOptionsItemSelected turns into finish(). Each onResume first reports a return to the
 * foreground if the shared IS_FOREGROUND flag is false, then records the screen's simple name. It
 * then points the static ActoySocketIOCallback.handler at a new Handler that forwards to
 * onHandleMessage, and registers the home-key receiver, which onPause unregisters. Because the
 * handler is a single static slot, the screen that resumed last owns it. Subclasses override
 * onHandleMessage and use onMessageToast.
 */
package com.lorriria.hanguoking;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

/**
 * What the screens beside the first ones share with them: the colored action bar with Up, the
 * foreground report and the home-key receiver while in front, and the socket replies handed to
 * onHandleMessage.
 */
public class BaseActivity extends ActionBarActivity {

    /**
     * One receiver slot shared by all screens; each onResume stores a new instance here, and the
     * matching onPause unregisters whatever is stored.
     */
    private static MyReceiver mHomeKeyReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        // Up arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
    }

    private static void registerHomeKeyReceiver(Context context) {
        mHomeKeyReceiver = new MyReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private static void unregisterHomeKeyReceiver(Context context) {
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    @Override
    protected void onResume() {
        // The flag makes the report go out once per return. Moving between screens resumes each
        // one, but the flag is already true then, so only the first resume after MyReceiver
        // cleared it sends the event.
        if (!CommandDefine.IS_FOREGROUND) {
            CommandDefine.IS_FOREGROUND = true;
            ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
        }
        super.onResume();

        // Stores the subclass's simple name, e.g. "SaleActivity" when that screen resumes.
        CommandDefine.SELECT_ACTIVITY_NAME = getClass().getSimpleName();

        // A Handler built with no Looper argument binds to the current thread's Looper, here the
        // main thread, so onHandleMessage runs on the UI thread.
        ActoySocketIOCallback.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onHandleMessage(msg);
            }
        };
        // Registered on every resume and removed on every pause, so the receiver is active only
        // while a screen is in front.
        registerHomeKeyReceiver(this);
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause keeps the receiver tied to this screen's time in
        // front; the next screen's onResume registers its own.
        unregisterHomeKeyReceiver(this);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing by default; screens that handle replies override it and switch on msg.what.
     */
    protected void onHandleMessage(Message msg) {
    }

    protected void onMessageToast(String strMessage) {
        Toast toast = Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_LONG);
        // Relies on the default toast view being a LinearLayout whose first child is the message
        // TextView; that child's text is centered.
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        if (toastLayout.getChildCount() > 0) {
            TextView tv = (TextView) toastLayout.getChildAt(0);
            tv.setGravity(Gravity.CENTER);
        }
        // Centers the toast itself on the screen with zero x and y offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
