package com.welverio.smartcampus;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import com.google.android.material.tabs.TabLayout;
import com.welverio.smartcampus.apps.attendance.AttendanceClockActivity;
import com.welverio.smartcampus.teacher.TMainActivity;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.gateway.GatewayServer;

/** Jobs 33-34: a teacher's own clock-in records with a report for a wrong one; the admin's attendance periods and schedules. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /** The teacher's school tab, once its 教师考勤 entry shows. */
    static Activity schoolTab(String phone) throws Exception {
        Activity main = ClassTabTest.mainScreen(R.id.teacher_layout, phone, TMainActivity.class);
        ClassTabTest.waitFor("the main screen", () -> main.findViewById(R.id.tabLayout) != null);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        Phone.tap(tabs.getTabAt(1).view);
        ClassTabTest.waitFor("the school tab", () -> ClassTabTest.shows(main, "教师考勤"));
        return main;
    }

    @Test
    public void theTeacherSeesHisClockInOfTodayAndReportsItAsWrong() throws Exception {
        Phone.gateway().attendance.teacherGatePunch(GatewayServer.TEACHER_PHONE, true, "07:55", 36.5f);
        Activity main = schoolTab(GatewayServer.TEACHER_PHONE);
        ClassTabTest.tapText(main, "教师考勤");
        Activity clock = Phone.follow();
        assertTrue(clock instanceof AttendanceClockActivity);
        ClassTabTest.waitFor("today's record", () -> ClassTabTest.shows(clock, "07:55"));
        assertTrue(Phone.texts(clock.getWindow().getDecorView()).containsAll(
                Arrays.asList("王老师", "上班打卡", "人脸识别进校", "体温36.5°C", "打卡", "设置")));

        Phone.tap(clock.findViewById(R.id.reportBtn));
        Dialog confirm = Phone.dialog();
        Phone.tap(confirm.findViewById(R.id.okTv));
        ClassTabTest.waitFor("the report", () -> ClassTabTest.shows(clock, "已上报，等待核实"));
    }
}
