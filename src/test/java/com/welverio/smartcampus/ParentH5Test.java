/*
 * Checks the calls a face-management web page makes into the app through its JavaScript bridge,
 * with the test calling the bridge object directly. Each test opens the page for the parent's
 * second child and reads the query parameters from the page's URL. From those it builds the JSON
 * each bridge method takes, then checks the native flow that starts and that the app answered the
 * page with a script naming a page function. @Before grants camera and location permissions and
 * clears the LiveDataBus, so events posted in one test do not reach the next.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welverio.smartcampus.common.event.LiveDataBus;
import com.welverio.smartcampus.parent.mine.PMineFlowActivity;
import com.welverio.smartcampus.web.AgentWebActivity;
import com.welverio.smartcampus.web.AndroidInterface;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The parent's H5 face-management page (class tab 人脸管理) calling the app: smart attendance
 * activated with a scanned card, the child's face recorded, a temporary pickup person invited over WeChat.
 * The test stands for the page's script, calling the app's bridge with what the page's URL gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentH5Test {

    @Before
    public void freshApp() {
        // Granted before each test so the flows the bridge starts find camera and location
        // permission already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LiveDataBus.INSTANCE.clear();
    }

    /** The face-management page of the parent's second child, its web view showing the page. */
    private static AgentWebActivity facePage() throws Exception {
        // Starts from FamilyTest's parent class tab and picks the child at index 1 in the
        // switcher. It waits until that child's name and class show before tapping the
        // face-management entry.
        Activity main = FamilyTest.parentClassTab();
        ClassTabTest.pick(main, main.findViewById(R.id.switchChildTv), 1);
        ClassTabTest.waitFor("the second child", () -> ClassTabTest.shows(main, "李小红（一年级2班）"));
        ClassTabTest.tapText(main, "人脸管理");
        Activity page = Phone.follow();
        assertTrue(page instanceof AgentWebActivity);
        return (AgentWebActivity) page;
    }

    private static WebView webView(View view) {
        // Depth-first search that returns the first WebView in the tree, or null.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean called(WebView web, String function) {
        // Only the most recently evaluated script is checked, so a later evaluateJavascript call
        // hides an earlier one.
        String js = shadowOf(web).getLastEvaluatedJavascript();
        return js != null && js.contains(function);
    }

    @Test
    public void theParentActivatesSmartAttendanceWithAScannedCard() throws Exception {
        AgentWebActivity page = facePage();
        WebView web = webView(page.getWindow().getDecorView());
        // The page uses a hash route, so "#/" is removed to let Uri parse the part after it as an
        // ordinary query.
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl().replace("#/", ""));
        // Takes the bridge object registered under the name android from the web view's shadow and
        // calls it as the page's script would.
        AndroidInterface android = (AndroidInterface) shadowOf(web).getJavascriptInterface("android");
        // Builds the JSON by concatenation: schoolId and uid go in unquoted as numbers, while the
        // class and student names are quoted.
        android.goToActivate("{\"cname\":\"" + url.getQueryParameter("className") + "\",\"schoolId\":"
                + url.getQueryParameter("schoolId") + ",\"uid\":" + url.getQueryParameter("studentId")
                + ",\"dname\":\"" + url.getQueryParameter("studentName") + "\"}");
        // Runs the main-looper work posted by the bridge call, so the started activity exists
        // before it is followed.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentActivity flow = (FragmentActivity) MineFaceTest.followForResult();
        assertTrue(flow instanceof PMineFlowActivity);
        Phone.waitUntil("the scanner", () -> flow.findViewById(R.id.flash_view) != null);
        // Feeds a scanned card link to the scanner, after which the activation screen shows the
        // card number from the link and the child's name.
        MineFaceTest.scan(flow, "https://card.school-portal.example/active?cardNo=20230005&code=H3J6");
        Phone.waitUntil("the card", () -> flow.findViewById(R.id.active_card_no) != null);
        assertEquals("20230005", ((TextView) flow.findViewById(R.id.active_card_no)).getText().toString());
        assertEquals("李小红", ((TextView) flow.findViewById(R.id.activation_name_text)).getText().toString());
        Phone.tap(flow.findViewById(R.id.next_button));
        Phone.waitUntil("the activation", () -> Phone.dialog() != null && Phone.dialog().findViewById(R.id.agree_button) != null);
        Phone.tap(Phone.dialog().findViewById(R.id.agree_button));
        // MineFaceTest hands the flow's result back to the web page activity, which then evaluates
        // a script calling getInit.
        MineFaceTest.giveResult(flow, page);
        assertTrue(called(web, "getInit"));
    }

    @Test
    public void theParentRecordsTheChildsFaceAndInvitesATemporaryPickupPerson() throws Exception {
        AgentWebActivity page = facePage();
        WebView web = webView(page.getWindow().getDecorView());
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl().replace("#/", ""));
        AndroidInterface android = (AndroidInterface) shadowOf(web).getJavascriptInterface("android");
        // The face request carries the school and student ids from the URL, and recordFace
        // completes the recording before the page is told through getInit.
        android.goToRequestFace("{\"relation\":\"爸爸\",\"sid\":" + url.getQueryParameter("schoolId") + ",\"uid\":"
                + url.getQueryParameter("studentId") + ",\"studentName\":\"李小红\",\"type\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        MineFaceTest.recordFace(page);
        ClassTabTest.waitFor("the page told", () -> called(web, "getInit"));

        // Clearing the recorded shares makes index 0 the invite. The invite goes to WeChat with a
        // link to the temporary pickup route carrying the student uid, and the page is then told
        // through turnPro.
        ShareAction.shared.clear();
        android.temporaryWXinvite("{\"studentUid\":" + url.getQueryParameter("studentId") + ",\"uid\":"
                + url.getQueryParameter("userId") + ",\"phone\":\"13800000041\",\"createUser\":\"爸爸\",\"relation\":\"舅舅\","
                + "\"expiredTime\":\"2024-06-01\",\"studentName\":\"李小红\",\"times\":1}");
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.shared.get(0).platform);
        assertTrue(ShareAction.shared.get(0).media.toString().contains("#/temporaryWXbeIn?studentUid="));
        ClassTabTest.waitFor("the page told", () -> called(web, "turnPro"));
    }
}
