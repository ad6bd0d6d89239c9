/*
 * Opens each system account's conversation on the 消息 tab as a teacher or a parent, then follows it
 * to the screen it leads to. The content checked is either seeded in the stubbed gateway or
 * published there first. openConversation passes through AppMessageActivity, which must already be
 * finishing once it has started the real screen. returnResult hands a finished screen's result
 * back by hand, and the apply and homework tests rely on it. teacherLogsInInstead expires the
 * gateway's tokens, so the app's next request lands on the identity choice and a teacher login. A
 * tall screen qualifier keeps every conversation row laid out so it can be tapped.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.welverio.smartcampus.apps.dynamic.DynamicDetailActivity;
import com.welverio.smartcampus.apps.notice.ClassNoticeDetailActivity;
import com.welverio.smartcampus.common.message.CClassMsgActivity;
import com.welverio.smartcampus.common.login.CStartUpActivity;
import com.welverio.smartcampus.common.message.CSystemNotifyActivity;
import com.welverio.smartcampus.features.message.AppMessageActivity;
import com.welverio.smartcampus.features.message.list.ApplyDetailActivity;
import com.welverio.smartcampus.features.message.list.ApplyListMessageActivity;
import com.welverio.smartcampus.features.message.list.ClassBulletinMessageActivity;
import com.welverio.smartcampus.features.message.list.ClassDynamicMessageActivity;
import com.welverio.smartcampus.features.message.list.ClassVoteDetailActivity;
import com.welverio.smartcampus.features.message.list.ClassVoteMessageActivity;
import com.welverio.smartcampus.features.message.list.HomeWorkMessageActivity;
import com.welverio.smartcampus.features.message.list.TabHomeWorkDetailActivity;
import com.welverio.smartcampus.features.message.list.SelectApplyStudentActivity;
import com.welverio.smartcampus.homework.HomeWorkCommitActivity;
import com.welverio.smartcampus.homework.HomeWorkDetailActivity;
import com.welverio.smartcampus.homework.HomeWorkFirstDialog;
import com.welverio.smartcampus.parent.PMainActivity;
import com.welverio.smartcampus.teacher.TMainActivity;
import com.welverio.smartcampus.web.AgentWebActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.gateway.GatewayServer;

/**
 * The system accounts' conversations of
 * the 消息 tab and the screens they lead to. A tall screen keeps every conversation of the list laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MessagesTest {

    /** The teacher's 消息 tab → the system account's conversation → the message route → its screen. */
    static Activity openConversation(Activity main, String account) throws Exception {
        // Tab index 2 is the teacher's 消息 tab; parent callers pass 1 directly.
        return openConversation(main, 2, account);
    }

    /** The 消息 tab (the parent's is the second) → the system account's conversation → its screen. */
    static Activity openConversation(Activity main, int tab, String account) throws Exception {
        ChatTest.tab(main, tab);
        ChatTest.waitFor(main, account);
        ChatTest.tapRow(main, account);
        // The first activity followed is only the route. It must be AppMessageActivity and already
        // finishing, and the second follow returns the screen it started.
        Activity route = Phone.follow();
        assertTrue(route instanceof AppMessageActivity);
        assertTrue(route.isFinishing());
        return Phone.follow();
    }

    /** Hands the result of a screen that has finished to the screen that started it, as the system does. */
    static void returnResult(Activity finished, Activity to) {
        // Precondition: the screen must already be finishing, or the assertion fails before any
        // result is delivered.
        assertTrue(finished.isFinishing());
        // The finished screen's own intent stands as the request, alongside its result code and
        // data, so the receiving screen handles the result as on a real return. settle then lets
        // the work that follows run.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        ChatTest.settle();
    }

    @Test
    public void aSystemNotificationLeadsToTheOpenedProduct() throws Exception {
        Activity main = ChatTest.teacherMain(GatewayServer.TEACHER_PHONE);
        Activity notices = openConversation(main, "系统通知");
        assertTrue(notices instanceof CSystemNotifyActivity);
        ChatTest.waitFor(notices, "人脸考勤已开通");
        ChatTest.tapRow(notices, "人脸考勤已开通");
        // getNextStartedActivity removes the next queued start. This row opens its product by
        // action string, so the check is on the action, not a class.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("attendance_face_attendance_activity", next.getAction());
    }

    @Test
    public void aClassMessageOpensItsPage() throws Exception {
        Activity main = ChatTest.teacherMain(GatewayServer.TEACHER_PHONE);
        Activity messages = openConversation(main, "班级消息");
        assertTrue(messages instanceof CClassMsgActivity);
        ChatTest.waitFor(messages, "李小明的请假申请");
        assertTrue(ClassTabTest.shows(messages, "病假"));
        ChatTest.tapRow(messages, "李小明的请假申请");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The leave request opens in the web activity, and the url extra must carry the
        // leaveDetail route with an id.
        assertEquals(AgentWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("/#/leaveDetail?id="));
    }

    @Test
    public void theHeadTeacherMatchesAnApplicantToHerChild() throws Exception {
        Activity main = ChatTest.teacherMain(GatewayServer.TEACHER_PHONE);
        Activity list = openConversation(main, "申请列表");
        assertTrue(list instanceof ApplyListMessageActivity);
        ChatTest.waitFor(list, "陈小华妈妈");
        assertTrue(ClassTabTest.shows(list, "申请加入一年级2班"));
        ChatTest.tapRow(list, "陈小华妈妈");
        Activity detail = Phone.follow();
        assertTrue(detail instanceof ApplyDetailActivity);
        // Agreeing opens the student selection screen, which follow takes next.
        ClassTabTest.tapText(detail, "同意");
        Activity select = Phone.follow();
        assertTrue(select instanceof SelectApplyStudentActivity);
        ChatTest.waitFor(select, "陈小华");
        // Confirming before a student is chosen gives the app's own message.
        ClassTabTest.tapText(select, "确定");
        assertEquals("请选择学生", ShadowToast.getTextOfLatestToast());
        // A student row is chosen before confirming again, so the second 确定 goes through and the
        // screen finishes.
        ChatTest.tapRow(select, "陈小华");
        ClassTabTest.tapText(select, "确定");
        Phone.waitUntil("the verification", select::isFinishing);
        // Results travel back one step at a time. Select's result makes the detail show its toast,
        // and then the detail's result makes the list reload and show 已同意.
        returnResult(select, detail);
        assertEquals("陈小华妈妈，现在ta可以看到宝宝的相关内容了！", ShadowToast.getTextOfLatestToast());
        returnResult(detail, list);
        ChatTest.waitFor(list, "已同意");
    }

    /** The session ends on the gateway; the app's next request leads to the identity choice, where the teacher logs in. */
    static Activity teacherLogsInInstead(Runnable nextRequest) throws Exception {
        // Tokens expire first. forgetStarted then clears the record of earlier starts, so the wait
        // below sees only starts caused by nextRequest.
        Phone.gateway().expireTokens();
        Phone.forgetStarted();
        nextRequest.run();
        Phone.waitUntil("the re-login", () -> {
            // peekNextStartedActivity leaves the intent queued, so follow can still take the
            // start-up activity after the wait matches action_choose_identity.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && "action_choose_identity".equals(next.getAction());
        });
        Activity startUp = Phone.follow();
        assertTrue(startUp instanceof CStartUpActivity);
        Phone.waitUntil("the identity choice", () -> startUp.findViewById(R.id.teacher_layout) != null);
        Phone.tap(startUp.findViewById(R.id.teacher_layout));
        Phone.waitUntil("the login", () -> startUp.findViewById(R.id.input_pwd) != null);
        LoginTest.fillPasswordLogin(startUp.getWindow().getDecorView(), GatewayServer.TEACHER_PHONE, GatewayServer.SEED_PASSWORD, true);
        Phone.tap(startUp.findViewById(R.id.next_button));
        Phone.waitUntil("the teacher main screen", () -> Phone.started(TMainActivity.class));
        Activity main = Phone.follow();
        // 学生出勤 on the class tab marks the teacher's main screen as loaded before the caller opens
        // 消息.
        ClassTabTest.waitFor("the class tab", () -> ClassTabTest.shows(main, "学生出勤"));
        return main;
    }

    @Test
    public void theTeacherSeesWhoLikedHisClassMoment() throws Exception {
        Activity parent = MomentsTest.mainScreen(R.id.parent_layout, GatewayServer.PARENT_PHONE, PMainActivity.class);
        Phone.waitUntil("the seed moment", () -> MomentsTest.moment(parent, "春游照片") != null);
        // The parent likes the teacher's moment (and leaves it as it was found).
        boolean liked = MomentsTest.moment(parent, "春游照片").findViewById(R.id.tv_like_count).isSelected();
        // Two taps, each waiting until the like state flips. The moment ends as it was found,
        // whether it started liked or not.
        for (int tap = 0; tap < 2; tap++) {
            // before is copied in each pass so the wait's lambda can compare against it.
            boolean before = MomentsTest.moment(parent, "春游照片").findViewById(R.id.tv_like_count).isSelected();
            Phone.tap(MomentsTest.moment(parent, "春游照片").findViewById(R.id.tv_like_count));
            Phone.waitUntil("the like", () -> MomentsTest.moment(parent, "春游照片").findViewById(R.id.tv_like_count).isSelected() != before);
        }
        assertEquals(liked, MomentsTest.moment(parent, "春游照片").findViewById(R.id.tv_like_count).isSelected());

        // A third tap on the like is the request that meets the expired session and sends the app
        // to the teacher login.
        Activity main = teacherLogsInInstead(() -> Phone.tap(MomentsTest.moment(parent, "春游照片").findViewById(R.id.tv_like_count)));
        Activity news = openConversation(main, "班级动态");
        assertTrue(news instanceof ClassDynamicMessageActivity);
        ChatTest.waitFor(news, "李小明爸爸");
        ChatTest.tapRow(news, "李小明爸爸");
        Activity detail = Phone.follow();
        assertTrue(detail instanceof DynamicDetailActivity);
        ChatTest.waitFor(detail, "春游照片");
    }

    /**
     * Waits until 班级通知 shows on the class tab, so the parent's main screen has loaded before a
     * test opens 消息.
     */
    static Activity parentMain() throws Exception {
        Activity main = MomentsTest.mainScreen(R.id.parent_layout, GatewayServer.PARENT_PHONE, PMainActivity.class);
        ClassTabTest.waitFor("the class tab", () -> ClassTabTest.shows(main, "班级通知"));
        return main;
    }

    @Test
    public void aParentReadsTheClassNoticeItsMessageTellsOf() throws Exception {
        // The notice is published on the gateway before the parent logs in, so the 班级公告
        // conversation already lists it.
        Phone.gateway().notices.publish(GatewayServer.TEACHER_PHONE, "一年级1班", "秋游通知", "下周三秋游，请带好午餐");
        Activity bulletins = openConversation(parentMain(), 1, "班级公告");
        assertTrue(bulletins instanceof ClassBulletinMessageActivity);
        ChatTest.waitFor(bulletins, "秋游通知");
        ChatTest.tapRow(bulletins, "秋游通知");
        Activity detail = Phone.follow();
        assertTrue(detail instanceof ClassNoticeDetailActivity);
        ChatTest.waitFor(detail, "下周三秋游，请带好午餐");
    }

    @Test
    public void aParentOpensNewHomeworkFromItsMessage() throws Exception {
        // Homework is published before login, so its message is in the 课程作业 conversation.
        Phone.gateway().homework.publishHomework(GatewayServer.TEACHER_PHONE, "数学", "完成练习册第5页");
        Activity messages = openConversation(parentMain(), 1, "课程作业");
        assertTrue(messages instanceof HomeWorkMessageActivity);
        ChatTest.waitFor(messages, "完成练习册第5页");
        ChatTest.tapRow(messages, "完成练习册第5页");
        Activity detail = Phone.follow();
        assertTrue(detail instanceof HomeWorkDetailActivity);
        // 还没有人交作业 shows no work has been handed in yet, which makes the parent's submission the
        // first.
        ChatTest.waitFor(detail, "还没有人交作业");
        Phone.tap(detail.findViewById(R.id.submitLayout));
        Activity handIn = Phone.follow();
        assertTrue(handIn instanceof TabHomeWorkDetailActivity);
        ChatTest.waitFor(handIn, "提交作业");
        // The first work handed in: the detail congratulates.
        Phone.tap(handIn.findViewById(R.id.btnCommit));
        Activity commit = Phone.follow();
        assertTrue(commit instanceof HomeWorkCommitActivity);
        Phone.waitUntil("the commit form", () -> commit.findViewById(R.id.etHomeWorkContent) != null);
        Phone.type(commit.getWindow().getDecorView(), R.id.etHomeWorkContent, "练习册做完了");
        Phone.tap(commit.findViewById(R.id.submitBtn));
        Phone.waitUntil("the commit screen closing", commit::isFinishing);
        // Only once the commit screen's result reaches the hand-in screen does the congratulation
        // dialog show.
        returnResult(commit, handIn);
        // All dialogs shown so far are searched, and a HomeWorkFirstDialog counts only if it is
        // still showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof HomeWorkFirstDialog && d.isShowing()));
    }

    @Test
    public void aParentOpensTheClassVoteFromItsMessage() throws Exception {
        Activity votes = openConversation(parentMain(), 1, "投票表决");
        assertTrue(votes instanceof ClassVoteMessageActivity);
        ChatTest.waitFor(votes, "春游去哪里");
        assertTrue(ClassTabTest.shows(votes, "王老师发起了投票"));
        ChatTest.tapRow(votes, "春游去哪里");
        Activity detail = Phone.follow();
        assertTrue(detail instanceof ClassVoteDetailActivity);
        ChatTest.waitFor(detail, "春游去哪里(单选)");
        // The vote option's text must match exactly, including its two spaces, and shows a count
        // of zero.
        assertTrue(ClassTabTest.shows(detail, "植物园  0票"));
    }
}
