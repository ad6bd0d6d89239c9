/*
 * Tests class notices for both roles. A teacher writes a notice with text and pictures, narrows
 * its classes and sees it listed; a parent opens a notice's detail; a teacher views who has not
 * read one and deletes an own notice. Waiting here moves the main looper's clock forward through
 * settle(), so posted and delayed work runs between checks. Rows are found by visible text and
 * climbed to the list's child, activity results are handed back by hand with returnResult, and
 * gateway notices are published before login so the lists load with them.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.welverio.smartcampus.apps.notice.ClassNoticeActivity;
import com.welverio.smartcampus.apps.notice.ClassNoticeDetailActivity;
import com.welverio.smartcampus.apps.notice.ClassNoticeReadInfoActivity;
import com.welverio.smartcampus.apps.notice.MyClassNoticeActivity;
import com.welverio.smartcampus.apps.notice.PublishClassNoticeActivity;
import com.welverio.smartcampus.contacts.ChooseClassActivity;
import com.welverio.smartcampus.parent.PMainActivity;
import com.welverio.smartcampus.teacher.TMainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import stubs.gateway.GatewayServer;

/** Class notices, published by a teacher, read by parents and teachers, read status, own notices. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * Same path as MomentsTest.mainScreen: identity layout, password form with the seed password,
     * then the role's main activity.
     */
    private static Activity logIn(int identityLayout, String phone, Class<?> main) throws Exception {
        Activity activity = LoginTest.toIdentityChoice();
        Phone.tap(activity.findViewById(identityLayout));
        Phone.waitUntil("the login", () -> activity.findViewById(R.id.input_pwd) != null);
        View root = activity.getWindow().getDecorView();
        LoginTest.fillPasswordLogin(root, phone, GatewayServer.SEED_PASSWORD, true);
        Phone.tap(root.findViewById(R.id.next_button));
        Phone.waitUntil("the main screen", () -> Phone.started(main));
        return Phone.follow();
    }

    /** From the class tab's 班级通知 to the notices of the class, once one with this title shows. */
    private static Activity classNotices(Activity main, String title) throws Exception {
        // Opens the notices list from its row on the class tab and waits until the given title
        // shows, so the caller can act on that notice's row.
        tapRow(main, "班级通知");
        Activity notices = Phone.follow();
        assertTrue(notices instanceof ClassNoticeActivity);
        waitFor(notices, title);
        return notices;
    }

    private static void waitFor(Activity activity, String text) throws InterruptedException {
        // Each poll first advances the main looper by 50 ms, then reads every text in the
        // activity's window.
        Phone.waitUntil(text, () -> {
            settle();
            return Phone.texts(activity.getWindow().getDecorView()).contains(text);
        });
    }

    /** Lets delayed work and the next frames run, as time passing on the phone does. */
    private static void settle() {
        // idleFor advances the main looper's clock and runs the tasks that fall due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static TextView find(View root, String text) {
        // A view that is not visible is skipped along with its whole subtree, so text inside a
        // hidden container is never matched.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row that shows this text. */
    private static View row(Activity activity, String text) {
        // Climbs from the matching text to the view whose direct parent is a RecyclerView or
        // AdapterView, which is the row itself.
        View view = find(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView || view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        return view;
    }

    private static void tapRow(Activity activity, String text) {
        Phone.tap(row(activity, text));
    }

    /** Hands the result of a screen that has finished to the screen that started it, as the system does. */
    private static void returnResult(Activity finished, Activity to) {
        // The result code and data come from the finished screen's shadow, and the assertion fails
        // early if that screen never finished.
        ShadowActivity result = shadowOf(finished);
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
        // Lets work posted in response to the result run before the caller checks the screen.
        settle();
    }

    /** Picks a picture on the phone for the notice's text, through the picture button. */
    private static void addPicture(Activity publish, String name) throws Exception {
        // The picture button must start a GET_CONTENT pick. An 8x8 PNG in the cache directory is
        // returned to the screen as an OK result.
        Phone.tap(publish.findViewById(R.id.btn_add_img));
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(publish.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
    }

    /**
     * Runs on a fixed 360x760 dp xhdpi screen, so the padding changes below act on a known content
     * size.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void teacherPublishesANoticeWithTextAndAPictureToTheChosenClass() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = logIn(R.id.teacher_layout, GatewayServer.TEACHER_PHONE, TMainActivity.class);
        Phone.waitUntil("the class tab", () -> Phone.texts(main.getWindow().getDecorView()).contains("班级通知"));
        tapRow(main, "班级通知");
        Activity notices = Phone.follow();
        // Waits for the list to show the class name before the publish button is tapped.
        waitFor(notices, "一年级1班");
        Phone.tap(notices.findViewById(R.id.btn_publish));
        // Runs pending main-looper work so the start the tap caused has happened before it is
        // followed.
        settle();
        Activity publish = Phone.follow();
        assertTrue(publish instanceof PublishClassNoticeActivity);
        // The screen settles: the title takes the focus.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Types into the title field inside the content view, which by now holds the focus.
        Phone.type(publish.findViewById(android.R.id.content), R.id.et_title, "春游通知");

        // A title without content: the app's own message.
        Phone.tap(publish.findViewById(R.id.btn_publish));
        // The toast is polled because it may appear after the tap has returned.
        Phone.waitUntil("the message", () -> "请输入通知内容".equals(ShadowToast.getTextOfLatestToast()));

        ViewGroup editor = publish.findViewById(R.id.noticeEditLayout);
        // The editor's first child is a text field. Traced through the test, its child count goes
        // 1, then 3 after the first picture, 5 after the second, and 4 after the emptied field is
        // deleted, when index 2 holds the second picture.
        EditText content = (EditText) editor.getChildAt(0);
        content.requestFocus();
        content.setText("下周三春游，请带好水");
        // The keyboard comes up: the window's content shrinks above it and the picture button shows.
        View window = publish.findViewById(android.R.id.content);
        // An 800 px bottom padding shrinks the content area. After requestLayout and settle, the
        // picture button must be visible.
        window.setPadding(0, 0, 0, 800);
        window.requestLayout();
        settle();
        assertEquals(View.VISIBLE, publish.findViewById(R.id.btn_add_img).getVisibility());
        addPicture(publish, "spring.png");
        assertEquals(3, editor.getChildCount());

        // Text below the picture, a second picture; that text emptied and deleted takes the picture above it.
        EditText below = (EditText) editor.getChildAt(2);
        below.setText("见下图");
        addPicture(publish, "autumn.png");
        assertEquals(5, editor.getChildCount());
        below.setText("");
        // A DEL key-down on the now-empty field removes it.
        below.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals(4, editor.getChildCount());
        // The view at index 2 carries its picture's file path under tag_img_path, and after the
        // deletion that path is the second picture's.
        assertTrue(String.valueOf(editor.getChildAt(2).getTag(R.id.tag_img_path)).endsWith("autumn.png"));

        // The class it goes to: of the teacher's two, all picked at first, one is left out.
        window.setPadding(0, 0, 0, 0);
        // Removing the padding restores the full layout before the class row is tapped.
        window.requestLayout();
        settle();
        Phone.tap(publish.findViewById(R.id.ll_choose_class));
        settle();
        Activity choose = Phone.follow();
        assertTrue(choose instanceof ChooseClassActivity);
        // Both classes start selected, and deselecting one leaves a count of one. That class is
        // the one the publish screen names once the result is handed back.
        waitFor(choose, "(已选择2个)");
        tapRow(choose, "一年级2班");
        assertTrue(Phone.texts(choose.getWindow().getDecorView()).contains("(已选择1个)"));
        Phone.tap(choose.findViewById(R.id.btn_ok));
        returnResult(choose, publish);
        assertEquals("一年级1班", ((TextView) publish.findViewById(R.id.tv_selected_class)).getText().toString());

        Phone.tap(publish.findViewById(R.id.btn_publish));
        // Publishing finishes the screen and its result goes to the list. The new row then shows
        // the notice's content, with its oinv view visible.
        Phone.waitUntil("the notice to go out", publish::isFinishing);
        returnResult(publish, notices);
        waitFor(notices, "春游通知");
        View row = row(notices, "春游通知");
        assertTrue(Phone.texts(row).contains("下周三春游，请带好水"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.oinv).getVisibility());
    }

    @Test
    public void parentReadsTheClassNoticesAndANoticesDetail() throws Exception {
        // Published in the gateway before login, so the parent's list shows it on first load.
        Phone.gateway().notices.publish(GatewayServer.TEACHER_PHONE, "一年级1班", "运动会通知", "本周五举行秋季运动会");
        Activity main = logIn(R.id.parent_layout, GatewayServer.PARENT_PHONE, PMainActivity.class);
        Phone.waitUntil("the class tab", () -> Phone.texts(main.getWindow().getDecorView()).contains("班级通知"));
        Activity notices = classNotices(main, "运动会通知");
        // The unread-count label that a teacher sees does not appear in the parent's list.
        assertFalse(Phone.texts(notices.getWindow().getDecorView()).contains("1人未读"));
        tapRow(notices, "运动会通知");
        Activity detail = Phone.follow();
        assertTrue(detail instanceof ClassNoticeDetailActivity);
        // Waits for the detail's body text, then checks that the title and the sender's name show
        // as well.
        waitFor(detail, "本周五举行秋季运动会");
        assertTrue(Phone.texts(detail.getWindow().getDecorView()).contains("运动会通知"));
        assertTrue(Phone.texts(detail.getWindow().getDecorView()).contains("王老师"));
    }

    @Test
    public void teacherSeesWhoHasNotReadANoticeAndDeletesOneOfHisOwn() throws Exception {
        Phone.gateway().notices.publish(GatewayServer.TEACHER_PHONE, "一年级1班", "家长会通知", "周六上午召开家长会");
        Activity main = logIn(R.id.teacher_layout, GatewayServer.TEACHER_PHONE, TMainActivity.class);
        Phone.waitUntil("the class tab", () -> Phone.texts(main.getWindow().getDecorView()).contains("班级通知"));
        Activity notices = classNotices(main, "家长会通知");

        // The row's unread-count view opens the read-status screen.
        Phone.tap(row(notices, "家长会通知").findViewById(R.id.tv_unread_count));
        Activity readInfo = Phone.follow();
        assertTrue(readInfo instanceof ClassNoticeReadInfoActivity);
        waitFor(readInfo, "李小明爸爸");
        // Every parent of the class is listed (other tests change the child's family), none has read it yet.
        assertTrue(Phone.texts(readInfo.getWindow().getDecorView()).stream().anyMatch(t -> t.matches("未阅\\([1-9]\\d*\\)")));

        // The toolbar's right icon opens the teacher's own notices.
        Phone.tap(notices.findViewById(R.id.iv_right));
        Activity mine = Phone.follow();
        assertTrue(mine instanceof MyClassNoticeActivity);
        waitFor(mine, "家长会通知");
        Phone.tap(row(mine, "家长会通知").findViewById(R.id.iv_delete));
        // The confirm button is found by its text in the dialog's window, with hidden views
        // skipped.
        Phone.tap(find(Phone.dialog().getWindow().getDecorView(), "确定"));
        // Each poll settles first, so the delete request and the reload it triggers run before the
        // texts are read.
        Phone.waitUntil("the notice to go", () -> {
            settle();
            return !Phone.texts(mine.getWindow().getDecorView()).contains("家长会通知");
        });
    }
}
