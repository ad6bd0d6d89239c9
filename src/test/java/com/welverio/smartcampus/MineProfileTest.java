/*
 * Reaches the 我的 tab by password login through LoginTest's helpers, then checks the teacher's
 * nickname and avatar editing and the switch to the parent side against the stub gateway. mineTab
 * is the shared entry the other Mine tests use: it picks an identity, logs in, follows the main
 * screen, optionally waits for the first tab's text and selects the last tab. teacherUserInfo then
 * opens the user-info flow from that tab.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.welverio.smartcampus.common.feature.LoginUser;
import com.welverio.smartcampus.parent.PJoinClassActivity;
import com.welverio.smartcampus.parent.PMainActivity;
import com.welverio.smartcampus.teacher.TMainActivity;
import com.welverio.smartcampus.teacher.mine.TMineFlowActivity;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.gateway.GatewayServer;
import stubs.gateway.MineRoutes;

/** The user's avatar and nickname, and the switch between teacher and parent. */
@RunWith(RobolectricTestRunner.class)
public class MineProfileTest {

    /**
     * Logs in with the seed password, waits for the first tab to show the given text (or none), and opens the
     * 我的 tab of the main screen; returns the main screen.
     */
    static Activity mineTab(int identityLayout, String phone, Class<?> main, String firstTab) throws Exception {
        // Each call starts again from the identity choice, so every caller logs in anew.
        Activity activity = LoginTest.toIdentityChoice();
        Phone.tap(activity.findViewById(identityLayout));
        Phone.waitUntil("the login", () -> activity.findViewById(R.id.input_pwd) != null);
        View root = activity.getWindow().getDecorView();
        LoginTest.fillPasswordLogin(root, phone, GatewayServer.SEED_PASSWORD, true);
        Phone.tap(root.findViewById(R.id.next_button));
        // Waiting on Phone.started first keeps Phone.follow from running before the main screen
        // has been started.
        Phone.waitUntil("the main screen", () -> Phone.started(main));
        Activity screen = Phone.follow();
        if (firstTab != null) {
            Phone.waitUntil("the first tab", () -> Phone.texts(screen.getWindow().getDecorView()).contains(firstTab));
        }
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        // The 我的 tab is taken to be the last tab, whatever the tab count, and its view is tapped
        // as a user would.
        Phone.tap(tabs.getTabAt(tabs.getTabCount() - 1).view);
        // feature_settings exists only once the 我的 tab's content is shown, so it marks the tab
        // switch as done.
        Phone.waitUntil("the mine tab", () -> screen.findViewById(R.id.feature_settings) != null);
        return screen;
    }

    static Activity teacherMineTab(String phone) throws Exception {
        // With no class name, mineTab skips the wait for the first tab.
        return teacherMineTab(phone, null);
    }

    static Activity teacherMineTab(String phone, String className) throws Exception {
        return mineTab(R.id.teacher_layout, phone, TMainActivity.class, className);
    }

    private static Activity teacherUserInfo(Activity main) throws Exception {
        // teacher_layout on the 我的 tab opens the user-info flow; to_parent_layout appearing marks
        // that flow as loaded.
        Phone.tap(main.findViewById(R.id.teacher_layout));
        Activity flow = Phone.follow();
        assertTrue(flow instanceof TMineFlowActivity);
        Phone.waitUntil("the user info", () -> flow.findViewById(R.id.to_parent_layout) != null);
        return flow;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void teacherChangesTheNicknameAndTheAvatar() throws Exception {
        Activity main = teacherMineTab(MineRoutes.DUAL_PHONE);
        assertEquals("赵老师", text(main, R.id.teacher_name));
        Activity flow = teacherUserInfo(main);
        Phone.tap(flow.findViewById(R.id.name_layout));
        Phone.waitUntil("the nickname screen", () -> flow.findViewById(R.id.input_nickname) != null);
        // Saving before any new name is typed is refused with the duplicate-name toast.
        Phone.tap(flow.findViewById(R.id.barRightButton));
        assertEquals("昵称重复，再换一个吧", ShadowToast.getTextOfLatestToast());
        Phone.type(flow.getWindow().getDecorView(), R.id.input_nickname, "小赵");
        Phone.tap(flow.findViewById(R.id.barRightButton));
        // The nickname screen is gone, and the user info is back, once input_nickname no longer
        // exists and teacher_name does.
        Phone.waitUntil("the user info again", () -> flow.findViewById(R.id.input_nickname) == null
                && flow.findViewById(R.id.teacher_name) != null);
        assertEquals("小赵", text(flow, R.id.teacher_name));
        // The main screen shows the new name too, without being reopened.
        assertEquals("小赵", text(main, R.id.teacher_name));

        // A new avatar from the picker goes to the object store and is saved as the user's.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Phone.tap(flow.findViewById(R.id.avatar_layout));
        // The picker intent is taken off the queue here, and the same intent is passed back with
        // the result so the flow screen matches it to its request.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        byte[] bytes = "a photo of 小赵".getBytes(StandardCharsets.UTF_8);
        Files.write(photo.toPath(), bytes);
        // The result carries a file Uri to a photo written into the cache directory; those bytes
        // are what the upload must store.
        shadowOf(flow).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Phone.waitUntil("the saved avatar", () -> LoginUser.INSTANCE.avatar() != null && !LoginUser.INSTANCE.avatar().isEmpty());
        // The saved avatar is a URL; reading it back and comparing bytes checks that the upload
        // stored exactly the picked file.
        try (InputStream in = new URL(LoginUser.INSTANCE.avatar()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void teacherWhoIsAlsoAParentSwitchesToTheParentMainScreen() throws Exception {
        Activity flow = teacherUserInfo(teacherMineTab(MineRoutes.DUAL_PHONE));
        // teacher_switch_parent is shown for an account that also has a parent identity.
        Phone.waitUntil("the switch row", () -> flow.findViewById(R.id.teacher_switch_parent).isShown());
        Phone.tap(flow.findViewById(R.id.to_parent_layout));
        Phone.waitUntil("the parent main screen", () -> Phone.started(PMainActivity.class));
        Activity parentMain = Phone.follow();
        // anyMatch with contains, since the child's name may appear as part of a longer text.
        Phone.waitUntil("the child on the class tab",
                () -> Phone.texts(parentMain.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("赵小雨")));
    }

    @Test
    public void teacherWithoutAParentIdentityIsOfferedToJoinAClass() throws Exception {
        Activity flow = teacherUserInfo(teacherMineTab(GatewayServer.TEACHER_PHONE));
        // teacher_not_parent is shown instead for an account with no parent identity.
        Phone.waitUntil("the join row", () -> flow.findViewById(R.id.teacher_not_parent).isShown());
        Phone.tap(flow.findViewById(R.id.to_parent_layout));
        // Only checks that the join screen was started; it is never opened.
        assertTrue(Phone.started(PJoinClassActivity.class));
    }
}
