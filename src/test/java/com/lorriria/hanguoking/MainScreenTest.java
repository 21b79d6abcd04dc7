package com.lorriria.hanguoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class MainScreenTest extends ScreenTestBase {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> mains() {
        return Arrays.asList(new Object[][] {
                { com.lorriria.hanguoking.MainActivity.class },
                { com.lorriria.hanguoking_aoxin.MainActivity.class } });
    }

    private final Class<? extends Activity> main;

    public MainScreenTest(Class<? extends Activity> main) {
        this.main = main;
    }

    @Test
    public void startsWithTheFourMenuTitles() {
        Activity activity = Robolectric.buildActivity(main).setup().get();
        ListView menu = (ListView) activity.findViewById(R.id.listView_main_menu);

        assertEquals(4, menu.getAdapter().getCount());
        String[] titles = new String[4];
        for (int i = 0; i < 4; i++) {
            titles[i] = ((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.textView_title)).getText().toString();
        }
        assertEquals(Arrays.asList(string(R.string.title_activity_sale), string(R.string.title_activity_sns),
                string(R.string.title_activity_info), string(R.string.title_activity_notification)), Arrays.asList(titles));
        assertTrue(visible(activity, R.id.button_main_login));
        assertFalse(visible(activity, R.id.button_main_cashback));
    }

    @Test
    public void autoLoginShowsTheMemberAndExpectedCashback() {
        Activity activity = loginThroughMain(main, "kim@example.com", "pass1234").get();

        assertEquals("김민수", text(activity, R.id.textView_main_username));
        assertEquals("85,000$", text(activity, R.id.textView_main_cashback_expect));
        assertTrue(visible(activity, R.id.button_main_cashback));
        assertFalse(visible(activity, R.id.button_main_login));
        assertEquals(string(R.string.string_toast_loginsuccess), toast());
    }
}
