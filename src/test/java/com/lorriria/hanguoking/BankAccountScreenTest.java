/*
 * Runs each bank-account test once for the hanguoking screen and once for the hanguoking_aoxin
 * screen, after logging in as the same member. The tests cover four things. The fields start from
 * the member's stored account. An empty field or an empty password is refused before anything is
 * sent. A wrong password is refused by the server. A good save updates both the server and
 * UserInfo. With status 1002, the screen stays open after a save and offers a next button that
 * leads to ProvideActivity with the store extras.
 */
package com.lorriria.hanguoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorriria.hanguoking.base.UserInfo;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class BankAccountScreenTest extends ScreenTestBase {

    /**
     * The name pattern labels each run with the screen class under test.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                { com.lorriria.hanguoking.BankAccountActivity.class }, { com.lorriria.hanguoking_aoxin.BankAccountActivity.class } });
    }

    private final Class<? extends Activity> bank;

    public BankAccountScreenTest(Class<? extends Activity> bank) {
        this.bank = bank;
    }

    private Activity open(Intent intent) {
        loginThroughMain(MainActivity.class, "kim@example.com", "pass1234");
        Activity activity = start(bank, intent);
        // recordSent runs after login and start, ahead of the taps whose emitted events the tests
        // inspect through sent.
        recordSent();
        return activity;
    }

    /**
     * Only the name, the number and the confirm password are typed. The spinners keep whatever
     * selection they have.
     */
    private static void fill(Activity activity, String name, String number, String pw) {
        ((EditText) activity.findViewById(R.id.editText_account_name)).setText(name);
        ((EditText) activity.findViewById(R.id.editText_account_account_number)).setText(number);
        ((EditText) activity.findViewById(R.id.editText_account_password_confirm)).setText(pw);
        click(activity, R.id.button_info_modify);
    }

    @Test
    public void startsFromTheMembersAccount() {
        Activity activity = open(new Intent());

        assertEquals("김민수", text(activity, R.id.editText_account_name));
        assertEquals("110234567890", text(activity, R.id.editText_account_account_number));
        // All three spinners must start at the member's stored type, country and bank.
        assertEquals("보통예금", ((Spinner) activity.findViewById(R.id.spinner_account_type)).getSelectedItem().toString());
        assertEquals("한국", ((Spinner) activity.findViewById(R.id.spinner_account_country)).getSelectedItem().toString());
        assertEquals("신한은행", ((Spinner) activity.findViewById(R.id.spinner_account_bankname)).getSelectedItem().toString());
        // Without a status extra the next button stays hidden.
        assertFalse(visible(activity, R.id.button_bankaccount_next));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        Activity activity = open(new Intent());

        // The empty name is caught first with the input toast. The empty password in the next fill
        // gets the password hint toast.
        fill(activity, "", "110234567890", "pass1234");
        assertEquals(string(R.string.string_toast_edittext_input), toast());
        fill(activity, "김민수", "110234567890", "");
        assertEquals(string(R.string.string_hint_password), toast());
        // settle lets anything pending go out, so the check below proves neither refusal emitted
        // bank_account_modify.
        settle();
        assertFalse(sent.contains("bank_account_modify"));

        // A wrong password is refused only after the round trip, so the test waits for the toast.
        // The stored account number must stay as it was.
        fill(activity, "김민수", "110234567890", "wrong");
        waitFor(() -> string(R.string.string_toast_password_failed).equals(toast()));
        assertEquals("110234567890", ((Map<?, ?>) server.member("kim@example.com").get("account_info")).get("account_number"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aChangeIsStoredAndClosesTheScreen() {
        Activity activity = open(new Intent());
        ((Spinner) activity.findViewById(R.id.spinner_account_bankname)).setSelection(4);
        // Idling the main looper lets the spinner's selection listener run before the fill, so
        // bank entry 4, 중국은행, is what gets saved.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        fill(activity, "김민수", "220000000001", "pass1234");
        // The screen closes only once the server's reply arrives, hence the wait.
        waitFor(activity::isFinishing);

        assertEquals(string(R.string.string_toast_bank_modify_success), toast());
        Map<?, ?> account = (Map<?, ?>) server.member("kim@example.com").get("account_info");
        assertEquals("220000000001", account.get("account_number"));
        assertEquals("중국은행", account.get("bank_name"));
        // The save must also update the locally held UserInfo, not only the server record.
        assertEquals("220000000001", UserInfo.getAccount_number());
        assertEquals("중국은행", UserInfo.getBankname());
    }

    @Test
    public void withStatus1002ASaveShowsNextWhichOpensTheStore() {
        // Status 1002 with storenumber and title_en is what the immigration screen's next button
        // passes on, per ImmigrationScreenTest.
        Activity activity = open(new Intent().putExtra("status", 1002).putExtra("storenumber", "S002").putExtra("title_en", "Shilla"));

        fill(activity, "김민수", "110234567890", "pass1234");
        waitFor(() -> visible(activity, R.id.button_bankaccount_next));
        // With a status, a good save keeps the screen open and shows next instead of closing.
        assertFalse(activity.isFinishing());

        click(activity, R.id.button_bankaccount_next);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProvideActivity.class.getName(), next.getComponent().getClassName());
        // Both store extras must be passed on unchanged, and the screen finishes once it has
        // started ProvideActivity.
        assertEquals("S002", next.getStringExtra("storenumber"));
        assertEquals("Shilla", next.getStringExtra("title_en"));
        assertTrue(activity.isFinishing());
    }
}
