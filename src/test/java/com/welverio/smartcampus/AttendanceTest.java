/*
 * Robolectric tests for a teacher's clock-in records, the attendance-group settings, and the
 * reminder messages that lead to attendance and face screens. Each test first seeds data on the
 * stub gateway, such as a gate punch or a reminder, and then opens the screen that loads it. The
 * settings screens are added as views on top of the clock screen rather than started as new
 * activities. So top, row and find locate the topmost view, the list row that holds a text, and a
 * TextView with exactly that text; waits and taps are scoped to the top screen. Screen opening,
 * typing and tapping go through shared helpers in the other test classes and Phone.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.welverio.smartcampus.apps.attendance.AttendanceClockActivity;
import com.welverio.smartcampus.features.attendace.FaceAttendanceActivity;
import com.welverio.smartcampus.features.attendace.NewAttendanceActivity;
import com.welverio.smartcampus.parent.PMainActivity;
import com.welverio.smartcampus.teacher.TMainActivity;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import stubs.gateway.ClassRoutes;
import stubs.gateway.GatewayServer;

/**
 * A teacher's own clock-in records with a report for a wrong one, and his clock-in
 * messages; the admin's attendance periods and schedules; the face-attendance reminders.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /** The teacher's school tab, once its 教师考勤 entry shows. */
    static Activity schoolTab(String phone) throws Exception {
        // Opens the main screen in the teacher layout, signed in with the given phone.
        Activity main = ClassTabTest.mainScreen(R.id.teacher_layout, phone, TMainActivity.class);
        ClassTabTest.waitFor("the main screen", () -> main.findViewById(R.id.tabLayout) != null);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // The tab at index 1 is the school tab; its view is tapped the same way a finger would tap
        // it.
        Phone.tap(tabs.getTabAt(1).view);
        // Returns only once the teacher attendance entry is on the screen, so callers can tap it
        // right away.
        ClassTabTest.waitFor("the school tab", () -> ClassTabTest.shows(main, "教师考勤"));
        return main;
    }

    @Test
    public void theTeacherSeesHisClockInOfTodayAndReportsItAsWrong() throws Exception {
        // Seeds a gate entry at 07:55 with a temperature of 36.5 before the app starts, so the
        // clock screen has a record for today when it loads.
        Phone.gateway().attendance.teacherGatePunch(GatewayServer.TEACHER_PHONE, true, "07:55", 36.5f);
        Activity main = schoolTab(GatewayServer.TEACHER_PHONE);
        ClassTabTest.tapText(main, "教师考勤");
        Activity clock = Phone.follow();
        assertTrue(clock instanceof AttendanceClockActivity);
        ClassTabTest.waitFor("today's record", () -> ClassTabTest.shows(clock, "07:55"));
        // The record shows the punch type, the way the teacher entered, and the temperature with
        // one decimal followed by °C, alongside the two tab titles.
        assertTrue(Phone.texts(clock.getWindow().getDecorView()).containsAll(
                Arrays.asList("王老师", "上班打卡", "人脸识别进校", "体温36.5°C", "打卡", "设置")));

        // Reporting needs a confirmation: the report button opens a dialog, and only its OK button
        // sends the report, after which the record shows that it awaits checking.
        Phone.tap(clock.findViewById(R.id.reportBtn));
        Dialog confirm = Phone.dialog();
        Phone.tap(confirm.findViewById(R.id.okTv));
        ClassTabTest.waitFor("the report", () -> ClassTabTest.shows(clock, "已上报，等待核实"));
    }

    /** The screen on top: the settings screens open over the clock screen, each in its own view. */
    private static View top(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child of the content view is the one drawn on top; with no settings screen
        // open, it is the clock screen's own layout.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static void waitForTop(Activity activity, String text) throws InterruptedException {
        // Only the top screen's texts count, so a matching text on a screen underneath does not
        // end the wait.
        ClassTabTest.waitFor(text, () -> Phone.texts(top(activity)).contains(text));
    }

    /** Taps the screen's 确定 in its title bar. */
    private static void confirm(Activity activity) {
        Phone.tap(top(activity).findViewById(R.id.toolbarActionTv));
    }

    private static View row(View screen, String text) {
        // The text must sit inside a RecyclerView item: the loop climbs from the matched TextView
        // until its parent is the list, and returns the item view.
        View v = find(screen, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static View find(View v, String text) {
        // Matches only the whole text: contentEquals compares the full text, so "周一" does not
        // match "周一周二".
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            // The search is depth first in child order and returns the first match; it returns
            // null when no TextView in the tree has the text.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A tall screen lays out the seven days of the week. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void theAdministratorAddsAPeriodAndATeacherGroupEditsItThenDeletesIt() throws Exception {
        Activity main = schoolTab(GatewayServer.TEACHER_PHONE);
        ClassTabTest.tapText(main, "教师考勤");
        Activity clock = Phone.follow();
        ClassTabTest.waitFor("the tabs", () -> ClassTabTest.shows(clock, "设置"));
        TabLayout tabs = clock.findViewById(R.id.tab_layout);
        // The clock screen's second tab holds the attendance settings.
        Phone.tap(tabs.getTabAt(1).view);
        ClassTabTest.waitFor("the settings", () -> ClassTabTest.shows(clock, "添加教师考勤"));

        // The add entry is searched for across the whole window, because the settings list belongs
        // to the clock screen and not to a stacked screen.
        MomentsTest.tapText(clock.getWindow().getDecorView(), "添加教师考勤");
        waitForTop(clock, "仅限于教师");
        MomentsTest.tapText(top(clock), "考勤班次");
        waitForTop(clock, "新增全局班次");
        MomentsTest.tapText(top(clock), "新增全局班次");
        waitForTop(clock, "一天一次上下班");
        Phone.type(top(clock), R.id.periodNameTv, "早班");
        // Without the clock-in window set: the app's own message.
        confirm(clock);
        // Confirming the period before a clock-in window is chosen is refused with a toast, and
        // the period form stays open.
        assertEquals("请选择打卡时段设置", ShadowToast.getTextOfLatestToast());
        Phone.tap(top(clock).findViewById(R.id.clockTimeView));
        waitForTop(clock, "时段设置");
        // Both time rows are set by opening each picker and accepting it with its confirm button,
        // without changing the picked value.
        for (int view : new int[]{R.id.earlyMorningView, R.id.laterMorningView}) {
            Phone.tap(top(clock).findViewById(view));
            Phone.tap(Phone.dialog().findViewById(R.id.confirmTv));
        }
        confirm(clock);
        // The period form shows the delay summary once the window is set; confirming it then saves
        // the period.
        waitForTop(clock, "考勤延时:10,10");
        confirm(clock);

        // The new period in the list of periods: it is picked for the group, Monday to Friday; then Monday is left
        // out under 考勤日期, where the weekend rests.
        waitForTop(clock, "08:00-17:00");
        // Tapping the new period's row selects it, and confirming takes it back to the group form
        // with Monday to Friday filled in.
        Phone.tap(row(top(clock), "早班"));
        confirm(clock);
        waitForTop(clock, "每周一周二周三周四周五");
        assertTrue(Phone.texts(top(clock)).contains("早班 08:00-17:00"));
        Phone.tap(top(clock).findViewById(R.id.selectWeekLl));
        ClassTabTest.waitFor("the week", () -> find(top(clock), "周日") != null);
        // In the week picker, Sunday's row is marked as a rest day.
        assertTrue(Phone.texts(row(top(clock), "周日")).contains("休息"));
        // Tapping Monday's row takes it out of the chosen days, so after confirming the form lists
        // Tuesday to Friday only.
        Phone.tap(row(top(clock), "周一"));
        confirm(clock);
        waitForTop(clock, "每周二周三周四周五");

        Phone.tap(top(clock).findViewById(R.id.addUsersIv));
        waitForTop(clock, "张老师");
        // One teacher is ticked through the checkbox in that teacher's row; the form then counts
        // one person.
        Phone.tap(row(top(clock), "张老师").findViewById(R.id.checkbox));
        Phone.tap(top(clock).findViewById(R.id.selectConfirmBtn));
        waitForTop(clock, "共1人");
        Phone.type(top(clock), R.id.titleEdt, "教师早班");
        // Confirming the filled-in form saves the group, and the settings list then shows its
        // name, its member, its days and its times.
        confirm(clock);

        ClassTabTest.waitFor("the new group", () -> ClassTabTest.shows(clock, "考勤组名:教师早班"));
        assertTrue(Phone.texts(clock.getWindow().getDecorView()).containsAll(
                Arrays.asList("1人 张老师", "周二,周三,周四,周五", "08:00-17:00")));

        // Edited: the form shows the group as saved; it is renamed.
        Phone.tap(row(clock.getWindow().getDecorView(), "考勤组名:教师早班").findViewById(R.id.editTv));
        // The edit form opens with the saved name, member and days, which the next check confirms.
        waitForTop(clock, "共1人");
        assertTrue(Phone.texts(top(clock)).containsAll(Arrays.asList("教师早班", "张老师", "每周二周三周四周五")));
        Phone.type(top(clock), R.id.titleEdt, "教师班");
        confirm(clock);
        ClassTabTest.waitFor("the renamed group", () -> ClassTabTest.shows(clock, "考勤组名:教师班"));
        // Renaming leaves the days as they were.
        assertTrue(ClassTabTest.shows(clock, "周二,周三,周四,周五"));
        View group = row(clock.getWindow().getDecorView(), "考勤组名:教师班");
        // Deleting uses the delete icon in the group's own row; the group's name then disappears
        // from the list.
        Phone.tap(group.findViewById(R.id.deleteIv));
        ClassTabTest.waitFor("the group deleted", () -> !ClassTabTest.shows(clock, "考勤组名:教师班"));
    }

    @Test
    public void theTeachersClockInMessageLeadsToHisClockRecords() throws Exception {
        // Seeds a gate punch for the other teacher's phone, so a clock-in message exists before
        // that teacher opens the messages.
        Phone.gateway().attendance.teacherGatePunch(ClassRoutes.OTHER_TEACHER_PHONE, true, "07:40", 36.6f);
        Activity main = ClassTabTest.mainScreen(R.id.teacher_layout, ClassRoutes.OTHER_TEACHER_PHONE, TMainActivity.class);
        // Opens the conversation titled for attendance from the teacher's main screen.
        Activity messages = MessagesTest.openConversation(main, "出勤");
        assertTrue(messages instanceof NewAttendanceActivity);
        ClassTabTest.waitFor("the clock-in message", () -> ClassTabTest.shows(messages, "上班打卡成功"));
        View message = row(messages.getWindow().getDecorView(), "上班打卡成功");
        assertTrue(Phone.texts(message).contains("张老师"));
        // The message's detail area leads to the clock screen, which must show that same punch
        // time and temperature.
        Phone.tap(message.findViewById(R.id.detailLayout));
        Activity clock = Phone.follow();
        assertTrue(clock instanceof AttendanceClockActivity);
        ClassTabTest.waitFor("the record", () -> ClassTabTest.shows(clock, "07:40") && ClassTabTest.shows(clock, "体温36.6°C"));
    }

    @Test
    public void theParentIsRemindedToEnterTheChildsFaceAndOpensFaceManagement() throws Exception {
        // Seeds a face-entry reminder for the parent's phone with the exact text that the reminder
        // row later shows.
        Phone.gateway().attendance.remindFaceEntry(GatewayServer.PARENT_PHONE, "李小明还未录入人脸，请尽快录入");
        Activity main = ClassTabTest.mainScreen(R.id.parent_layout, GatewayServer.PARENT_PHONE, PMainActivity.class);
        ClassTabTest.waitFor("the child", () -> ClassTabTest.shows(main, "李小明（一年级1班）"));
        // Uses the openConversation overload with 1 as an extra argument, opening the face sign-in
        // conversation.
        Activity reminders = MessagesTest.openConversation(main, 1, "人脸签到");
        assertTrue(reminders instanceof FaceAttendanceActivity);
        ClassTabTest.waitFor("the reminder", () -> ClassTabTest.shows(reminders, "李小明还未录入人脸，请尽快录入"));
        View reminder = row(reminders.getWindow().getDecorView(), "李小明还未录入人脸，请尽快录入");
        assertTrue(Phone.texts(reminder).contains("录入人脸提醒"));
        // The reminder's action button opens the face management web page.
        Phone.tap(reminder.findViewById(R.id.action_tv));
        // The page is checked through its query values: the child's name is passed as studentName
        // and needBack is set to 1.
        java.util.Map<String, String> query = H5Test.page(Phone.follow(), "https://apph5.campus.example/#/faceManage?");
        assertEquals("李小明", query.get("studentName"));
        assertEquals("1", query.get("needBack"));
    }
}
