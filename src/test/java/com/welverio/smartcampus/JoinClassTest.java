/*
 * Drives the app under Robolectric through joining a class found by another teacher's phone, once
 * as a teacher and once as a parent, against the stubbed gateway. Both tests share
 * findTheOtherTeachersClass for the search and the application form, and submitted for sending it
 * and leaving. The teacher test first has an overlong class code refused. The parent test first
 * has an empty name refused, then picks a relation from a wheel dialog. Both helpers expect the
 * join activity that Phone.follow returned, with its join modes on screen.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import com.welverio.smartcampus.common.wheelview.widget.WheelView;
import com.welverio.smartcampus.parent.PJoinClassActivity;
import com.welverio.smartcampus.parent.PMainActivity;
import com.welverio.smartcampus.teacher.TJoinClassActivity;
import com.welverio.smartcampus.teacher.TMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.gateway.ClassRoutes;
import stubs.gateway.GatewayServer;

/** A teacher and a parent ask to join a class that they find by its teacher's phone. */
@RunWith(RobolectricTestRunner.class)
public class JoinClassTest {

    /**
     * Casts the found view to TextView, so an id that is absent or names another kind of view
     * fails the test with an exception rather than an assertion message.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** On the join screen: phone search for the other teacher's class, then its application form. */
    private static void findTheOtherTeachersClass(Activity join) throws Exception {
        // The search field exists only after this tap, so the next step waits for it before
        // typing.
        Phone.tap(join.findViewById(R.id.phoneNumberLayout));
        ClassTabTest.waitFor("the search", () -> join.findViewById(R.id.codeNumberEt) != null);
        Phone.type(join.getWindow().getDecorView(), R.id.codeNumberEt, ClassRoutes.OTHER_TEACHER_PHONE);
        Phone.tap(join.findViewById(R.id.searchTv));
        // The class row appears only once the search answers, so it is tapped by its text after
        // the wait; tapping earlier would find nothing.
        ClassTabTest.waitFor("the class found", () -> ClassTabTest.shows(join, "二年级1班"));
        ClassTabTest.tapText(join, "二年级1班");
        ClassTabTest.waitFor("the application form", () -> join.findViewById(R.id.submitTv) != null);
        // The title carries the tapped class's name, which shows the form belongs to that class
        // and not to another result.
        assertEquals("申请加入二年级1班：", text(join, R.id.titleTv));
    }

    private static void submitted(Activity join) throws Exception {
        // The toast is read only after backHomeTv appears, so the check sees the message from this
        // submission.
        Phone.tap(join.findViewById(R.id.submitTv));
        ClassTabTest.waitFor("the way back", () -> join.findViewById(R.id.backHomeTv) != null);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Leaving through backHomeTv ends the flow by finishing the join activity; the wait uses
        // isFinishing as its condition.
        Phone.tap(join.findViewById(R.id.backHomeTv));
        ClassTabTest.waitFor("the join screen to close", join::isFinishing);
    }

    @Test
    public void aTeacherAsksToJoinAnotherTeachersClass() throws Exception {
        Activity main = ClassTabTest.mainScreen(R.id.teacher_layout, GatewayServer.TEACHER_PHONE, TMainActivity.class);
        ClassTabTest.waitFor("the class tab", () -> ClassTabTest.shows(main, "一年级1班"));
        Phone.tap(main.findViewById(R.id.joinClassTv));
        // started checks that the tap launched the teacher's join screen; follow then hands over
        // that new activity.
        assertTrue(Phone.started(TJoinClassActivity.class));
        Activity join = Phone.follow();
        ClassTabTest.waitFor("the join modes", () -> ClassTabTest.shows(join, "通过班级教师手机号查找班级加入"));
        // A class code too long for a number: the app's own message.
        Phone.tap(join.findViewById(R.id.classCodeLayout));
        ClassTabTest.waitFor("the code search", () -> join.findViewById(R.id.codeNumberEt) != null);
        // Twenty digits, one more than the nineteen of Long.MAX_VALUE, so the value fits in no
        // long.
        Phone.type(join.getWindow().getDecorView(), R.id.codeNumberEt, "99999999999999999999");
        Phone.tap(join.findViewById(R.id.searchTv));
        // No wait comes before this check, so the message must be shown during the tap itself.
        assertEquals("请输入正确的班级编号", ShadowToast.getTextOfLatestToast());
        // Going back keeps the same join activity, so the same reference is reused for the phone
        // search.
        Phone.tap(join.findViewById(R.id.backIv));
        ClassTabTest.waitFor("the join modes", () -> join.findViewById(R.id.phoneNumberLayout) != null);
        findTheOtherTeachersClass(join);
        // A teacher applies under the name and phone of the login.
        assertEquals("王老师", text(join, R.id.nameEt2));
        // For a teacher, relationTv holds the login phone; the parent test instead fills it from
        // the wheel dialog.
        assertEquals(GatewayServer.TEACHER_PHONE, text(join, R.id.relationTv));
        submitted(join);
    }

    @Test
    public void aParentAsksToJoinAClassForAnotherChild() throws Exception {
        Activity main = ClassTabTest.mainScreen(R.id.parent_layout, GatewayServer.PARENT_PHONE, PMainActivity.class);
        ClassTabTest.waitFor("the class tab", () -> ClassTabTest.shows(main, "李小明（一年级1班）"));
        Phone.tap(main.findViewById(R.id.switchChildTv));
        ClassTabTest.waitFor("the switcher", () -> ClassTabTest.switcher(main) != null);
        Phone.tap(main.getWindow().getDecorView().findViewById(R.id.joinClassIv));
        assertTrue(Phone.started(PJoinClassActivity.class));
        Activity join = Phone.follow();
        findTheOtherTeachersClass(join);
        // Submitting before any name is typed must leave the form open with the empty-name
        // message, so the form is still there to be filled.
        Phone.tap(join.findViewById(R.id.submitTv));
        assertEquals("名字为空", ShadowToast.getTextOfLatestToast());
        Phone.type(join.getWindow().getDecorView(), R.id.nameEt2, "李小刚");
        Phone.tap(join.findViewById(R.id.relationTv));
        // The dialog read here is the one opened by tapping relationTv.
        Dialog wheel = Phone.dialog();
        ((WheelView) wheel.findViewById(R.id.wheelView)).setSelection(1);
        // After setSelection(1) chooses the second wheel entry, sureTv confirms it, and the chosen
        // text then shows in relationTv.
        Phone.tap(wheel.findViewById(R.id.sureTv));
        assertEquals("妈妈", text(join, R.id.relationTv));
        submitted(join);
    }
}
