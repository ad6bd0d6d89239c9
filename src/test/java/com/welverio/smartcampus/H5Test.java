/*
 * Opens the campus web pages for attendance, leave and temperature in the app's web screen, as the
 * seed teacher or parent. Each test checks the address the screen loaded and then calls methods on
 * the bridge object "android" as the page would. page finds the WebView, waits for a load, checks
 * the address prefix and splits the query into a map. bridge fetches the registered interface, and
 * the started intents or finished screens show what each call did. Temperature duty is set on the
 * shared gateway inside try/finally, so later tests start without it.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.welverio.smartcampus.ad.AdActivity;
import com.welverio.smartcampus.contacts.AddStudentActivity;
import com.welverio.smartcampus.features.temp.TestTempActivity;
import com.welverio.smartcampus.parent.PMainActivity;
import com.welverio.smartcampus.teacher.TMainActivity;
import com.welverio.smartcampus.web.AgentWebActivity;
import com.welverio.smartcampus.web.AndroidInterface;
import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.gateway.GatewayServer;

/**
 * The campus's web pages (attendance, leave, temperature) in the app's web screen:
 * the address built from the signed-in user's data, and the calls the page makes on the bridge
 * object "android". The pages themselves are the campus's own site; the test makes their calls.
 */
@RunWith(RobolectricTestRunner.class)
public class H5Test {

    /**
     * Depth-first search that returns the first WebView under v, or null if there is none. The web
     * screen's container may wrap the WebView in other views.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Follows to the web screen; checks the address it loaded starts so, and returns its query. */
    static Map<String, String> page(Activity page, String start) throws Exception {
        assertTrue(page instanceof AgentWebActivity);
        WebView web = webView(page.findViewById(R.id.webContainer));
        // Loading is asynchronous, so the address is read only after the shadow WebView has
        // recorded one.
        Phone.waitUntil("the page to load", () -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(start));
        Map<String, String> query = new HashMap<>();
        // Everything after the prefix is split on "&", and each pair is split at its first "=".
        // Values stay URL-encoded, so "classId=12&userName=x" gives classId → "12" and userName →
        // "x".
        for (String pair : url.substring(start.length()).split("&")) {
            query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        // A token must be present and non-empty in every page address that this helper checks.
        assertFalse(query.get("token").isEmpty());
        return query;
    }

    /** The object the page reaches as window.android. */
    static AndroidInterface bridge(Activity page) {
        // The interface registered on the WebView under the name "android". Tests call its methods
        // directly, with JSON strings, as page scripts would.
        return (AndroidInterface) shadowOf(webView(page.findViewById(R.id.webContainer))).getJavascriptInterface("android");
    }

    /** Follows to the screen started last, its intent passed through a Parcel as the system passes it. */
    private static Activity followParcelled() {
        // The last started intent must target AdActivity before the screen is built from it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), started.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        // The intent is written to a Parcel and read back, so extras that could not survive that
        // round trip fail here, as they would when the system delivers them.
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The extras class loader is set to the app's loader so that any of the app's own types in
        // the extras can be read back.
        delivered.setExtrasClassLoader(AdActivity.class.getClassLoader());
        return Robolectric.buildActivity(AdActivity.class, delivered).setup().get();
    }

    private static String shownClassId(Activity main) {
        // Every non-digit is dropped from the shown class number, so a label such as "班级号：1024"
        // gives "1024".
        return ((TextView) main.findViewById(R.id.numberTv)).getText().toString().replaceAll("\\D", "");
    }

    private static Activity teacherClassTab() throws Exception {
        Activity main = ClassTabTest.mainScreen(R.id.teacher_layout, GatewayServer.TEACHER_PHONE, TMainActivity.class);
        // The attendance entry must show along with the class name before any entry is tapped.
        ClassTabTest.waitFor("the class", () -> ClassTabTest.shows(main, "一年级1班") && ClassTabTest.shows(main, "学生出勤"));
        return main;
    }

    private static Activity parentClassTab() throws Exception {
        Activity main = ClassTabTest.mainScreen(R.id.parent_layout, GatewayServer.PARENT_PHONE, PMainActivity.class);
        ClassTabTest.waitFor("the child", () -> ClassTabTest.shows(main, "李小明（一年级1班）") && ClassTabTest.shows(main, "宝宝出勤"));
        return main;
    }

    @Test
    public void theTeacherOpensTheClassAttendancePageAndItsInviteButton() throws Exception {
        Activity main = teacherClassTab();
        String classId = shownClassId(main);
        ClassTabTest.tapText(main, "学生出勤");
        Activity page = Phone.follow();
        // Attendance and leave load the same teacher page. tabShowActive picks the tab: "0" here
        // and "1" in the leave test.
        Map<String, String> query = page(page, "https://apph5.campus.example/#/teacherCheckWork?");
        assertEquals(classId, query.get("classId"));
        assertEquals("王老师", query.get("userName"));
        assertEquals("0", query.get("tabShowActive"));
        assertTrue(ClassTabTest.shows(page, "考勤"));

        // The page's "invite students" opens the class's add-student screen.
        bridge(page).goInviteStudents("{}");
        // Idling the main looper runs anything queued by the bridge call before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddStudentActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("一年级1班", invite.getStringExtra("class_name"));
        // The class id is passed as a long and must equal the digits shown on the class tab.
        assertEquals(Long.parseLong(classId), invite.getLongExtra("class_id", 0));
    }

    @Test
    public void theTeacherOpensTheLeavePageAndChatsWithAParent() throws Exception {
        Activity main = teacherClassTab();
        ClassTabTest.tapText(main, "学生请假");
        Activity page = Phone.follow();
        Map<String, String> query = page(page, "https://apph5.campus.example/#/teacherCheckWork?");
        assertEquals(shownClassId(main), query.get("classId"));
        assertEquals("1", query.get("tabShowActive"));

        // The page's chat button opens the chat with the parent who asked for leave.
        bridge(page).GoChatPage("{\"accid\":\"sc4\"}");
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.wellarel.smartcampus.CHAT_SESSION", chat.getAction());
        assertEquals("sc4", chat.getStringExtra("msg_contact_id"));
    }

    @Test
    public void theParentSeesTheChildsAttendanceAndItsArrivalRecord() throws Exception {
        // A gate punch at 07:50 with the relation 爸爸 is seeded, so the arrival record has
        // something to show.
        Phone.gateway().attendance.gatePunch("李小明", true, "07:50", "爸爸");
        Activity main = parentClassTab();
        ClassTabTest.tapText(main, "宝宝出勤");
        Activity page = Phone.follow();
        Map<String, String> query = page(page, "https://apph5.campus.example/#/InScreening?");
        assertEquals("李小明", query.get("studentName"));
        assertEquals("0", query.get("tabActive"));
        // The parent's attendance page is shown with the app bar gone.
        assertEquals(View.GONE, page.findViewById(R.id.appbar).getVisibility());

        // The page's arrival card opens the arrival record with the ad banner.
        bridge(page).goToAdvertising("{\"isInOrOut\":1,\"datetime\":\"" + LocalDate.now() + "\",\"relation\":\"爸爸\",\"cid\":\""
                + query.get("classId") + "\",\"uid\":\"" + query.get("studentId") + "\",\"sid\":\"" + query.get("schoolId") + "\"}");
        Activity record = followParcelled();
        assertTrue(record instanceof AdActivity);
        ClassTabTest.waitFor("the record", () -> ClassTabTest.shows(record, "07:50 到校"));
        // The looper clock is advanced by two seconds, and the arrival layout is expected to be
        // visible after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, record.findViewById(R.id.arriveLayout).getVisibility());
        assertEquals("爸爸", ((TextView) record.findViewById(R.id.takeTv)).getText().toString());
    }

    @Test
    public void theParentOpensTheLeavePageWhichReturnsHome() throws Exception {
        Activity main = parentClassTab();
        ClassTabTest.tapText(main, "宝宝请假");
        Activity page = Phone.follow();
        Map<String, String> query = page(page, "https://apph5.campus.example/#/InScreening?");
        assertEquals("1", query.get("tabActive"));
        assertEquals("李小明", query.get("studentName"));
        assertTrue(ClassTabTest.shows(page, "请假"));

        bridge(page).returnToHomePage("1");
        // The "1" passed to returnToHomePage finishes the web screen immediately.
        assertTrue(page.isFinishing());
    }

    @Test
    public void theTeacherOnTemperatureDutyOpensTheTemperaturePageFromTheSchoolTab() throws Exception {
        // A duty at the gate from 07:30 to 08:30 adds the temperature entry. The finally block
        // clears it with nulls, because the gateway outlives this test.
        Phone.gateway().attendance.setTempDuty(GatewayServer.TEACHER_PHONE, "校门口", "07:30-08:30");
        try {
            Activity main = teacherClassTab();
            TabLayout tabs = main.findViewById(R.id.tabLayout);
            Phone.tap(tabs.getTabAt(1).view);
            ClassTabTest.waitFor("the temperature entry", () -> ClassTabTest.shows(main, "体温测量"));
            ClassTabTest.tapText(main, "体温测量");
            Activity page = Phone.follow();
            Map<String, String> query = page(page, "https://apph5.campus.example/#/teacherIndex?");
            assertEquals("1", query.get("isTeacherToday"));
            assertTrue(ClassTabTest.shows(page, "测温"));
        } finally {
            Phone.gateway().attendance.setTempDuty(GatewayServer.TEACHER_PHONE, null, null);
        }
    }

    @Test
    public void theTeacherReadsHisTemperatureDutyMessageAndOpensTodaysTemperaturePage() throws Exception {
        Phone.gateway().attendance.setTempDuty(GatewayServer.TEACHER_PHONE, "校门口", "07:30-08:30");
        try {
            Activity main = teacherClassTab();
            Activity notices = MessagesTest.openConversation(main, "测温消息");
            assertTrue(notices instanceof TestTempActivity);
            ClassTabTest.waitFor("the duty message", () -> ClassTabTest.shows(notices, "测温值班提醒") && ClassTabTest.shows(notices, "校门口"));
            // The duty message line joins today's date and the duty window with a space.
            assertTrue(ClassTabTest.shows(notices, LocalDate.now() + " 07:30-08:30"));
            // Today's entry is tapped only once it has a click listener. Tapping it earlier would
            // start nothing.
            ClassTabTest.waitFor("today's entry", () -> notices.findViewById(R.id.todayTv).hasOnClickListeners());
            ClassTabTest.tapText(notices, "今日测温");
            Map<String, String> query = page(Phone.follow(), "https://apph5.campus.example/#/temperature?");
            assertEquals("1", query.get("isTeacherToday"));
        } finally {
            Phone.gateway().attendance.setTempDuty(GatewayServer.TEACHER_PHONE, null, null);
        }
    }
}
