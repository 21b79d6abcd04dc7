/*
 * Runs each test once for the hanguoking and once for the hanguoking_aoxin cash-back screen. With
 * the member logged in, the screen must list three records with formatted dates and amounts and a
 * status text and colour per record. It must show the two sums and hide its progress bar. A member
 * without records and an unknown member must each get their own toast and an empty list.
 */
package com.lorriria.hanguoking;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorriria.hanguoking.base.UserInfo;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class CashBackScreenTest extends ScreenTestBase {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                { com.lorriria.hanguoking.CashBackActivity.class }, { com.lorriria.hanguoking_aoxin.CashBackActivity.class } });
    }

    private final Class<? extends Activity> cashBack;

    public CashBackScreenTest(Class<? extends Activity> cashBack) {
        this.cashBack = cashBack;
    }

    @Test
    public void listsTheRecordsWithTheirStatusAndBothSums() {
        loginThroughMain(MainActivity.class, "kim@example.com", "pass1234");
        Activity activity = start(cashBack, new Intent());
        ListView list = (ListView) activity.findViewById(R.id.listView_cashback_info);
        // Records arrive asynchronously from the server, so the test waits for all three rows
        // before inspecting them.
        waitFor(() -> list.getAdapter().getCount() == 3);

        // A null convertView makes the adapter inflate a fresh row for position 0.
        View accepted = list.getAdapter().getView(0, null, list);
        assertEquals("2015.05.02", ((TextView) accepted.findViewById(R.id.textView_cashback_date)).getText().toString());
        assertEquals("2015.06.02", ((TextView) accepted.findViewById(R.id.textView_cashback_reward_date)).getText().toString());
        // Amounts carry thousands separators and a trailing "$": the record shows 60,000$.
        assertEquals("60,000$", ((TextView) accepted.findViewById(R.id.textView_cashback_cash)).getText().toString());
        TextView status = (TextView) accepted.findViewById(R.id.textView_cashback_status);
        assertEquals(string(R.string.string_cashback_accept), status.getText().toString());
        // An accepted record is shown in #2faf9a. A completed one at row 2 below uses #e8295b.
        assertEquals(Color.parseColor("#2faf9a"), status.getCurrentTextColor());

        View completed = list.getAdapter().getView(2, null, list);
        assertEquals("1,040,000$", ((TextView) completed.findViewById(R.id.textView_cashback_cash)).getText().toString());
        status = (TextView) completed.findViewById(R.id.textView_cashback_status);
        assertEquals(string(R.string.string_cashback_complete), status.getText().toString());
        assertEquals(Color.parseColor("#e8295b"), status.getCurrentTextColor());

        // The total is expected at 1,040,000$, the same figure as the completed record at row 2,
        // and the expected sum at 85,000$.
        assertEquals("1,040,000$", text(activity, R.id.textView_cashback_total));
        assertEquals("85,000$", text(activity, R.id.textView_cashback_expect));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
    }

    @Test
    public void noRecordsAndAnUnknownMemberShowTheirToasts() {
        // Only a connection is made. Setting the UserInfo id directly selects whose records the
        // screen asks for.
        connect();
        UserInfo.setId("wang@example.com");
        start(cashBack, new Intent());
        // A known member with no records gets the empty toast.
        waitFor(() -> string(R.string.string_toast_cashback_info_empty).equals(toast()));

        UserInfo.setId("nobody@example.com");
        Activity activity = start(cashBack, new Intent());
        waitFor(() -> string(R.string.string_toast_cashback_info_faild).equals(toast()));
        // An unknown member gets the failed toast and the list stays empty.
        assertEquals(0, ((ListView) activity.findViewById(R.id.listView_cashback_info)).getAdapter().getCount());
    }
}
