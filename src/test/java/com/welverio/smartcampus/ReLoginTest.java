package com.welverio.smartcampus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.welverio.smartcampus.common.login.CStartUpActivity;
import com.welverio.smartcampus.parent.PMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.gateway.GatewayServer;

import static org.robolectric.Shadows.shadowOf;

/** An expired token sends the user back to the identity choice. */
@RunWith(RobolectricTestRunner.class)
public class ReLoginTest {

    @Test
    public void anExpiredTokenLeadsBackToTheIdentityChoice() throws Exception {
        Activity activity = LoginTest.toIdentityChoice();
        Phone.tap(activity.findViewById(R.id.parent_layout));
        Phone.waitUntil("the parent login", () -> activity.findViewById(R.id.input_pwd) != null);
        View root = activity.getWindow().getDecorView();
        LoginTest.fillPasswordLogin(root, GatewayServer.PARENT_PHONE, GatewayServer.SEED_PASSWORD, true);
        Phone.tap(root.findViewById(R.id.next_button));
        Phone.waitUntil("the parent main screen", () -> Phone.started(PMainActivity.class));
        Phone.gateway().expireTokens();
        Phone.follow();
        Phone.waitUntil("the re-login", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && "action_choose_identity".equals(next.getAction());
        });
        Activity startUp = Phone.follow();
        assertTrue(startUp instanceof CStartUpActivity);
        Phone.waitUntil("the identity choice", () -> startUp.findViewById(R.id.teacher_layout) != null);
        assertNotNull(startUp.findViewById(R.id.parent_layout));
        // The expired session's other requests are still being answered, each sending the app back to the identity
        // choice: they are let finish here (until the gateway has been quiet for a second), not in the next test.
        GatewayServer gateway = Phone.gateway();
        Phone.waitUntil("the expired session's last answers", () -> System.currentTimeMillis() - gateway.lastServed() > 1000);
    }
}
