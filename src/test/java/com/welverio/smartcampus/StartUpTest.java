/*
 * Both tests start the app on its first screen and wait for the consent dialog. One taps agree,
 * then checks that the next screen offers the identity choice and that both accepted versions are
 * stored in the "smart_campus" preferences. The other taps refuse and checks that the top screen
 * is finishing.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import com.welverio.smartcampus.common.login.CStartUpActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The privacy policy and user agreement on the first start. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Shared setup for both tests; it fails unless the launched screen is CStartUpActivity and its
     * dialog mentions the privacy policy link.
     */
    private Dialog consentDialog() throws Exception {
        Activity activity = Phone.launch();
        assertTrue(activity instanceof CStartUpActivity);
        Phone.waitUntil("the consent dialog", () -> Phone.dialog() != null);
        Dialog dialog = Phone.dialog();
        // Joining with "|" lets contains find the link text even when it is embedded inside a
        // longer sentence.
        assertTrue(String.join("|", Phone.texts(dialog.getWindow().getDecorView())).contains("《隐私政策》"));
        return dialog;
    }

    @Test
    public void agreeingStoresTheVersionsAndGoesOnToTheIdentityChoice() throws Exception {
        Dialog dialog = consentDialog();
        Phone.tap(dialog.findViewById(R.id.agree_button));
        Phone.waitUntil("the identity choice", () -> {
            // The top screen is the last entry in ActivityHelper's list, and it is recognised as
            // the identity choice by having teacher_layout.
            Activity top = com.wellarel.code.utils.ActivityHelper.INSTANCE.getActivityList().getLast();
            return top.findViewById(R.id.teacher_layout) != null;
        });
        android.content.SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("smart_campus", Context.MODE_PRIVATE);
        // A default of 0 tells a missing key apart from the stored version 1.
        assertEquals(1, sp.getInt("key_policy_version", 0));
        assertEquals(1, sp.getInt("key_agreement_version", 0));
    }

    @Test
    public void refusingClosesTheApp() throws Exception {
        Dialog dialog = consentDialog();
        Phone.tap(dialog.findViewById(R.id.refuse_button));
        // Checked right after the tap with no wait, so refusing has to finish the screen
        // synchronously.
        Activity top = com.wellarel.code.utils.ActivityHelper.INSTANCE.getActivityList().getLast();
        assertTrue(top.isFinishing());
        assertNotNull(top);
    }
}
