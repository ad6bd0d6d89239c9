/*
 * Exercises class moments end to end: a parent likes, comments on, replies to, shares and previews
 * a moment, a teacher publishes one with an album photo to a chosen class, and a teacher deletes
 * an own moment from the personal list. Each test logs in through mainScreen and then finds rows
 * by their content text with moment(). The gateway is seeded before login, so its state decides
 * what the feeds show. returnResult and pickFromAlbum hand activity results back by hand. The tall
 * h2000dp screen matters because moment() only searches rows currently attached to the list.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welverio.smartcampus.apps.dynamic.ClassDynamicActivity;
import com.welverio.smartcampus.apps.dynamic.MyClassDynamicActivity;
import com.welverio.smartcampus.apps.dynamic.PublishDynamicActivity;
import com.welverio.smartcampus.common.data.DynamicRequest;
import com.welverio.smartcampus.common.dynamic.CPreviewActivity;
import com.welverio.smartcampus.contacts.ChooseClassActivity;
import com.welverio.smartcampus.parent.PMainActivity;
import com.welverio.smartcampus.teacher.TMainActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import stubs.gateway.ClassRoutes;
import stubs.gateway.GatewayServer;

/** Class moments, browsed, published and deleted through the app's screens (a tall screen shows every moment). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MomentsTest {

    /**
     * Taps the identity layout for the role, fills the password form with the seed password
     * through LoginTest, waits until the given main activity class has been started, then follows
     * that start.
     */
    static Activity mainScreen(int identityLayout, String phone, Class<?> main) throws Exception {
        Activity activity = LoginTest.toIdentityChoice();
        Phone.tap(activity.findViewById(identityLayout));
        Phone.waitUntil("the login", () -> activity.findViewById(R.id.input_pwd) != null);
        View root = activity.getWindow().getDecorView();
        LoginTest.fillPasswordLogin(root, phone, GatewayServer.SEED_PASSWORD, true);
        Phone.tap(root.findViewById(R.id.next_button));
        Phone.waitUntil("the main screen", () -> Phone.started(main));
        return Phone.follow();
    }

    /** The row of the moments list (R.id.lv) that shows this text, or null. */
    static View moment(Activity screen, String content) {
        // Only attached children are searched, so a moment that is in the adapter's data but has
        // no row view returns null.
        RecyclerView list = screen.findViewById(R.id.lv);
        if (list == null) return null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_content);
            // The first matching row wins, so when two moments have the same text the upper one is
            // returned.
            if (text != null && content.contentEquals(text.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** Taps the view that shows this text (or the nearest parent that takes taps). */
    static void tapText(View root, String text) {
        // Walks up from the first view showing the text to the nearest ancestor with a click
        // listener, so tapping a label inside a clickable row taps the row.
        for (View v = find(root, text); v != null; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                Phone.tap(v);
                return;
            }
        }
        // Reached when find returns null, so the failure names the text that was looked for.
        throw new AssertionError("nothing to tap shows " + text);
    }

    /**
     * Depth-first with children in order, returning the first TextView whose text equals exactly.
     * Hidden views are searched too, unlike NoticeTest's find.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The child screen closes; the system hands its result to the screen that opened it. */
    static void returnResult(Activity opener, Activity child) throws Exception {
        // Waits until the child is finishing, then delivers its result code and data to the
        // opener. The child's own intent is passed so that Robolectric's receiveResult can match
        // the request code recorded when that intent was started.
        Phone.waitUntil("the screen closing", child::isFinishing);
        shadowOf(opener).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // The condition holds at once, so this call only runs whatever Phone.waitUntil does before
        // its first check.
        Phone.waitUntil("the result", () -> true);
    }

    @Test
    public void aParentLikesCommentsRepliesSharesAndPreviewsAClassMoment() throws Exception {
        // A newer moment above the seed moment in the feed.
        Phone.gateway().postMoment(GatewayServer.TEACHER_PHONE, "下周一升旗");
        Activity main = mainScreen(R.id.parent_layout, GatewayServer.PARENT_PHONE, PMainActivity.class);
        // The feed loads after the main screen shows, so the test polls until the seed moment's
        // row is attached.
        Phone.waitUntil("the seed moment", () -> moment(main, "春游照片") != null);

        // Each step looks the row up again by text instead of keeping a reference, since rows can
        // be rebound after every answer from the server.
        Phone.tap(moment(main, "春游照片").findViewById(R.id.tv_like_count));
        Phone.waitUntil("the like", () -> Phone.texts(moment(main, "春游照片")).contains("李小明爸爸"));
        // Besides the user's name appearing in the like list, the like control is left selected.
        assertTrue(moment(main, "春游照片").findViewById(R.id.tv_like_count).isSelected());

        Phone.tap(moment(main, "春游照片").findViewById(R.id.tv_comment_count));
        Phone.waitUntil("the comment box", () -> main.findViewById(R.id.et_replay) != null);
        TextView box = main.findViewById(R.id.et_replay);
        assertEquals("想说点什么", box.getHint().toString());
        box.setText("玩得真开心");
        // The comment is sent by an Enter key-up on the input box, and the plain hint shows it is
        // a comment rather than a reply.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Phone.waitUntil("the comment", () -> Phone.texts(moment(main, "春游照片")).contains("玩得真开心"));
        RecyclerView comments = moment(main, "春游照片").findViewById(R.id.cgl_replays);
        // The last child of the comment list is the comment just posted. Tapping it reopens the
        // box in reply mode, as the changed hint shows.
        Phone.tap(comments.getChildAt(comments.getChildCount() - 1));
        Phone.waitUntil("the reply box", () -> main.findViewById(R.id.et_replay) != null);
        TextView reply = main.findViewById(R.id.et_replay);
        assertEquals("回复:李小明爸爸", reply.getHint().toString());
        reply.setText("下次还去");
        reply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Phone.waitUntil("the reply", () -> Phone.texts(moment(main, "春游照片")).contains("下次还去"));
        // A reply to one's own comment shows the same name as both sender and target.
        assertTrue(Phone.texts(moment(main, "春游照片")).contains("李小明爸爸 回复 李小明爸爸"));

        // ShareAction.shared records each share, and clearing it first makes index 0 the share
        // from this tap.
        ShareAction.shared.clear();
        Phone.tap(moment(main, "春游照片").findViewById(R.id.iv_to_share));
        Phone.tap(Phone.dialog().findViewById(R.id.to_wechat));
        // The dialog's WeChat button shares to WEIXIN, using the moment's text as the description
        // and a link carrying the moment id parameter.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.shared.get(0).platform);
        assertEquals("春游照片", ShareAction.shared.get(0).media.getDescription());
        assertTrue(ShareAction.shared.get(0).media.toString().contains("#/shareDynamic?did="));

        // Each reload writes the feed's shared list on a background thread until its next page is
        // back, and a tap on a photo reads that list, so the tap waits for the feed's last answers.
        BaseQuickAdapter<?, ?> feed = (BaseQuickAdapter<?, ?>) ((RecyclerView) main.findViewById(R.id.lv)).getAdapter();
        // The wait needs an idle adapter and more than 1000 ms since the gateway last served a
        // request, so no reload is still writing the feed's list when the photo is tapped.
        GatewayServer gateway = Phone.gateway();
        Phone.waitUntil("the feed's last answers",
                () -> !feed.isLoading() && System.currentTimeMillis() - gateway.lastServed() > 1000);
        // The banner's clickable view appears only once the photo is bound, so the tap waits until
        // tappable finds one.
        View banner = moment(main, "春游照片").findViewById(R.id.photo_banner);
        Phone.waitUntil("the photo", () -> tappable(banner) != null);
        Phone.tap(tappable(banner));
        Phone.waitUntil("the preview", () -> Phone.started(CPreviewActivity.class));
        Activity preview = Phone.follow();
        // The page on the screen is the photo moment's, not the newer text moment's.
        RecyclerView pages = preview.findViewById(R.id.recyclerView);
        // The page under the centre of the pager is the one shown. Its 1/1 counter belongs to the
        // single-photo moment that was tapped.
        Phone.waitUntil("the previewed photo", () -> {
            View page = pages.findChildViewUnder(pages.getWidth() / 2f, pages.getHeight() / 2f);
            return page != null && Phone.texts(page).contains("1/1");
        });
    }

    /**
     * Depth-first, checking a view before its children, and returns the first view that is visible
     * and has a click listener. Only each view's own visibility is checked, so a visible child of
     * a hidden parent can still be returned.
     */
    private static View tappable(View v) {
        if (v.hasOnClickListeners() && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tappable(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A photo in the phone's album, which the app may read (camera and storage granted). */
    static File photo(String name) throws Exception {
        // Camera, audio and storage permissions are granted up front so the album flow does not
        // stop on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Writes a 64x48 PNG into the app's files directory, and its file Uri is later returned as
        // the album's answer.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** Picks the photo from the album through the first cell of a screen's picture grid. */
    static void pickFromAlbum(Activity screen, RecyclerView grid, File photo) throws Exception {
        // Tapping the grid's first cell opens a dialog whose album option starts a GET_CONTENT
        // pick.
        Phone.tap(grid.getChildAt(0));
        tapText(Phone.dialog().getWindow().getDecorView(), "从手机相册选择");
        // Takes the pick intent off the started queue, checks it is the album request, and returns
        // the photo to the screen as an OK result.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The pick counts as done once the grid's adapter reports two items.
        Phone.waitUntil("the picked photo", () -> grid.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aTeacherPublishesAMomentWithAPhotoToTheClass() throws Exception {
        File photo = photo("sports-day.png");
        Activity main = mainScreen(R.id.teacher_layout, GatewayServer.TEACHER_PHONE, TMainActivity.class);
        Phone.waitUntil("the publish button", () -> main.findViewById(R.id.btn_publish).getVisibility() == View.VISIBLE);
        Phone.tap(main.findViewById(R.id.btn_publish));
        Activity publish = Phone.follow();
        assertTrue(publish instanceof PublishDynamicActivity);

        // Publishing with no text stays on the screen and shows the app's enter-content toast.
        Phone.tap(publish.findViewById(R.id.btn_publish));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        Phone.type(publish.getWindow().getDecorView(), R.id.et_content, "运动会开幕啦");

        RecyclerView grid = publish.findViewById(R.id.rv);
        pickFromAlbum(publish, grid, photo);

        Phone.tap(publish.findViewById(R.id.ll_choose_class));
        Activity choose = Phone.follow();
        assertTrue(choose instanceof ChooseClassActivity);
        // The class picker opens with both of the teacher's classes selected, and tapping one
        // deselects it, leaving one.
        Phone.waitUntil("the classes, all chosen", () -> Phone.texts(choose.getWindow().getDecorView()).contains("(已选择2个)"));
        tapText(choose.getWindow().getDecorView(), "一年级2班");
        assertTrue(Phone.texts(choose.getWindow().getDecorView()).contains("(已选择1个)"));
        Phone.tap(choose.findViewById(R.id.btn_ok));
        // The picker's choice is handed back to the publish screen, whose selected-class label
        // then names only the remaining class.
        returnResult(publish, choose);
        assertEquals("一年级1班", ((TextView) publish.findViewById(R.id.tv_selected_class)).getText().toString());

        Phone.tap(publish.findViewById(R.id.btn_publish));
        // Publishing finishes the screen and its result goes to the main screen, whose feed then
        // shows the new moment with a 1/1 photo counter.
        returnResult(main, publish);
        Phone.waitUntil("the new moment", () -> moment(main, "运动会开幕啦") != null);
        assertTrue(Phone.texts(moment(main, "运动会开幕啦")).contains("1/1"));
    }

    @Test
    public void aTeacherDeletesTheirMomentFromMyMoments() throws Exception {
        // Seeded before login: one moment by this teacher, plus one by a colleague who joins the
        // class, posts and leaves again, so the class holds a moment this teacher did not write.
        Phone.gateway().postMoment(GatewayServer.TEACHER_PHONE, "明天停课一天");
        // A colleague managing the class for a while posts to it as well.
        Phone.gateway().contacts.joinClass(ClassRoutes.OTHER_TEACHER_PHONE, "一年级1班");
        Phone.gateway().postMoment(ClassRoutes.OTHER_TEACHER_PHONE, "下午大扫除");
        Phone.gateway().contacts.leaveClass(ClassRoutes.OTHER_TEACHER_PHONE, "一年级1班");
        Activity main = mainScreen(R.id.teacher_layout, GatewayServer.TEACHER_PHONE, TMainActivity.class);
        Phone.waitUntil("the class tab", () -> Phone.texts(main.getWindow().getDecorView()).contains("一年级1班"));
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Tab index 1 holds the class-moments entry, and the wait checks that the entry's label
        // shows before it is tapped.
        Phone.tap(tabs.getTabAt(1).view);
        Phone.waitUntil("the school tab", () -> Phone.texts(main.getWindow().getDecorView()).contains("班级动态"));
        tapText(main.getWindow().getDecorView(), "班级动态");
        Activity moments = Phone.follow();
        assertTrue(moments instanceof ClassDynamicActivity);

        // The toolbar's right icon opens this teacher's own moments list.
        Phone.tap(moments.findViewById(R.id.iv_right));
        Activity mine = Phone.follow();
        assertTrue(mine instanceof MyClassDynamicActivity);
        Phone.waitUntil("my moment", () -> moment(mine, "明天停课一天") != null);
        // The list's second page holds nothing: once its footer is gone, each moment shows once.
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<DynamicRequest.Dynamic, ?> rows =
                (BaseQuickAdapter<DynamicRequest.Dynamic, ?>) ((RecyclerView) mine.findViewById(R.id.lv)).getAdapter();
        // While the load-more footer shows, the adapter counts one item more than its data, so
        // equal counts mean loading has ended.
        Phone.waitUntil("the list's end", () -> rows.getItemCount() == rows.getData().size());
        // Every moment id in the data must be distinct, so the second page added no duplicate
        // rows.
        assertEquals(rows.getData().size(), rows.getData().stream().map(DynamicRequest.Dynamic::getDid).distinct().count());
        // The colleague's moment must not appear among this teacher's own.
        assertNull(moment(mine, "下午大扫除"));
        Phone.tap(moment(mine, "明天停课一天").findViewById(R.id.iv_delete));
        tapText(Phone.dialog().getWindow().getDecorView(), "确定");
        // After the delete is confirmed, the deleted row must be gone while the seed moment still
        // shows, so the list is not simply empty.
        Phone.waitUntil("the moment gone", () -> moment(mine, "明天停课一天") == null && moment(mine, "春游照片") != null);
    }
}
