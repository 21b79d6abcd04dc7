package com.lorriria.hanguoking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;

/**
 * Starts the app as its host does, beside the backend stand-in (README: start). Properties:
 * launch.activity (default the hanguoking MainActivity), launch.member ("email:password", stored
 * as the app's own login with auto login on), launch.clicks (comma-separated steps by view id
 * name: "id" taps, "id:position" taps a list's entry, "id=text" types; "ok" and "dialog:position"
 * tap the dialog in front), each screen that a tap
 * starts is started, and one that it ends hands its result back), launch.seconds.
 * It prints the texts on the last screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            String member = System.getProperty("launch.member", "");
            if (member.contains(":")) {
                ScreenTestBase.storeLogin(member.substring(0, member.indexOf(':')), member.substring(member.indexOf(':') + 1));
            }

            ScreenTestBase.decodeOneImageFirst();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                    Class.forName(System.getProperty("launch.activity", MainActivity.class.getName())));
            start(intent);
            for (String step : System.getProperty("launch.clicks", "").split(",")) {
                if (!step.isEmpty()) {
                    step(step);
                }
            }

            Activity activity = stack.get(stack.size() - 1).get();
            System.out.println("== " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
            print(activity.getWindow().getDecorView());

            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: target/screen.png");
        } finally {
            server.stop();
        }
    }

    /** The screens started so far, the one in front last, as the host keeps them. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();

    private void start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== start " + activityClass.getName());
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(Robolectric.buildActivity(activityClass, intent).setup());
        run(Integer.getInteger("launch.seconds", 4));
    }

    /**
     * Types "id=text", taps "id" or a list's entry "id:position", or in the dialog in front taps
     * "ok" or its entry "dialog:position"; then follows what that starts or ends.
     */
    private void step(String step) throws Exception {
        Activity activity = stack.get(stack.size() - 1).get();
        String name = step.split("[=:]")[0];
        View view = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        if (name.equals("ok") || name.equals("dialog")) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (name.equals("ok")) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else {
                shadowOf(dialog).clickOnItem(Integer.parseInt(step.substring(step.indexOf(':') + 1)));
            }
        } else if (!view.isShown()) {
            System.out.println("== not shown: " + name);
            return;
        } else if (step.contains("=")) {
            ((TextView) view).setText(step.substring(step.indexOf('=') + 1));
            return;
        } else if (step.contains(":")) {
            ListView list = (ListView) view;
            int position = Integer.parseInt(step.substring(step.indexOf(':') + 1));
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        } else {
            view.performClick();
        }
        run(2);

        Intent next = shadowOf(activity).getNextStartedActivity();
        ActivityController<? extends Activity> controller = stack.get(stack.size() - 1);
        if (next != null) {
            start(next);
        }
        if (activity.isFinishing() && stack.size() > 1) {
            stack.remove(controller);
            System.out.println("== finish " + activity.getClass().getName());
            if (next == null) {
                controller.pause();
                ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
                shadowOf(back.get()).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                back.resume();
                run(2);
            }
        }
    }

    /** Lets the app run: its socket replies and images arrive on the main looper. */
    private static void run(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                print(list.getAdapter().getView(i, null, list));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
