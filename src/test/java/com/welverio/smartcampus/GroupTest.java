package com.welverio.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.netease.nim.uikit.business.session.activity.SessionActivity;
import com.welverio.smartcampus.contacts.feature.group_2_0.ChangeGroupNameActivity;
import com.welverio.smartcampus.contacts.feature.group_2_0.CreateGroupActivity;
import com.welverio.smartcampus.contacts.feature.group_2_0.GroupListActivity;
import com.welverio.smartcampus.contacts.feature.group_2_0.GroupMemberListActivity;
import com.welverio.smartcampus.contacts.feature.groups.ChatConfigActivity;
import java.util.ArrayList;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.gateway.GatewayServer;

/** A teacher creates a staff group, renames it from the chat's settings and dismisses it. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    /** The gateway runs before the app starts, so the repositories the app makes at start already point at it. */
    @BeforeClass
    public static void gatewayFirst() throws Exception {
        Phone.gateway();
    }

    /** Taps the view under root that shows this text, or the nearest parent that takes taps. */
    private static void tapIn(View root, String text) {
        for (View v = ChatTest.find(root, text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                Phone.tap(v);
                return;
            }
        }
        throw new AssertionError("nothing to tap shows " + text);
    }

    @Test
    public void aTeacherCreatesRenamesAndDismissesAStaffGroup() throws Exception {
        // 张老师 has used the app (a teacher who never logged in can't be picked).
        Phone.gateway().logIn("13800000003");
        Activity main = ChatTest.teacherMain(GatewayServer.TEACHER_PHONE);
        ChatTest.tab(main, 1);
        ClassTabTest.waitFor("the school tab", () -> ClassTabTest.shows(main, "群组"));
        ClassTabTest.tapText(main, "群组");
        Activity groups = Phone.follow();
        assertTrue(groups instanceof GroupListActivity);
        ChatTest.waitFor(groups, "教师群");

        ClassTabTest.tapText(groups, "发起群聊");
        Activity create = Phone.follow();
        assertTrue(create instanceof CreateGroupActivity);
        Phone.type(create.getWindow().getDecorView(), R.id.groupNameEdt, "备课组");
        // A group without members: the app's own message.
        ClassTabTest.tapText(create, "完成");
        assertEquals("未选择成员", ShadowToast.getTextOfLatestToast());
        ChatTest.settle();
        Phone.tap(((RecyclerView) create.findViewById(R.id.rvCreateGroup)).getChildAt(0));
        Activity pick = Phone.follow();
        assertTrue(pick instanceof GroupMemberListActivity);
        ChatTest.waitFor(pick, "张老师");
        ChatTest.tapRow(pick, "张老师");
        tapIn(pick.getWindow().getDecorView(), "确定(1)");
        MessagesTest.returnResult(pick, create);
        ChatTest.waitFor(create, "群成员(1)");
        ClassTabTest.tapText(create, "完成");
        Phone.waitUntil("the group to be created", create::isFinishing);
        MessagesTest.returnResult(create, groups);
        ChatTest.waitFor(groups, "备课组");

        // The group's chat → its settings: the members, then a new name.
        ChatTest.tapRow(groups, "备课组");
        Activity chat = Phone.follow();
        assertTrue(chat instanceof SessionActivity);
        ArrayList<View> options = new ArrayList<>();
        chat.getWindow().getDecorView().findViewsWithText(options, "options", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        Phone.tap(options.get(0));
        Activity settings = Phone.follow();
        assertTrue(settings instanceof ChatConfigActivity);
        ChatTest.waitFor(settings, "张老师");
        ClassTabTest.tapText(settings, "备课组");
        Activity rename = Phone.follow();
        assertTrue(rename instanceof ChangeGroupNameActivity);
        Phone.type(rename.getWindow().getDecorView(), R.id.groupNameEdit, "三年级备课组");
        ClassTabTest.tapText(rename, "确定");
        MessagesTest.returnResult(rename, settings);
        assertEquals("群名修改成功", ShadowToast.getTextOfLatestToast());
        ChatTest.waitFor(settings, "三年级备课组");

        // The owner dismisses it: it leaves the group list.
        ClassTabTest.tapText(settings, "解散群");
        tapIn(Phone.dialog().getWindow().getDecorView(), "确定");
        Phone.waitUntil("the settings to close", settings::isFinishing);
        ChatTest.settle();
        Phone.waitUntil("the group list without it", () -> {
            ChatTest.settle();
            return !ClassTabTest.shows(groups, "三年级备课组") && ClassTabTest.shows(groups, "教师群");
        });
    }
}
