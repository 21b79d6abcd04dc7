package com.lorriria.hanguoking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.androidquery.callback.BitmapAjaxCallback;
import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** Each test gets the backend stand-in with fresh data and the app's static state cleared. */
public abstract class ScreenTestBase {

    protected BackendServer server;
    /** The events that the app emitted since the last connect. */
    protected List<String> sent = new CopyOnWriteArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        ActoySocketIO.onDisconnect();
        ActoySocketIOCallback.handler = null;
        UserInfo.onClear();
        CommandDefine.IS_FOREGROUND = true;
        BitmapAjaxCallback.clearCache();
        BitmapAjaxCallback.cancel();
        System.clearProperty("sharesdk.Wechat");
        System.clearProperty("sharesdk.SinaWeibo");
        System.clearProperty("sharesdk.QZone");
    }

    @After
    public void stopServer() {
        ActoySocketIO.onDisconnect();
        server.stop();
    }

    /**
     * Native graphics set up their JNI classes on the first decodeFileDescriptor; a screen's image
     * threads must not race that set-up, so one image is decoded here first, on the main thread.
     */
    protected static void decodeOneImageFirst() throws IOException {
        try (FileInputStream in = new FileInputStream("stubs/server/images/upload/store1_thumb.png")) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper run until the condition holds, and fails if it never does. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition never held", condition.getAsBoolean());
    }

    /** Lets replies that might come arrive. */
    protected static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Connects as MainActivity does and records what is sent. */
    protected void connect() {
        ActoySocketIO.onConnection();
        recordSent();
        waitFor(() -> ActoySocketIO.getSocket().connected());
    }

    protected void recordSent() {
        sent.clear();
        ActoySocketIO.getSocket().onAnyOutgoing(args -> sent.add((String) args[0]));
    }

    /** Stores the login with auto login on, as LoginActivity leaves it. */
    protected static void storeLogin(String id, String pw) {
        ACPreference preference = new ACPreference(context());
        preference.put("PREF_KEY_AUTO_LOGIN", true);
        preference.put("PREF_KEY_USERNAME", id);
        preference.put("PREF_KEY_PASSWORD", pw);
    }

    /** Logs the member in through the first screen's auto login and returns that screen. */
    protected <T extends Activity> ActivityController<T> loginThroughMain(Class<T> main, String id, String pw) {
        storeLogin(id, pw);
        ActivityController<T> controller = Robolectric.buildActivity(main).setup();
        recordSent();
        waitFor(() -> UserInfo.getLogin_State() && UserInfo.getCashback_expect().length() > 0);
        return controller;
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int id) {
        return context().getString(id);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
