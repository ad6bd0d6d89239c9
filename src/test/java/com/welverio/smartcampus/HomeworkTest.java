/*
 * Runs parent-child homework from the class tab for both roles. homework logs in as the seed
 * teacher or parent and opens the homework list. The view helpers (find, tapText, rowOf,
 * waitForText, typeFocused) locate rows and texts in RecyclerViews. returnTo delivers a finished
 * screen's result to its caller, as the system would. Homework and hand-ins are seeded through
 * GatewayServer, and the tests check that the app's changes reach the gateway and come back into
 * the lists.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.welverio.smartcampus.apps.classwork.ChooseSubjectActivity2;
import com.welverio.smartcampus.apps.classwork.ClassWorkActivity;
import com.welverio.smartcampus.apps.classwork.ClassWorkDetailActivity;
import com.welverio.smartcampus.apps.classwork.MyPublishedClassWorkActivity;
import com.welverio.smartcampus.apps.classwork.PublishClassWorkActivity;
import com.welverio.smartcampus.apps.classwork.SubmitedClassWorkListActivity;
import com.welverio.smartcampus.apps.classwork.UmCommitListActivity;
import com.welverio.smartcampus.common.base.MediaPreviewActivity;
import com.welverio.smartcampus.homework.HomeWorkCommitActivity;
import com.welverio.smartcampus.parent.PMainActivity;
import com.welverio.smartcampus.teacher.TMainActivity;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import stubs.gateway.GatewayServer;

/** Parent-child homework from the class tab's 亲子作业. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    /** Logs in with the seed account of the role and opens 亲子作业 on its class tab. */
    static Activity homework(boolean teacher) throws Exception {
        // The login starts from the identity choice, and the role decides which identity is tapped
        // and which seed phone logs in.
        Activity activity = LoginTest.toIdentityChoice();
        Phone.tap(activity.findViewById(teacher ? R.id.teacher_layout : R.id.parent_layout));
        // The password field appears only after an identity is chosen, so filling starts after
        // that.
        Phone.waitUntil("the login", () -> activity.findViewById(R.id.input_pwd) != null);
        View root = activity.getWindow().getDecorView();
        LoginTest.fillPasswordLogin(root, teacher ? GatewayServer.TEACHER_PHONE : GatewayServer.PARENT_PHONE,
                GatewayServer.SEED_PASSWORD, true);
        Phone.tap(root.findViewById(R.id.next_button));
        // The main screen class differs by role, and the wait ends when that class has been
        // started.
        Phone.waitUntil("the main screen", () -> Phone.started(teacher ? TMainActivity.class : PMainActivity.class));
        Activity main = Phone.follow();
        // The homework entry shows only once the class tab has loaded.
        Phone.waitUntil("the class tab", () -> Phone.texts(main.getWindow().getDecorView()).contains("亲子作业"));
        // Screens recorded as started so far are dropped before the tap that opens the homework
        // list.
        Phone.forgetStarted();
        tapText(main.getWindow().getDecorView(), "亲子作业");
        Activity list = Phone.follow();
        assertTrue(list instanceof ClassWorkActivity);
        return list;
    }

    /** Taps the view showing the text, or the nearest of its parents that takes taps. */
    static void tapText(View root, String text) {
        // The first visible TextView with exactly this text is found, and the search then climbs
        // to the nearest parent with a click listener. If no parent takes clicks, the topmost view
        // reached is tapped.
        View view = find(root, text);
        if (view == null) throw new AssertionError("no \"" + text + "\" on the screen: " + Phone.texts(root));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        Phone.tap(view);
    }

    /**
     * Depth-first search that skips whole subtrees that are not VISIBLE, whether INVISIBLE or
     * GONE. contentEquals compares styled text by its characters.
     */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of a list that shows the text. */
    static View rowOf(View root, String text) {
        // Climbs from the matching view until its parent is a RecyclerView, giving the whole list
        // row. Texts elsewhere in the row can then be read, or its buttons found.
        View view = find(root, text);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** Hands the result of a finished screen back to the screen that asked for it, as the system does. */
    static void returnTo(Activity caller, Activity finished) {
        // Only a finishing screen has its result delivered. The caller receives the finished
        // screen's intent, result code and result data.
        assertTrue(finished.isFinishing());
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        // Idling the main looper lets the caller's reaction to the result run before the test goes
        // on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void waitForText(Activity activity, String text) throws InterruptedException {
        try {
            Phone.waitUntil("\"" + text + "\"", () -> find(activity.getWindow().getDecorView(), text) != null);
        } catch (AssertionError e) {
            // The timeout message is extended with every text on the screen, so that a failure
            // shows what was there instead.
            throw new AssertionError(e.getMessage() + " on " + Phone.texts(activity.getWindow().getDecorView()));
        }
    }

    /**
     * Focuses the field before setting its text directly, then idles the main looper so work
     * queued by the change runs.
     */
    static void typeFocused(View field, String text) {
        field.requestFocus();
        ((TextView) field).setText(text);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void teacherPublishesHomeworkWithANewSubjectAndADeadline() throws Exception {
        GatewayServer gateway = Phone.gateway();
        Activity list = homework(true);
        Phone.tap(list.findViewById(R.id.btn_publish));
        Activity publish = Phone.follow();
        assertTrue(publish instanceof PublishClassWorkActivity);
        Phone.type(publish.getWindow().getDecorView(), R.id.et_content, "背诵古诗两首");
        Phone.tap(publish.findViewById(R.id.btn_publish));
        // Publishing without a subject is refused with a toast naming the subject.
        assertEquals("请输入科目", ShadowToast.getTextOfLatestToast());

        Phone.tap(publish.findViewById(R.id.ll_choose_class));
        Activity classes = Phone.follow();
        waitForText(classes, "一年级1班");
        Phone.tap(classes.findViewById(R.id.btn_ok));
        returnTo(publish, classes);
        // After the class screen returns, the chosen class name appears in the publish form.
        assertTrue(((TextView) publish.findViewById(R.id.tv_selected_class)).getText().toString().contains("一年级1班"));

        Phone.tap(publish.findViewById(R.id.ll_choose_subject));
        Activity subjects = Phone.follow();
        assertTrue(subjects instanceof ChooseSubjectActivity2);
        String subject = "古诗";
        Phone.waitUntil("the add button", () -> find(subjects.getWindow().getDecorView(), "+ 添加科目") != null);
        tapText(subjects.getWindow().getDecorView(), "+ 添加科目");
        View row = emptySubjectRow(subjects);
        typeFocused(row.findViewById(R.id.tv_subject), subject);
        // The subject's icon is chosen in a dialog with a grid, and grid item 1, the second icon,
        // is clicked.
        Phone.tap(row.findViewById(R.id.iv_sub_icon));
        GridView icons = Phone.dialog().findViewById(R.id.gv);
        Phone.waitUntil("the subject icons", () -> icons.getAdapter() != null && icons.getChildCount() > 0);
        icons.performItemClick(icons.getChildAt(1), 1, 1);
        // The gateway must hold the new subject name before publishing, otherwise the subject
        // screen could close without it.
        Phone.waitUntil("the new subject saved",
                () -> gateway.homework.subjectNames(GatewayServer.TEACHER_PHONE).contains(subject));
        Phone.tap(subjects.findViewById(R.id.btn_publish));
        // The tap may come before the app has its own answer to the save, and then it submits again first.
        Phone.waitUntil("the subject screen to close", subjects::isFinishing);
        returnTo(publish, subjects);
        assertEquals(subject, ((TextView) publish.findViewById(R.id.tv_choose_subject)).getText().toString());

        // The checkbox is ticked before the time row is tapped. The picker's default time is
        // accepted, which must produce yyyy-MM-dd HH:mm, for example 2000-01-01 08:00.
        Phone.tap(publish.findViewById(R.id.cb));
        Phone.tap(publish.findViewById(R.id.llTime));
        Phone.tap(Phone.dialog().findViewById(R.id.tv_ok));
        assertTrue(((TextView) publish.findViewById(R.id.tv_date)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        Phone.tap(publish.findViewById(R.id.btn_publish));
        Phone.waitUntil("the publish screen closing", publish::isFinishing);
        returnTo(list, publish);
        waitForText(list, "背诵古诗两首");
        // The published row must show the new subject next to the content.
        assertTrue(Phone.texts(rowOf(list.getWindow().getDecorView(), "背诵古诗两首")).contains(subject));
    }

    @Test
    public void teacherChangesTheSubjectOfHisHomeworkDeletesItAndSeesItsDetail() throws Exception {
        GatewayServer gateway = Phone.gateway();
        // Two homeworks are seeded so that 英语 already exists as a subject to switch to.
        gateway.homework.publishHomework(GatewayServer.TEACHER_PHONE, "数学", "口算练习第三页");
        gateway.homework.publishHomework(GatewayServer.TEACHER_PHONE, "英语", "朗读第二单元");
        Activity list = homework(true);
        waitForText(list, "口算练习第三页");
        tapText(rowOf(list.getWindow().getDecorView(), "口算练习第三页"), "口算练习第三页");
        Activity detail = Phone.follow();
        assertTrue(detail instanceof ClassWorkDetailActivity);
        // The detail shows the subject, the content and the publishing teacher's name.
        assertTrue(Phone.texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("数学", "口算练习第三页", "王老师")));

        Phone.tap(list.findViewById(R.id.iv_right));
        Activity mine = Phone.follow();
        assertTrue(mine instanceof MyPublishedClassWorkActivity);
        waitForText(mine, "口算练习第三页");
        // Each published row has its own menu button, which opens a dialog for changing the
        // subject or deleting the homework.
        Phone.tap(rowOf(mine.getWindow().getDecorView(), "口算练习第三页").findViewById(R.id.iv_more));
        tapText(Phone.dialog().getWindow().getDecorView(), "更改科目");
        Activity subjects = Phone.follow();
        waitForText(subjects, "英语");
        View english = rowOf(subjects.getWindow().getDecorView(), "英语");
        Phone.tap(english.findViewById(R.id.iv_check));
        Phone.tap(subjects.findViewById(R.id.btn_publish));
        returnTo(mine, subjects);
        // The list row is read again until it shows the new subject, since the change goes through
        // the gateway first.
        Phone.waitUntil("the new subject", () -> Phone.texts(rowOf(mine.getWindow().getDecorView(), "口算练习第三页")).contains("英语"));

        Phone.tap(rowOf(mine.getWindow().getDecorView(), "口算练习第三页").findViewById(R.id.iv_more));
        tapText(Phone.dialog().getWindow().getDecorView(), "删除");
        // Deleting asks for confirmation in a second dialog, which is tapped through before the
        // row disappears.
        tapText(Phone.dialog().getWindow().getDecorView(), "确定");
        Phone.waitUntil("the homework gone", () -> find(mine.getWindow().getDecorView(), "口算练习第三页") == null);
    }

    @Test
    public void parentHandsInHomeworkWithAPhotoAndDeletesIt() throws Exception {
        File photo = MomentsTest.photo("park.png");
        Phone.gateway().homework.publishHomework(GatewayServer.TEACHER_PHONE, "语文", "写一篇日记");
        Activity list = homework(false);
        waitForText(list, "写一篇日记");
        Phone.tap(rowOf(list.getWindow().getDecorView(), "写一篇日记").findViewById(R.id.llSubmit));
        Activity submitted = Phone.follow();
        assertTrue(submitted instanceof SubmitedClassWorkListActivity);
        // The hand-in button is waited for because it becomes visible only after the list has
        // loaded.
        Phone.waitUntil("the hand-in button", () -> submitted.findViewById(R.id.flCommit).getVisibility() == View.VISIBLE);
        Phone.tap(submitted.findViewById(R.id.tv_commit));
        Activity commit = Phone.follow();
        assertTrue(commit instanceof HomeWorkCommitActivity);
        Phone.waitUntil("the commit form", () -> commit.findViewById(R.id.etHomeWorkContent) != null);
        Phone.type(commit.getWindow().getDecorView(), R.id.etHomeWorkContent, "今天去了公园");
        RecyclerView grid = commit.findViewById(R.id.rvHomeWorkList);
        MomentsTest.pickFromAlbum(commit, grid, photo);
        Phone.tap(commit.findViewById(R.id.submitBtn));
        Phone.waitUntil("the commit screen closing", commit::isFinishing);
        returnTo(submitted, commit);
        waitForText(submitted, "今天去了公园");
        // After the hand-in, the submitted list has set RESULT_OK as its own result for the screen
        // that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(submitted).getResultCode());

        // The photo, in the object store, opens from the hand-in list.
        Phone.forgetStarted();
        // Only the tap on the row's single image should be recorded as a started screen, which is
        // why the earlier record was dropped.
        Phone.tap(rowOf(submitted.getWindow().getDecorView(), "今天去了公园").findViewById(R.id.iv_single));
        Activity preview = Phone.follow();
        assertTrue(preview instanceof MediaPreviewActivity);
        // The first address in the preview's "string_array" extra is opened, and its bytes must
        // equal the original file, so the upload arrived unchanged.
        try (InputStream in = new URL(preview.getIntent().getStringArrayListExtra("string_array").get(0)).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }

        Phone.tap(rowOf(submitted.getWindow().getDecorView(), "今天去了公园").findViewById(R.id.ivDelete));
        // The left button of the delete dialog confirms the deletion.
        Phone.tap(Phone.dialog().findViewById(R.id.btn_left));
        Phone.waitUntil("the work gone", () -> find(submitted.getWindow().getDecorView(), "今天去了公园") == null);
    }

    @Test
    public void teacherCommentsOnHandedInWorkAndSeesWhoHasNot() throws Exception {
        GatewayServer gateway = Phone.gateway();
        int task = gateway.homework.publishHomework(GatewayServer.TEACHER_PHONE, "美术", "画一幅秋天的画");
        // One pupil hands in through the gateway. The class's other two pupils then make up the
        // count of 2 in the line below.
        gateway.homework.handIn(GatewayServer.PARENT_PHONE, task, "画好了枫叶");
        Activity list = homework(true);
        waitForText(list, "画一幅秋天的画");
        Phone.tap(rowOf(list.getWindow().getDecorView(), "画一幅秋天的画").findViewById(R.id.llSubmit));
        Activity submitted = Phone.follow();
        waitForText(submitted, "画好了枫叶");
        waitForText(submitted, "还有2人未提交作业");

        Phone.tap(rowOf(submitted.getWindow().getDecorView(), "画好了枫叶").findViewById(R.id.tv_comment));
        Phone.waitUntil("the comment field", () -> submitted.findViewById(R.id.et_replay) != null);
        // The bottom bar, which the list hides by its number while the comment field is open.
        assertEquals(View.GONE, submitted.findViewById(2131362155).getVisibility());
        Phone.type(submitted.getWindow().getDecorView(), R.id.et_replay, "色彩很漂亮");
        // An Enter key-up on the reply field sends the comment.
        submitted.findViewById(R.id.et_replay).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitForText(submitted, "色彩很漂亮");

        tapText(submitted.getWindow().getDecorView(), "还有2人未提交作业");
        Activity missing = Phone.follow();
        assertTrue(missing instanceof UmCommitListActivity);
        assertTrue(Phone.texts(missing.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("李小红", "陈小华")));
        // The missing list names the two pupils without work and leaves out the child who handed
        // in.
        assertFalse(Phone.texts(missing.getWindow().getDecorView()).contains("李小明"));
    }

    /** The row that was just added to the subject list, its name still empty. */
    private static View emptySubjectRow(Activity subjects) {
        // Only rows that are currently laid out are scanned. The first one whose subject name is
        // empty is taken as the row just added.
        ViewGroup rows = subjects.findViewById(R.id.rv);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_subject);
            if (name != null && name.getText().length() == 0) return rows.getChildAt(i);
        }
        throw new AssertionError("no new subject row");
    }
}
