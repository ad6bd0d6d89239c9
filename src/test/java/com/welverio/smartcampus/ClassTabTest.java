package com.welverio.smartcampus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.welverio.smartcampus.parent.PMainActivity;
import com.welverio.smartcampus.teacher.TMainActivity;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.gateway.GatewayServer;

/** The class tab switches between the teacher's classes and between the parent's children. */
@RunWith(RobolectricTestRunner.class)
public class ClassTabTest {

    /** Logs in with the seed password through the app's screens; returns the main screen. */
    static Activity mainScreen(int identityLayout, String phone, Class<?> main) throws Exception {
        Activity activity = LoginTest.toIdentityChoice();
        Phone.tap(activity.findViewById(identityLayout));
        Phone.waitUntil("the login", () -> activity.findViewById(R.id.input_pwd) != null);
        View root = activity.getWindow().getDecorView();
        LoginTest.fillPasswordLogin(root, phone, GatewayServer.SEED_PASSWORD, true);
        Phone.tap(root.findViewById(R.id.next_button));
        Phone.waitUntil("the main screen", () -> Phone.started(main));
        return Phone.follow();
    }

    /** Waits while time passes on the phone, so that lists lay out their rows. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        Phone.waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    static boolean shows(Activity activity, String text) {
        return Phone.texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** Taps the view that shows this text, or the nearest parent that takes taps. */
    static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    /** Taps the view under the root that shows this text, or the nearest parent that takes taps. */
    static void tapText(View root, String text) {
        for (View v = find(root, text); v != null; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                Phone.tap(v);
                return;
            }
        }
        throw new AssertionError("nothing to tap shows " + text);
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

    /** The class tab's switcher (a list under a header with the join button), once it shows. */
    static ListView switcher(Activity main) {
        View join = main.getWindow().getDecorView().findViewById(R.id.joinClassIv);
        if (join == null || !join.isShown() || !(join.getParent().getParent() instanceof ListView)) return null;
        return (ListView) join.getParent().getParent();
    }

    /** Opens the switcher with a tap on the view and picks the entry at the index. */
    static void pick(Activity main, View opener, int index) throws Exception {
        Phone.tap(opener);
        waitFor("the switcher", () -> switcher(main) != null && switcher(main).getChildCount() > index + 1);
        ListView list = switcher(main);
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        Phone.waitUntil("the switcher to close", () -> switcher(main) == null);
    }

    /** Whether the class tab's function with this name shows its badge. */
    static boolean badgeShows(Activity main, String name) {
        RecyclerView grid = main.findViewById(R.id.function_rv);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.textTv)).getText())) {
                return grid.getChildAt(i).findViewById(R.id.unReadTv).isShown();
            }
        }
        return false;
    }

    @Test
    public void theTeacherSwitchesToTheOtherClass() throws Exception {
        // A parent asks leave for his child in the teacher's first class: its 学生请假 gets a dot.
        Phone.gateway().requestLeave(GatewayServer.PARENT_PHONE, "李小明");
        Activity main = mainScreen(R.id.teacher_layout, GatewayServer.TEACHER_PHONE, TMainActivity.class);
        waitFor("the first class", () -> shows(main, "一年级1班") && shows(main, "学生出勤"));
        assertTrue(Phone.texts(main.getWindow().getDecorView()).containsAll(
                Arrays.asList("学生 1 人 · 老师 1 人", "学生请假", "亲子作业", "班级通知", "测温")));
        waitFor("the leave request's dot", () -> badgeShows(main, "学生请假"));
        pick(main, main.findViewById(R.id.switchChildTv), 1);
        waitFor("the second class", () -> shows(main, "一年级2班") && shows(main, "学生 2 人 · 老师 1 人"));
    }

    @Test
    public void theParentSwitchesToTheOtherChild() throws Exception {
        // A notice and homework the parent has not read yet, in the first child's class.
        Phone.gateway().notices.publish(GatewayServer.TEACHER_PHONE, "一年级1班", "体检通知", "下周一上午体检");
        Phone.gateway().homework.publishHomework(GatewayServer.TEACHER_PHONE, "语文", "背诵静夜思");
        Activity main = mainScreen(R.id.parent_layout, GatewayServer.PARENT_PHONE, PMainActivity.class);
        // The seed school has product 2, so face management is offered.
        waitFor("the first child", () -> shows(main, "李小明（一年级1班）") && shows(main, "人脸管理"));
        waitFor("the badges", () -> badgeShows(main, "班级通知") && badgeShows(main, "亲子作业"));
        // The child's to-dos (at least the attendance to confirm) are counted in the to-do box.
        assertTrue(main.findViewById(R.id.todoNum).isShown());
        assertFalse(shows(main, "0条新消息"));
        pick(main, main.findViewById(R.id.switchChildTv), 1);
        waitFor("the second child", () -> shows(main, "李小红（一年级2班）"));
    }
}
