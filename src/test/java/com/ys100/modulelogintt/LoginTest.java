/*
 * Robolectric tests drive LoginActivity against a ReplacementServer serving CommonApi and
 * LoginApi. They cover opening the screen, password and SMS login, identity choice, forced and
 * administrator password changes, the area picker, the hidden server choice and the environment
 * helper. Each test opens the login screen with a fresh AppHost and settles 300 ms; finishAll
 * closes the activities afterwards. passwordLogin wraps the tap sequence and hintAfterReply waits
 * for the server's answer. Tests that wait on other threads settle in 50 ms steps, up to 100
 * times, and LoginApi is kept so tests can read SMS codes and mark users for a forced or reset
 * password.
 */
package com.ys100.modulelogintt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.calvitec.mvvm.MvvmConf;
import com.calvitec.mvvm.base.MvvmActivity;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.environmentswitch.FragmentContainerActivity;
import com.ys100.modulelib.environmentswitch.NewEnvironmentFragment;

import kotlin.Unit;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelogintt.changepassword.ChangePassWordActivity;
import com.ys100.modulelogintt.dialog.LoginAgreementDialog;
import com.ys100.modulepage.PageActivity;
import com.ys100.server.Accounts;
import com.ys100.server.CommonApi;
import com.ys100.server.LoginApi;
import com.ys100.server.ReplacementServer;
import com.ys100.yunkongjian.AppHost;
import com.ys100.yunkongjian.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The login screen and what follows it: password and SMS login, identities, the forced password change. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ProcessName.class, instrumentedPackages = "com.ys100.yunkongjian.baseApp")
public class LoginTest {

    /**
     * Shared by every test in the class and never cleared, so users and flags one test adds stay
     * on the server for the tests that run after it.
     */
    private static ReplacementServer server;
    private static LoginApi loginApi;
    private AppHost host;
    private Activity login;

    @BeforeClass
    public static void startServer() throws IOException {
        loginApi = new LoginApi();
        server = new ReplacementServer().register(new CommonApi(), loginApi).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void openLogin() {
        host = new AppHost(server);
        login = host.start(new Intent(host.app, LoginActivity.class));
        // The 300 ms settle lets the request made when the screen opens come back; the
        // merge-config test relies on that answer.
        host.settle(300);
    }

    @After
    public void tearDown() {
        host.finishAll();
    }

    private TextView text(int id) {
        return login.findViewById(id);
    }

    /**
     * Switches from the SMS mode the screen opens in to password mode, fills both fields, ticks
     * the agreement and taps login. Without the tick, the tap only shows a toast.
     */
    private void passwordLogin(String user, String password) {
        AppHost.click(login, R.id.tv_logo_way);
        AppHost.type(login, R.id.et_phone, user);
        AppHost.type(login, R.id.et_psw_or_sms, password);
        AppHost.click(login, R.id.tv_read);
        AppHost.click(login, R.id.tv_login_bt);
    }

    /**
     * Waits up to 100 × 50 ms for the hint label to show and then returns its text; if it never
     * shows, whatever text it already holds is returned and the caller's assertion fails.
     */
    private String hintAfterReply() {
        for (int i = 0; i < 100 && !text(R.id.tv_login_hint).isShown(); i++) host.settle(50);
        return text(R.id.tv_login_hint).getText().toString();
    }

    @Test
    public void mergeConfigIsFetchedWhenTheScreenOpens() {
        // The request made on opening must have stored the server's password rule in DataManager.
        assertEquals(LoginApi.PASSWORD_RULE, DataManager.getInstance().getMergeConfigBean().getPasswordValidateTxt());
    }

    @Test
    public void passwordLoginOpensThePageAndRemembersTheUser() {
        passwordLogin("demo", "demo1234");
        // waitForStart gives the network round trip up to ten seconds; afterwards the login screen
        // must be finishing, and the token the app kept must be one the server issued.
        assertEquals(PageActivity.class.getName(), host.waitForStart(10000).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(DataManager.getInstance().autoLogin());
        assertEquals("demo", DataManager.getInstance().getValueByKey("USER_NAME"));
        assertNotNull(Accounts.of(server).byToken(DataManager.getInstance().getUserInfoBean().getToken()));
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        passwordLogin("demo", "wrong1234");
        assertEquals("账号或密码错误", hintAfterReply());
        // Nothing may start within 100 ms after a rejected login.
        assertNull(host.waitForStart(100));
        assertFalse(DataManager.getInstance().autoLogin());
    }

    @Test
    public void loginNeedsBothFieldsAndTheAgreementTicked() {
        AppHost.click(login, R.id.tv_logo_way);
        AppHost.type(login, R.id.et_phone, "demo");
        // The login button stays disabled until both fields have text.
        assertFalse(text(R.id.tv_login_bt).isEnabled());
        AppHost.type(login, R.id.et_psw_or_sms, "demo1234");
        assertTrue(text(R.id.tv_login_bt).isEnabled());
        // With both fields filled but the agreement unticked, the tap must only raise the toast
        // and start no activity.
        AppHost.click(login, R.id.tv_login_bt);
        host.settle(100);
        assertEquals("请先阅读并同意《用户协议》及《隐私协议》", ShadowToast.getTextOfLatestToast());
        assertNull(host.waitForStart(300));
    }

    @Test
    public void loginModeSwitchesBetweenSmsAndPassword() {
        // The screen opens in SMS mode with the SMS row shown; tapping tv_logo_way switches to
        // password mode, hides that row and turns tv_pwd_sms into the forget-password link.
        assertEquals(login.getString(R.string.login_registered), text(R.id.tv_login_bt).getText().toString());
        assertTrue(login.findViewById(R.id.ll_sms).isShown());
        AppHost.click(login, R.id.tv_logo_way);
        assertEquals(login.getString(R.string.login), text(R.id.tv_login_bt).getText().toString());
        assertFalse(login.findViewById(R.id.ll_sms).isShown());
        assertEquals(login.getString(R.string.login_forget_pwd), text(R.id.tv_pwd_sms).getText().toString());
    }

    @Test
    public void smsCodeThenSmsLogin() throws InterruptedException {
        AppHost.type(login, R.id.et_phone, "13800000001");
        AppHost.click(login, R.id.tv_get_code);
        // Asking for a code first shows a permission dialog, and its tv_goto button lets the
        // request go on.
        Dialog permission = ShadowDialog.getLatestDialog();
        permission.findViewById(R.id.tv_goto).performClick();
        String code = null;
        // Polls the server for the code it sent to this number, because the request runs off the
        // main thread.
        for (int i = 0; i < 100 && (code = loginApi.smsCode("13800000001")) == null; i++) host.settle(50);
        assertNotNull(code);
        // Waits for the countdown label; it must start at 60 seconds with the button disabled.
        for (int i = 0; i < 100 && !text(R.id.tv_get_code).getText().toString().contains("秒"); i++) host.settle(50);
        assertEquals(String.format(login.getString(R.string.sms_timer), 60), text(R.id.tv_get_code).getText().toString());
        assertFalse(text(R.id.tv_get_code).isEnabled());
        // Types a code that cannot match the real one: "000000", or "111111" if the server
        // happened to send "000000".
        AppHost.type(login, R.id.et_psw_or_sms, "000000".equals(code) ? "111111" : "000000");
        AppHost.click(login, R.id.tv_read);
        AppHost.click(login, R.id.tv_login_bt);
        assertEquals("验证码错误", hintAfterReply());
        Thread.sleep(1000); // the login button drops a second tap within a second (ButtonUtils, wall clock)
        AppHost.type(login, R.id.et_psw_or_sms, code);
        AppHost.click(login, R.id.tv_login_bt);
        assertEquals(PageActivity.class.getName(), host.waitForStart(10000).getComponent().getClassName());
    }

    @Test
    public void smsHelpShowsTheCaptchaDialog() {
        AppHost.click(login, R.id.tv_pwd_sms);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void agreementLinksOpenTheProtocolPages() {
        AppHost.click(login, R.id.tv_yh);
        host.settle(100);
        assertFalse(((androidx.fragment.app.FragmentActivity) login).getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void identityChoiceOpensThePageAndClosesLogin() {
        passwordLogin("teacher", "teach1234");
        // Takes the activity the login opens, allowing up to ten seconds for the reply.
        Activity identities = host.follow(10000);
        assertEquals(IdentitySelectActivity.class, identities.getClass());
        RecyclerView list = identities.findViewById(R.id.identity_rv);
        // Measuring and laying the list out at 480×800 makes the RecyclerView bind its rows;
        // without a layout, findViewHolderForAdapterPosition finds no row to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The teacher account has two identities; picking the first must store "org-school" under
        // cloud_space_uuid, open the page and close the login.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(AppHost.describe(list).contains("示例学校"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(PageActivity.class.getName(), host.waitForStart(10000).getComponent().getClassName());
        assertEquals("org-school", DataManager.getInstance().getUUid("cloud_space_uuid"));
        assertTrue(login.isFinishing());
        assertTrue(DataManager.getInstance().autoLogin());
    }

    @Test
    public void firstLoginForcesThePasswordChange() {
        // Gives newuser a six-digit password and marks it for a forced change, so the login opens
        // ChangePassWordActivity instead of the main page.
        Accounts.of(server).user("newuser").password = "123456";
        loginApi.mustChangePassword.add("newuser");
        passwordLogin("newuser", "123456");
        Activity change = host.follow(10000);
        assertEquals(ChangePassWordActivity.class, change.getClass());
        // The change screen shows the same rule text that the login screen fetched.
        assertEquals(LoginApi.PASSWORD_RULE, ((TextView) change.findViewById(R.id.tv_hint)).getText().toString());
        AppHost.type(change, R.id.et_change_password, "abc12345");
        AppHost.type(change, R.id.et_change_password_again, "abc12346");
        AppHost.click(change, R.id.tv_changepassword_btn);
        // The mismatch error is asserted at once, with no settling, so the screen must set it
        // without waiting for the server.
        assertEquals("两次密码输入不一致，请重新输入", ((TextView) change.findViewById(R.id.tv_changepassword_error)).getText().toString());
        AppHost.type(change, R.id.et_change_password, "abcdefgh");
        AppHost.type(change, R.id.et_change_password_again, "abcdefgh");
        // This pair passes the screen's own checks, so the error appears only after the reply, and
        // it carries the server's rule text.
        AppHost.click(change, R.id.tv_changepassword_btn);
        TextView error = change.findViewById(R.id.tv_changepassword_error);
        for (int i = 0; i < 100 && !error.isShown(); i++) host.settle(50);
        assertEquals(LoginApi.PASSWORD_RULE, error.getText().toString());
        // A valid pair must finish the screen with RESULT_OK, show the success toast and update
        // the password stored on the server.
        AppHost.type(change, R.id.et_change_password, "abc12345");
        AppHost.type(change, R.id.et_change_password_again, "abc12345");
        AppHost.click(change, R.id.tv_changepassword_btn);
        for (int i = 0; i < 100 && !change.isFinishing(); i++) host.settle(50);
        assertTrue(change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("修改密码成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("abc12345", Accounts.of(server).user("newuser").password);
    }

    @Test
    public void agreementDialogLinksReportTheirPages() {
        // Records each AgreeView the dialog reports, in click order.
        List<LoginAgreementDialog.AgreeView> clicked = new ArrayList<>();
        LoginAgreementDialog dialog = new LoginAgreementDialog.Builder(login)
                .setOnClickLister((view, d) -> clicked.add(view)).create();
        TextView content = dialog.findViewById(R.id.dialog_content);
        Spanned text = (Spanned) content.getText();
        // Clicks each clickable span and expects the protocol that matches its linked text, or
        // null for any other text. Exactly two spans must exist, and the dialog's right button
        // must then report AGREE_VIEW as the third event.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            String linked = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            span.onClick(content);
            assertEquals(linked.equals("《用户协议》") ? LoginAgreementDialog.AgreeView.USER_PROTOCOL
                    : linked.equals("《隐私协议》") ? LoginAgreementDialog.AgreeView.PRIVACY_AGREEMENT : null,
                    clicked.get(clicked.size() - 1));
        }
        assertEquals(2, clicked.size());
        dialog.findViewById(R.id.right).performClick();
        assertEquals(LoginAgreementDialog.AgreeView.AGREE_VIEW, clicked.get(2));
    }

    @Test
    public void passwordResetByTheAdministratorLeadsToTheChange() {
        // Adds a user with a 10240 quota and marks it as reset by the administrator. The login
        // must then start ChangePassWordActivity with the user name as an extra and clear the
        // password field.
        Accounts.of(server).addUser("reset1", "reset123", 10240);
        loginApi.passwordReset.add("reset1");
        passwordLogin("reset1", "reset123");
        Intent change = host.waitForStart(10000);
        assertEquals(ChangePassWordActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("reset1", change.getStringExtra("username"));
        assertEquals("", text(R.id.et_psw_or_sms).getText().toString());
    }

    @Test
    public void areaPickerSetsTheAreaCode() {
        AppHost.click(login, R.id.tv_area);
        // The area picker is a PopupWindow, found as the application's latest one.
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Picking tv_rb must set the area code to 81 and close the popup; idle runs the posted
        // work before the checks.
        popup.getContentView().getRootView().findViewById(R.id.tv_rb).performClick();
        AppHost.idle();
        assertEquals("81", text(R.id.tv_area).getText().toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void qhhjOpensTheServerChoiceInsteadOfLoggingIn() {
        // With the int value 2 under "qhhj" and these credentials, the login button must open the
        // server-choice popup with the dev option preselected instead of logging in.
        DataManager.getInstance().setIntValue("qhhj", 2);
        AppHost.type(login, R.id.et_phone, "qhhj");
        AppHost.type(login, R.id.et_psw_or_sms, "QHHJ");
        AppHost.click(login, R.id.tv_login_bt);
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RadioGroup choice = popup.getContentView().getRootView().findViewById(R.id.rg_switch_sur);
        assertEquals(R.id.rb_switch_dev, choice.getCheckedRadioButtonId());
        // confirming would point the app at the fixed host picked, which no test calls
        popup.getContentView().getRootView().findViewById(R.id.iv_close).performClick();
        assertFalse(popup.isShowing());
        // Closing the popup must start nothing.
        assertNull(host.waitForStart(100));
    }

    /**
     * Sets the all-files-access app-op for this app's uid and package, so the helper sees the
     * access as denied or granted.
     */
    private void allFilesAccess(int mode) {
        shadowOf((AppOpsManager) host.app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, host.app.getApplicationInfo().uid, host.app.getPackageName(), mode);
    }

    @Test
    public void environmentHelperStoresTheServerChosenAfterAllFilesAccess() throws InterruptedException {
        // The helper needs an MvvmActivity as its host; its callback records that a switch
        // happened.
        Activity container = host.start(new Intent(host.app, FragmentContainerActivity.class));
        boolean[] switched = {false};
        LoginEnvironmentHelper helper = new LoginEnvironmentHelper((MvvmActivity<?, ?>) container, () -> {
            switched[0] = true;
            return Unit.INSTANCE;
        });
        // Empties the stored "qhhj" string and recomputes the base address from it before the
        // switch starts.
        DataManager.getInstance().setStringValue("qhhj", "");
        HttpConfig.setDynamicBaseIp();
        // With access denied, the helper must send the user to the system's all-files-access
        // settings screen, started for a result.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        helper.toSwitchEnvironment();
        AppHost.idle();
        Intent settings = shadowOf(container).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        allFilesAccess(AppOpsManager.MODE_ALLOWED); // the user allows it in the system settings and comes back
        // Returning RESULT_OK from that screen, with access now allowed, must lead to the
        // NewEnvironmentFragment dialog.
        shadowOf(container).receiveResult(settings, Activity.RESULT_OK, null);
        AppHost.idle();
        // Finds the dialog among the container's fragments by type; get() throws if it never
        // appeared.
        NewEnvironmentFragment dialog = (NewEnvironmentFragment) ((FragmentActivity) container).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof NewEnvironmentFragment).findFirst().get();
        ((EditText) dialog.requireView().findViewById(R.id.etUrl)).setText(server.url());
        // Waits past MvvmConf's double-click interval plus 50 ms, so the OK tap is not dropped as
        // a repeat.
        Thread.sleep(MvvmConf.INSTANCE.getDoubleClickSpace() + 50);
        dialog.requireView().findViewById(R.id.btOk).performClick();
        AppHost.idle();
        // The callback must have run, the helper must report an environment, and the base address
        // must now be the server's URL.
        assertTrue(switched[0]);
        assertTrue(helper.getHasEnvironment());
        assertEquals(server.url(), HttpConfig.getBaseIP_EX());
    }
}
