package com.lorriria.hanguoking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.CommandDefine;

/**
 * Home-key receiver that each screen registers while it is in front. The home key sends the app
 * to the background: that is reported to the server, and the next onResume reports the return.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))) {
            CommandDefine.IS_FOREGROUND = false;
            ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), false);
        }
    }
}
