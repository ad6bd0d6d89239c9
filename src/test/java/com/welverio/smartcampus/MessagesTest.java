package com.welverio.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.welverio.smartcampus.apps.dynamic.DynamicDetailActivity;
import com.welverio.smartcampus.common.message.CClassMsgActivity;
import com.welverio.smartcampus.common.login.CStartUpActivity;
import com.welverio.smartcampus.common.message.CSystemNotifyActivity;
import com.welverio.smartcampus.features.message.AppMessageActivity;
import com.welverio.smartcampus.features.message.list.ApplyDetailActivity;
import com.welverio.smartcampus.features.message.list.ApplyListMessageActivity;
import com.welverio.smartcampus.features.message.list.ClassDynamicMessageActivity;
import com.welverio.smartcampus.features.message.list.SelectApplyStudentActivity;
import com.welverio.smartcampus.parent.PMainActivity;
import com.welverio.smartcampus.teacher.TMainActivity;
import com.welverio.smartcampus.web.AgentWebActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import stubs.gateway.GatewayServer;

/** Jobs 63 to 66: the system accounts' conversations of the 消息 tab and the screens they lead to. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /** The teacher's 消息 tab → the system account's conversation → the message route → its screen. */
    static Activity openConversation(Activity main, String account) throws Exception {
        ChatTest.tab(main, 2);
        ChatTest.waitFor(main, account);
        ChatTest.tapRow(main, account);
        Activity route = Phone.follow();
        assertTrue(route instanceof AppMessageActivity);
        assertTrue(route.isFinishing());
        return Phone.follow();
    }

    /** Hands the result of a screen that has finished to the screen that started it, as the system does. */
    static void returnResult(Activity finished, Activity to) {
        assertTrue(finished.isFinishing());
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
        ClassTabTest.tapText(detail, "同意");
        Activity select = Phone.follow();
        assertTrue(select instanceof SelectApplyStudentActivity);
        ChatTest.waitFor(select, "陈小华");
        // Confirming before a student is chosen gives the app's own message.
        ClassTabTest.tapText(select, "确定");
        assertEquals("请选择学生", ShadowToast.getTextOfLatestToast());
        ChatTest.tapRow(select, "陈小华");
        ClassTabTest.tapText(select, "确定");
        Phone.waitUntil("the verification", select::isFinishing);
        returnResult(select, detail);
        assertEquals("陈小华妈妈，现在ta可以看到宝宝的相关内容了！", ShadowToast.getTextOfLatestToast());
        returnResult(detail, list);
        ChatTest.waitFor(list, "已同意");
    }

    /** The session ends on the gateway; the app's next request leads to the identity choice, where the teacher logs in. */
    static Activity teacherLogsInInstead(Runnable nextRequest) throws Exception {
        Phone.gateway().expireTokens();
        Phone.forgetStarted();
        nextRequest.run();
        Phone.waitUntil("the re-login", () -> {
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
        ClassTabTest.waitFor("the class tab", () -> ClassTabTest.shows(main, "学生出勤"));
        return main;
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void theTeacherSeesWhoLikedHisClassMoment() throws Exception {
        Activity parent = MomentsTest.mainScreen(R.id.parent_layout, GatewayServer.PARENT_PHONE, PMainActivity.class);
        Phone.waitUntil("the seed moment", () -> MomentsTest.moment(parent, "春游照片") != null);
        // The parent likes the teacher's moment (and leaves it as it was found).
        boolean liked = MomentsTest.moment(parent, "春游照片").findViewById(R.id.tv_like_count).isSelected();
        for (int tap = 0; tap < 2; tap++) {
            boolean before = MomentsTest.moment(parent, "春游照片").findViewById(R.id.tv_like_count).isSelected();
            Phone.tap(MomentsTest.moment(parent, "春游照片").findViewById(R.id.tv_like_count));
            Phone.waitUntil("the like", () -> MomentsTest.moment(parent, "春游照片").findViewById(R.id.tv_like_count).isSelected() != before);
        }
        assertEquals(liked, MomentsTest.moment(parent, "春游照片").findViewById(R.id.tv_like_count).isSelected());

        Activity main = teacherLogsInInstead(() -> Phone.tap(MomentsTest.moment(parent, "春游照片").findViewById(R.id.tv_like_count)));
        Activity news = openConversation(main, "班级动态");
        assertTrue(news instanceof ClassDynamicMessageActivity);
        ChatTest.waitFor(news, "李小明爸爸");
        ChatTest.tapRow(news, "李小明爸爸");
        Activity detail = Phone.follow();
        assertTrue(detail instanceof DynamicDetailActivity);
        ChatTest.waitFor(detail, "春游照片");
    }
}
