/*
 * Runs the parent's to-do list and the child's family screen under Robolectric, both reached from
 * the class tab of the seed parent's main screen. showsPart and dialogShowing are the waiting
 * helpers that match partial screen text and dialog text. The first test seeds a family
 * application through the gateway and works through the to-dos in order: agree after fixing a
 * duplicate relation, record the child's face, then open the arrival confirmation. The second test
 * changes a member's relation, removes that member and checks the invite share.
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welverio.smartcampus.common.event.LiveDataBus;
import com.welverio.smartcampus.common.wheelview.widget.WheelView;
import com.welverio.smartcampus.parent.PFamilyActivity;
import com.welverio.smartcampus.parent.PMainActivity;
import com.welverio.smartcampus.parent.PTodoActivity;
import com.welverio.smartcampus.web.AgentWebActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.gateway.GatewayServer;

/** The parent's to-do list and the child's family, from the class tab. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    /**
     * Runs before each test. The camera permission is granted so the face recording can proceed,
     * and the shared LiveDataBus is cleared of the previous test's events.
     */
    @Before
    public void freshApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LiveDataBus.INSTANCE.clear();
    }

    /** The seed parent's class tab, showing his first child. */
    static Activity parentClassTab() throws Exception {
        Activity main = ClassTabTest.mainScreen(R.id.parent_layout, GatewayServer.PARENT_PHONE, PMainActivity.class);
        // The child's name with the class in brackets shows once the parent's class tab has loaded
        // the first child.
        ClassTabTest.waitFor("the first child", () -> ClassTabTest.shows(main, "李小明（一年级1班）"));
        return main;
    }

    /**
     * True when any text on the screen contains part. It is used where a line also carries other
     * text, such as the rest of an application's sentence.
     */
    static boolean showsPart(Activity activity, String part) {
        return Phone.texts(activity.getWindow().getDecorView()).stream().anyMatch(text -> text.contains(part));
    }

    /** The dialog on top once it shows the text in the view with the id. */
    static Dialog dialogShowing(int id, String text) throws Exception {
        // Each condition is checked in order: a dialog exists, the view with the id is a TextView,
        // and its text equals the given text exactly. Because the conditions run in that order,
        // the cast never runs on a missing or different view.
        Phone.waitUntil("the dialog with " + text, () -> Phone.dialog() != null
                && Phone.dialog().findViewById(id) instanceof TextView
                && text.contentEquals(((TextView) Phone.dialog().findViewById(id)).getText()));
        return Phone.dialog();
    }

    @Test
    public void theParentAgreesToAFamilyApplicationRecordsTheChildsFaceAndOpensAnAttendanceToConfirm() throws Exception {
        // The gateway receives an application to join the child's family with the relation 爸爸,
        // which the child already has. This sets up the duplicate case below.
        Phone.gateway().parents.applyToJoinFamily(GatewayServer.PARENT_PHONE, "李小明", "13800000031", "周女士", "爸爸",
                "我是孩子的妈妈");
        Activity main = parentClassTab();
        Phone.tap(main.findViewById(R.id.todoLayout));
        Activity todo = Phone.follow();
        assertTrue(todo instanceof PTodoActivity);
        ClassTabTest.waitFor("the to-dos", () -> ClassTabTest.shows(todo, "加入申请") && ClassTabTest.shows(todo, "人脸更新提醒"));
        // The application row shows the applicant, the relation and the phone number on two lines,
        // joined by a newline.
        assertTrue(ClassTabTest.shows(todo, "周女士申请以爸爸的身份加入李小明的家人\n手机号：13800000031"));

        // The child has a father already: the application's relation is changed first, not to an empty one.
        ClassTabTest.tapText(todo, "同意");
        // Agreeing to a duplicate relation brings up a warning first. The warning's agree button
        // leads on to the dialog for changing the relation.
        Dialog duplicate = dialogShowing(R.id.contentTv, "李小明已有爸爸，请修改关系后再同意");
        Phone.tap(duplicate.findViewById(R.id.agree_button));
        Dialog modify = Phone.dialog();
        Phone.tap(modify.findViewById(R.id.agree_button));
        // An empty relation is refused with a toast, and the dialog stays open for the input that
        // follows.
        assertEquals("请输入新关系", ShadowToast.getTextOfLatestToast());
        Phone.type(modify.getWindow().getDecorView(), R.id.input_relation, "妈妈");
        Phone.tap(modify.findViewById(R.id.agree_button));
        // After the change, the application line names the new relation. A substring match is used
        // because the line goes on with the rest of the sentence.
        ClassTabTest.waitFor("the new relation", () -> showsPart(todo, "周女士申请以妈妈的身份"));
        ClassTabTest.tapText(todo, "同意");
        Dialog agreed = dialogShowing(R.id.contentTv, "周女士已成为李小明的妈妈，现在ta可以看到宝宝的相关内容了！");
        Phone.tap(agreed.findViewById(R.id.agree_button));
        // The join application leaves the to-dos once the result dialog is closed.
        ClassTabTest.waitFor("the application done", () -> !ClassTabTest.shows(todo, "加入申请"));

        ClassTabTest.tapText(todo, "去更新");
        MineFaceTest.recordFace(todo);
        // Recording the face clears the face-update reminder. The arrival confirmation reminder is
        // then waited for separately.
        ClassTabTest.waitFor("the face recorded", () -> !ClassTabTest.shows(todo, "人脸更新提醒"));

        ClassTabTest.waitFor("the attendance to confirm", () -> ClassTabTest.shows(todo, "确认到校提醒"));
        ClassTabTest.tapText(todo, "去确认到校");
        // Confirming arrival opens the web screen, not a native one.
        assertTrue(Phone.started(AgentWebActivity.class));
    }

    @Test
    public void theParentChangesAFamilyMembersRelationRemovesThemAndInvitesOverWeChat() throws Exception {
        Activity main = parentClassTab();
        Phone.tap(main.findViewById(R.id.familyLayout));
        Activity family = Phone.follow();
        assertTrue(family instanceof PFamilyActivity);
        // Both the seed grandmother's relation and the parent's own phone must show before any row
        // is tapped.
        ClassTabTest.waitFor("the family", () -> ClassTabTest.shows(family, "奶奶")
                && ClassTabTest.shows(family, GatewayServer.PARENT_PHONE));

        // The parent's own row offers no removal.
        ClassTabTest.tapText(family, GatewayServer.PARENT_PHONE);
        // The parent's own row opens a dialog without the removal option. It is dismissed so the
        // next tap reaches the family screen.
        assertFalse(Phone.dialog().findViewById(R.id.relieveLayout).isShown());
        Phone.dialog().dismiss();

        ClassTabTest.tapText(family, "奶奶");
        Dialog member = dialogShowing(R.id.nameTv, "李小明奶奶");
        Phone.tap(member.findViewById(R.id.relationLayout));
        Dialog wheel = Phone.dialog();
        ((WheelView) wheel.findViewById(R.id.wheelView)).setSelection(7);
        Phone.tap(wheel.findViewById(R.id.confirm_button));
        ClassTabTest.waitFor("the new relation", () -> ClassTabTest.shows(family, "外婆") && !ClassTabTest.shows(family, "奶奶"));

        ClassTabTest.tapText(family, "外婆");
        // The member dialog is matched by the same title text as before the relation change.
        Phone.tap(dialogShowing(R.id.nameTv, "李小明奶奶").findViewById(R.id.relieveLayout));
        Phone.tap(Phone.dialog().findViewById(R.id.sureTv));
        ClassTabTest.waitFor("the member removed", () -> !ClassTabTest.shows(family, "外婆"));

        // ShareAction.shared records shares in order. It is cleared so that index 0 is the share
        // made by this tap.
        ShareAction.shared.clear();
        Phone.tap(family.findViewById(R.id.inviteLayout));
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.shared.get(0).platform);
        // The shared media carries the web invite path with the child's id as a query parameter.
        assertTrue(ShareAction.shared.get(0).media.toString().contains("#/shareWx?studentId="));
        // A dialog with an agree button is still shown after the share.
        assertTrue(Phone.dialog().findViewById(R.id.agree_button).isShown());
    }
}
