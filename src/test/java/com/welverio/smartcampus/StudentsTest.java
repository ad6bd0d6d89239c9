/*
 * Exercises class management from the 学校 tab in three scenarios: adding, renaming and removing a
 * student; adding, re-phoning and removing a parent; and adding a class manager. classDetail opens
 * 班级管理, picks a class row, and waits until the member screen reports a parent count. Screens
 * advance through Phone.follow with type checks. Results are handed back with
 * SchoolTabTest.returnResult, which asserts the finished screen is finishing, so each save is
 * followed by a wait for isFinishing. Parent counts are compared against the value read at the
 * start, and the manager test undoes its gateway change in a finally block.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import com.welverio.smartcampus.contacts.feature.students.AddParentActivity;
import com.welverio.smartcampus.contacts.feature.students.ParentDetailActivity;
import com.welverio.smartcampus.contacts.feature.students.ParentDetailEditActivity;
import com.welverio.smartcampus.contacts.feature.students.good.ChooseClassManagerActivity;
import com.welverio.smartcampus.contacts.feature.students.good.ChooseStudentActivity;
import com.welverio.smartcampus.contacts.feature.students.good.ClassManageActivity;
import com.zyyoona7.wheel.WheelView;
import java.util.Arrays;
import java.util.Collections;
import com.welverio.smartcampus.contacts.feature.students.StudentDetailActivity;
import com.welverio.smartcampus.contacts.feature.students.StudentDetailEditActivity;
import com.welverio.smartcampus.contacts.feature.students.good.StudentChooseClassActivity;
import com.welverio.smartcampus.contacts.feature.students.good.StudentClassDetailActivity;
import com.welverio.smartcampus.contacts.feature.students.good.StudentParentListActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.gateway.ClassRoutes;

/**
 * Class management from the 学校 tab: classes, a class's members, adding (with a face; the
 * 批量通知录脸 then leaves him out), editing and removing a student; adding, editing and removing a parent;
 * the class's managers.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentsTest {

    /** From the 学校 tab's 班级管理 to the members of the class. */
    static Activity classDetail(Activity main, String className) throws Exception {
        // schoolTab waits only for the school name and its switch button, so the services grid may
        // still be loading here.
        ClassTabTest.waitFor("class management", () -> ClassTabTest.shows(main, "班级管理"));
        ClassTabTest.tapText(main, "班级管理");
        Activity classes = Phone.follow();
        assertTrue(classes instanceof StudentParentListActivity);
        SchoolTabTest.waitShows(classes, className);
        // pickRow climbs from the matched text to the row whose parent is the list and clicks it
        // as an item click, then settles.
        SchoolTabTest.pickRow(classes, className);
        Activity detail = Phone.follow();
        assertTrue(detail instanceof StudentClassDetailActivity);
        // A parent count above zero is taken as the sign that the members have loaded; a class
        // with no parents would never pass this wait.
        ClassTabTest.waitFor("the parents", () -> parents(detail) > 0);
        return detail;
    }

    /** The number of parents the class detail shows (the seed's families grow in other tests). */
    private static int parents(Activity detail) {
        // Only labels of exactly the form 家长(n) match; substring(3, length-1) drops the three
        // leading characters and the closing bracket, so "家长(12)" yields 12.
        for (String text : Phone.texts(detail.getWindow().getDecorView())) {
            if (text.matches("家长\\(\\d+\\)")) return Integer.parseInt(text.substring(3, text.length() - 1));
        }
        // Returns 0 while the label is not yet shown, which the waits above treat as not loaded.
        return 0;
    }

    @Test
    public void theTeacherAddsAStudentRenamesItAndRemovesIt() throws Exception {
        Activity main = SchoolTabTest.schoolTab();
        // 一年级2班: its 陈小华 has no face on file in any test.
        Activity detail = classDetail(main, "一年级2班");
        ClassTabTest.tapText(detail, "学生");
        SchoolTabTest.waitShows(detail, "陈小华");

        // A new student, first saved without a class: the app's own message.
        ClassTabTest.tapText(detail, "添加学生");
        // The new-student form opens inside the same screen, so it is detected by its name field
        // appearing rather than by following a new screen.
        Phone.waitUntil("the new student's form", () -> detail.findViewById(R.id.studentNameEdt) != null);
        Phone.tap(detail.findViewById(R.id.rightTv));
        // Saving with no class chosen must raise this toast; only the latest toast is compared.
        assertTrue("请选择班级".equals(ShadowToast.getTextOfLatestToast()));
        Phone.tap(detail.findViewById(R.id.classLayout));
        Activity choose = Phone.follow();
        assertTrue(choose instanceof StudentChooseClassActivity);
        SchoolTabTest.waitShows(choose, "一年级2班");
        SchoolTabTest.pickRow(choose, "一年级2班");
        SchoolTabTest.returnResult(choose, detail);
        Phone.tap(detail.findViewById(R.id.sexLayout));
        // The sex dialog is confirmed with its preselected entry.
        Phone.tap(Phone.dialog().findViewById(R.id.btn_ok));
        Phone.type(detail.findViewById(android.R.id.content), R.id.studentNameEdt, "周小明");
        // The avatar opens face capture, which MineFaceTest.recordFace completes.
        Phone.tap(detail.findViewById(R.id.aiv));
        MineFaceTest.recordFace(detail);
        Phone.tap(detail.findViewById(R.id.rightTv));
        // The form counts as closed once its name field is gone from the screen.
        Phone.waitUntil("the form to close", () -> detail.findViewById(R.id.studentNameEdt) == null);
        SchoolTabTest.waitShows(detail, "周小明");

        // Added with his face, he is not among the pupils whose parents 批量通知录脸 asks.
        ClassTabTest.tapText(detail, "管理");
        // Manage mode makes the batch button clickable only after later work runs, so the poll
        // settles and checks both that it exists and that it has a listener.
        Phone.waitUntil("the batch actions", () -> {
            SchoolTabTest.settle();
            return detail.findViewById(R.id.batchActionTv) != null && detail.findViewById(R.id.batchActionTv).hasOnClickListeners();
        });
        Phone.tap(detail.findViewById(R.id.batchActionTv));
        SchoolTabTest.tapIn(Phone.dialog().getWindow().getDecorView(), "批量通知录脸");
        Activity message = Phone.follow();
        // tv_names lists the pupils whose parents are asked to record a face; the assertion
        // message shows the full text if the check fails.
        String asked = ((TextView) message.findViewById(R.id.tv_names)).getText().toString();
        assertTrue(asked, asked.contains("陈小华") && !asked.contains("周小明"));
        detail.onBackPressed();

        // Its detail, then renamed on the edit screen.
        ClassTabTest.tapText(detail, "周小明");
        Activity student = Phone.follow();
        assertTrue(student instanceof StudentDetailActivity);
        SchoolTabTest.waitShows(student, "一年级2班");
        Phone.tap(student.findViewById(R.id.iv_right));
        Activity edit = Phone.follow();
        assertTrue(edit instanceof StudentDetailEditActivity);
        SchoolTabTest.waitShows(edit, "添加家长");
        Phone.type(edit.findViewById(android.R.id.content), R.id.tv_name, "周晓明");
        Phone.tap(edit.findViewById(R.id.rightTv));
        Phone.waitUntil("the edit to be saved", edit::isFinishing);
        SchoolTabTest.returnResult(edit, student);
        SchoolTabTest.waitShows(student, "周晓明");

        // Removed on the edit screen: the detail closes and the class list no longer has it.
        Phone.tap(student.findViewById(R.id.iv_right));
        Activity again = Phone.follow();
        SchoolTabTest.waitShows(again, "删除学生");
        Phone.tap(again.findViewById(R.id.btn_delete_student));
        SchoolTabTest.tapIn(Phone.dialog().getWindow().getDecorView(), "确定");
        Phone.waitUntil("the student to be removed", again::isFinishing);
        SchoolTabTest.returnResult(again, student);
        // Receiving the edit screen's result after a removal must close the student detail too, so
        // it is asserted finishing before its result goes on.
        assertTrue(student.isFinishing());
        SchoolTabTest.returnResult(student, detail);
        // The class list reloads through delayed work, so each poll settles first.
        Phone.waitUntil("the list without the student", () -> {
            SchoolTabTest.settle();
            return !ClassTabTest.shows(detail, "周小明");
        });
    }

    /** Picks the entry at the index on the wheel of the dialog that shows, and confirms it. */
    private static void pickOnWheel(int index) {
        ((WheelView) Phone.dialog().findViewById(R.id.wv)).setSelectedItemPosition(index);
        Phone.tap(Phone.dialog().findViewById(R.id.btn_ok));
    }

    @Test
    public void theTeacherAddsAParentToAStudentChangesHisPhoneAndRemovesHim() throws Exception {
        Activity main = SchoolTabTest.schoolTab();
        Activity detail = classDetail(main, "一年级1班");
        // Recorded before the add because other tests add families, so the expected labels are
        // computed relative to this count.
        int parents = parents(detail);
        ClassTabTest.tapText(detail, "添加家长");
        Activity add = Phone.follow();
        assertTrue(add instanceof AddParentActivity);
        SchoolTabTest.waitShows(add, "关系");
        Phone.tap(add.findViewById(R.id.studentLayout));
        Activity choose = Phone.follow();
        assertTrue(choose instanceof ChooseStudentActivity);
        SchoolTabTest.waitShows(choose, "李小明");
        SchoolTabTest.pickRow(choose, "李小明");
        SchoolTabTest.returnResult(choose, add);
        Phone.tap(add.findViewById(R.id.sexLayout));
        // Index 1 on the sex wheel and on the relation wheel gives the values asserted just below.
        pickOnWheel(1);
        Phone.tap(add.findViewById(R.id.relationLayout));
        pickOnWheel(1);
        assertTrue(Phone.texts(add.getWindow().getDecorView()).containsAll(Arrays.asList("李小明", "女", "妈妈")));
        Phone.type(add.findViewById(android.R.id.content), R.id.et_phone, "13900000031");
        Phone.tap(add.findViewById(R.id.rightTv));
        Phone.waitUntil("the parent to be added", add::isFinishing);
        SchoolTabTest.returnResult(add, detail);
        // For example, 3 parents before the add means waiting for "家长(4)".
        SchoolTabTest.waitShows(detail, "家长(" + (parents + 1) + ")");

        // The parent's detail; the phone changed on the edit screen.
        SchoolTabTest.pickRow(detail, "李小明妈妈");
        Activity parent = Phone.follow();
        assertTrue(parent instanceof ParentDetailActivity);
        SchoolTabTest.waitShows(parent, "13900000031");
        Phone.tap(parent.findViewById(R.id.iv_right));
        Activity edit = Phone.follow();
        assertTrue(edit instanceof ParentDetailEditActivity);
        SchoolTabTest.waitShows(edit, "李小明妈妈");
        Phone.type(edit.findViewById(android.R.id.content), R.id.et_phone, "13900000032");
        Phone.tap(edit.findViewById(R.id.btn_save));
        Phone.waitUntil("the phone to be saved", edit::isFinishing);
        SchoolTabTest.returnResult(edit, parent);
        SchoolTabTest.waitShows(parent, "13900000032");

        // Removed: the class has its parents of before again.
        Phone.tap(parent.findViewById(R.id.iv_right));
        Activity again = Phone.follow();
        SchoolTabTest.waitShows(again, "李小明妈妈");
        Phone.tap(again.findViewById(R.id.btn_delete_parent));
        SchoolTabTest.tapIn(Phone.dialog().getWindow().getDecorView(), "确定");
        Phone.waitUntil("the parent to be removed", again::isFinishing);
        SchoolTabTest.returnResult(again, parent);
        SchoolTabTest.returnResult(parent, detail);
        // Removing the parent brings the label back to the count read at the start.
        SchoolTabTest.waitShows(detail, "家长(" + parents + ")");
        assertFalse(ClassTabTest.shows(detail, "李小明妈妈"));
    }

    @Test
    public void theTeacherMakesAnotherTeacherAManagerOfTheClass() throws Exception {
        Activity main = SchoolTabTest.schoolTab();
        ClassTabTest.waitFor("class management", () -> ClassTabTest.shows(main, "班级管理"));
        ClassTabTest.tapText(main, "班级管理");
        Activity classes = Phone.follow();
        SchoolTabTest.waitShows(classes, "一年级1班");
        // The finally block removes the other teacher from the class even when an assertion fails,
        // so later tests see the seed's managers.
        try {
            // After this tap, picking the row opens ClassManageActivity rather than the member
            // list.
            ClassTabTest.tapText(classes, "编辑");
            SchoolTabTest.pickRow(classes, "一年级1班");
            Activity manage = Phone.follow();
            assertTrue(manage instanceof ClassManageActivity);
            SchoolTabTest.waitShows(manage, "王老师");
            ClassTabTest.tapText(manage, "添加管理员");
            Activity choose = Phone.follow();
            assertTrue(choose instanceof ChooseClassManagerActivity);
            SchoolTabTest.waitShows(choose, "张老师");
            // The chooser starts with the existing manager already selected, and the tap below
            // raises the count to 2.
            assertTrue(ClassTabTest.shows(choose, "(已选择1个)"));
            ClassTabTest.tapText(choose, "张老师");
            assertTrue(ClassTabTest.shows(choose, "(已选择2个)"));
            Phone.tap(choose.findViewById(R.id.btn_ok));
            SchoolTabTest.returnResult(choose, manage);
            SchoolTabTest.waitShows(manage, "张老师");
            Phone.tap(manage.findViewById(R.id.rightTv));
            Phone.waitUntil("the class to be saved", manage::isFinishing);
            SchoolTabTest.returnResult(manage, classes);

            // The class's members count two managers now.
            ClassTabTest.tapText(classes, "编辑");
            SchoolTabTest.pickRow(classes, "一年级1班");
            Activity detail = Phone.follow();
            ClassTabTest.waitFor("the parents", () -> parents(detail) > 0);
            // indexOfSubList requires the label to be followed immediately by "2" in the screen's
            // text order.
            assertTrue(Collections.indexOfSubList(Phone.texts(detail.getWindow().getDecorView()), Arrays.asList("班级管理员", "2")) >= 0);
        } finally {
            // Undoes the manager added above in the gateway's contacts.
            Phone.gateway().contacts.leaveClass(ClassRoutes.OTHER_TEACHER_PHONE, "一年级1班");
        }
    }
}
