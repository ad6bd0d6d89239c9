/*
 * Logs a teacher in, opens the staff group's chat from the school tab, and sends text, an album
 * picture and a recorded video. It then reopens the chat from the message tab and starts a
 * one-to-one chat with a member from the group's settings. The helpers search the decor view tree
 * for text and inputs. settle advances the main looper clock by 50 ms, so posted and delayed work
 * runs between checks. waitFor settles before every check, and ClassBroadcastTest reuses tab and
 * waitFor.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.netease.nim.uikit.business.session.activity.SessionActivity;
import com.welverio.smartcampus.common.base.MediaPreviewActivity;
import com.welverio.smartcampus.contacts.feature.group_2_0.GroupListActivity;
import com.welverio.smartcampus.contacts.feature.group_2_0.GroupMemberDetailActivity;
import com.welverio.smartcampus.features.message.AppMessageActivity;
import com.welverio.smartcampus.teacher.TMainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.gateway.GatewayServer;

/** Chat in a staff group with text, a picture and a recorded video, one to one with a member, and back from the 消息 tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** The gateway runs before the app starts, so the repositories the app makes at start already point at it. */
    @BeforeClass
    public static void gatewayFirst() throws Exception {
        Phone.gateway();
    }

    /** Lets delayed work and the next frames run, as time passing on the phone does. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void waitFor(Activity activity, String text) throws InterruptedException {
        // Phone.texts gives a list, so contains needs an exact element match here, unlike find's
        // prefix match.
        Phone.waitUntil(text, () -> {
            settle();
            return Phone.texts(activity.getWindow().getDecorView()).contains(text);
        });
    }

    /** Taps the row of a list that shows this text (or starts with it). */
    static void tapRow(Activity activity, String text) {
        // find matches by prefix, so "我: [图片]" finds the row reading "我: [图片] board.png".
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no row shows " + text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        Phone.tap(view);
    }

    static TextView find(View root, String text) {
        // Hidden or gone subtrees are skipped whole, and the search is depth-first, so the first
        // visible match in child order wins.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The teacher's main screen, once the class tab has settled. */
    static Activity teacherMain(String phone) throws Exception {
        Activity main = ClassTabTest.mainScreen(R.id.teacher_layout, phone, TMainActivity.class);
        // "学生出勤" showing is taken as the sign that the class tab has finished loading.
        ClassTabTest.waitFor("the class tab", () -> ClassTabTest.shows(main, "学生出勤"));
        return main;
    }

    static void tab(Activity main, int index) {
        // Tabs are tapped by index: 1 leads to the school tab with 群组, and 2 to the message list.
        Phone.tap(((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(index).view);
        settle();
    }

    /** 学校 → 群组 → the group's chat. */
    static Activity groupChat(Activity main, String group) throws Exception {
        tab(main, 1);
        ClassTabTest.waitFor("the school tab", () -> ClassTabTest.shows(main, "群组"));
        ClassTabTest.tapText(main, "群组");
        Activity groups = Phone.follow();
        assertTrue(groups instanceof GroupListActivity);
        waitFor(groups, group);
        tapRow(groups, group);
        Activity chat = Phone.follow();
        assertTrue(chat instanceof SessionActivity);
        return chat;
    }

    static EditText input(View root) {
        // Returns the first EditText in depth-first order, with no visibility check, so the chat's
        // message box is assumed to come first.
        if (root instanceof EditText) return (EditText) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = input(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types a message into the chat and sends it. */
    static void say(Activity chat, String text) throws InterruptedException {
        input(chat.getWindow().getDecorView()).setText(text);
        ClassTabTest.tapText(chat, "发送");
        // A sent message shows as "我: " followed by its text, which confirms that the send reached
        // the list.
        waitFor(chat, "我: " + text);
    }

    @Test
    public void aTeacherChatsInTheStaffGroupAndReopensItFromTheMessageTab() throws Exception {
        // Granting the camera, audio and storage permissions up front keeps permission requests
        // from stopping the album and camera actions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = teacherMain(GatewayServer.TEACHER_PHONE);
        Activity chat = groupChat(main, "教师群");
        waitFor(chat, "教师群");
        say(chat, "明天上午开教研会");

        // A picture from the album: its row opens the preview.
        ClassTabTest.tapText(chat, "相册");
        // The started picker intent is captured so that receiveResult can answer it. The answer is
        // an 8×8 PNG written to the cache directory, returned as a file Uri.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File picture = new File(chat.getCacheDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(chat, "我: [图片] board.png");
        tapRow(chat, "我: [图片]");
        settle();
        // Tapping the picture row must start the preview. Forgetting it keeps the later follow
        // calls from returning this preview.
        assertTrue(Phone.started(MediaPreviewActivity.class));
        Phone.forgetStarted();

        // A video recorded with the camera screen.
        ClassTabTest.tapText(chat, "拍摄");
        // The camera result carries the recorded file in a "paths" string list extra with one
        // entry, a 64-byte file of zeros.
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File video = new File(chat.getCacheDir(), "lesson.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("paths", new ArrayList<>(Collections.singletonList(video.getPath()))));
        waitFor(chat, "我: [视频] lesson.mp4");
        // The chat is finished so that the main screen is in front when the message tab is tapped.
        chat.finish();

        // The 消息 tab lists the group with its last message; the route opens the same chat again.
        tab(main, 2);
        // "[视频]" alone is the group's last-message preview in the message list.
        waitFor(main, "[视频]");
        tapRow(main, "教师群");
        Activity route = Phone.follow();
        assertTrue(route instanceof AppMessageActivity);
        // AppMessageActivity finishes itself and forwards to the SessionActivity of the same
        // group, which still shows the earlier text.
        assertTrue(route.isFinishing());
        Activity again = Phone.follow();
        assertTrue(again instanceof SessionActivity);
        waitFor(again, "我: 明天上午开教研会");

        // One to one: the group's settings → a member → 发消息.
        ArrayList<View> options = new ArrayList<>();
        // The settings button is found by its content description "options", and the first match
        // is tapped.
        again.getWindow().getDecorView().findViewsWithText(options, "options", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        Phone.tap(options.get(0));
        Activity settings = Phone.follow();
        waitFor(settings, "张老师");
        tapRow(settings, "张老师");
        Activity member = Phone.follow();
        assertTrue(member instanceof GroupMemberDetailActivity);
        waitFor(member, "发消息");
        ClassTabTest.tapText(member, "发消息");
        Activity direct = Phone.follow();
        assertTrue(direct instanceof SessionActivity);
        waitFor(direct, "张老师");
        say(direct, "下午来一趟办公室");
        direct.finish();
        // After the direct chat closes, the message tab must show the member's chat with its last
        // message.
        waitFor(main, "下午来一趟办公室");
    }
}
