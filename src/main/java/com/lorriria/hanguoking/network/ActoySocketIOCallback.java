package com.lorriria.hanguoking.network;

import android.os.Handler;

import io.socket.emitter.Emitter;

/**
 * Hands every server reply on to the handler of the screen in front: the event name is the reply
 * code (Message.what), its JSONObject or JSONArray the Message.obj.
 */
public class ActoySocketIOCallback implements Emitter.Listener {

    /** Installed by each screen in onResume. */
    public static Handler handler = null;

    @Override
    public void call(Object... args) {
        onSendMessage(Integer.parseInt((String) args[0]), args.length > 1 ? args[1] : null);
    }

    public static void onSendMessage(int what, Object obj) {
        Handler target = handler;
        if (target != null) {
            target.sendMessage(target.obtainMessage(what, obj));
        }
    }
}
