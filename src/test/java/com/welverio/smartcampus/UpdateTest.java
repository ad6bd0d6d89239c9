/*
 * Checks the update prompt that shows after login on the main screen, against a version the
 * gateway publishes for each test. mainScreenWithUpdate releases 9.9.0 with an upgrade flag, logs
 * in through identity choice and a password, and waits for the dialog showing the release notes.
 * Tests then press its buttons. Flag 0 offers "稍后再说", and the right button downloads the apk and
 * leads through the unknown-sources grant to the system install intent. Flag 1 leaves "退出应用",
 * which finishes the main screen. @After withdraws the versions, so logins in other tests meet no
 * update.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import com.welverio.smartcampus.features.mine.VeisionUpdate.UpdateUtil;
import com.welverio.smartcampus.parent.PMainActivity;
import com.welverio.smartcampus.teacher.TMainActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.gateway.GatewayServer;

/** The update check on the main screen, optional or forced, and the install of the download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @After
    public void upToDateAgain() throws Exception {
        // Without this, a version released here would stay on the gateway and prompt in later
        // tests.
        Phone.gateway().withdrawAppVersions();
    }

    private static Dialog mainScreenWithUpdate(int upgrade) throws Exception {
        // Defaults to the parent's identity, phone and main screen.
        return mainScreenWithUpdate(upgrade, R.id.parent_layout, GatewayServer.PARENT_PHONE, PMainActivity.class);
    }

    private static Dialog mainScreenWithUpdate(int upgrade, int identityLayout, String phone, Class<?> main) throws Exception {
        // The apk URL points at the gateway's own /app.apk, which the download test publishes
        // beforehand.
        Phone.gateway().releaseAppVersion("9.9.0", upgrade, "修复了已知问题", Phone.gateway().url() + "/app.apk");
        Activity activity = LoginTest.toIdentityChoice();
        Phone.tap(activity.findViewById(identityLayout));
        // The password field only exists once an identity has been chosen.
        Phone.waitUntil("the login", () -> activity.findViewById(R.id.input_pwd) != null);
        View root = activity.getWindow().getDecorView();
        LoginTest.fillPasswordLogin(root, phone, GatewayServer.SEED_PASSWORD, true);
        Phone.tap(root.findViewById(R.id.next_button));
        // Waits until the given main class has been started, then follows to it so the dialog
        // check looks at that screen.
        Phone.waitUntil("the main screen", () -> Phone.started(main));
        Phone.follow();
        // Another dialog may show first, so the wait asks for the dialog holding updateContent,
        // not just any dialog.
        Phone.waitUntil("the update dialog", () -> Phone.dialog() != null && Phone.dialog().findViewById(R.id.updateContent) != null);
        Dialog dialog = Phone.dialog();
        assertEquals("修复了已知问题", ((TextView) dialog.findViewById(R.id.updateContent)).getText().toString());
        return dialog;
    }

    @Test
    public void anOptionalUpdateCanBePutOffOnTheTeachersMainScreen() throws Exception {
        Dialog dialog = mainScreenWithUpdate(0, R.id.teacher_layout, GatewayServer.TEACHER_PHONE, TMainActivity.class);
        assertEquals("稍后再说", ((TextView) dialog.findViewById(R.id.updateLeftBtn)).getText().toString());
    }

    @Test
    public void updatingDownloadsTheApkAndAsksToInstallIt() throws Exception {
        byte[] apk = "the new app".getBytes(StandardCharsets.UTF_8);
        Phone.gateway().publishFile("/app.apk", apk);
        // The storage permission is granted before the dialog shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog dialog = mainScreenWithUpdate(0);
        Phone.tap(dialog.findViewById(R.id.updateRightBtn));
        // peekNextStartedActivity leaves the unknown-sources intent on the queue, where
        // getNextStartedActivity takes it below.
        Phone.waitUntil("the install prompt", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(next.getAction());
        });
        // Exactly one file must sit in the upgrade path, holding the published bytes unchanged.
        File[] downloaded = new File(UpdateUtil.INSTANCE.getUpgradePath()).listFiles();
        assertEquals(1, downloaded.length);
        assertArrayEquals(apk, Files.readAllBytes(downloaded[0].toPath()));

        // The user allows unknown sources and comes back: the system's install screen gets the file.
        Intent unknownSources = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Install permission is granted before RESULT_OK is sent to the newest activity in
        // ActivityHelper's list. The next started intent must then view the downloaded file as an
        // apk through the app's file provider.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Activity main = com.wellarel.code.utils.ActivityHelper.INSTANCE.getActivityList().getLast();
        shadowOf(main).receiveResult(unknownSources, Activity.RESULT_OK, null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.welverio.smartcampus.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/" + downloaded[0].getName()));
    }

    @Test
    public void aForcedUpdateLeavesOnlyExitingTheApp() throws Exception {
        Dialog dialog = mainScreenWithUpdate(1);
        assertEquals("退出应用", ((TextView) dialog.findViewById(R.id.updateLeftBtn)).getText().toString());
        // The main screen is captured before the tap, since the forced exit finishes it.
        Activity main = com.wellarel.code.utils.ActivityHelper.INSTANCE.getActivityList().getLast();
        Phone.tap(dialog.findViewById(R.id.updateLeftBtn));
        assertTrue(main.isFinishing());
    }
}
