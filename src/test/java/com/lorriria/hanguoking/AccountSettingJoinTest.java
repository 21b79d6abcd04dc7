/*
 * Robolectric tests against the test server. They check that the account screen shows the
 * logged-in member and that its three buttons start the immigration, bank-account and drop-member
 * screens with no status extra. They check that picking a language on the setting screen is stored
 * in preferences, reaches the server and is checked again on reopening. They also check that
 * joining with an email already taken is refused and leaves the existing member unchanged.
 */
package com.lorriria.hanguoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lorriria.hanguoking.base.ACPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingJoinTest extends ScreenTestBase {

    @Test
    public void accountShowsTheMemberAndOpensTheScreensThatEditIt() {
        loginThroughMain(MainActivity.class, "kim@example.com", "pass1234");
        Activity account = start(AccountActivity.class, new Intent());

        assertEquals("김민수", text(account, R.id.textView_account_name));
        assertEquals("kim@example.com", text(account, R.id.textView_account_id));
        // The two arrays are paired by index, so reordering one must reorder the other.
        int[] buttons = { R.id.button_account_immigration, R.id.button_account_bankaccount, R.id.button_account_drop };
        Class<?>[] screens = { ImmigrationActivity.class, BankAccountActivity.class, DropMemberActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            click(account, buttons[i]);
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass sees
            // only the intent from its own click.
            Intent intent = shadowOf(account).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // No status extra is expected here. The other screen tests use that extra to chain
            // screens after a save.
            assertFalse(intent.hasExtra("status"));
        }
    }

    @Test
    public void aChosenLanguageIsStoredAndSentWhenLoggedIn() {
        loginThroughMain(MainActivity.class, "kim@example.com", "pass1234");
        // The test waits for the server to hold "kr" first, so the later wait for "cn" can only
        // pass because of the click.
        waitFor(() -> "kr".equals(server.member("kim@example.com").get("language")));
        Activity setting = start(SettingActivity.class, new Intent());
        ListView list = (ListView) setting.findViewById(R.id.listView_setting_language);
        // Position 0 is checked while the language is kr. Position 1 stands for cn, as the asserts
        // after the click show.
        assertEquals(0, list.getCheckedItemPosition());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        assertEquals("cn", new ACPreference(setting).get("PREF_KEY_LANGUAGE", "kr"));
        waitFor(() -> "cn".equals(server.member("kim@example.com").get("language")));
        // A freshly started screen must read the stored choice back and check position 1.
        ListView reopened = (ListView) start(SettingActivity.class, new Intent()).findViewById(R.id.listView_setting_language);
        assertEquals(1, reopened.getCheckedItemPosition());
    }

    static void join(Activity activity, String id, String pw) {
        ((EditText) activity.findViewById(R.id.editText_join_email)).setText(id);
        ((EditText) activity.findViewById(R.id.editText_join_pw)).setText(pw);
        click(activity, R.id.button_join);
    }

    @Test
    public void aTakenEmailIsRefused() {
        // Only a connection is made, with no login, because joining needs no member.
        connect();
        Activity activity = start(JoinActivity.class, new Intent());

        join(activity, "kim@example.com", "other");
        waitFor(() -> string(R.string.string_toast_join_failed).equals(toast()));
        assertFalse(activity.isFinishing());
        // The unchanged password shows that the refused join did not overwrite the existing
        // member.
        assertEquals("pass1234", server.member("kim@example.com").get("password"));
    }
}
