/*
 * Logs into the app under Robolectric from the launcher: agree to the consent dialog, choose an
 * identity, fill in the password form, and reach the main screen. toIdentityChoice and
 * fillPasswordLogin are package-visible, so other tests reuse them. The teacher and parent tests
 * each end on their own main screen showing seed data. The third test leaves the policy box
 * unticked and checks the app's refusal.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import com.welverio.smartcampus.parent.PMainActivity;
import com.welverio.smartcampus.teacher.TMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.gateway.GatewayServer;

/** Choose an identity and log in with a password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** From the launcher through the consent dialog to the identity choice; returns the start-up screen. */
    static Activity toIdentityChoice() throws Exception {
        // The consent dialog must be agreed to before the identity choice appears, and the wait
        // below depends on that order.
        Activity activity = Phone.launch();
        Phone.waitUntil("the consent dialog", () -> Phone.dialog() != null);
        Phone.tap(Phone.dialog().findViewById(R.id.agree_button));
        Phone.waitUntil("the identity choice", () -> activity.findViewById(R.id.teacher_layout) != null);
        return activity;
    }

    /**
     * Fields are looked up under the given root and filled by typing. The policy box is set with
     * setChecked rather than a tap, so its state equals agree whatever it was before; with agree
     * false, next_button is refused.
     */
    static void fillPasswordLogin(View root, String phone, String password, boolean agree) {
        Phone.type(root, R.id.input_phone_number, phone);
        Phone.type(root, R.id.input_pwd, password);
        ((CheckBox) root.findViewById(R.id.user_policy_checkbox)).setChecked(agree);
    }

    @Test
    public void teacherLogsInWithPasswordAndReachesTheTeacherMainScreen() throws Exception {
        Activity activity = toIdentityChoice();
        // The login form opens in the same start-up activity, so the wait looks for input_pwd on
        // that activity.
        Phone.tap(activity.findViewById(R.id.teacher_layout));
        Phone.waitUntil("the teacher login", () -> activity.findViewById(R.id.input_pwd) != null);
        // The decor view is the root, so lookups cover the whole window.
        View root = activity.getWindow().getDecorView();
        fillPasswordLogin(root, GatewayServer.TEACHER_PHONE, GatewayServer.SEED_PASSWORD, true);
        Phone.tap(root.findViewById(R.id.next_button));
        // The main screen is a new activity; the test waits for its start before follow takes it.
        Phone.waitUntil("the teacher main screen", () -> Phone.started(TMainActivity.class));
        Activity main = Phone.follow();
        assertTrue(main instanceof TMainActivity);
        // The 班级 tab settles with the seed class.
        Phone.waitUntil("the class tab", () -> Phone.texts(main.getWindow().getDecorView()).contains("一年级1班"));
    }

    @Test
    public void loginWithoutAgreeingShowsTheAppsMessage() throws Exception {
        Activity activity = toIdentityChoice();
        Phone.tap(activity.findViewById(R.id.teacher_layout));
        Phone.waitUntil("the teacher login", () -> activity.findViewById(R.id.input_pwd) != null);
        View root = activity.getWindow().getDecorView();
        fillPasswordLogin(root, GatewayServer.TEACHER_PHONE, GatewayServer.SEED_PASSWORD, false);
        Phone.tap(root.findViewById(R.id.next_button));
        // The expected text comes from the app's own string resource, so the check follows that
        // resource. No wait is used, so the toast must be shown during the tap.
        assertEquals(activity.getString(R.string.login_no_check_user_policy_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parentLogsInWithPasswordAndReachesTheParentMainScreen() throws Exception {
        Activity activity = toIdentityChoice();
        Phone.tap(activity.findViewById(R.id.parent_layout));
        Phone.waitUntil("the parent login", () -> activity.findViewById(R.id.input_pwd) != null);
        View root = activity.getWindow().getDecorView();
        fillPasswordLogin(root, GatewayServer.PARENT_PHONE, GatewayServer.SEED_PASSWORD, true);
        Phone.tap(root.findViewById(R.id.next_button));
        Phone.waitUntil("the parent main screen", () -> Phone.started(PMainActivity.class));
        Activity main = Phone.follow();
        assertTrue(main instanceof PMainActivity);
        View screen = main.getWindow().getDecorView();
        // contains rather than equality, because the child's name appears inside a longer text,
        // such as "李小明（一年级1班）" on the parent's class tab.
        Phone.waitUntil("the seed child on the class tab",
                () -> Phone.texts(screen).stream().anyMatch(text -> text.contains("李小明")));
    }
}
