/*
 * Drives the parent's card activation flow end to end with Phone. Each test logs in as the parent
 * through MineProfileTest.mineTab and taps the scan entry. It follows into PMineFlowActivity,
 * feeds the scanner a card code and waits for the pickup choice. The scanner, the choice, the
 * family list and the phone form all replace one another inside that one activity, so each step
 * polls for a view id instead of following a new screen. Before each test, the camera is granted
 * and the bus singleton is cleared.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.welverio.smartcampus.common.event.LiveDataBus;
import com.welverio.smartcampus.common.wheelview.widget.WheelView;
import com.welverio.smartcampus.parent.PMainActivity;
import com.welverio.smartcampus.parent.mine.PMineFlowActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.gateway.GatewayServer;

/** A pickup authorization card activated by a scan from the parent's mine tab, and pickup people added. */
@RunWith(RobolectricTestRunner.class)
public class PickupTest {

    /**
     * Runs before every test: Robolectric gives each test a fresh application, so the camera grant
     * has to be repeated each time.
     */
    @Before
    public void freshApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The bus is a singleton held for the life of the JVM, so it is emptied here; the fresh
        // application does not reset it.
        LiveDataBus.INSTANCE.clear();
    }

    /**
     * Throws a ClassCastException if the id is not a TextView, and a NullPointerException if the
     * screen lacks it.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The parent's mine tab, with his first child chosen; scans the card; returns the pickup choice screen. */
    private static FragmentActivity scanCard(String card) throws Exception {
        Activity main = MineProfileTest.mineTab(R.id.parent_layout, GatewayServer.PARENT_PHONE, PMainActivity.class,
                "李小明（一年级1班）");
        Phone.tap(main.findViewById(R.id.parent_scan));
        FragmentActivity flow = (FragmentActivity) Phone.follow();
        assertTrue(flow instanceof PMineFlowActivity);
        // The scanner is shown inside the same flow activity, so the test polls for its view
        // rather than following a new screen.
        Phone.waitUntil("the scanner", () -> flow.findViewById(R.id.flash_view) != null);
        // The query carries the card number and code; the first test checks that the card number
        // is shown back unchanged.
        MineFaceTest.scan(flow, "https://card.school-portal.example/active?" + card);
        Phone.waitUntil("the pickup choice", () -> flow.findViewById(R.id.active_pickup_layout) != null);
        assertEquals("智慧门禁", text(flow, R.id.active_product_name));
        return flow;
    }

    /**
     * Waits first for the dialog to hold its list, then for at least one visible text, because the
     * rows arrive after the sheet is shown.
     */
    private static Dialog pickupSheet(FragmentActivity flow) throws Exception {
        Phone.tap(flow.findViewById(R.id.active_pickup_layout));
        Phone.waitUntil("the pickup people", () -> Phone.dialog() != null
                && Phone.dialog().findViewById(R.id.choose_pickup_list_rv) != null);
        Dialog sheet = Phone.dialog();
        ClassTabTest.waitFor("the rows", () -> !Phone.texts(sheet.getWindow().getDecorView()).isEmpty());
        return sheet;
    }

    private static void chosen(FragmentActivity flow, String relation) throws Exception {
        // The label must be shown and must equal the relation, so a hidden label or an earlier
        // choice does not end the wait.
        Phone.waitUntil("the chosen " + relation, () -> flow.findViewById(R.id.active_pickup_chosen) != null
                && flow.findViewById(R.id.active_pickup_chosen).isShown() && relation.equals(text(flow, R.id.active_pickup_chosen)));
    }

    @Test
    public void theParentActivatesACardForHimselfWithHisFace() throws Exception {
        FragmentActivity flow = scanCard("cardNo=20230002&code=M4T9");
        assertEquals("20230002", text(flow, R.id.active_card_no));
        Dialog sheet = pickupSheet(flow);
        ClassTabTest.tapText(sheet.getWindow().getDecorView(), "我自己");
        chosen(flow, "爸爸");
        // A person is chosen but no face is recorded yet, so next stays disabled until recordFace
        // is done.
        assertFalse(flow.findViewById(R.id.next_button).isEnabled());
        Phone.tap(flow.findViewById(R.id.input_face_layout));
        MineFaceTest.recordFace(flow);
        Phone.waitUntil("the face", () -> flow.findViewById(R.id.next_button).isEnabled());
        Phone.tap(flow.findViewById(R.id.next_button));
        // The result arrives as a dialog, so the wait checks the latest showing dialog for its
        // info view.
        Phone.waitUntil("the activation", () -> Phone.dialog() != null && Phone.dialog().findViewById(R.id.activation_info) != null);
        assertEquals("已为爸爸成功激活授权卡", ((TextView) Phone.dialog().findViewById(R.id.activation_info)).getText().toString());
    }

    /** The scanner shown again after the pickup choice still leaves by its own back button. */
    @Test
    public void theParentGoesBackToTheScannerAndLeavesItByItsBackButton() throws Exception {
        FragmentActivity flow = scanCard("cardNo=20230004&code=R2D5");
        // Back from the pickup choice returns to the scanner within the same activity instead of
        // finishing it.
        flow.onBackPressed();
        Phone.waitUntil("the scanner again", () -> flow.findViewById(R.id.flash_view) != null);
        Phone.tap(flow.findViewById(R.id.backIv));
        // Either outcome counts as leaving: the activity finishing, or the scanner view gone from
        // it.
        Phone.waitUntil("the scanner left", () -> flow.isFinishing() || flow.findViewById(R.id.flash_view) == null);
    }

    @Test
    public void theParentAddsPickupPeopleFromTheFamilyAndByPhone() throws Exception {
        FragmentActivity flow = scanCard("cardNo=20230004&code=R2D5");
        // pickupSheet returns the dialog, so add_pickup is looked up in the sheet, not in the
        // activity.
        Phone.tap(pickupSheet(flow).findViewById(R.id.add_pickup));
        // The family list replaces the sheet in the flow activity; tapping a member returns to the
        // choice with that member chosen.
        Phone.waitUntil("the family", () -> flow.findViewById(R.id.family_list_rv) != null
                && ClassTabTest.shows(flow, "爷爷"));
        ClassTabTest.tapText(flow, "爷爷");
        chosen(flow, "爷爷");

        // The sheet is opened a second time, and this time the person is added by phone number.
        Phone.tap(pickupSheet(flow).findViewById(R.id.add_pickup));
        Phone.waitUntil("the ways to add", () -> flow.findViewById(R.id.add_from_phone_layout) != null);
        Phone.tap(flow.findViewById(R.id.add_from_phone_layout));
        Phone.waitUntil("the phone form", () -> flow.findViewById(R.id.input_phone_number) != null);
        Phone.type(flow.getWindow().getDecorView(), R.id.input_phone_number, "13800000041");
        Phone.tap(flow.findViewById(R.id.relation_layout));
        Dialog wheel = Phone.dialog();
        ((WheelView) wheel.findViewById(R.id.wheelView)).setSelection(8);
        // Confirm applies the index set on the wheel just above; the assertion below ties that
        // index to 叔叔.
        Phone.tap(wheel.findViewById(R.id.confirm_button));
        assertEquals("叔叔", text(flow, R.id.relation_chosen));
        // Next submits the phone number and relation and returns to the pickup choice with the new
        // person chosen.
        Phone.tap(flow.findViewById(R.id.next_button));
        chosen(flow, "叔叔");
    }
}
