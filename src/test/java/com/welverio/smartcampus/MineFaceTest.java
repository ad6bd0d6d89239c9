/*
 * Drives the 我的 tab's face, temporary pickup-person and card-activation screens end to end under
 * Robolectric against the stub gateway, checking texts, tiles, toasts and dialogs. Screens that
 * the app starts for a result are opened through followForResult, which records each screen's
 * request intent in a shared map. giveResult later uses that intent to hand the finished screen's
 * result back. Such screens must therefore be opened by followForResult and returned innermost
 * first. recordFace and scan stand in for the camera: the first confirms a capture screen, the
 * second feeds text straight to the QR scanner's callback.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.obvetro.atendance.FaceRecognitionActivity;
import com.obvetro.atendance.bluetooth.ScanActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.welverio.smartcampus.common.event.LiveDataBus;
import com.welverio.smartcampus.features.mine.ChildFaceActivity;
import com.welverio.smartcampus.features.mine.MyFaceActivity;
import com.welverio.smartcampus.features.mine.activation.ActiveCenterActivity;
import com.welverio.smartcampus.features.mine.activation.OkActiveActivity;
import com.welverio.smartcampus.features.mine.temporary.TemporaryOkActivity;
import com.welverio.smartcampus.features.mine.temporary.TemporaryTransfersActivity;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.gateway.GatewayServer;
import stubs.gateway.MineRoutes;

/** The teacher's face, a child's and the child's temporary pickup person, the activation center, and a card activated by a scan. */
@RunWith(RobolectricTestRunner.class)
public class MineFaceTest {

    /**
     * Runs before each test; granting CAMERA up front lets the app's camera permission checks pass
     * when the capture and scan screens open.
     */
    @Before
    public void allowTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A fresh start of the app: the event bus keeps no class or child chosen by an earlier test.
        LiveDataBus.INSTANCE.clear();
    }

    /** The face capture screen that the app opened takes its picture; the user confirms it. */
    static void recordFace(Activity caller) throws Exception {
        // Takes the screen the app started last, so the caller must already have tapped whatever
        // starts the capture screen; otherwise the wait inside never sees a started screen.
        Activity capture = followForResult();
        assertTrue(capture instanceof FaceRecognitionActivity);
        // The wait for ll1 to be shown comes before reading tv_tip, so the tip is read once the
        // capture has reached its finished state.
        Phone.waitUntil("the recorded face", () -> capture.findViewById(R.id.ll1).isShown());
        assertEquals("录入成功", ((TextView) capture.findViewById(R.id.tv_tip)).getText().toString());
        // Tapping btn_ok is expected to finish the capture screen; giveResult asserts that before
        // passing the result to the caller.
        Phone.tap(capture.findViewById(R.id.btn_ok));
        giveResult(capture, caller);
    }

    /** The intents that started the screens opened by followForResult, as the app sent them. */
    private static final Map<Activity, Intent> asked = new HashMap<>();

    /**
     * Opens the screen the app asked for last (a copy of its intent), keeping the intent for the result. As in
     * Phone.follow, an intent that no screen of the app answers (a system permission prompt) is passed over.
     */
    static Activity followForResult() throws Exception {
        Intent intent;
        // getNextStartedActivity removes the intent from the queue, so each skipped intent is gone
        // for good; the loop stops at the first intent that names a component or that the package
        // manager can resolve.
        do {
            // peekNextStartedActivity leaves the queue untouched, so this wait only checks that
            // something has been started.
            Phone.waitUntil("a screen to start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent.getComponent() == null
                && RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null);
        // Phone.open receives a copy made by the Intent copy constructor, so the intent kept in
        // asked stays the one the app sent.
        Activity screen = Phone.open(new Intent(intent));
        // Keyed by the activity instance; the entry stays in this static map until giveResult
        // removes it.
        asked.put(screen, intent);
        return screen;
    }

    /** Hands a finished screen's result to the screen that asked for it, as the system does. */
    static void giveResult(Activity finished, Activity caller) {
        // A screen's result code and data are settled once it has called finish, so an unfinished
        // screen fails here instead of delivering an unset result.
        assertTrue(finished.isFinishing());
        // asked.remove both fetches the original request intent and drops the entry, so the
        // finished screen must have been opened through followForResult.
        shadowOf(caller).receiveResult(asked.remove(finished), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        // Idling the main looper runs the work the caller posted while handling the result, so
        // assertions after giveResult see the updated screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the camera of a scan screen reads from a card. */
    static void scan(FragmentActivity screen, String text) {
        // Searches nested fragments too, since the CaptureFragment may sit inside another fragment
        // rather than directly on the activity.
        CaptureFragment scanner = scanner(screen.getSupportFragmentManager().getFragments());
        if (scanner == null) throw new AssertionError("no scanner on the screen");
        // The decoded text goes straight to the scanner's analyze callback, bypassing the camera;
        // a 1×1 ARGB_8888 bitmap only fills the bitmap argument.
        scanner.getAnalyzeCallback().onAnalyzeSuccess(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first: each fragment is checked, then its child fragments, before the next sibling;
     * the first CaptureFragment found wins, and null means none exists anywhere in the tree.
     */
    private static CaptureFragment scanner(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof CaptureFragment) return (CaptureFragment) fragment;
            CaptureFragment inner = scanner(fragment.getChildFragmentManager().getFragments());
            if (inner != null) return inner;
        }
        return null;
    }

    private static boolean startedAction(String action) {
        // Peeks without consuming, so the matching intent stays queued for the followForResult
        // that comes after the wait.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next != null && action.equals(next.getAction());
    }

    private static View faceTile(Activity screen) {
        return screen.findViewById(R.id.iv_face);
    }

    @Test
    public void teacherRecordsAndDeletesTheirFace() throws Exception {
        Activity main = MineProfileTest.teacherMineTab(GatewayServer.TEACHER_PHONE);
        Phone.tap(main.findViewById(R.id.feature_my_face));
        Activity faces = Phone.follow();
        assertTrue(faces instanceof MyFaceActivity);
        // The tile must exist and the 我的人脸 heading be shown before tapping, since the list is
        // filled from the gateway after the screen opens.
        Phone.waitUntil("the empty face tile", () -> faceTile(faces) != null
                && Phone.texts(faces.getWindow().getDecorView()).contains("我的人脸"));
        // Tapping the empty tile starts the capture screen, which recordFace opens and returns to
        // the face screen.
        Phone.tap(faceTile(faces));
        recordFace(faces);
        // The teacher's name shows in the list only once the recorded face has been saved.
        Phone.waitUntil("the recorded face in the list",
                () -> Phone.texts(faces.getWindow().getDecorView()).contains("王老师"));

        // Tapping the filled tile brings up a dialog; btn_left accepts it, and the name then
        // disappears from the list.
        Phone.tap(faceTile(faces));
        Phone.tap(Phone.dialog().findViewById(R.id.btn_left));
        Phone.waitUntil("the empty face tile again",
                () -> !Phone.texts(faces.getWindow().getDecorView()).contains("王老师"));
    }

    /** The teacher who is also a parent opens her child under 我的孩子. */
    private static Activity childFaces() throws Exception {
        // DUAL_PHONE logs in an account that is both teacher and parent, which is what brings up
        // the 我的孩子 section.
        Activity main = MineProfileTest.teacherMineTab(MineRoutes.DUAL_PHONE);
        Phone.tap(main.findViewById(R.id.feature_my_face));
        Activity faces = Phone.follow();
        Phone.waitUntil("the children's faces", () -> Phone.texts(faces.getWindow().getDecorView()).containsAll(
                List.of("我的孩子", "赵小雨")));
        // getChildAt counts the rows currently laid out, not adapter positions; the tile is taken
        // from the row at index 1 of those.
        Phone.tap(((RecyclerView) faces.findViewById(R.id.rv)).getChildAt(1).findViewById(R.id.iv_face));
        // Opened for a result because the child screen later receives the pickup-person screens'
        // results through giveResult.
        Activity child = followForResult();
        assertTrue(child instanceof ChildFaceActivity);
        Phone.waitUntil("the child's empty tile", () -> Phone.texts(child.getWindow().getDecorView()).contains("孩子人脸"));
        return child;
    }

    /** The first tile of the child screen's group with this title. */
    private static ImageView groupTile(Activity child, String title) {
        // Only group rows currently laid out are scanned; null comes back until a row with this
        // title exists, which callers use as a wait condition. In the matching group, the tile at
        // index 0 of its inner list is returned.
        RecyclerView groups = child.findViewById(R.id.rv);
        for (int i = 0; i < groups.getChildCount(); i++) {
            View group = groups.getChildAt(i);
            if (title.equals(((TextView) group.findViewById(R.id.tv_group_title)).getText().toString())) {
                return ((RecyclerView) group.findViewById(R.id.rv_sub)).getChildAt(0).findViewById(R.id.iv_my_face);
            }
        }
        return null;
    }

    @Test
    public void teacherWhoIsAParentRecordsTheChildsFace() throws Exception {
        Activity child = childFaces();
        // A supplier rather than a saved view, since the list can rebind its rows after each
        // change and the tile must be looked up afresh every time.
        Supplier<ImageView> tile = () -> ((RecyclerView) child.findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.iv_my_face);
        Phone.tap(tile.get());
        recordFace(child);
        // Recorded means the tile no longer shows ic_face_add: either it has a drawable from
        // another source or it has none at all.
        Phone.waitUntil("the child's face", () -> tile.get().getDrawable() == null
                || shadowOf(tile.get().getDrawable()).getCreatedFromResId() != R.mipmap.ic_face_add);
        Phone.tap(tile.get());
        // The delete prompt names the child, so the dialog is checked to be the one for this child
        // before it is accepted.
        assertTrue(Phone.texts(Phone.dialog().getWindow().getDecorView()).contains("删除后赵小雨将无法使用设备进行打卡，确定删除吗"));
        Phone.tap(Phone.dialog().findViewById(R.id.btn_left));
        // Deleted means the add drawable is back; a null drawable does not count here, unlike in
        // the wait above.
        Phone.waitUntil("the add tile again", () -> tile.get().getDrawable() != null
                && shadowOf(tile.get().getDrawable()).getCreatedFromResId() == R.mipmap.ic_face_add);
    }

    @Test
    public void teacherWhoIsAParentAddsATemporaryPickupPerson() throws Exception {
        Activity child = childFaces();
        Phone.waitUntil("the temporary group's add tile", () -> groupTile(child, "临时人脸") != null);
        Phone.tap(groupTile(child, "临时人脸"));
        Activity transfers = followForResult();
        assertTrue(transfers instanceof TemporaryTransfersActivity);
        // With the phone field still empty, asking for a code only shows the invalid-number toast.
        Phone.tap(transfers.findViewById(R.id.timeBtn));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        View form = transfers.getWindow().getDecorView();
        Phone.type(form, R.id.etPhoneNumber, "13900000074");
        Phone.tap(transfers.findViewById(R.id.timeBtn));
        GatewayServer gateway = Phone.gateway();
        // The stub gateway records the last code sent to each number; lastCode stays null until
        // the request arrives.
        Phone.waitUntil("the code", () -> gateway.lastCode("13900000074") != null);
        Phone.type(form, R.id.etVerificationCode, gateway.lastCode("13900000074"));
        Phone.tap(transfers.findViewById(R.id.nextBtn));
        Phone.waitUntil("the next screen", () -> Phone.started(TemporaryOkActivity.class));
        Activity ok = followForResult();
        // The number typed on the transfer screen is carried over to the confirmation screen.
        assertEquals("13900000074", ((TextView) ok.findViewById(R.id.phoneNumber)).getText().toString());
        Phone.tap(ok.findViewById(R.id.faceBtn));
        recordFace(ok);
        Phone.type(ok.getWindow().getDecorView(), R.id.relationEt, "舅舅");
        Phone.tap(ok.findViewById(R.id.effectiveDate));
        DatePickerDialog date = (DatePickerDialog) Phone.dialog();
        // Months are zero-based, so this sets January 1 of the year after the picker's current
        // year, a date later than the one the picker started on.
        date.updateDate(date.getDatePicker().getYear() + 1, 0, 1);
        Phone.tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        Phone.tap(ok.findViewById(R.id.saveBtn));
        Phone.waitUntil("the saving", ok::isFinishing);
        // Results go back innermost first: the confirmation's result reaches the transfer screen,
        // which must then be finishing for its own result to reach the child screen.
        giveResult(ok, transfers);
        giveResult(transfers, child);
        Phone.waitUntil("the person under 临时人脸", () -> Phone.texts(child.getWindow().getDecorView()).contains("舅舅"));

        // The filled tile now opens a delete dialog; once it is accepted the group shows 添加 again.
        Phone.tap(groupTile(child, "临时人脸"));
        Phone.tap(Phone.dialog().findViewById(R.id.btn_left));
        Phone.waitUntil("the add tile again", () -> Phone.texts(child.getWindow().getDecorView()).contains("添加"));
    }

    @Test
    public void teacherActivatesACardInTheActivationCenterAndIsAskedForAFace() throws Exception {
        Activity main = MineProfileTest.teacherMineTab(GatewayServer.TEACHER_PHONE);
        Phone.tap(main.findViewById(R.id.feature_activation_center));
        Activity center = Phone.follow();
        assertTrue(center instanceof ActiveCenterActivity);
        // The button must be both present and shown, since the row is filled in from the gateway
        // after the center opens.
        Phone.waitUntil("the teacher's row", () -> center.findViewById(R.id.activate_btn) != null
                && center.findViewById(R.id.activate_btn).isShown());
        Phone.tap(center.findViewById(R.id.activate_btn));
        Activity scanner = followForResult();
        assertTrue(scanner instanceof ScanActivity);
        // The scanned text carries the card number that the confirmation screen is expected to
        // show.
        scan((FragmentActivity) scanner, "https://card.school-portal.example/active?cardNo=20230001&code=K7Q2");
        // The confirmation is started by an intent with this action, so it is matched by action
        // rather than by class.
        Phone.waitUntil("the confirmation", () -> startedAction("ok_active_activity"));
        Activity confirm = followForResult();
        assertTrue(confirm instanceof OkActiveActivity);
        assertEquals("20230001", ((TextView) confirm.findViewById(R.id.activation_number)).getText().toString());
        assertEquals("智慧门禁", ((TextView) confirm.findViewById(R.id.activation_product)).getText().toString());
        Phone.tap(confirm.findViewById(R.id.ok_btn));
        Phone.waitUntil("the activation", confirm::isFinishing);
        // Each finished screen returns its result to the one that opened it, confirmation to
        // scanner, then scanner to center; the waits below then look for the face prompt and the
        // card on the center.
        giveResult(confirm, scanner);
        giveResult(scanner, center);
        Phone.waitUntil("the face prompt", () -> Phone.dialog() != null
                && Phone.texts(Phone.dialog().getWindow().getDecorView()).contains("产品激活成功，录入人脸后才能使用产品"));
        Phone.waitUntil("the activated card", () -> Phone.texts(center.getWindow().getDecorView()).contains("20230001"));
        // btn_right accepts the face prompt; MyFaceActivity is only checked as started and is
        // never opened.
        Phone.tap(Phone.dialog().findViewById(R.id.btn_right));
        assertTrue(Phone.started(MyFaceActivity.class));

        // 切换: the teacher's schools, the current one marked; choosing the other asks first.
        Phone.forgetStarted();
        // The school picker is opened for a result and gives the chosen school back to the center
        // through giveResult.
        Phone.tap(center.findViewById(R.id.current_school_layout));
        Activity schools = followForResult();
        View list = schools.getWindow().getDecorView();
        Phone.waitUntil("the schools", () -> RainbowTest.row(list, "阳光实验中学") != null);
        // Only the current school's row shows select_tag.
        assertTrue(RainbowTest.row(list, "阳光实验小学").findViewById(R.id.select_tag).isShown());
        assertTrue(!RainbowTest.row(list, "阳光实验中学").findViewById(R.id.select_tag).isShown());
        Phone.tap(RainbowTest.row(list, "阳光实验中学"));
        assertTrue(Phone.texts(Phone.dialog().getWindow().getDecorView()).contains("是否切换到:阳光实验中学"));
        // Confirming the switch finishes the picker, which giveResult asserts before handing its
        // result back.
        Phone.tap(Phone.dialog().findViewById(R.id.confirmTv));
        giveResult(schools, center);
        // The school name is checked right after the result is handed back, with no wait, since
        // giveResult has already idled the main looper.
        assertEquals("阳光实验中学", ((TextView) center.findViewById(R.id.current_school_name)).getText().toString());
        // Each school lists its own cards: the card of 阳光实验小学 shows again once the center is back there.
        Phone.waitUntil("the other school's list", () -> Phone.texts(center.getWindow().getDecorView()).contains("王老师")
                && !Phone.texts(center.getWindow().getDecorView()).contains("20230001"));
        // Switching back follows the same steps: the picker is opened for a result, a school is
        // chosen and confirmed, and the result is handed back.
        Phone.tap(center.findViewById(R.id.current_school_layout));
        Activity back = followForResult();
        Phone.waitUntil("the schools", () -> RainbowTest.row(back.getWindow().getDecorView(), "阳光实验小学") != null);
        Phone.tap(RainbowTest.row(back.getWindow().getDecorView(), "阳光实验小学"));
        Phone.tap(Phone.dialog().findViewById(R.id.confirmTv));
        giveResult(back, center);
        Phone.waitUntil("the card again", () -> Phone.texts(center.getWindow().getDecorView()).contains("20230001"));
    }

    @Test
    public void teacherScansAnAuthorizationCardRecordsAFaceAndActivatesIt() throws Exception {
        // Passing the class name makes the login wait until the first tab shows it before the 我的
        // tab is opened.
        Activity main = MineProfileTest.teacherMineTab(MineRoutes.DUAL_PHONE, "二年级1班");
        Phone.tap(main.findViewById(R.id.teacher_scan));
        FragmentActivity flow = (FragmentActivity) Phone.follow();
        // flash_view marks that the scanner view is up.
        Phone.waitUntil("the scanner", () -> flow.findViewById(R.id.flash_view) != null);
        // The activation form appears inside the same activity, so the test keeps using flow
        // instead of following a new screen.
        scan(flow, "https://card.school-portal.example/active?cardNo=20230003&code=P8W3");
        Phone.waitUntil("the activation screen", () -> flow.findViewById(R.id.input_face_layout) != null);
        assertEquals("20230003", ((TextView) flow.findViewById(R.id.active_card_no)).getText().toString());
        // The next button stays disabled until a face has been recorded.
        assertTrue(!flow.findViewById(R.id.next_button).isEnabled());
        Phone.tap(flow.findViewById(R.id.input_face_layout));
        // recordFace hands the capture result back to the flow activity, which then enables the
        // next button.
        recordFace(flow);
        Phone.waitUntil("the face", () -> flow.findViewById(R.id.next_button).isEnabled());
        Phone.tap(flow.findViewById(R.id.next_button));
        // The test ends once the dialog showing activation_info is up.
        Phone.waitUntil("the activation dialog", () -> Phone.dialog() != null
                && Phone.dialog().findViewById(R.id.activation_info) != null);
    }
}
