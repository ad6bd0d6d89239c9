package com.welverio.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import com.welverio.smartcampus.parent.PMainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.gateway.GatewayServer;

/** Job 11: the update check on the main screen, optional or forced. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @After
    public void upToDateAgain() throws Exception {
        Phone.gateway().withdrawAppVersions();
    }

    private static Dialog mainScreenWithUpdate(int upgrade) throws Exception {
        Phone.gateway().releaseAppVersion("9.9.0", upgrade, "修复了已知问题", Phone.gateway().url() + "/app.apk");
        Activity activity = LoginTest.toIdentityChoice();
        Phone.tap(activity.findViewById(R.id.parent_layout));
        Phone.waitUntil("the parent login", () -> activity.findViewById(R.id.input_pwd) != null);
        View root = activity.getWindow().getDecorView();
        LoginTest.fillPasswordLogin(root, GatewayServer.PARENT_PHONE, GatewayServer.SEED_PASSWORD, true);
        Phone.tap(root.findViewById(R.id.next_button));
        Phone.waitUntil("the parent main screen", () -> Phone.started(PMainActivity.class));
        Phone.follow();
        Phone.waitUntil("the update dialog", () -> Phone.dialog() != null && Phone.dialog().findViewById(R.id.updateContent) != null);
        Dialog dialog = Phone.dialog();
        assertEquals("修复了已知问题", ((TextView) dialog.findViewById(R.id.updateContent)).getText().toString());
        return dialog;
    }

    @Test
    public void anOptionalUpdateCanBePutOff() throws Exception {
        Dialog dialog = mainScreenWithUpdate(0);
        assertEquals("稍后再说", ((TextView) dialog.findViewById(R.id.updateLeftBtn)).getText().toString());
    }

    @Test
    public void aForcedUpdateLeavesOnlyExitingTheApp() throws Exception {
        Dialog dialog = mainScreenWithUpdate(1);
        assertEquals("退出应用", ((TextView) dialog.findViewById(R.id.updateLeftBtn)).getText().toString());
        Activity main = com.wellarel.code.utils.ActivityHelper.INSTANCE.getActivityList().getLast();
        Phone.tap(dialog.findViewById(R.id.updateLeftBtn));
        assertTrue(main.isFinishing());
    }
}
