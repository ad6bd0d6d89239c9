/*
 * Runs the face-attendance screens end to end as the seed teacher, who administers a school with
 * face attendance. schoolTab logs in and switches to the school tab, and faceAttendance taps its
 * entry and returns the management screen. Each test then moves on by tapping texts, following
 * each started screen and waiting for data that GatewayServer serves. One test reads the
 * activation counts down to a class's pupils. One provisions a stub device by QR code, Bluetooth,
 * Wi-Fi and school binding. One changes a device's volume and opens its offline log.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import androidx.fragment.app.FragmentActivity;
import android.app.Dialog;
import com.google.android.material.tabs.TabLayout;
import com.obvetro.atendance.DeviceDetailActivity;
import com.obvetro.atendance.OfflineLogActivity;
import com.obvetro.atendance.activity.ClassActivateActivity;
import com.obvetro.atendance.bluetooth.BindSchoolActivity;
import com.obvetro.atendance.bluetooth.BluetoothScanActivity;
import com.obvetro.atendance.bluetooth.ScanActivity;
import com.obvetro.atendance.bluetooth.WifiActivity;
import com.obvetro.atendance.activity.FaceAttendanceManageActivity;
import com.obvetro.atendance.activity.StudentParentActiveActivity;
import com.obvetro.atendance.activity.TeacherActivateListActivity;
import com.welverio.smartcampus.common.event.LiveDataBus;
import com.welverio.smartcampus.teacher.TMainActivity;
import com.zyyoona7.wheel.WheelView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.device.FaceDevice;
import stubs.gateway.GatewayServer;

/** Face attendance: the activation overview, a device provisioned over Bluetooth, a device's settings. */
@RunWith(RobolectricTestRunner.class)
public class FaceAttendanceTest {

    /**
     * Runs before each test. The camera permission is granted up front, and the LiveDataBus
     * singleton is cleared so that events posted by an earlier test's screens cannot reach this
     * one.
     */
    @Before
    public void freshStart() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LiveDataBus.INSTANCE.clear();
    }

    /** The seed teacher (a school admin of a school with face attendance) logs in and opens the school tab. */
    static Activity schoolTab() throws Exception {
        // ClassTabTest.mainScreen takes the identity layout to tap, the phone to log in with and
        // the main screen class it must reach.
        Activity main = ClassTabTest.mainScreen(R.id.teacher_layout, GatewayServer.TEACHER_PHONE, TMainActivity.class);
        // The class name shows only once the class tab has loaded, so switching tabs before this
        // could miss the school tab's content.
        Phone.waitUntil("the class tab", () -> ClassTabTest.shows(main, "一年级1班"));
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Index 1 is the school tab, the second tab of the teacher main screen.
        Phone.tap(tabs.getTabAt(1).view);
        // The school tab counts as ready only once its face-attendance entry shows, because
        // tapping it earlier would find no such text.
        Phone.waitUntil("the school tab", () -> ClassTabTest.shows(main, "人脸考勤"));
        return main;
    }

    /** 学校 → 人脸考勤. */
    static Activity faceAttendance(Activity main) throws Exception {
        ClassTabTest.tapText(main, "人脸考勤");
        // follow hands back the screen that the tap started, so the assertion checks the entry
        // leads to the management screen.
        Activity manage = Phone.follow();
        assertTrue(manage instanceof FaceAttendanceManageActivity);
        return manage;
    }

    @Test
    public void aSchoolAdminSeesWhoOfTeachersClassesAndPupilsIsActivated() throws Exception {
        Activity manage = faceAttendance(schoolTab());
        TabLayout tabs = manage.findViewById(R.id.tab_layout);
        // The management screen's second tab holds the activation overview. The first tab holds
        // the device list that deviceDetail uses.
        Phone.tap(tabs.getTabAt(1).view);
        ClassTabTest.waitFor("the overview", () -> ClassTabTest.shows(manage, "教师激活人数")
                && ClassTabTest.shows(manage, "学生及家长激活人数"));

        // The management screen stays the tap target between drill-downs, so both count rows are
        // opened from the same overview.
        ClassTabTest.tapText(manage, "教师激活人数");
        Activity teachers = Phone.follow();
        assertTrue(teachers instanceof TeacherActivateListActivity);
        ClassTabTest.waitFor("the school's teachers", () -> ClassTabTest.shows(teachers, "王老师"));

        ClassTabTest.tapText(manage, "学生及家长激活人数");
        Activity classes = Phone.follow();
        assertTrue(classes instanceof StudentParentActiveActivity);
        // Each class row leads to that class's pupils. The seed class is opened to check that a
        // pupil's name appears there.
        ClassTabTest.waitFor("the school's classes", () -> ClassTabTest.shows(classes, "一年级1班"));
        ClassTabTest.tapText(classes, "一年级1班");
        Activity pupils = Phone.follow();
        assertTrue(pupils instanceof ClassActivateActivity);
        ClassTabTest.waitFor("the class's pupils", () -> ClassTabTest.shows(pupils, "李小明"));
    }

    /** The school's device on the first tab (设备管理) opens its settings. */
    private static Activity deviceDetail(Activity manage) throws Exception {
        // The seed device appears on the first tab, which is the tab shown when the management
        // screen opens.
        ClassTabTest.waitFor("the school's device", () -> ClassTabTest.shows(manage, "校门口1号机"));
        ClassTabTest.tapText(manage, "校门口1号机");
        Activity detail = Phone.follow();
        assertTrue(detail instanceof DeviceDetailActivity);
        // The serial number appears only after the device's settings have loaded from the gateway.
        ClassTabTest.waitFor("the device's settings", () -> ClassTabTest.shows(detail, "FA2023000101"));
        return detail;
    }

    @Test
    public void aSchoolAdminSetsUpANewDeviceOverBluetooth() throws Exception {
        // A stub device is switched on with the given identifiers and told of one network. Its QR
        // code is scanned below, and joinedNetwork later reports the network the app sent it.
        FaceDevice device = FaceDevice.switchOn("A4:C1:38:5E:22:07", "FA2023000207", "NewDeviceKey0207", false);
        device.addNetwork("Campus-Office", "office2024");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Bluetooth LE is declared present, the adapter is on, Wi-Fi is off and GPS is on. These
        // are the conditions the Bluetooth flow runs under in this test.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        Activity main = schoolTab();
        Activity manage = faceAttendance(main);
        ClassTabTest.waitFor("the add button", () -> ClassTabTest.shows(manage, "+ 添加设备"));
        ClassTabTest.tapText(manage, "+ 添加设备");
        // The scanner is started for a result. giveResult hands the scanned code back to the
        // management screen, which then starts the Bluetooth screen.
        Activity scanner = MineFaceTest.followForResult();
        assertTrue(scanner instanceof ScanActivity);
        MineFaceTest.scan((FragmentActivity) scanner, device.qrCode());
        MineFaceTest.giveResult(scanner, manage);

        Activity connect = Phone.follow();
        assertTrue(connect instanceof BluetoothScanActivity);
        // The Bluetooth screen moves on to the Wi-Fi screen by itself, so the test waits for that
        // start instead of tapping anything.
        ClassTabTest.waitFor("the Wi-Fi screen", () -> Phone.started(WifiActivity.class));
        Activity wifi = MineFaceTest.followForResult();
        Phone.type(wifi.getWindow().getDecorView(), R.id.etNumber, "Campus-Office");
        // "office" has six characters, fewer than eight, so the app answers with the
        // minimum-length toast. The ten-character "office2024" then passes.
        Phone.type(wifi.getWindow().getDecorView(), R.id.etPayPwd, "office");
        Phone.tap(wifi.findViewById(R.id.select_wifi));
        assertEquals("密码长度至少为8位", ShadowToast.getTextOfLatestToast());
        Phone.type(wifi.getWindow().getDecorView(), R.id.etPayPwd, "office2024");
        Phone.tap(wifi.findViewById(R.id.select_wifi));
        ClassTabTest.waitFor("the school binding", () -> Phone.started(BindSchoolActivity.class));
        // The device reports the network name it received, which shows that the credentials
        // reached it.
        assertEquals("Campus-Office", device.joinedNetwork());

        Activity bind = MineFaceTest.followForResult();
        ListView schools = bind.findViewById(R.id.rv);
        // The admin has exactly one school, so the test waits until the list holds that single row
        // before clicking it.
        ClassTabTest.waitFor("the admin's school", () -> schools.getAdapter() != null && schools.getCount() == 1);
        schools.performItemClick(schools.getAdapter().getView(0, null, schools), 0, 0);
        Phone.tap(bind.findViewById(R.id.bind));
        // Binding finishes the screen. Only after that is the stub device switched off.
        ClassTabTest.waitFor("the device bound", () -> bind.isFinishing());
        device.switchOff();

        // Reopening management from the main screen reloads the list. The new device appears with
        // a name ending in the last four digits of its serial, FA2023000207 → 0207.
        Activity again = faceAttendance(main);
        ClassTabTest.waitFor("the new device in the list", () -> ClassTabTest.shows(again, "人脸考勤机0207"));
    }

    @Test
    public void aSchoolAdminMakesADeviceQuieterAndReadsItsOfflineLog() throws Exception {
        Activity manage = faceAttendance(schoolTab());
        Activity detail = deviceDetail(manage);
        Phone.tap(detail.findViewById(R.id.btn_set_volume_type));
        Dialog wheel = Phone.dialog();
        ((WheelView) wheel.findViewById(R.id.wv)).setSelectedItemPosition(2);
        Phone.tap(wheel.findViewById(R.id.btn_ok));
        ClassTabTest.waitFor("the new volume", () -> ClassTabTest.shows(detail, "安静模式"));
        // Opening the detail again fetches it anew, so the second wait shows that the gateway
        // stored the volume and did not just display it locally.
        Activity again = deviceDetail(manage);
        ClassTabTest.waitFor("the volume the gateway kept", () -> ClassTabTest.shows(again, "安静模式"));

        Phone.tap(again.findViewById(R.id.btn_offline_count));
        Activity log = Phone.follow();
        assertTrue(log instanceof OfflineLogActivity);
        // The offline log lists the device's recorded offline times as served by the gateway.
        ClassTabTest.waitFor("the offline times", () -> ClassTabTest.shows(log, "2024-02-27 18:02:11"));
    }
}
