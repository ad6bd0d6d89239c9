/*
 * Drives the teacher directory of the school tab through its screens under Robolectric, against
 * the gateway's seeded departments (数学组, 语文组) and teachers (张老师, 王老师). directory() opens the list,
 * and each test walks on from there. Each test reaches a screen by tapping, gets it from
 * Phone.follow and asserts its type. Results are handed back with returnResult before the earlier
 * screen is checked, since that screen only changes after the result arrives. The face test
 * changes shared gateway data and writes the old values back in a finally block, because the
 * batch-notify test expects both teachers to have no face.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.app.Activity;
import android.content.Intent;
import com.netease.nim.uikit.business.session.activity.SessionActivity;
import com.welverio.smartcampus.contacts.TeacherDetailActivity;
import com.welverio.smartcampus.contacts.TeacherDetailEditActivity;
import com.welverio.smartcampus.contacts.feature.teachers.NewContactMessageActivity;
import com.welverio.smartcampus.contacts.feature.teachers.department.AddDepartmentActivity;
import com.welverio.smartcampus.contacts.feature.teachers.good.ChooseDepartmentActivity;
import com.welverio.smartcampus.contacts.feature.teachers.good.DepartmentDetailActivity;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.gateway.ClassRoutes;
import stubs.gateway.GatewayServer;

/**
 * The teacher directory of the 学校 tab (departments, teachers, chatting with one,
 * the administrator's edits) and the message asking teachers with no face on file to record one.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachersTest {

    /** The top of the directory, once its departments show. */
    static Activity directory() throws Exception {
        // The directory is reached from the school tab's "教师通讯录" entry. Waiting for 数学组 means
        // callers start from a loaded list, not an empty screen.
        Activity main = SchoolTabTest.schoolTab();
        ClassTabTest.tapText(main, "教师通讯录");
        Activity directory = Phone.follow();
        assertTrue(directory instanceof DepartmentDetailActivity);
        SchoolTabTest.waitShows(directory, "数学组");
        return directory;
    }

    /** Types a department's name on its screen and confirms it. */
    private static void nameDepartment(Activity screen, String name) throws Exception {
        // Must be called right after the tap that opens the naming screen, because the next
        // followed screen has to be an AddDepartmentActivity. returnResult delivers its outcome to
        // the screen passed in, which the caller then polls.
        Activity naming = Phone.follow();
        assertTrue(naming instanceof AddDepartmentActivity);
        Phone.type(naming.findViewById(android.R.id.content), R.id.departmentEt, name);
        Phone.tap(naming.findViewById(R.id.rightBtn));
        SchoolTabTest.returnResult(naming, screen);
    }

    /** Picks an entry of the settings menu of a department's edit screen, once it knows who has no face on file. */
    private static void settings(Activity screen, String entry) throws InterruptedException {
        // Taps settingsTv only once it has a click listener; a tap before that would do nothing.
        // The entry is then picked from the dialog the tap opens.
        Phone.waitUntil("the settings", () -> {
            SchoolTabTest.settle();
            return screen.findViewById(R.id.settingsTv).hasOnClickListeners();
        });
        Phone.tap(screen.findViewById(R.id.settingsTv));
        SchoolTabTest.tapIn(Phone.dialog().getWindow().getDecorView(), entry);
    }

    @Test
    public void theTeacherBrowsesADepartmentAndOpensAChatWithAColleague() throws Exception {
        // Goes department → teacher → chat, each step waiting for text that only appears once its
        // data has loaded.
        Activity directory = directory();
        ClassTabTest.tapText(directory, "数学组");
        Activity department = Phone.follow();
        assertTrue(department instanceof DepartmentDetailActivity);
        SchoolTabTest.waitShows(department, "张老师");
        ClassTabTest.tapText(department, "张老师");
        Activity teacher = Phone.follow();
        assertTrue(teacher instanceof TeacherDetailActivity);
        // The phone number is awaited first, so the detail's other texts are in place before the
        // containsAll check below.
        SchoolTabTest.waitShows(teacher, "13800000003");
        assertTrue(Phone.texts(teacher.getWindow().getDecorView()).containsAll(Arrays.asList("张老师", "数学组", "二年级1班")));
        Phone.tap(teacher.findViewById(R.id.btn_send));
        // getNextStartedActivity takes the chat intent off the started-activity queue, so the
        // button must have started SessionActivity and not just set up a screen.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        // Only checks that the extras' string form contains "sc".
        assertTrue(chat.getExtras().toString().contains("sc"));
    }

    @Test
    public void theAdministratorAddsRenamesAndDeletesADepartment() throws Exception {
        Activity directory = directory();
        ClassTabTest.tapText(directory, "管理");
        Activity edit = Phone.follow();
        assertTrue(edit instanceof DepartmentDetailActivity);
        SchoolTabTest.waitShows(edit, "语文组");
        // The bottom bar is wired once the screen knows who has no face on file.
        Phone.waitUntil("the bottom bar", () -> {
            SchoolTabTest.settle();
            return edit.findViewById(R.id.addDepartmentTv).hasOnClickListeners();
        });
        Phone.tap(edit.findViewById(R.id.addDepartmentTv));
        // The new name must appear on the edit list once the naming screen's result is returned.
        nameDepartment(edit, "英语组");
        SchoolTabTest.waitShows(edit, "英语组");

        ClassTabTest.tapText(edit, "英语组");
        Activity english = Phone.follow();
        SchoolTabTest.waitShows(english, "英语组管理");
        SchoolTabTest.settle();
        settings(english, "修改部门名称");
        nameDepartment(english, "外语组");
        // The rename sets RESULT_OK on the department screen. Waiting for it before the back press
        // makes the result handed to edit carry the change.
        Phone.waitUntil("the new name to be saved", () -> shadowOf(english).getResultCode() == Activity.RESULT_OK);
        english.onBackPressed();
        SchoolTabTest.returnResult(english, edit);
        SchoolTabTest.waitShows(edit, "外语组");
        // The old name must be gone, proving the rename replaced the department and did not add a
        // second one.
        assertFalse(ClassTabTest.shows(edit, "英语组"));

        ClassTabTest.tapText(edit, "外语组");
        Activity foreign = Phone.follow();
        SchoolTabTest.waitShows(foreign, "外语组管理");
        SchoolTabTest.settle();
        settings(foreign, "删除部门");
        // Deleting finishes the department screen. The list is then polled through settle, because
        // it reloads after the result arrives.
        Phone.waitUntil("the department to go", foreign::isFinishing);
        SchoolTabTest.returnResult(foreign, edit);
        Phone.waitUntil("the list without it", () -> {
            SchoolTabTest.settle();
            return !ClassTabTest.shows(edit, "外语组");
        });
    }

    @Test
    public void theAdministratorCanRenameADepartmentWhenEveryTeacherHasAFace() throws Exception {
        // Records a face for both seeded teachers. Each value recordFace returns is passed back to
        // it in finally, so later tests see the gateway data as it was.
        GatewayServer gateway = Phone.gateway();
        String wang = gateway.contacts.recordFace(GatewayServer.TEACHER_PHONE, "face-wang");
        String zhang = gateway.contacts.recordFace(ClassRoutes.OTHER_TEACHER_PHONE, "face-zhang");
        try {
            Activity directory = directory();
            ClassTabTest.tapText(directory, "管理");
            Activity edit = Phone.follow();
            SchoolTabTest.waitShows(edit, "语文组");
            ClassTabTest.tapText(edit, "语文组");
            Activity chinese = Phone.follow();
            SchoolTabTest.waitShows(chinese, "语文组管理");
            SchoolTabTest.settle();
            settings(chinese, "修改部门名称");
            // With every teacher having a face, the rename entry opens the naming screen.
            assertTrue(Phone.follow() instanceof AddDepartmentActivity);
        } finally {
            gateway.contacts.recordFace(GatewayServer.TEACHER_PHONE, wang);
            gateway.contacts.recordFace(ClassRoutes.OTHER_TEACHER_PHONE, zhang);
        }
    }

    @Test
    public void theAdministratorAddsATeacherToADepartmentAndDeletesHim() throws Exception {
        Activity directory = directory();
        ClassTabTest.tapText(directory, "添加教师");
        Activity add = Phone.follow();
        assertTrue(add instanceof TeacherDetailEditActivity);
        SchoolTabTest.waitShows(add, "添加教师");
        // Name and phone are typed into the form, and sex is picked from the dialog the sex button
        // opens.
        Phone.type(add.findViewById(android.R.id.content), R.id.tv_name, "刘老师");
        Phone.type(add.findViewById(android.R.id.content), R.id.tv_phone, "13900000021");
        Phone.tap(add.findViewById(R.id.btn_sex));
        SchoolTabTest.tapIn(Phone.dialog().getWindow().getDecorView(), "男");
        ClassTabTest.tapText(add, "部门");
        Activity choose = Phone.follow();
        assertTrue(choose instanceof ChooseDepartmentActivity);
        SchoolTabTest.waitShows(choose, "阳光实验小学");
        // childIv exists before it is shown, so the poll waits for isShown. Tapping it expands the
        // school's row so its departments can be chosen.
        Phone.waitUntil("the school's row", () -> { SchoolTabTest.settle(); View v = choose.findViewById(R.id.childIv); return v != null && v.isShown(); });
        Phone.tap(choose.findViewById(R.id.childIv));
        SchoolTabTest.waitShows(choose, "语文组");
        ClassTabTest.tapText(choose, "语文组");
        // Confirming and returning the result fills the department field, which the add screen
        // must then show as 语文组.
        Phone.tap(choose.findViewById(R.id.confirmBtn));
        SchoolTabTest.returnResult(choose, add);
        SchoolTabTest.waitShows(add, "语文组");
        Phone.tap(add.findViewById(R.id.btn_save));
        // The add screen finishing is the sign that the save went through.
        Phone.waitUntil("the teacher to be added", add::isFinishing);
        SchoolTabTest.returnResult(add, directory);

        // In his department; deleted from his edit screen.
        ClassTabTest.tapText(directory, "语文组");
        Activity chinese = Phone.follow();
        SchoolTabTest.waitShows(chinese, "刘老师");
        ClassTabTest.tapText(chinese, "刘老师");
        Activity teacher = Phone.follow();
        SchoolTabTest.waitShows(teacher, "13900000021");
        // iv_right opens the teacher's edit screen, where deletion asks for a confirmation dialog.
        Phone.tap(teacher.findViewById(R.id.iv_right));
        Activity edit = Phone.follow();
        SchoolTabTest.waitShows(edit, "删除教师");
        Phone.tap(edit.findViewById(R.id.btn_delete));
        SchoolTabTest.tapIn(Phone.dialog().getWindow().getDecorView(), "确定");
        Phone.waitUntil("the teacher to be deleted", edit::isFinishing);
        // Results go back one screen at a time, edit → teacher → department, so the department
        // list can reload without 刘老师.
        SchoolTabTest.returnResult(edit, teacher);
        SchoolTabTest.returnResult(teacher, chinese);
        Phone.waitUntil("the department without him", () -> {
            SchoolTabTest.settle();
            return !ClassTabTest.shows(chinese, "刘老师");
        });
    }

    @Test
    public void theAdministratorAsksTheTeachersWithNoFaceToRecordOne() throws Exception {
        Activity directory = directory();
        ClassTabTest.tapText(directory, "管理");
        Activity edit = Phone.follow();
        SchoolTabTest.waitShows(edit, "语文组");
        SchoolTabTest.settle();
        // The batch entry is used only after settle, once the edit screen knows which teachers
        // have no face.
        settings(edit, "批量通知录脸");
        Activity message = Phone.follow();
        assertTrue(message instanceof NewContactMessageActivity);
        // The message lists both teachers with no face, joined by " ,", and their count 2人.
        assertTrue(Phone.texts(message.getWindow().getDecorView()).containsAll(Arrays.asList("王老师 ,张老师", "2人")));
        ClassTabTest.tapText(message, "发送");
        // Success is read from the latest toast, so the wait ends only after the send reports
        // back.
        Phone.waitUntil("the message to go", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
