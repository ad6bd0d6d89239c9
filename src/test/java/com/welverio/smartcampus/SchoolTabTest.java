package com.welverio.smartcampus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import java.time.Duration;
import com.welverio.smartcampus.teacher.TMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import stubs.gateway.GatewayServer;

/** The teacher's 学校 tab, its school administrator and products, and the switch to another school. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTabTest {

    /** The teacher's main screen on its 学校 tab, once the seed school shows. */
    static Activity schoolTab() throws Exception {
        Activity main = ClassTabTest.mainScreen(R.id.teacher_layout, GatewayServer.TEACHER_PHONE, TMainActivity.class);
        ClassTabTest.waitFor("the class tab", () -> ClassTabTest.shows(main, "一年级1班"));
        Phone.tap(((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).view);
        ClassTabTest.waitFor("the school tab", () -> ClassTabTest.shows(main, "阳光实验小学") && ClassTabTest.shows(main, "切换学校"));
        return main;
    }

    /** Taps the view under root that shows this text, or the nearest parent that takes taps. */
    static void tapIn(View root, String text) {
        for (View v = find(root, text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                Phone.tap(v);
                return;
            }
        }
        throw new AssertionError("nothing to tap shows " + text);
    }

    /** Lets delayed work and the next frames run, as time passing on the phone does. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void waitShows(Activity activity, String text) throws InterruptedException {
        Phone.waitUntil(text, () -> {
            settle();
            return ClassTabTest.shows(activity, text);
        });
    }

    /** Picks the row of a list (ListView) that shows this text. */
    static void pickRow(Activity activity, String text) {
        View row = find(activity.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** Hands the result of a screen that has finished to the screen that started it, as the system does. */
    static void returnResult(Activity finished, Activity to) {
        ShadowActivity result = shadowOf(finished);
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
        settle();
    }

    private static View find(View v, String text) {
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

    static void switchTo(Activity main, String school) throws Exception {
        Phone.tap(main.findViewById(R.id.school_switch));
        ClassTabTest.waitFor("the school list", () -> Phone.dialog() != null
                && Phone.texts(Phone.dialog().getWindow().getDecorView()).contains(school));
        tapIn(Phone.dialog().getWindow().getDecorView(), school);
    }

    @Test
    public void theTeacherSeesTheSchoolAdminAndSwitchesToHisOtherSchool() throws Exception {
        Activity main = schoolTab();
        ClassTabTest.waitFor("the admin and the services", () -> ClassTabTest.shows(main, "学校管理员：王老师138****0001")
                && ClassTabTest.shows(main, "班级管理") && ClassTabTest.shows(main, "学校通知"));

        switchTo(main, "阳光实验中学");
        ClassTabTest.waitFor("the other school", () -> ClassTabTest.shows(main, "阳光实验中学")
                && ClassTabTest.shows(main, "学校管理员：赵校长138****0004") && ClassTabTest.shows(main, "彩虹糖"));
        // There he is no administrator: no class management.
        assertFalse(ClassTabTest.shows(main, "班级管理"));

        // Back to the first school, where the other tests start.
        switchTo(main, "阳光实验小学");
        ClassTabTest.waitFor("the first school", () -> ClassTabTest.shows(main, "学校管理员：王老师138****0001")
                && ClassTabTest.shows(main, "班级管理"));
    }
}
