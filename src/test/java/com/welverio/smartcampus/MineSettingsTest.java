/*
 * Drives the teacher's settings screen and the customer-service sheet through Robolectric,
 * starting from the Mine tab that MineProfileTest's helper opens. Each row is checked by what its
 * tap produces: a dialog, a followed activity, or an intent read from the application's queue of
 * started activities. next() takes intents off that queue, so each web-page check must read its
 * intent right after the tap that started it, before anything else is queued.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.welverio.smartcampus.common.base.WebActivity;
import com.welverio.smartcampus.features.mine.AboutActivity;
import com.welverio.smartcampus.features.mine.PermissionActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.gateway.GatewayServer;

/** The settings screen (cache, permissions, policies, about, logout) and customer service. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest {

    /**
     * Removes and returns the oldest intent the application has started and not yet consumed, so
     * two taps need two calls in the same order.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void teacherUsesTheSettingsAndLogsOut() throws Exception {
        Activity main = MineProfileTest.teacherMineTab(GatewayServer.TEACHER_PHONE);
        Phone.tap(main.findViewById(R.id.feature_settings));
        Activity flow = Phone.follow();
        // The cache size is filled in after the screen appears, so the wait requires both that the
        // view exists and that it shows some text before the clear is tapped.
        Phone.waitUntil("the cache size", () -> flow.findViewById(R.id.cache_text) != null
                && ((TextView) flow.findViewById(R.id.cache_text)).getText().length() > 0);
        Phone.tap(flow.findViewById(R.id.cache_layout));
        // Clearing goes through a confirmation dialog, and the label is expected to read 0K only
        // after its confirm button is tapped.
        Phone.tap(Phone.dialog().findViewById(R.id.confirm_button));
        Phone.waitUntil("the emptied cache", () -> "0K".equals(((TextView) flow.findViewById(R.id.cache_text)).getText().toString()));

        Phone.tap(flow.findViewById(R.id.permission_text));
        Activity permissions = Phone.follow();
        assertTrue(permissions instanceof PermissionActivity);
        Phone.waitUntil("the permission list", () -> Phone.texts(permissions.getWindow().getDecorView()).contains("相机"));

        // The policy and agreement rows open WebActivity, and the test only inspects the started
        // intent's component and its title extra without following it.
        Phone.tap(flow.findViewById(R.id.policy_text));
        Intent policy = next();
        assertEquals(WebActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("隐私政策", policy.getStringExtra("title"));
        Phone.tap(flow.findViewById(R.id.agreement_text));
        assertEquals("用户协议", next().getStringExtra("title"));

        Phone.tap(flow.findViewById(R.id.about_text));
        Activity about = Phone.follow();
        assertTrue(about instanceof AboutActivity);
        assertTrue(Phone.texts(about.getWindow().getDecorView()).contains("版本 1.0.0"));

        // Logout also confirms first. The wait peeks instead of popping, so the identity-choice
        // intent stays queued, and by then the settings screen must be finishing.
        Phone.tap(flow.findViewById(R.id.logout_text));
        Dialog confirm = Phone.dialog();
        Phone.tap(confirm.findViewById(R.id.confirm_button));
        Phone.waitUntil("the identity choice", () -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return intent != null && "action_choose_identity".equals(intent.getAction());
        });
        assertTrue(flow.isFinishing());
    }

    @Test
    public void customerServiceOffersTheOnlinePageAndACall() throws Exception {
        Activity main = MineProfileTest.teacherMineTab(GatewayServer.TEACHER_PHONE);
        Phone.tap(main.findViewById(R.id.feature_customer_service));
        // The sheet is a dialog that may exist before its rows do, so the wait also requires the
        // online row.
        Phone.waitUntil("the customer service sheet", () -> Phone.dialog() != null
                && Phone.dialog().findViewById(R.id.online_text) != null);
        Dialog sheet = Phone.dialog();
        Phone.tap(sheet.findViewById(R.id.online_text));
        Intent online = next();
        assertEquals(WebActivity.class.getName(), online.getComponent().getClassName());
        assertEquals("https://kefu.school-portal.example/chat", online.getStringExtra("url"));
        // The sheet stays open, so its call row is tapped directly. That row starts a dial intent
        // carrying a tel: URI rather than placing a call.
        Phone.tap(sheet.findViewById(R.id.phone_text));
        Intent call = next();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());
    }
}
