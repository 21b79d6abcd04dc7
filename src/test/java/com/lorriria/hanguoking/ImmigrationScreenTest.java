/*
 * Runs each immigration test once for the hanguoking and once for the hanguoking_aoxin screen,
 * after logging in as the same member. The tests check the fields prefilled from the member's
 * details and the date buttons rewritten by their pickers. They check refusals for empty input and
 * for a wrong password, and a good save that updates the server and UserInfo before closing the
 * screen. They also check where next leads for each status. Statuses chain: 0 leads here to
 * BankAccountActivity with 1002, which BankAccountScreenTest follows on to ProvideActivity.
 */
package com.lorriria.hanguoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorriria.hanguoking.base.UserInfo;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class ImmigrationScreenTest extends ScreenTestBase {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                { com.lorriria.hanguoking.ImmigrationActivity.class }, { com.lorriria.hanguoking_aoxin.ImmigrationActivity.class } });
    }

    private final Class<? extends Activity> immigration;

    public ImmigrationScreenTest(Class<? extends Activity> immigration) {
        this.immigration = immigration;
    }

    private Activity open(Intent intent) {
        loginThroughMain(MainActivity.class, "kim@example.com", "pass1234");
        Activity activity = start(immigration, intent);
        // recordSent comes after login and start, ahead of the saves whose emitted events are
        // checked through sent.
        recordSent();
        return activity;
    }

    /**
     * Only the passport name and the confirm password are typed. Every other field keeps the
     * member's value.
     */
    private static void save(Activity activity, String passportName, String pw) {
        ((EditText) activity.findViewById(R.id.editText_imm_passport_name)).setText(passportName);
        ((EditText) activity.findViewById(R.id.editText_imm_password_confirm)).setText(pw);
        click(activity, R.id.button_immigration_modify);
    }

    @Test
    public void startsFromTheMembersDetailsAndTheDatePickersWriteTheirDates() {
        Activity activity = open(new Intent());
        assertEquals("KIM MINSU", text(activity, R.id.editText_imm_passport_name));
        assertEquals("M12345678", text(activity, R.id.editText_imm_passport_number));
        assertEquals("김해공항", ((Spinner) activity.findViewById(R.id.spinner_imm_departure_place)).getSelectedItem().toString());
        // The entry date button carries its date as text in year.month.day form with zero-padded
        // parts.
        assertEquals("2015.05.01", text(activity, R.id.button_imm_entry_date));

        click(activity, R.id.button_imm_entry_date);
        DatePickerDialog entry = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May, matching 2015.05.01.
        assertEquals(4, entry.getDatePicker().getMonth());
        // Month 0 is January: the date 2016, 0, 9 must become "2016.01.09", shifted by one and
        // zero-padded.
        entry.updateDate(2016, 0, 9);
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date-set callback update the button before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2016.01.09", text(activity, R.id.button_imm_entry_date));

        click(activity, R.id.button_imm_departure_date);
        DatePickerDialog departure = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 11 is December, so 2016, 11, 31 must show as "2016.12.31".
        departure.updateDate(2016, 11, 31);
        departure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2016.12.31", text(activity, R.id.button_imm_departure_date));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        Activity activity = open(new Intent());

        // The empty passport name gets the input toast, and the empty password on the next save
        // gets the password hint toast.
        save(activity, "", "pass1234");
        assertEquals(string(R.string.string_toast_edittext_input), toast());
        save(activity, "KIM MINSU", "");
        assertEquals(string(R.string.string_hint_password), toast());
        // settle lets anything pending go out, so the check proves neither refusal emitted
        // immigration_info_modify.
        settle();
        assertFalse(sent.contains("immigration_info_modify"));

        // A wrong password is refused by the server, so the test waits for the toast, and the
        // screen stays open.
        save(activity, "KIM MINSU", "wrong");
        waitFor(() -> string(R.string.string_toast_password_failed).equals(toast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aChangeIsStoredAndClosesTheScreen() {
        Activity activity = open(new Intent());
        ((EditText) activity.findViewById(R.id.editText_imm_entry_air_no)).setText("OZ102");

        save(activity, "KIM MIN SU", "pass1234");
        waitFor(activity::isFinishing);

        assertEquals(string(R.string.string_toast_immingration_modify_success), toast());
        Map<?, ?> member = server.member("kim@example.com");
        Map<?, ?> details = (Map<?, ?>) member.get("immigration_info");
        assertEquals("KIM MIN SU", details.get("passport_name"));
        assertEquals("OZ102", details.get("entry_air_number"));
        // The entry place was not touched, so it must keep its stored value.
        assertEquals("인천공항", details.get("entry_place"));
        // UserInfo must be updated with the new values as well as the server record.
        assertEquals("OZ102", UserInfo.getEntry_air_number());
        assertEquals("KIM MIN SU", UserInfo.getPassport_name());
    }

    @Test
    public void nextLeadsToTheStoreOrToTheBankAccountWithTheStoreExtras() {
        // The three arrays pair by index. Status 1001 leads to ProvideActivity with no status,
        // read as -1. Status 0 leads to BankAccountActivity with status 1002.
        String[] expected = { "ProvideActivity", "BankAccountActivity" };
        int[] statuses = { 1001, 0 };
        int[] nextStatuses = { -1, 1002 };
        for (int i = 0; i < 2; i++) {
            // Each pass logs in again and opens a fresh screen with the same store extras and only
            // a different status.
            Activity activity = open(new Intent().putExtra("status", statuses[i]).putExtra("storenumber", "S001")
                    .putExtra("storename", "롯데면세점 본점").putExtra("image_main", "store1_main.png"));
            assertFalse(visible(activity, R.id.button_immigration_next));

            save(activity, "KIM MINSU", "pass1234");
            waitFor(() -> visible(activity, R.id.button_immigration_next));
            click(activity, R.id.button_immigration_next);

            Intent next = shadowOf(activity).getNextStartedActivity();
            // Matching on the suffix accepts the target class from either package.
            assertTrue(next.getComponent().getClassName().endsWith("." + expected[i]));
            assertEquals("S001", next.getStringExtra("storenumber"));
            assertEquals("롯데면세점 본점", next.getStringExtra("storename"));
            assertEquals("store1_main.png", next.getStringExtra("image_main"));
            // -1 is the getIntExtra default, so the first pass asserts that no status is passed to
            // ProvideActivity.
            assertEquals(nextStatuses[i], next.getIntExtra("status", -1));
            assertTrue(activity.isFinishing());
        }
    }
}
