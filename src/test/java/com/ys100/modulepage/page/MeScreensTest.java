/*
 * Drives the account screens under Robolectric against a local server that PageSession starts once
 * for the whole class. Each test opens an activity, types into its fields and clicks its views. It
 * then waits with PageTestAccess.await until a server record, a toast or an EventBus post shows
 * the outcome. Before each test the user signs in again, the server's orders are cleared and the
 * user's capacity is reset to 10240 MB. The test instance subscribes to EventBus, so every event
 * posted during a test collects in posted. Assertions mostly read the server's own user record
 * through Accounts, so a change counts only once the server holds it.
 */
package com.ys100.modulepage.page;

import static com.ys100.modulepage.page.PageSession.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.ys100.modulelib.Constants;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.ResCapacityBean;
import com.ys100.modulelib.model.TableBarEvent;
import com.ys100.modulepage.PageTestAccess;
import com.ys100.modulepage.R;
import com.ys100.modulepage.me.activity.BuyHistoryActivity;
import com.ys100.modulepage.me.activity.ChangeIdentityActivity;
import com.ys100.modulepage.me.activity.EditNameActivity;
import com.ys100.modulepage.me.activity.ExpansionActivity;
import com.ys100.modulepage.me.activity.FpasswordSettingActivity;
import com.ys100.modulepage.me.activity.MyDetailsActivity;
import com.ys100.modulepage.me.activity.RecoverByPasswordActivity;
import com.ys100.modulepage.me.activity.RecoverByPhoneActivity;
import com.ys100.modulepage.utils.dialog.PayDialog;
import com.ys100.server.Accounts;
import com.ys100.server.CommonApi;
import com.ys100.yunkongjian.AppHost;
import com.ys100.yunkongjian.baseApp.App;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The account screens the Me tab and the settings open: details, name, identity, capacity purchase, orders, passwords. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = AppHost.ProcessName.class)
public class MeScreensTest {

    /**
     * Every EventBus event delivered while the current test runs, in arrival order; JUnit makes a
     * new instance per test method, so it starts empty each time.
     */
    private final List<Object> posted = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test, because all tests share the static server, which stopServer
        // shuts down after the last one.
        PageSession.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // The cast hands signIn a null array instead of wrapping null in a one-element varargs
        // array.
        PageSession.signIn((String[]) null);
        // Without this, orders left by an earlier test could be the one that
        // orders.values().iterator().next() picks in the expansion tests.
        PageSession.common.orders.clear();
        // The baseline the expansion tests compare against: unchanged 10240 when unpaid, 20480
        // after one paid package.
        me().capacityMb = 10240;
        // Registered only after sign-in and undone in tearDown; EventBus refuses a second register
        // of the same subscriber, so the unregister is what lets the next test register again.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Alipay paying the order: only this test's host pays. */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            // Echoes the order string back as the result with status "9000", without contacting
            // Alipay.
            return Map.of("resultStatus", "9000", "result", orderInfo, "memo", "");
        }
    }

    /**
     * Subscribing to Object makes EventBus, which matches events by type and supertype by default,
     * deliver ResCapacityBean, TableBarEvent and any other post here.
     */
    @Subscribe
    public void onEvent(Object event) {
        posted.add(event);
    }

    private static <T extends Activity> T open(Class<T> type) {
        // setup() takes the activity through create, start, resume and visible; idle then drains
        // work posted during startup so the first server calls run before the test acts.
        T activity = Robolectric.buildActivity(type).setup().get();
        PageTestAccess.idle();
        return activity;
    }

    private static Accounts.User me() {
        // The server-side record for the signed-in user, not the copy the app caches.
        return Accounts.of(server).user(PageTestAccess.USER);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        // Idling after the click lets the handlers and requests the click queued run before the
        // caller checks anything.
        a.findViewById(id).performClick();
        PageTestAccess.idle();
    }

    private static View row(RecyclerView list, int position) {
        // Forces a layout pass so the rows are bound; before layout,
        // findViewHolderForAdapterPosition finds no holder and itemView would fail.
        PageTestAccess.layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void myDetails_anAlbumPictureBecomesTheAvatar() throws Exception {
        MyDetailsActivity details = open(MyDetailsActivity.class);
        tap(details, R.id.ll_avatar);
        // The avatar row opens a popup window, not a dialog, so the album choice is reached
        // through the latest popup the application shadow recorded.
        View album = shadowOf(details.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_from_album_pop_select_pic);
        album.performClick();
        PageTestAccess.idle();
        // The picker intent is read only after this prompt is accepted.
        PageSession.acceptPrompt();
        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 400x300 PNG in the cache dir, so the Uri returned below points at a readable
        // image file.
        File png = new File(details.getCacheDir(), "me.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the file back as if the system picker had returned it for the same request intent.
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The upload is done once the server's avatar becomes an address on this test server.
        PageTestAccess.await(() -> me().avatar.startsWith(server.url()), 10);
        // The Me tab hears of the change through a posted ResCapacityBean carrying the same avatar
        // the server stored.
        PageTestAccess.await(() -> posted.stream().anyMatch(e -> e instanceof ResCapacityBean
                && me().avatar.equals(((ResCapacityBean) e).getAvatar())), 10);
        tap(details, R.id.ll_user_name);
        assertEquals(EditNameActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editName_theServerKeepsTheNewNameAndTheMeTabHearsIt() throws Exception {
        EditNameActivity edit = open(EditNameActivity.class);
        type(edit, R.id.et_name, "小明");
        tap(edit, R.id.tv_right);
        PageTestAccess.await(edit::isFinishing, 10);
        // The name is checked on the server record; the screen finishes only after the save
        // succeeds, hence the wait on isFinishing first.
        assertEquals("小明", me().nickName);
        assertEquals(edit.getString(R.string.edit_nick_name_success), PageTestAccess.toast());
        assertTrue(posted.stream().anyMatch(e -> e instanceof ResCapacityBean && "小明".equals(((ResCapacityBean) e).getNickName())));
    }

    @Test
    public void editName_theServersRefusalIsShownAndTheScreenStays() throws Exception {
        EditNameActivity edit = open(EditNameActivity.class);
        // Twenty-one characters, one more than the 1-20 range the server's refusal names, so the
        // save is refused.
        type(edit, R.id.et_name, "一二三四五六七八九十一二三四五六七八九十一");
        tap(edit, R.id.tv_right);
        PageTestAccess.await(() -> "昵称长度为1-20个字符".equals(PageTestAccess.toast()), 10);
        // A refused save leaves the screen open so the user can correct the name.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void changeIdentity_switchesTheOrganisationAndRebuildsTheTabs() throws Exception {
        String token = PageSession.login.signIn("teacher");
        // the login chose the school
        new java.net.URL(server.url() + "/appweb/Yslogin/identityChoose?token=" + token + "&identity=org-school").openStream().close();
        org.json.JSONObject info = PageSession.login.userInfo(token);
        // The app's saved user, its HTTP token and its current organisation uuid are set by hand
        // to match the server session the school was chosen in.
        PageTestAccess.saveUser(info);
        com.ys100.modulelib.net.HttpProxy.instance().setToken(token);
        DataManager.getInstance().saveUUid("cloud_space_uuid", "org-school");
        // The identity list the screen shows: two organisations, the current school first and the
        // education office second.
        DataManager.getInstance().setStringValue(Constants.identityKey(),
                "{\"user_identitys\":[{\"uuid\":\"org-school\",\"name\":\"示例学校\"},{\"uuid\":\"org-office\",\"name\":\"示例教育局\"}]}");
        ChangeIdentityActivity screen = open(ChangeIdentityActivity.class);
        RecyclerView list = screen.findViewById(R.id.rc_view);
        // Row 0, the organisation saved as current, carries the tick.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_select).getVisibility());
        row(list, 1).performClick();
        PageTestAccess.idle();
        // A posted TableBarEvent is the signal that the switch finished and the tabs are being
        // rebuilt.
        PageTestAccess.await(() -> posted.stream().anyMatch(e -> e instanceof TableBarEvent), 15);
        assertEquals("切换组织成功", PageTestAccess.toast());
        // The switch is checked in three places: the saved uuid, the cached user's organisation
        // name and the server's own user info.
        assertEquals("org-office", DataManager.getInstance().getUUid("cloud_space_uuid"));
        assertEquals("示例教育局", DataManager.getInstance().getUserInfoBean().getOrg_name());
        assertEquals("示例教育局", PageSession.login.userInfo(token).getString("org_name"));
    }

    private static void choosePayment(FragmentActivity activity, int way) {
        // Looks among the activity's fragments for the pay dialog, taps the chosen payment way and
        // then confirm; with no dialog shown it fails the test.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PayDialog) {
                View root = ((PayDialog) f).getDialog().getWindow().getDecorView();
                root.findViewById(way).performClick();
                root.findViewById(R.id.text_confirm).performClick();
                PageTestAccess.idle();
                return;
            }
        }
        throw new AssertionError("no pay dialog");
    }

    private static boolean payDialogShown(FragmentActivity activity) {
        // True as soon as any PayDialog fragment is attached to the activity.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof PayDialog) return true;
        return false;
    }

    /** The 扩容 screen with the first package ordered: the pay dialog is up. */
    private static ExpansionActivity orderTheFirstPackage() throws Exception {
        // The package list loads from the server, so the test waits for its two packages before
        // tapping the first one's button, which places an order and brings up the pay dialog.
        ExpansionActivity shop = open(ExpansionActivity.class);
        RecyclerView list = shop.findViewById(R.id.rc_view);
        PageTestAccess.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10);
        row(list, 0).findViewById(R.id.bt_add).performClick();
        PageTestAccess.await(() -> payDialogShown(shop), 10);
        return shop;
    }

    @Test
    public void expansion_anAlipayPurchaseLeftUnpaidChangesNothing() throws Exception {
        ExpansionActivity shop = orderTheFirstPackage();
        // setUp cleared the orders, so the only order present is the one just placed.
        CommonApi.Order order = PageSession.common.orders.values().iterator().next();
        assertEquals("990", order.orderFee);
        // Without the PaidAlipay shadow the payment never completes and the screen reports it as
        // cancelled.
        choosePayment(shop, R.id.iv_zfb);
        PageTestAccess.await(() -> "你已取消支付".equals(PageTestAccess.toast()), 10);
        assertFalse(order.paid);
        // An unpaid order leaves the server capacity at the 10240 baseline.
        assertEquals(10240, me().capacityMb);
    }

    @Test
    public void expansion_weChatWithoutTheAppAsksToInstallIt() throws Exception {
        ExpansionActivity shop = orderTheFirstPackage();
        // No WeChat app is installed in the test environment, so choosing it only shows the
        // install prompt.
        choosePayment(shop, R.id.iv_wx);
        PageTestAccess.await(() -> "手机未安装微信，请先安装微信".equals(PageTestAccess.toast()), 10);
        assertFalse(PageSession.common.orders.values().iterator().next().paid);
    }

    @Test
    @Config(shadows = PaidAlipay.class)
    public void expansion_aPaidOrderShowsTheServersNewCapacity() throws Exception {
        ExpansionActivity shop = orderTheFirstPackage();
        // The shown size before payment; a change in this text marks the screen's refresh.
        String before = text(shop, R.id.tv_current_size);
        // the payment service is told by Alipay; here a test plays both
        for (CommonApi.Order o : PageSession.common.orders.values()) o.paid = true;
        choosePayment(shop, R.id.iv_zfb);
        PageTestAccess.await(() -> !before.equals(text(shop, R.id.tv_current_size)), 10);
        // The first package adds 10240 MB: 10240 before, 20480 after.
        assertEquals(20480, me().capacityMb);
        // The title's right-hand action leads to the order history.
        tap(shop, R.id.tv_right);
        assertEquals(BuyHistoryActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyHistory_listsThePaidOrders() throws Exception {
        // An order placed straight into the server's map under its own number, already paid and
        // owned by the test user.
        CommonApi.Order order = new CommonApi.Order();
        order.orderNo = "YS-hist-1";
        order.accountCode = PageTestAccess.USER;
        order.orderName = "50G扩容包";
        order.orderFee = "3990";
        order.paid = true;
        PageSession.common.orders.put(order.orderNo, order);
        BuyHistoryActivity history = open(BuyHistoryActivity.class);
        // The whole window is laid out so the list is measured and can bind rows once data
        // arrives.
        PageTestAccess.layout(history.getWindow().getDecorView());
        PageSession.later();
        RecyclerView list = history.findViewById(R.id.rc_view);
        PageTestAccess.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10);
        assertEquals("50G扩容包", ((TextView) row(list, 0).findViewById(R.id.tv_oder_name)).getText().toString());
        // The fee is held in hundredths: "3990" is shown as 39.90.
        assertTrue(((TextView) row(list, 0).findViewById(R.id.tv_payment_amount)).getText().toString().contains("39.90"));
        // The empty-list placeholder stays hidden once rows exist.
        assertEquals(View.GONE, history.findViewById(R.id.ll_no_msg).getVisibility());
    }

    @Test
    public void passwordMenu_opensBothWays() {
        FpasswordSettingActivity menu = open(FpasswordSettingActivity.class);
        tap(menu, R.id.tv_by_password);
        assertEquals(RecoverByPasswordActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        tap(menu, R.id.tv_by_phone);
        assertEquals(RecoverByPhoneActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordByOld_changesThePasswordOnTheServer() throws Exception {
        // The old password is set directly on the server record so the test knows what to type.
        me().password = "old12345";
        RecoverByPasswordActivity screen = open(RecoverByPasswordActivity.class);
        // A wrong old password first: the refusal appears in the inline error text, not as a
        // toast.
        type(screen, R.id.et_old_psw, "wrong123");
        type(screen, R.id.et_new_psw, "new12345");
        type(screen, R.id.et_again_psw, "new12345");
        tap(screen, R.id.tv_reset_psw);
        PageTestAccess.await(() -> text(screen, R.id.tv_error).contains("原密码错误"), 10);
        // Correcting only the old password and resubmitting must succeed, so the first refusal
        // leaves the screen usable.
        type(screen, R.id.et_old_psw, "old12345");
        PageSession.later();
        tap(screen, R.id.tv_reset_psw);
        PageTestAccess.await(screen::isFinishing, 10);
        assertEquals("修改密码成功", PageTestAccess.toast());
        assertEquals("new12345", me().password);
    }

    @Test
    public void passwordBySms_theCodeTheServerSentResetsThePassword() throws Exception {
        RecoverByPhoneActivity screen = open(RecoverByPhoneActivity.class);
        type(screen, R.id.et_phone, "13800000001");
        tap(screen, R.id.tv_get_code);
        PageSession.acceptPrompt();
        PageTestAccess.await(() -> PageSession.login.smsCode("13800000001") != null, 10);
        // Types a code sure to differ from the one the server sent: "111111" if the sent code is
        // "000000", otherwise "000000".
        type(screen, R.id.et_sms, "000000".equals(PageSession.login.smsCode("13800000001")) ? "111111" : "000000");
        type(screen, R.id.et_new_psw, "sms12345");
        tap(screen, R.id.tv_reset_psw);
        // A wrong code may be reported as a toast or as inline error text; either one passes.
        PageTestAccess.await(() -> "验证码错误或已过期".equals(PageTestAccess.toast()) || text(screen, R.id.tv_error).contains("验证码"), 10);
        // The code the server actually sent resets the password.
        type(screen, R.id.et_sms, PageSession.login.smsCode("13800000001"));
        PageSession.later();
        tap(screen, R.id.tv_reset_psw);
        PageTestAccess.await(screen::isFinishing, 10);
        assertEquals("重置密码成功", PageTestAccess.toast());
        // The new password lands on the server account named demo.
        assertEquals("sms12345", Accounts.of(server).user("demo").password);
    }

    @Test
    public void expiredSession_theOrderListSendsTheUserToLogin() throws Exception {
        // The token expires on the server only; the app still holds it, so the first request made
        // with it gets refused.
        Accounts.of(server).expire(PageTestAccess.token);
        BuyHistoryActivity history = open(BuyHistoryActivity.class);
        PageTestAccess.layout(history.getWindow().getDecorView());
        PageSession.later();
        PageTestAccess.await(() -> {
            // The login screen is started from the application context, not from the history
            // activity, so the check peeks at the application's started intents.
            Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith("LoginActivity");
        }, 10);
        // A cleared session counts whether the saved user is gone entirely or kept with an empty
        // token.
        assertEquals("", DataManager.getInstance().getUserInfoBean() == null ? "" : DataManager.getInstance().getUserInfoBean().getToken());
    }
}
