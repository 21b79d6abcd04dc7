/*
 * Tests the noticeboard and chat lists, which use the item types of the aoxin package, against the
 * server's seeded posts and messages. It covers how each post row is laid out, who gets the author
 * menu, deleting and editing a post, and how chat rows are ordered and placed. openBoard builds
 * the board and waits until the given number of posts has loaded. row builds a fresh row view from
 * the adapter, and pickMenu opens the first row's menu and picks an entry in the dialog. Tests
 * that change posts first log in through main, because only the logged-in author gets the menu.
 */
package com.lorriria.hanguoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking_aoxin.listitem_chat;
import com.lorriria.hanguoking_aoxin.listitem_noticeboard;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeboardChatTest extends ScreenTestBase {

    /**
     * Kept as a field so a test can pause the board before an edit screen opens and resume it
     * afterwards.
     */
    private ActivityController<NotificationActivity> board;

    private ListView openBoard(int posts) {
        board = Robolectric.buildActivity(NotificationActivity.class).setup();
        ListView list = (ListView) board.get().findViewById(R.id.listView_notification);
        // Posts arrive from the server, so the count is polled.
        waitFor(() -> list.getAdapter().getCount() == posts);
        return list;
    }

    /**
     * Passing no view to reuse builds each row afresh, so it reflects UserInfo as it is at the
     * time of the call.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    /** Opens the author's menu of the first post and picks the entry. */
    private static void pickMenu(ListView list, int entry) {
        row(list, 0).findViewById(R.id.button_noticeboard_menu).performClick();
        // Picks the entry by its index in the latest dialog; entry 0 leads to editing and entry 1
        // to a delete confirmation, and idle lets the choice's handler run.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBoardShowsEachPostByItsRules() {
        connect();
        ListView list = openBoard(3);

        View withPicture = row(list, 0);
        assertEquals("kim@example.com", ((TextView) withPicture.findViewById(R.id.textView_noticeboard_userid)).getText().toString());
        assertEquals("명동 맛집 추천합니다", ((TextView) withPicture.findViewById(R.id.textView_noticeboard_message)).getText().toString());
        // Likes and comments share one text view.
        assertEquals("좋아요 5개   댓글 2개", ((TextView) withPicture.findViewById(R.id.textView_noticeboard_likeit)).getText().toString());
        assertEquals(View.VISIBLE, visibility(withPicture, R.id.iv_noticeboard_picture));

        View withoutPicture = row(list, 1);
        assertEquals(View.GONE, visibility(withoutPicture, R.id.iv_noticeboard_picture));
        // Without a picture the row's scalable layout is 130 high.
        assertEquals(130f, ((ScalableLayout) withoutPicture.findViewById(R.id.view5)).getScaleHeight(), 0f);

        // The third post has no message, so its message view is gone.
        assertEquals(View.GONE, visibility(row(list, 2), R.id.textView_noticeboard_message));
    }

    @Test
    public void onlyTheLoggedInAuthorGetsTheMenu() {
        connect();
        ListView list = openBoard(3);
        // While logged out, the menu is hidden even on the member's own post.
        assertEquals(View.GONE, visibility(row(list, 0), R.id.button_noticeboard_menu));

        // Setting UserInfo directly and then building fresh rows shows that the menu follows the
        // current login id: it appears on the first post but not on the second, which has another
        // author.
        UserInfo.setLogin_state(true);
        UserInfo.setId("kim@example.com");
        assertEquals(View.VISIBLE, visibility(row(list, 0), R.id.button_noticeboard_menu));
        assertEquals(View.GONE, visibility(row(list, 1), R.id.button_noticeboard_menu));
    }

    @Test
    public void aConfirmedDeleteRemovesThePost() {
        loginThroughMain(MainActivity.class, "kim@example.com", "pass1234");
        ListView list = openBoard(3);

        pickMenu(list, 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with the positive button sends the delete.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> list.getAdapter().getCount() == 2);
        // The remaining first post has primary id "2", and the server also holds only two notices.
        assertEquals("2", ((listitem_noticeboard) list.getAdapter().getItem(0)).getPrimary_id());
        assertEquals(2, server.list("notices").size());
    }

    @Test
    public void aModifiedMessageIsStoredAndShownOnTheBoard() {
        loginThroughMain(MainActivity.class, "kim@example.com", "pass1234");
        ListView list = openBoard(3);

        pickMenu(list, 0);
        Intent intent = shadowOf(board.get()).getNextStartedActivity();
        assertEquals("modify", intent.getStringExtra("edittype"));
        // The board is paused while the edit screen runs and resumed after the save, then polled
        // until it shows the new message.
        board.pause();
        Activity edit = start(NotificationBaseEditActivity.class, intent);
        EditText message = (EditText) edit.findViewById(R.id.editText_notice_message);
        assertEquals("명동 맛집 추천합니다", message.getText().toString());

        message.setText("명동 맛집 두 곳 추천합니다");
        click(edit, R.id.button_notice_save);
        waitFor(edit::isFinishing);
        // The server's first notice holds the edited text once the edit screen has finished.
        assertEquals("명동 맛집 두 곳 추천합니다", server.list("notices").get(0).get("message"));

        board.resume();
        waitFor(() -> "명동 맛집 두 곳 추천합니다".equals(((listitem_noticeboard) list.getAdapter().getItem(0)).getMessage()));
    }

    @Test
    public void theChatPutsOwnMessagesRightOthersLeftAndADateRowBeforeEachDate() {
        loginThroughMain(MainActivity.class, "kim@example.com", "pass1234");
        // The chat screen is started directly with an empty intent once the member is logged in.
        Activity sns = start(SNSActivity.class, new Intent());
        ListView list = (ListView) sns.findViewById(R.id.listView_sns);
        waitFor(() -> list.getAdapter().getCount() == 6);

        List<Integer> rows = new ArrayList<Integer>();
        for (int i = 0; i < 6; i++) {
            rows.add(((listitem_chat) list.getAdapter().getItem(i)).getPostion());
        }
        // Of the six rows, the two with code 3 come first and fourth, and row 0, a code 3 row,
        // carries the date text.
        assertEquals(java.util.Arrays.asList(3, 1, 2, 3, 2, 1), rows);

        assertEquals("2015.05.04", ((TextView) row(list, 0).findViewById(R.id.textView_message_date)).getText().toString());
        View own = row(list, 1);
        assertEquals("김민수", ((TextView) own.findViewById(R.id.textView_chat_name)).getText().toString());
        assertEquals("안녕하세요", ((TextView) own.findViewById(R.id.tv_chat_right)).getText().toString());
        assertEquals("10:02", ((TextView) own.findViewById(R.id.textView_chat_timestamp)).getText().toString());
        // A row for the member's own message also holds a head image view.
        assertTrue(own.findViewById(R.id.iv_userhead) != null);
        assertEquals("你好", ((TextView) row(list, 2).findViewById(R.id.tv_chat_right)).getText().toString());
    }
}
