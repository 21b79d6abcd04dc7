package com.lorriria.hanguoking.network;

import android.os.Handler;
import android.os.Looper;

import io.socket.emitter.Emitter;

/**
 * Hands every server reply on to the handler of the screen in front: the event name is the reply
 * code (Message.what), its JSONObject or JSONArray the Message.obj. The handler is looked up on
 * the main thread, so a reply to a request sent in onCreate reaches the handler that the same
 * screen installs in onResume.
 */
public class ActoySocketIOCallback implements Emitter.Listener {

    /** Installed by each screen in onResume. */
    public static Handler handler = null;

    @Override
    public void call(Object... args) {
        onSendMessage(Integer.parseInt((String) args[0]), args.length > 1 ? args[1] : null);
    }

    public static void onSendMessage(final int what, final Object obj) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.dispatchMessage(handler.obtainMessage(what, obj));
                }
            }
        });
    }
}
