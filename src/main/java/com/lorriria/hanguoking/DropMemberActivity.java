/*
 * Shows the drop-member layout under a tinted action bar whose up arrow closes the screen. While
 * resumed, it reports the app as foreground to the socket layer once, records its class name as
 * the current screen, and listens for close-system-dialogs broadcasts through a static receiver
 * registered in onResume and unregistered in onPause.
 */
package com.lorriria.hanguoking;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.CommandDefine;

public class DropMemberActivity extends ActionBarActivity {

    static final String TAG = "==> DropMemberActivity";

    private static MyReceiver mHomeKeyReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_member);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
    }

    /**
     * Each call builds a new receiver and overwrites the static field, so onPause has to
     * unregister it before the next onResume replaces it.
     */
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
        // IS_FOREGROUND is global state shared with other screens, so the foreground event is sent
        // only when the flag was false, not on every resume.
        if (!CommandDefine.IS_FOREGROUND) {
            CommandDefine.IS_FOREGROUND = true;
            ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
        }
        super.onResume();

        String strActivityName = this.getClass().getSimpleName();
        CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;
        registerHomeKeyReceiver(this);
    }

    @Override
    protected void onPause() {
        unregisterHomeKeyReceiver(this);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        // The action-bar up arrow arrives as android.R.id.home and simply closes this screen.
        if (id == android.R.id.home) {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
