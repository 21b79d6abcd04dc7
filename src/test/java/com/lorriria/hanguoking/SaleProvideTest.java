/*
 * Tests the sale screen's store list, where a tap on a store leads for each combination of member
 * details, and the provide screen's display of the extras it is given. openSale connects, starts
 * the sale screen and waits for the server's three stores. title builds a fresh row view and reads
 * its title, so a change of device qualifiers shows up in the next row built. The tap test sets
 * the three UserInfo fields per case and compares all the targets as one list at the end.
 */
package com.lorriria.hanguoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorriria.hanguoking.base.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaleProvideTest extends ScreenTestBase {

    private ListView openSale() {
        connect();
        // The sale activity is not kept here; the tap test gets it back through the list's
        // context.
        ListView list = (ListView) start(SaleActivity.class, new Intent()).findViewById(R.id.listView_sale);
        waitFor(() -> list.getAdapter().getCount() == 3);
        return list;
    }

    private static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textView_title)).getText().toString();
    }

    @Test
    public void listsTheStoresWithTheirTitles() {
        ListView list = openSale();

        assertEquals("Lotte Duty Free Main", title(list, 0));
        assertEquals("Shilla Duty Free", title(list, 1));
        assertEquals("Donghwa Duty Free", title(list, 2));
    }

    @Test
    public void theTitleFollowsTheDeviceLanguage() {
        ListView list = openSale();
        String[] qualifiers = { "ko", "zh", "ja", "en", "fr" };
        // qualifiers and titles are parallel arrays; "fr" gets the Chinese title, not the English
        // one.
        String[] titles = { "롯데면세점 본점", "乐天免税店总店", "ロッテ免税店本店", "Lotte Duty Free Main", "乐天免税店总店" };
        for (int i = 0; i < qualifiers.length; i++) {
            // Changes the device configuration, and title builds a new row each time, so the text
            // follows the language.
            RuntimeEnvironment.setQualifiers(qualifiers[i]);
            assertEquals(titles[i], title(list, 0));
        }
    }

    @Test
    public void aTapLeadsToTheScreenTheMembersDetailsCallFor() {
        ListView list = openSale();
        Activity sale = (Activity) list.getContext();
        // logged in, passport number, account number -> screen, status
        Object[][] cases = {
                { false, "", "", "LoginActivity", -1 },
                { true, "", "", "ImmigrationActivity", 0 },
                { true, "", "110234567890", "ImmigrationActivity", 1001 },
                { true, "M12345678", "", "BankAccountActivity", 1002 },
                { true, "M12345678", "110234567890", "ProvideActivity", -1 } };
        // The targets are collected and compared as one list, so a failure shows the whole mapping
        // at once.
        List<String> opened = new ArrayList<String>();
        for (Object[] c : cases) {
            // Each case sets the three UserInfo fields and then taps the second store, at position
            // 1.
            UserInfo.setLogin_state((Boolean) c[0]);
            UserInfo.setPassport_number((String) c[1]);
            UserInfo.setAccount_number((String) c[2]);
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

            Intent intent = shadowOf(sale).getNextStartedActivity();
            // The status extra reads as -1 when it is absent, which is how the cases with -1
            // expect no status.
            opened.add(intent.getComponent().getShortClassName() + " " + intent.getIntExtra("status", -1));
            // Every target gets the same store extras, whatever the case.
            assertEquals("S002", intent.getStringExtra("storenumber"));
            assertEquals("신라면세점", intent.getStringExtra("storename"));
            assertEquals("Shilla Duty Free", intent.getStringExtra("title_en"));
            assertEquals("购物金额4%返现", intent.getStringExtra("content_cn"));
            assertEquals("store2_main.png", intent.getStringExtra("image_main"));
        }
        List<String> expected = new ArrayList<String>();
        for (Object[] c : cases) {
            // getShortClassName puts a leading "." on a class inside the app's package, so the
            // expected strings add one.
            expected.add("." + c[3] + " " + c[4]);
        }
        assertEquals(expected, opened);
    }

    @Test
    public void provideShowsTheEntryItIsGiven() {
        Intent intent = new Intent().putExtra("storename", "동화면세점").putExtra("title", "동화면세점")
                .putExtra("title_en", "Donghwa Duty Free").putExtra("content_en", "3% cashback on purchases")
                .putExtra("content_cn", "购物金额3%返现").putExtra("image_main", "store3_main.png");
        // Started directly with its extras, without going through the sale screen.
        Activity provide = start(ProvideActivity.class, intent);

        assertEquals("동화면세점", text(provide, R.id.textView_provide_storename));
        // The title shows title_en rather than title, and the content shows content_en.
        assertEquals("Donghwa Duty Free", text(provide, R.id.textView_provide_title));
        assertEquals("3% cashback on purchases", text(provide, R.id.textView_provide_content));
        ImageView image = (ImageView) provide.findViewById(R.id.imageView_provide_image);
        // The image loads asynchronously from the image_main name, so the test polls until a
        // drawable is set.
        waitFor(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }
}
