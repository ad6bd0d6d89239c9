/*
 * Drives the password login once so that the app stores a session, then starts the app again, or
 * opens a deep link, and checks where it lands without any more input. The private logIn helper
 * repeats the identity choice and seed-password login. It then clears the record of started
 * activities, so each test's later Phone.started or Phone.follow sees only what the relaunch or
 * the link starts.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.welverio.smartcampus.parent.PMainActivity;
import com.welverio.smartcampus.teacher.TMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.gateway.GatewayServer;

/** Auto-login with the saved session, the deep link's entry screen, and the parent's splash ad, which the ad stand-in never fills. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    private static void logIn(int identityLayout, String phone, Class<?> main) throws Exception {
        Activity activity = LoginTest.toIdentityChoice();
        Phone.tap(activity.findViewById(identityLayout));
        // The login form appears after the identity tap, so the test polls until the password
        // field exists before filling it.
        Phone.waitUntil("the login", () -> activity.findViewById(R.id.input_pwd) != null);
        View root = activity.getWindow().getDecorView();
        LoginTest.fillPasswordLogin(root, phone, GatewayServer.SEED_PASSWORD, true);
        Phone.tap(root.findViewById(R.id.next_button));
        Phone.waitUntil("the main screen", () -> Phone.started(main));
        // Without this, the started TMainActivity or PMainActivity from the login itself would
        // already satisfy the tests' later waits for the main screen.
        Phone.forgetStarted();
    }

    @Test
    public void aSavedTeacherSessionOpensTheTeacherMainScreenWithoutAsking() throws Exception {
        logIn(R.id.teacher_layout, GatewayServer.TEACHER_PHONE, TMainActivity.class);
        // A fresh launch with the session saved must route straight to the teacher main screen: no
        // dialog is open, and the launched entry activity is already finishing.
        Activity again = Phone.launch();
        Phone.waitUntil("the teacher main screen", () -> Phone.started(TMainActivity.class));
        assertNull(Phone.dialog());
        assertTrue(again.isFinishing());
    }

    @Test
    public void theDeepLinkOpensTheTeachersMessagesOnceLoggedIn() throws Exception {
        logIn(R.id.teacher_layout, GatewayServer.TEACHER_PHONE, TMainActivity.class);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dazhiyunxiao://www.pgyer.com/JNfd"));
        // The link's entry activity only forwards: it finishes, and the next started activity is
        // the teacher main screen, whose intent action selects the messages.
        Activity entry = Phone.open(link);
        assertTrue(entry.isFinishing());
        Activity main = Phone.follow();
        assertTrue(main instanceof TMainActivity);
        assertEquals("action_teacher_show_message", main.getIntent().getAction());
    }

    @Test
    public void aSavedParentSessionGoesThroughTheSplashAdToTheParentMainScreen() throws Exception {
        logIn(R.id.parent_layout, GatewayServer.PARENT_PHONE, PMainActivity.class);
        // The only check is that PMainActivity starts after the splash, so a splash that waited
        // for an ad forever would make this wait fail.
        Phone.launch();
        Phone.waitUntil("the parent main screen", () -> Phone.started(PMainActivity.class));
    }
}
