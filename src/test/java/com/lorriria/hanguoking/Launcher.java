package com.lorriria.hanguoking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorriria.hanguoking.base.ACPreference;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.BackendServer;

/**
 * Starts the app as its host does, beside the backend stand-in (README: start). Properties:
 * launch.activity (default the hanguoking MainActivity), launch.member ("email:password", stored
 * as the app's own login with auto login on), launch.clicks (comma-separated view id names, a
 * list's with ":position"; each activity that a click starts is started in turn), launch.seconds.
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
                ACPreference preference = new ACPreference(RuntimeEnvironment.getApplication());
                preference.put("PREF_KEY_AUTO_LOGIN", true);
                preference.put("PREF_KEY_USERNAME", member.substring(0, member.indexOf(':')));
                preference.put("PREF_KEY_PASSWORD", member.substring(member.indexOf(':') + 1));
            }

            Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                    Class.forName(System.getProperty("launch.activity", MainActivity.class.getName())));
            Activity activity = start(intent);
            for (String click : System.getProperty("launch.clicks", "").split(",")) {
                if (click.isEmpty()) {
                    continue;
                }
                String[] parts = click.split(":");
                View view = activity.findViewById(activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName()));
                if (parts.length > 1) {
                    ListView list = (ListView) view;
                    int position = Integer.parseInt(parts[1]);
                    list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                } else {
                    view.performClick();
                }
                run(2);
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    activity = start(next);
                }
            }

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

    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== start " + activityClass.getName());
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        run(Integer.getInteger("launch.seconds", 4));
        return activity;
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
