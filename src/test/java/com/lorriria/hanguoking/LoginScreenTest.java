/*
 * Drives each login screen variant through Robolectric against the backend that ScreenTestBase
 * starts before each test, and checks what the login, join, auto-login checkbox and SNS buttons
 * send, store and show. The parameter rows pair each login activity with the main activity of the
 * same package, so every test runs once per pair. openLogin reaches the login screen as a user
 * would: it builds main, waits for main's socket to connect, clicks main's login button and starts
 * the captured intent. It keeps main and that intent so a test can hand the login result back to
 * main. type fills both fields and presses login, and each test then waits for the server's reply
 * before asserting.
 */
package com.lorriria.hanguoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.UserInfo;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class LoginScreenTest extends ScreenTestBase {

    /**
     * The "{0}" pattern labels each run with its login class, so a failure shows which variant it
     * came from.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> logins() {
        // Each row goes to the constructor in order, login screen first and then the main screen
        // of the same package; a new variant needs one more row here.
        return Arrays.asList(new Object[][] {
                { com.lorriria.hanguoking.LoginActivity.class, com.lorriria.hanguoking.MainActivity.class },
                { com.lorriria.hanguoking_aoxin.LoginActivity.class, com.lorriria.hanguoking_aoxin.MainActivity.class } });
    }

    private final Class<? extends Activity> login;
    private final Class<? extends Activity> main;

    public LoginScreenTest(Class<? extends Activity> login, Class<? extends Activity> main) {
        this.login = login;
        this.main = main;
    }

    /** Main connected and logged out; its login button opened the login screen. */
    private Activity mainActivity;
    /**
     * Kept so that loginReturnsToMainLoggedIn can pass the result back through receiveResult as
     * the reply to the request main actually made.
     */
    private Intent loginIntent;

    private Activity openLogin() {
        // setup runs create, start and resume, so main opens its socket connection as it does on
        // launch.
        mainActivity = Robolectric.buildActivity(main).setup().get();
        // Hooks the outgoing events of the socket main has just created and clears the record, so
        // that any login event sent after the click is caught.
        recordSent();
        // The login button is clicked only once the socket reports connected, so the login screen
        // never starts on a pending connection.
        waitFor(() -> com.lorriria.hanguoking.network.ActoySocketIO.getSocket().connected());
        click(mainActivity, R.id.button_main_login);
        // getNextStartedActivity removes the intent from Robolectric's queue, so it is read once
        // here and kept in the field.
        loginIntent = shadowOf(mainActivity).getNextStartedActivity();
        return start(login, loginIntent);
    }

    /**
     * Takes the email and then the password; click idles the main looper, so a toast posted at
     * once is already readable, but server replies still need waitFor or settle.
     */
    private static void type(Activity activity, String id, String pw) {
        ((EditText) activity.findViewById(R.id.editText_login_email)).setText(id);
        ((EditText) activity.findViewById(R.id.editText_login_pw)).setText(pw);
        click(activity, R.id.button_login);
    }

    @Test
    public void emptyFieldShowsTheIdPasswordToastAndSendsNothing() {
        Activity activity = openLogin();

        // A filled email with an empty password is enough to trigger the id/password toast.
        type(activity, "kim@example.com", "");
        // settle gives any reply time to arrive, so the check on "login" shows that nothing was
        // emitted at all, not just that nothing was emitted yet.
        settle();

        assertEquals(string(R.string.string_toast_idpw), toast());
        assertFalse(sent.contains("login"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginReturnsToMainLoggedIn() {
        Activity activity = openLogin();

        type(activity, "kim@example.com", "pass1234");
        // The screen finishes only after the server replies, so the test polls for isFinishing
        // instead of asserting at once.
        waitFor(activity::isFinishing);

        // The same 1001 code is later handed to main, which then shows the member as logged in.
        assertEquals(1001, shadowOf(activity).getResultCode());
        assertEquals(string(R.string.string_toast_loginsuccess), toast());
        // After login the app asks for cashback info, and the reply fills UserInfo's expected
        // cashback with the formatted amount checked next.
        assertTrue(sent.contains("cashback_info"));
        assertEquals("85,000$", UserInfo.getCashback_expect());
        // The stored login, password included, is kept out of backups.
        assertEquals(0, context().getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);
        // Passing the result with the original intent makes main refresh from UserInfo, which
        // shows the member's name and the cashback button.
        shadowOf(mainActivity).receiveResult(loginIntent, 1001, null);
        assertEquals("김민수", text(mainActivity, R.id.textView_main_username));
        assertTrue(visible(mainActivity, R.id.button_main_cashback));
    }

    @Test
    public void aJoinCreatesTheMemberAndMainStoresItsLogin() throws Exception {
        // This local named login hides the field of the same name for the rest of the method.
        Activity login = openLogin();
        click(login, R.id.button_login_join);
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The join screen's class is read from the captured intent rather than named in the test,
        // so the test follows whichever join activity the login screen starts.
        Activity activity = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);

        // An empty password has to produce the id/password toast and no "join" event, just as on
        // the login form.
        AccountSettingJoinTest.join(activity, "lee@example.com", "");
        settle();
        assertEquals(string(R.string.string_toast_idpw), toast());
        assertFalse(sent.contains("join"));

        AccountSettingJoinTest.join(activity, "lee@example.com", "lee1234");
        waitFor(activity::isFinishing);
        // server.member reads back the stored record, which shows that the password reached the
        // backend.
        assertEquals("lee1234", server.member("lee@example.com").get("password"));
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(main.getName(), intent.getComponent().getClassName());
        // CLEAR_TOP together with the join_success extra is what the started main receives when it
        // opens.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(intent.getBooleanExtra("join_success", false));

        // Starting main with that intent has to store the new login in preferences and log in, so
        // the test waits for the login state before it checks the id.
        Activity joined = start(main, intent);
        ACPreference preference = new ACPreference(joined);
        assertEquals("lee@example.com", preference.get("PREF_KEY_USERNAME", ""));
        assertEquals("lee1234", preference.get("PREF_KEY_PASSWORD", ""));
        waitFor(UserInfo::getLogin_State);
        assertEquals("lee@example.com", UserInfo.getId());
        // Gives the cashback reply time to arrive before the button's visibility is checked.
        settle();
        assertTrue(visible(joined, R.id.button_main_cashback));
    }

    @Test
    public void wrongPasswordShowsFailureAndClearsTheStoredLogin() {
        Activity activity = openLogin();

        type(activity, "kim@example.com", "wrong");
        // The failure toast appears only after the server replies, so the test polls until the
        // latest toast matches it.
        waitFor(() -> string(R.string.string_toast_loginfaild).equals(toast()));

        ACPreference preference = new ACPreference(activity);
        // With "x" as the default, a key that was never written could not pass the "" check.
        assertEquals("", preference.get("PREF_KEY_USERNAME", "x"));
        assertEquals("", preference.get("PREF_KEY_PASSWORD", "x"));
        assertFalse(UserInfo.getLogin_State());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void autoLoginCheckboxStoresItsState() {
        Activity activity = openLogin();
        ACPreference preference = new ACPreference(activity);

        // Each click toggles the box, and the opposite default on each read shows the stored value
        // really flipped.
        click(activity, R.id.checkBox_auto_login);
        assertTrue(preference.get("PREF_KEY_AUTO_LOGIN", false));
        click(activity, R.id.checkBox_auto_login);
        assertFalse(preference.get("PREF_KEY_AUTO_LOGIN", true));
    }

    @Test
    public void eachSnsButtonLogsInByPlatformId() {
        // buttons and accounts are parallel arrays: the i-th button goes with the platform name
        // and account id in the i-th row.
        int[] buttons = { R.id.button_login_wechat, R.id.button_login_weibo, R.id.button_login_qq };
        String[][] accounts = { { "Wechat", "wx_wang" }, { "SinaWeibo", "wb_wang" }, { "QZone", "qq_wang" } };
        for (int i = 0; i < buttons.length; i++) {
            // UserInfo is cleared on each pass, so an id left by an earlier pass cannot satisfy
            // this pass's check.
            UserInfo.onClear();
            // The property is named "sharesdk." plus the platform name; ScreenTestBase clears all
            // three before each test.
            System.setProperty("sharesdk." + accounts[i][0], accounts[i][1]);
            Activity activity = openLogin();

            click(activity, buttons[i]);
            waitFor(activity::isFinishing);

            assertEquals(1001, shadowOf(activity).getResultCode());
            // All three account ids belong to the same member, so every pass expects the same
            // member id.
            assertEquals("wang@example.com", UserInfo.getId());
            // The expected toast is the empty-cashback one rather than the login success toast.
            assertEquals(string(R.string.string_toast_cashback_info_empty), toast());
        }
    }

    @Test
    public void unknownSnsIdSignInErrorAndCancelShowTheirToastsAndReenableTheButtons() {
        Activity activity = openLogin();

        // An account id the server does not know: login_sns must still be sent, and then the
        // failure toast shows.
        System.setProperty("sharesdk.Wechat", "wx_nobody");
        click(activity, R.id.button_login_wechat);
        waitFor(() -> sent.contains("login_sns") && string(R.string.string_toast_loginfaild).equals(toast()));
        assertFalse(UserInfo.getLogin_State());

        // With the property cleared, the failure toast is checked straight after the click, with
        // no waiting.
        System.clearProperty("sharesdk.Wechat");
        click(activity, R.id.button_login_wechat);
        assertEquals(string(R.string.string_toast_loginfaild), toast());

        ((PlatformActionListener) activity).onCancel(ShareSDK.getPlatform(Wechat.NAME), Platform.ACTION_USER_INFOR);
        // Gives the cancel's toast time to be posted on the main looper.
        settle();
        assertEquals(string(R.string.string_cancel), toast());

        // The buttons work again after an error or a cancel.
        System.setProperty("sharesdk.Wechat", "wx_wang");
        // A known id succeeding after both an error and a cancel shows that the buttons were
        // enabled again.
        click(activity, R.id.button_login_wechat);
        waitFor(activity::isFinishing);
        assertEquals("wang@example.com", UserInfo.getId());
    }
}
