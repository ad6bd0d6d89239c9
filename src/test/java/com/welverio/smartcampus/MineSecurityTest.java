/*
 * Exercises the account-security screens under 设置: changing the password with an SMS code,
 * changing the phone number, and deleting the account, all against the stub gateway. Codes are
 * read back from the gateway with lastCode, and tests that need a fresh code compare it with the
 * one held before the request. The parent tests first register a number of their own, so the
 * account they change or delete is theirs alone. checkUserPwd then asks the gateway over HTTP for
 * the account's state. After each test the seed passwords are restored.
 */
package com.welverio.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import com.welverio.smartcampus.features.login.feature.delete.DeleteFlowActivity;
import com.welverio.smartcampus.parent.PMainActivity;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.gateway.GatewayServer;

/** Changing the password with an SMS code, the phone number, and deleting the account. */
@RunWith(RobolectricTestRunner.class)
public class MineSecurityTest {

    /** The app builds the clients of these screens as it starts, so the gateway setting must come first. */
    @BeforeClass
    public static void gatewayFirst() throws Exception {
        Phone.gateway();
    }

    @After
    public void seedPasswordsAgain() throws Exception {
        // The first test changes the teacher's password, so restoring after every test keeps later
        // password logins working.
        Phone.gateway().restoreSeedPasswords();
    }

    /** From the 我的 tab through 设置 to 账号与安全; returns the flow screen. */
    static Activity security(Activity main) throws Exception {
        // Settings and security are shown inside the same flow activity; the waits on
        // security_text and change_pwd_layout mark each step.
        Phone.tap(main.findViewById(R.id.feature_settings));
        Activity flow = Phone.follow();
        Phone.waitUntil("the settings", () -> flow.findViewById(R.id.security_text) != null);
        Phone.tap(flow.findViewById(R.id.security_text));
        Phone.waitUntil("the security screen", () -> flow.findViewById(R.id.change_pwd_layout) != null);
        return flow;
    }

    private static String code(String phone) throws Exception {
        // Returns null until the gateway has sent a code to that phone.
        return Phone.gateway().lastCode(phone);
    }

    @Test
    public void teacherChangesThePasswordWithACode() throws Exception {
        Activity flow = security(MineProfileTest.teacherMineTab(GatewayServer.TEACHER_PHONE));
        // The number is shown masked, keeping the first three and last four digits.
        assertEquals("138****0001", ((TextView) flow.findViewById(R.id.phone_text)).getText().toString());
        Phone.tap(flow.findViewById(R.id.change_pwd_layout));
        Phone.waitUntil("the password screen", () -> flow.findViewById(R.id.send_resend) != null);
        View root = flow.getWindow().getDecorView();
        // The previous code, possibly null, is kept so the wait below accepts only a code sent by
        // this tap.
        String before = code(GatewayServer.TEACHER_PHONE);
        Phone.tap(flow.findViewById(R.id.send_resend));
        // code throws a checked exception that the wait's lambda cannot throw, so it is rethrown
        // unchecked.
        Phone.waitUntil("the code", () -> {
            try {
                String now = code(GatewayServer.TEACHER_PHONE);
                return now != null && !now.equals(before);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        String code = code(GatewayServer.TEACHER_PHONE);
        Phone.type(root, R.id.input_pwd, "newpass789");
        // A wrong code is built from the real one by changing its sixth character: 0 becomes 1 and
        // anything else becomes 0, so 482910 turns into 482911 and 482913 into 482910. The code
        // needs at least six characters or charAt throws.
        Phone.type(root, R.id.input_code, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        Phone.tap(flow.findViewById(R.id.next_button));
        Phone.waitUntil("the wrong-code message", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Typing replaces the wrong code; the new password typed earlier is kept.
        Phone.type(root, R.id.input_code, code);
        Phone.tap(flow.findViewById(R.id.next_button));
        Phone.waitUntil("the success message", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        Phone.waitUntil("the security screen again", () -> flow.findViewById(R.id.change_pwd_layout) != null);
    }

    /** A new parent registered by SMS code with a password; returns the main screen on the 我的 tab. */
    private static Activity newParentMineTab(String phone) throws Exception {
        // Code login with a fresh number leads to a first-password screen, and firstpass1 becomes
        // the new parent's password.
        Activity start = LoginTest.toIdentityChoice();
        Phone.tap(start.findViewById(R.id.parent_layout));
        Phone.waitUntil("the parent login", () -> start.findViewById(R.id.use_code) != null);
        Phone.tap(start.findViewById(R.id.use_code));
        Phone.waitUntil("the code screen", () -> start.findViewById(R.id.input_code) != null);
        View root = start.getWindow().getDecorView();
        CodeLoginTest.requestCode(root, phone);
        CodeLoginTest.enterCode(root, phone);
        // input_code gone and input_pwd present means the code step is done and the password step
        // is shown.
        Phone.waitUntil("the first password screen", () -> start.findViewById(R.id.input_code) == null
                && start.findViewById(R.id.input_pwd) != null);
        Phone.type(root, R.id.input_pwd, "firstpass1");
        Phone.tap(start.findViewById(R.id.next_button));
        Phone.waitUntil("the parent main screen", () -> Phone.started(PMainActivity.class));
        Activity main = Phone.follow();
        com.google.android.material.tabs.TabLayout tabs = main.findViewById(R.id.tabLayout);
        // The last tab is taken to be 我的, as in MineProfileTest.mineTab.
        Phone.tap(tabs.getTabAt(tabs.getTabCount() - 1).view);
        Phone.waitUntil("the mine tab", () -> main.findViewById(R.id.feature_settings) != null);
        return main;
    }

    /** Types the code into a code view's hidden input. */
    private static void enterCode(ViewGroup codeView, String code) {
        // Only EditText children receive the code; the code view's other children are left as they
        // are.
        for (int i = 0; i < codeView.getChildCount(); i++) {
            if (codeView.getChildAt(i) instanceof android.widget.EditText) ((TextView) codeView.getChildAt(i)).setText(code);
        }
    }

    @Test
    public void aParentChangesThePhoneNumber() throws Exception {
        // Each parent test uses its own numbers, so the accounts created and changed here do not
        // clash with other tests.
        String phone = "13700000070";
        String newPhone = "13700000170";
        Activity flow = security(newParentMineTab(phone));
        Phone.tap(flow.findViewById(R.id.change_phone_layout));
        Phone.waitUntil("the new number", () -> flow.findViewById(R.id.phoneNumber) != null);
        View root = flow.getWindow().getDecorView();
        Phone.tap(flow.findViewById(R.id.user_policy_content));
        // The teacher's number is already registered, so the first try must be refused with the
        // registered-number toast.
        Phone.type(root, R.id.phoneNumber, GatewayServer.TEACHER_PHONE);
        Phone.tap(flow.findViewById(R.id.nextStep));
        Phone.waitUntil("the registered-number message", () -> "手机号已注册, 请直接登录".equals(ShadowToast.getTextOfLatestToast()));
        Phone.type(root, R.id.phoneNumber, newPhone);
        Phone.tap(flow.findViewById(R.id.nextStep));
        // Waits for both the sent code and the code view, since the code is entered into that
        // view.
        Phone.waitUntil("the code", () -> {
            try {
                return code(newPhone) != null && flow.findViewById(R.id.codeView) != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Filling the code view's input is the last step; no button is tapped before waiting for
        // the security screen.
        enterCode(flow.findViewById(R.id.codeView), code(newPhone));
        Phone.waitUntil("the security screen again", () -> flow.findViewById(R.id.change_pwd_layout) != null);
        assertEquals("137****0170", ((TextView) flow.findViewById(R.id.phone_text)).getText().toString());
        // The account now lives under the new number with its password, and the old number has no
        // account left.
        assertEquals(2, checkUserPwd(newPhone));
        assertEquals(0, checkUserPwd(phone));
    }

    @Test
    public void aParentDeletesTheAccountWithACode() throws Exception {
        String phone = "13700000071";
        Activity flow = security(newParentMineTab(phone));
        Phone.tap(flow.findViewById(R.id.delete_layout));

        // Deletion runs through three followed screens: the reason, the warning and the code
        // check.
        Activity reason = Phone.follow();
        assertTrue(reason instanceof DeleteFlowActivity);
        Phone.waitUntil("the reasons", () -> reason.findViewById(R.id.reason_graduate) != null);
        ((RadioButton) reason.findViewById(R.id.reason_graduate)).setChecked(true);
        Phone.tap(reason.findViewById(R.id.next_button));
        Activity warning = Phone.follow();
        Phone.waitUntil("the warning", () -> warning.findViewById(R.id.agree_info) != null);
        Phone.tap(warning.findViewById(R.id.agree_info));
        Phone.tap(warning.findViewById(R.id.next_button));
        // Taken before following the code screen, so the wait below accepts only a code sent for
        // this deletion.
        String before = code(phone);
        Activity verify = Phone.follow();
        Phone.waitUntil("the code", () -> {
            try {
                return code(phone) != null && !code(phone).equals(before);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        enterCode(verify.findViewById(R.id.verify_code), code(phone));
        Phone.tap(verify.findViewById(R.id.next_button));
        // agree_button on the dialog confirms the deletion.
        Phone.tap(Phone.dialog().findViewById(R.id.agree_button));
        // Deletion ends with a start of the identity-choice screen, matched by its action and left
        // unopened.
        Phone.waitUntil("the identity choice", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && "action_choose_identity".equals(next.getAction());
        });
        assertEquals(0, checkUserPwd(phone));
    }

    /** Asks the gateway whether the phone has a parent account (0: none, 2: one with a password). */
    private static int checkUserPwd(String phone) throws Exception {
        // Posts straight to the gateway's endpoint, bypassing the app, with a JSON body holding
        // the phone and an identity field.
        HttpURLConnection connection = (HttpURLConnection)
                new URL(Phone.gateway().url() + "/app-server/v1_6_0/user/checkUserPwd").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"phone\":\"" + phone + "\",\"identity\":3}").getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The regex keeps only the digits after "data": and drops the rest, so a body
        // {"code":0,"data":2} gives 2; a body without that field is passed whole to parseInt,
        // which throws.
        return Integer.parseInt(body.replaceAll(".*\"data\":(\\d+).*", "$1"));
    }
}
