/*
 * Checks each main screen variant: its menu, the screens its entries and buttons open, auto login
 * from a stored login, reconnecting, logging out, the home-key report and logging out with back.
 * The parameter rows pair each main activity with the login activity of its package, so each test
 * runs once per pair. A @Before hook decodes one image on the main thread before any screen loads
 * images. Tests then build main directly, which starts it logged out, or through loginThroughMain,
 * which stores the login and waits until both the login state and the expected cashback are set.
 * assertOpens takes the next started intent, compares its class and starts it.
 */
package com.lorriria.hanguoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.BackendServer;

/**
 * Native graphics mode lets the photo test read real pixel values from the decoded bitmap.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest extends ScreenTestBase {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> mains() {
        // Rows hold main and then login, the reverse of LoginScreenTest's order, to match this
        // constructor.
        return Arrays.asList(new Object[][] {
                { com.lorriria.hanguoking.MainActivity.class, com.lorriria.hanguoking.LoginActivity.class },
                { com.lorriria.hanguoking_aoxin.MainActivity.class, com.lorriria.hanguoking_aoxin.LoginActivity.class } });
    }

    private final Class<? extends Activity> main;
    private final Class<? extends Activity> login;

    public MainScreenTest(Class<? extends Activity> main, Class<? extends Activity> login) {
        this.main = main;
        this.login = login;
    }

    /**
     * Runs before every test, so the first native decode happens here on the main thread and not
     * on a screen's image thread.
     */
    @Before
    public void decodeFirst() throws Exception {
        decodeOneImageFirst();
    }

    @Test
    public void startsWithTheFourMenuTitles() {
        // No login is stored, so main starts logged out.
        Activity activity = Robolectric.buildActivity(main).setup().get();
        ListView menu = (ListView) activity.findViewById(R.id.listView_main_menu);

        assertEquals(4, menu.getAdapter().getCount());
        String[] titles = new String[4];
        // Each row view is built from the adapter with no view to reuse, so the titles come from
        // fresh views in adapter order.
        for (int i = 0; i < 4; i++) {
            titles[i] = ((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.textView_title)).getText().toString();
        }
        assertEquals(Arrays.asList(string(R.string.title_activity_sale), string(R.string.title_activity_sns),
                string(R.string.title_activity_info), string(R.string.title_activity_notification)), Arrays.asList(titles));
        assertTrue(visible(activity, R.id.button_main_login));
        assertFalse(visible(activity, R.id.button_main_cashback));
    }

    @Test
    public void eachEntryAndButtonOpensItsScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(main).setup().get();
        ListView menu = (ListView) activity.findViewById(R.id.listView_main_menu);
        Class<?>[] screens = { SaleActivity.class, SNSActivity.class, InfoActivity.class, NotificationActivity.class };
        for (int i = 0; i < 4; i++) {
            // The row view, position and id all equal i, as a real tap on that row would pass
            // them.
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            assertOpens(activity, screens[i]);
        }
        // buttons and opened are parallel arrays: the first emergency button opens
        // UrgencyActivity, the second Urgency02Activity and the third Urgency01Activity.
        int[] buttons = { R.id.button_emergency01, R.id.button_emergency02, R.id.button_emergency03, R.id.button_setting, R.id.button_main_login };
        // The last target is this run's login class, so each variant has to open its own login
        // screen.
        Class<?>[] opened = { UrgencyActivity.class, Urgency02Activity.class, Urgency01Activity.class, SettingActivity.class, login };
        for (int i = 0; i < buttons.length; i++) {
            click(activity, buttons[i]);
            assertOpens(activity, opened[i]);
        }

        // The help button opens no screen; it only shows a toast.
        click(activity, R.id.imageButton_help);
        assertEquals(string(R.string.string_toast_while_ready), toast());
    }

    /**
     * Starting the opened screen with the captured intent, and checking that it is not finishing,
     * catches a screen that closes at once on that intent.
     */
    private static void assertOpens(Activity activity, Class<?> screen) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity opened = start(screen.asSubclass(Activity.class), intent);
        assertFalse(opened.isFinishing());
    }

    @Test
    public void autoLoginShowsTheMemberCashbackAndPhoto() {
        Activity activity = loginThroughMain(main, "kim@example.com", "pass1234").get();

        assertEquals("김민수", text(activity, R.id.textView_main_username));
        assertEquals("85,000$", text(activity, R.id.textView_main_cashback_expect));
        assertTrue(visible(activity, R.id.button_main_cashback));
        assertFalse(visible(activity, R.id.button_main_login));
        assertEquals(string(R.string.string_toast_loginsuccess), toast());
        // The push alias is the member id with '@' and '.' each turned into '_'.
        assertEquals("kim_example_com", JPushInterface.getAlias());
        // The language field is written by the app after login and arrives asynchronously, so it
        // is polled.
        waitFor(() -> "kr".equals(server.member("kim@example.com").get("language")));

        // The member's photo from /photos/ (amber), masked to the circle.
        ImageView photo = (ImageView) activity.findViewById(R.id.imageView_photo);
        // The photo loads off the main thread, so the test polls until the drawable is a bitmap
        // with the expected colour at its centre.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(48, 48) == 0xffffb300);
        // A corner value of 0 is fully transparent, which shows that the mask cut away the corner.
        assertEquals(0, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void aReconnectLogsInAgainAndKeepsTheExpectedCashback() throws Exception {
        Activity activity = loginThroughMain(main, "kim@example.com", "pass1234").get();
        // Counts incoming events named "1030"; any other event adds nothing.
        AtomicInteger replies = new AtomicInteger();
        ActoySocketIO.getSocket().onAnyIncoming(args -> replies.addAndGet("1030".equals(args[0]) ? 1 : 0));

        // Stopping the server and starting a new one forces the socket to drop and then reconnect.
        server.stop();
        waitFor(() -> !ActoySocketIO.getSocket().connected());
        server = BackendServer.start();
        // Exactly one "1030" reply has to arrive after the reconnect, and the expected cashback
        // shown must be unchanged.
        waitFor(() -> replies.get() == 1);
        assertEquals("85,000$", text(activity, R.id.textView_main_cashback_expect));
    }

    @Test
    public void failedAutoLoginClearsTheStoredLogin() {
        // A wrong password stored with auto login on makes main try, and fail, to log in during
        // setup.
        storeLogin("kim@example.com", "wrong");
        Activity activity = Robolectric.buildActivity(main).setup().get();

        waitFor(() -> string(R.string.string_toast_loginfaild).equals(toast()));
        ACPreference preference = new ACPreference(activity);
        // The default true would come back for a key that was never written, so false shows that
        // auto login was switched off.
        assertFalse(preference.get("PREF_KEY_AUTO_LOGIN", true));
        assertEquals("", preference.get("PREF_KEY_USERNAME", "x"));
        assertEquals("", preference.get("PREF_KEY_PASSWORD", "x"));
        assertTrue(visible(activity, R.id.button_main_login));
    }

    @Test
    public void logoutFromTheAccountScreenShowsLoggedOut() {
        Activity activity = loginThroughMain(main, "kim@example.com", "pass1234").get();

        // Tapping the photo opens the account screen, and the account screen's result code is
        // handed back to main with the original intent.
        click(activity, R.id.imageView_photo);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity account = start(AccountActivity.class, intent);
        click(account, R.id.button_account_logout);
        assertTrue(account.isFinishing());
        shadowOf(activity).receiveResult(intent, shadowOf(account).getResultCode(), null);

        assertTrue(visible(activity, R.id.button_main_login));
        assertFalse(visible(activity, R.id.button_main_cashback));
        assertFalse(visible(activity, R.id.textView_main_username));
    }

    @Test
    public void homeKeyAndReturnAreReportedToTheServer() {
        ActivityController<? extends Activity> controller = loginThroughMain(main, "kim@example.com", "pass1234");

        // A "recentapps" reason must not be reported: after settle, foreground is still null, so
        // nothing was written.
        context().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        settle();
        assertEquals(null, server.member("kim@example.com").get("foreground"));

        context().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // The "homekey" reason has to reach the server as foreground false.
        waitFor(() -> Boolean.FALSE.equals(server.member("kim@example.com").get("foreground")));

        // Pausing and resuming main reports foreground true again.
        controller.pause().resume();
        waitFor(() -> Boolean.TRUE.equals(server.member("kim@example.com").get("foreground")));
    }

    @Test
    public void backLogsOutAndTheMainThatItStartsFinishesItself() {
        ActivityController<? extends Activity> controller = loginThroughMain(main, "kim@example.com", "pass1234");

        // Back clears the login state and the expected cashback at once, before any looper run.
        controller.get().onBackPressed();
        assertFalse(UserInfo.getLogin_State());
        assertEquals("", UserInfo.getCashback_expect());
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(main.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("FinishSelf", false));
        // The flags must be exactly these two and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());

        // newIntent delivers the FinishSelf intent to the existing instance, as SINGLE_TOP does,
        // and that instance has to finish.
        controller.newIntent(intent);
        assertTrue(controller.get().isFinishing());
    }
}
