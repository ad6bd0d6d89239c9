/*
 * Drives the SMS code flows through the login activity. These are a registered teacher logging in
 * by code, an unknown number getting a dialog, either identity resetting a forgotten password and
 * logging in with it, and a new parent registering. requestCode and enterCode share the steps, and
 * the code is read back from the gateway with lastCode, so no test guesses it. Resets and
 * registration change passwords on the gateway, so seedPasswordsAgain restores the seed passwords
 * after each test for the others that log in with SEED_PASSWORD.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import com.welverio.smartcampus.parent.PMainActivity;
import com.welverio.smartcampus.teacher.TMainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.gateway.GatewayServer;

/** SMS codes for logging in, resetting a password and registering. */
@RunWith(RobolectricTestRunner.class)
public class CodeLoginTest {

    @After
    public void seedPasswordsAgain() throws Exception {
        Phone.gateway().restoreSeedPasswords();
    }

    static void requestCode(View root, String phone) throws Exception {
        Phone.type(root, R.id.input_phone_number, phone);
        // Tapping send_resend after typing the number makes the gateway issue a code for that
        // number.
        Phone.tap(root.findViewById(R.id.send_resend));
    }

    static void enterCode(View root, String phone) throws Exception {
        // Polls until the gateway has recorded a code for this number. lastCode throws a checked
        // exception, which the lambda must wrap as a RuntimeException.
        Phone.waitUntil("the code", () -> {
            try {
                return Phone.gateway().lastCode(phone) != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Phone.type(root, R.id.input_code, Phone.gateway().lastCode(phone));
        // Only some screens have the policy checkbox; it is ticked when present so that
        // next_button can go on.
        CheckBox agree = root.findViewById(R.id.user_policy_checkbox);
        if (agree != null) agree.setChecked(true);
        Phone.tap(root.findViewById(R.id.next_button));
    }

    @Test
    public void teacherLogsInWithACode() throws Exception {
        Activity activity = LoginTest.toIdentityChoice();
        Phone.tap(activity.findViewById(R.id.teacher_layout));
        // use_code appears once the password login has loaded, and only then can the switch to
        // code login be tapped.
        Phone.waitUntil("the teacher login", () -> activity.findViewById(R.id.use_code) != null);
        Phone.tap(activity.findViewById(R.id.use_code));
        Phone.waitUntil("the code login", () -> activity.findViewById(R.id.input_code) != null);
        View root = activity.getWindow().getDecorView();
        requestCode(root, GatewayServer.TEACHER_PHONE);
        enterCode(root, GatewayServer.TEACHER_PHONE);
        Phone.waitUntil("the teacher main screen", () -> Phone.started(TMainActivity.class));
    }

    @Test
    public void anUnregisteredTeacherIsToldSo() throws Exception {
        Activity activity = LoginTest.toIdentityChoice();
        Phone.tap(activity.findViewById(R.id.teacher_layout));
        Phone.waitUntil("the teacher login", () -> activity.findViewById(R.id.use_code) != null);
        Phone.tap(activity.findViewById(R.id.use_code));
        Phone.waitUntil("the code login", () -> activity.findViewById(R.id.input_code) != null);
        // This number has no account on the gateway, so asking for a code must open the dialog
        // that has agree_button.
        requestCode(activity.getWindow().getDecorView(), "13900000009");
        Phone.waitUntil("the no-register dialog", () -> Phone.dialog() != null
                && Phone.dialog().findViewById(R.id.agree_button) != null);
        assertNotNull(Phone.dialog());
    }

    private static void resetPasswordAndLogIn(int identityLayout, String phone, String password, Class<?> main) throws Exception {
        Activity activity = LoginTest.toIdentityChoice();
        Phone.tap(activity.findViewById(identityLayout));
        Phone.waitUntil("the password login", () -> activity.findViewById(R.id.forget_button) != null);
        Phone.tap(activity.findViewById(R.id.forget_button));
        Phone.waitUntil("the reset screen", () -> activity.findViewById(R.id.input_code) != null);
        View root = activity.getWindow().getDecorView();
        requestCode(root, phone);
        enterCode(root, phone);
        // Requiring input_code to be gone, as well as input_pwd present, makes sure the password
        // step has replaced the code screen.
        Phone.waitUntil("the new password screen", () -> activity.findViewById(R.id.input_code) == null
                && activity.findViewById(R.id.input_pwd) != null);
        Phone.type(root, R.id.input_pwd, password);
        Phone.tap(activity.findViewById(R.id.next_button));
        // Back on the password login, logging in with the new password proves that the reset
        // reached the gateway.
        Phone.waitUntil("the password login again", () -> activity.findViewById(R.id.use_code) != null);
        LoginTest.fillPasswordLogin(root, phone, password, true);
        Phone.tap(activity.findViewById(R.id.next_button));
        Phone.waitUntil("the main screen", () -> Phone.started(main));
    }

    @Test
    public void teacherResetsAForgottenPasswordAndLogsIn() throws Exception {
        resetPasswordAndLogIn(R.id.teacher_layout, GatewayServer.TEACHER_PHONE, "newpass123", TMainActivity.class);
    }

    @Test
    public void parentResetsAForgottenPasswordAndLogsIn() throws Exception {
        resetPasswordAndLogIn(R.id.parent_layout, GatewayServer.PARENT_PHONE, "newpass456", PMainActivity.class);
    }

    @Test
    public void aNewParentRegistersWithACodeAndSetsAPassword() throws Exception {
        Activity activity = LoginTest.toIdentityChoice();
        Phone.tap(activity.findViewById(R.id.parent_layout));
        Phone.waitUntil("the parent login", () -> activity.findViewById(R.id.use_code) != null);
        Phone.tap(activity.findViewById(R.id.use_code));
        Phone.waitUntil("the code screen", () -> activity.findViewById(R.id.input_code) != null);
        View root = activity.getWindow().getDecorView();
        // A number the gateway does not know yet takes the code login into registration, which
        // then asks for a first password.
        requestCode(root, "13700000077");
        enterCode(root, "13700000077");
        Phone.waitUntil("the first password screen", () -> activity.findViewById(R.id.input_code) == null
                && activity.findViewById(R.id.input_pwd) != null);
        Phone.type(activity.getWindow().getDecorView(), R.id.input_pwd, "firstpass1");
        Phone.tap(activity.findViewById(R.id.next_button));
        // Reaching PMainActivity after setting the first password shows that registration also
        // logs the parent in.
        Phone.waitUntil("the parent main screen", () -> Phone.started(PMainActivity.class));
        assertTrue(Phone.started(PMainActivity.class));
    }
}
