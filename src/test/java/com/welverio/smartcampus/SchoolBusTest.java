/*
 * Walks the school bus features as a class admin, the bus administrator and parents, each logged
 * in through MomentsTest.mainScreen. Before opening screens, a test tells the gateway's bus routes
 * what happened: a finished trip, a reported position or a moved stop. The screens then have that
 * data to fetch. Screens are entered by tapping text or a view and following the started activity.
 * Checks read every visible text through texts and poll with Phone.waitUntil. Card activation
 * hands results back through MineFaceTest, and map checks read the lines and markers drawn on the
 * map view.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.google.android.material.tabs.TabLayout;
import com.wellarel.scdk.activity.ManagerSchoolBusMessageActivity;
import com.wellarel.scdk.activity.RecordDetailActivity;
import com.wellarel.scdk.activity.RoadwayMapActivity;
import com.wellarel.scdk.activity.SchoolBusMessageActivity;
import com.wellarel.scdk.admin.LineStudentListActivity;
import com.wellarel.scdk.admin.OverSpeedDetailActivity;
import com.wellarel.scdk.admin.SchoolBusAdministratorActivity;
import com.wellarel.scdk.admin.SchoolBusClassAdminActivity;
import com.wellarel.scdk.admin.TaskDetailActivity;
import com.wellarel.scdk.admin.activemanager.ClassActiveDetailActivity;
import com.wellarel.scdk.admin.activemanager.StudentActiveActivity;
import com.welverio.smartcampus.parent.PMainActivity;
import com.welverio.smartcampus.teacher.TMainActivity;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import stubs.gateway.BusRoutes;

/** The school bus. */
@RunWith(RobolectricTestRunner.class)
public class SchoolBusTest {

    /** The teacher's 学校 tab, after the login. */
    static Activity schoolTab(String phone, String firstClass, String item) throws Exception {
        // Waits for firstClass on the class tab first, so the main screen and its tab bar are
        // loaded before the tab switch.
        Activity main = MomentsTest.mainScreen(R.id.teacher_layout, phone, TMainActivity.class);
        Phone.waitUntil("the class tab", () -> Phone.texts(main.getWindow().getDecorView()).contains(firstClass));
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Tab index 1 is the school tab; the item text appearing shows that its list has loaded.
        Phone.tap(tabs.getTabAt(1).view);
        Phone.waitUntil("the school tab", () -> Phone.texts(main.getWindow().getDecorView()).contains(item));
        return main;
    }

    /** The user pulls the list down: the layout hands the pull to its refresh listener. */
    private static void pull(Activity screen) {
        // No swipe gesture is made: the listener set on the layout is read from its private
        // mListener field and called directly, so the test depends on that field name.
        SwipeRefreshLayout layout = screen.findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        listener.onRefresh();
    }

    /**
     * Reads the activity's own window only; a dialog has a window of its own and is not included.
     */
    private static List<String> texts(Activity screen) {
        return Phone.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void classAdminChecksTheBusCardsOfHisClassAndStudents() throws Exception {
        // The scanner asks for the camera unless it was granted; the phone has granted it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity main = schoolTab(BusRoutes.CLASS_ADMIN_PHONE, "三年级2班", "校车");
        MomentsTest.tapText(main.getWindow().getDecorView(), "校车");
        // The same 校车 item opens a different screen by role: this class admin gets
        // SchoolBusClassAdminActivity, the bus administrator SchoolBusAdministratorActivity.
        Activity classes = Phone.follow();
        assertTrue(classes instanceof SchoolBusClassAdminActivity);
        Phone.waitUntil("the classes on opening", () -> texts(classes).contains("三年级2班"));
        // The pull makes the list refresh through its listener before the counts are awaited.
        pull(classes);
        // 钱小宝 and his mother are not activated, 郑小玲 is.
        Phone.waitUntil("the class's counts", () -> texts(classes).contains("三年级2班") && texts(classes).contains("2/3"));
        MomentsTest.tapText(classes.getWindow().getDecorView(), "三年级2班");
        Activity students = Phone.follow();
        assertTrue(students instanceof ClassActiveDetailActivity);
        // The per-student counts 2/2 and 0/1 add up to the class's 2/3: 2+0 over 2+1.
        Phone.waitUntil("the students' counts", () -> texts(students).contains("2/2") && texts(students).contains("0/1"));

        MomentsTest.tapText(students.getWindow().getDecorView(), "钱小宝");
        Activity student = Phone.follow();
        assertTrue(student instanceof StudentActiveActivity);
        Phone.waitUntil("the student and his mother", () -> texts(student).contains("钱小宝妈妈"));
        // Both markers are checked, so the screen shows the unactivated state only.
        assertTrue(texts(student).contains("未激活") && !texts(student).contains("已激活"));

        // 钱小宝's row: a bus card scanned and confirmed for him; his class's count follows.
        Phone.tap(student.findViewById(R.id.unActiveTv));
        // The scanner is started for a result, so it is followed with followForResult, and its
        // result is handed back further down.
        Activity scanner = MineFaceTest.followForResult();
        MineFaceTest.scan((FragmentActivity) scanner, "https://card.school-portal.example/active?cardNo=20230101&code=B1X4");
        // The scanner starts the confirmation screen only after the scan, so the test waits until
        // that start is queued.
        Phone.waitUntil("the confirmation", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity confirm = MineFaceTest.followForResult();
        Phone.tap(confirm.findViewById(R.id.ok_btn));
        // isFinishing turns true once the OK tap has closed the confirmation; only then is its
        // result handed on.
        Phone.waitUntil("the activation", confirm::isFinishing);
        // Results go back in reverse order of opening: confirmation to scanner, then scanner to
        // the student screen.
        MineFaceTest.giveResult(confirm, scanner);
        MineFaceTest.giveResult(scanner, student);
        // The class overview behind the student screen also updates, from 2/3 to 1/3: the first
        // number falls as the student is activated.
        Phone.waitUntil("the activated student", () -> texts(student).contains("已激活") && texts(classes).contains("1/3"));

        // students is the class detail opened earlier, still holding its rows.
        MomentsTest.tapText(students.getWindow().getDecorView(), "郑小玲");
        Activity activated = Phone.follow();
        Phone.waitUntil("the activated student", () -> texts(activated).contains("已激活"));
        assertTrue(!texts(activated).contains("未激活"));
    }

    @Test
    public void administratorFollowsATripToItsOverspeedAndRiders() throws Exception {
        // Registered before login so the trip exists when the admin screen loads; the speed 75 is
        // read back as 75Km/h on the overspeed screen.
        Phone.gateway().bus.tripFinished("1号线", 75, "孙小军");
        Activity main = schoolTab(BusRoutes.BUS_ADMIN_PHONE, "三年级1班", "校车");
        MomentsTest.tapText(main.getWindow().getDecorView(), "校车");
        Activity admin = Phone.follow();
        assertTrue(admin instanceof SchoolBusAdministratorActivity);
        Phone.waitUntil("today's trip", () -> texts(admin).contains("1号线 (接)") && texts(admin).contains("已完成"));

        MomentsTest.tapText(admin.getWindow().getDecorView(), "1号线 (接)");
        Activity trip = Phone.follow();
        assertTrue(trip instanceof TaskDetailActivity);
        // The trip detail must show its counts, the single overspeed 1次 and the bus plate.
        Phone.waitUntil("the trip", () -> texts(trip).contains("实接人数") && texts(trip).contains("1次")
                && texts(trip).contains("陕A12345"));
        Phone.tap(trip.findViewById(R.id.overspeed_record_layout));
        Activity overspeed = Phone.follow();
        assertTrue(overspeed instanceof OverSpeedDetailActivity);
        Phone.waitUntil("the overspeed", () -> texts(overspeed).contains("南门站→西关站")
                && texts(overspeed).contains("75Km/h") && texts(overspeed).contains("25%"));

        // The trip detail is still alive under the overspeed screen, so its other row is tapped
        // directly.
        Phone.tap(trip.findViewById(R.id.non_arrival_layout));
        Activity missing = Phone.follow();
        assertTrue(missing instanceof LineStudentListActivity);
        List<String> shown = texts(missing);
        // The missing students are grouped by stop, with the number at that stop in brackets.
        assertTrue(shown.contains("未到学生") && shown.contains("西关站 (1)") && shown.contains("周小燕(三年级1班)")
                && shown.contains("未乘车"));

        // The activation tab: every class of the school, with its counts.
        Phone.tap(admin.findViewById(R.id.menu_face_manage));
        Phone.waitUntil("the school's bus cards", () -> texts(admin).contains("三年级1班") && texts(admin).contains("2/2"));

        // The line map: the bus on the road reports two positions; its track and the bus are drawn.
        Phone.gateway().bus.busReports("1号线", "108.86281,34.306562");
        Phone.gateway().bus.busReports("1号线", "108.88,34.29");
        Phone.tap(admin.findViewById(R.id.menu_drive_line));
        // The quotes are the right then the left double quotation mark, in that order, as the
        // screen writes them.
        Phone.waitUntil("the bus on its line", () -> texts(admin).contains("陕A12345正在 \u201d1号线\u201c 上行驶"));
        AMap map = ((MapView) admin.findViewById(R.id.mv)).getMap();
        List<Polyline> lines = map.getPolylines();
        // Exactly one line, with one point per report.
        assertTrue(lines.size() == 1 && lines.get(0).getPoints().size() == 2);
        List<Marker> markers = map.getMapScreenMarkers();
        // LatLng takes latitude first, so the report 108.88,34.29 becomes LatLng(34.29, 108.88).
        assertTrue(markers.size() == 1 && markers.get(0).getPosition().equals(new LatLng(34.29, 108.88)));
    }

    @Test
    public void aParentOpensTheBusMessageAndItsRecord() throws Exception {
        // The finished trip gives the parent's bus conversation a record for the student.
        Phone.gateway().bus.tripFinished("1号线", 40, "钱小宝");
        Activity main = MomentsTest.mainScreen(R.id.parent_layout, "13800000060", PMainActivity.class);
        Activity messages = MessagesTest.openConversation(main, 1, "校车消息");
        assertTrue(messages instanceof SchoolBusMessageActivity);
        Phone.waitUntil("the trip's record", () -> texts(messages).contains("钱小宝") && texts(messages).contains("上学"));
        Phone.tap(messages.findViewById(R.id.text_parent_view));
        Activity record = Phone.follow();
        assertTrue(record instanceof RecordDetailActivity);
        List<String> shown = texts(record);
        // Each label and value is its own TextView, so they are checked as separate texts.
        assertTrue(shown.contains("上学记录") && shown.contains("1号线") && shown.contains("陕A12345")
                && shown.contains("刘师傅") && shown.contains("上车时间:") && shown.contains("下车时间:"));
    }

    @Test
    public void aParentFollowsTheBusOnTheRoad() throws Exception {
        Activity main = MomentsTest.mainScreen(R.id.parent_layout, "13800000060", PMainActivity.class);
        // The bus stands at 钱小宝's stop; the position it reports reaches his mother over IM.
        Phone.gateway().bus.busReports("1号线", "108.86281,34.306562");
        // Moving the stop to 108.97,34.35 puts a marker there, which the map check below finds as
        // LatLng(34.35, 108.97).
        Phone.gateway().bus.stopMoved("1号线", "育才小学", "108.97,34.35");
        Activity messages = MessagesTest.openConversation(main, 1, "校车消息");
        assertTrue(messages instanceof SchoolBusMessageActivity);
        // The map image appears in the message only once the trip is on the road.
        Phone.waitUntil("the trip on the road", () -> messages.findViewById(R.id.image_map) != null);
        Phone.tap(messages.findViewById(R.id.image_map));
        Activity road = Phone.follow();
        assertTrue(road instanceof RoadwayMapActivity);
        Phone.waitUntil("the stop's status", () -> texts(road).contains("校车已到站"));
        // The line's stops are marked, its terminal (the school) too.
        AMap map = ((MapView) road.findViewById(R.id.map_view)).getMap();
        // anyMatch is used because the map also holds the bus and the other stops as markers.
        assertTrue(map.getMapScreenMarkers().stream()
                .anyMatch(marker -> marker.getPosition().equals(new LatLng(34.35, 108.97))));

        // This report comes after the map is open, so the bus marker has to move without the
        // screen being reopened.
        Phone.gateway().bus.busReports("1号线", "108.88,34.29");
        Phone.waitUntil("the bus moved", () -> map.getMapScreenMarkers().stream()
                .anyMatch(marker -> marker.getPosition().equals(new LatLng(34.29, 108.88))));
    }

    @Test
    public void theAdministratorReadsTheBusMessages() throws Exception {
        // The stop moves and the finished trip are registered before login, so they are already
        // among the administrator's messages when the conversation opens.
        BusRoutes bus = Phone.gateway().bus;
        bus.stopMoved("1号线", "西关站", "108.91,34.27");
        bus.stopMoved("1号线", "育才小学", "108.961,34.342");
        // The extra list argument leads to the 学生未下车 message checked below.
        bus.tripFinished("1号线", 40, Arrays.asList("周小燕"), "周小燕");
        Activity main = MomentsTest.mainScreen(R.id.teacher_layout, BusRoutes.BUS_ADMIN_PHONE, TMainActivity.class);
        Activity messages = MessagesTest.openConversation(main, "校车消息");
        assertTrue(messages instanceof ManagerSchoolBusMessageActivity);
        // The message text checked last is awaited first; once it shows, all the messages are read
        // in one pass.
        Phone.waitUntil("the messages", () -> texts(messages).contains("学生未下车"));
        List<String> shown = texts(messages);
        // The checks cover one message each for the moved stop, the moved school and the rider
        // left on the bus, the last with escort and driver.
        assertTrue(shown.contains("站点变更") && shown.contains("1号线的西关站位置已变更")
                && shown.contains("学校位置变更") && shown.contains("育才小学的位置已变更")
                && shown.contains("周小燕(三年级1班)乘坐1号线到达终点后未下车")
                && shown.contains("跟车老师：陈老师 13800000061") && shown.contains("司机：刘师傅"));
        // enter_app leads from the messages to the administrator screen.
        Phone.tap(messages.findViewById(R.id.enter_app));
        assertTrue(Phone.follow() instanceof SchoolBusAdministratorActivity);
    }
}
