/*
 * Each test logs a new player in, calls pay with its own bill number, and either picks a row in
 * BKPayDialog or, in the wallet tests where the server holds a balance for the player, goes
 * through WallSelectDialog and BKSetPayDialog. Store outcomes are set ahead of time through the
 * static switches on BillingClient and OneStoreManagerImpl. Results are read from the Result the
 * game receives, from the server's records through PayRulesTest's serverOrder and awaitOrder, and
 * from logged Firebase events. pay, choose, sellGems and waitLong are public static so that other
 * tests can reuse them.
 */
package com.miroza.ui.dialog;

import static com.miroza.plugin.manager.PayRulesTest.awaitOrder;
import static com.miroza.plugin.manager.PayRulesTest.serverOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.miroza.GameTestBase;
import com.miroza.MiroZaSDK;
import com.miroza.data.PayInfo;
import com.miroza.plugin.manager.OneStoreManagerImpl;
import com.miroza.shgddapk.R;
import com.miroza.ui.view.BKWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** The game's payment call through each pay route, as the player goes through the SDK's pay screens. */
public class PayJobsTest extends GameTestBase {

    /** The game's payment call for 100 gems at 4.99 USD under its own bill number. */
    public static Result<String> pay(Activity activity, String billno) {
        Result<String> result = new Result<>();
        // Subject, amount, currency and product id are fixed. The dialog shows the currency and
        // amount together as "USD 4.99", and the product id must match the one sellGems registers.
        MiroZaSDK.getInstance().payment(activity, new PayInfo().setSubject("100 gems").setBillno(billno).setAmount("4.99")
                .setProducatId("gems100").setCurrency("USD").setDescription("100 gems").setServerId("s1"), result);
        return result;
    }

    /** The pay dialog once the server's pay types are in, with the player's choice of row (google, onestore, web). */
    public static BKPayDialog choose(int row) {
        BKPayDialog dialog = waitForDialog(BKPayDialog.class);
        ListView modes = view(dialog, "act_pay_mode");
        // The list's adapter stays null until the server's pay types arrive, so the click waits
        // for it.
        waitFor("the pay types", () -> modes.getAdapter() != null);
        // Builds the row with no recycled view and clicks it, as a tap on that pay type would.
        modes.getAdapter().getView(row, null, modes).performClick();
        return dialog;
    }

    public static void sellGems() throws Exception {
        // Registers "gems100", the same id pay sends, so that the store route can find the
        // product's details.
        BillingClient.addSkuDetails(new SkuDetails("{\"productId\":\"gems100\",\"type\":\"inapp\",\"price\":\"$4.99\"}"));
    }

    /** For the SDK's steps that wait on a thread of their own (the web order query sleeps 15 s). */
    public static void waitLong(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls up to 400 times at 100 ms, about 40 s of real time, which covers the 15 s sleep.
        // After each sleep, idling the main looper runs whatever the background thread has posted.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Unpaid, the server is also told that the order failed. */
    @Test
    public void googleRouteFailsWhileTheStoreAnswersUnpaidAndSucceedsOncePaid() throws Exception {
        initGame();
        registerAndLogin("gplayer01", "secret123");
        sellGems();
        Result<String> unpaid = pay(activity, "G-1");
        BKPayDialog dialog = choose(0);
        // All three pay types come back from the server.
        assertEquals(3, ((ListView) view(dialog, "act_pay_mode")).getAdapter().getCount());
        assertEquals("USD 4.99", ((TextView) view(dialog, "act_pay_total")).getText().toString());
        click(dialog, "act_pay_pay");
        unpaid.await();
        // Before setNextPurchasePaid(true) the store answers unpaid, so the game hears "failed"
        // and the server's order for G-1 is marked failed.
        assertFalse(unpaid.success);
        assertEquals("failed", unpaid.message);
        awaitOrder(activity, serverOrder("G-1"), "failed");

        // Only the next purchase is switched to paid, for order G-2.
        BillingClient.setNextPurchasePaid(true);
        Result<String> paid = pay(activity, "G-2");
        click(choose(0), "act_pay_pay");
        paid.await();
        assertTrue(paid.success);
        assertEquals("Payment successful", paid.message);
    }

    @Test
    public void oneStoreRoutePaysThroughThePlugin() {
        initGame();
        registerAndLogin("oplayer01", "secret123");
        // The plugin's next purchase is set to paid before the payment starts.
        OneStoreManagerImpl.setNextPurchasePaid(true);
        Result<String> paid = pay(activity, "O-1");
        click(choose(1), "act_pay_pay");
        paid.await();
        assertTrue(paid.success);
        assertEquals("Payment successful", paid.message);
    }

    /** The page's own callback closes it; the game hears "close", and the SDK asks the server later. */
    @Test
    public void webPayPageGivesCloseAndTheOrderIsQueriedLater() throws Exception {
        initGame();
        registerAndLogin("wplayer01", "secret123");
        Result<String> result = pay(activity, "W-1");
        click(choose(2), "act_pay_pay");
        BKWebView web = view(waitForDialog(BKPayWebDialog.class), "act_web_webv");
        String order = serverOrder("W-1");
        String page = shadowOf(web).getLastLoadedUrl();
        // The page loads the server's order number, not the game's bill number.
        assertTrue(page, page.endsWith("/pay?order=" + order));
        // A link to a pay app that is not installed is taken by the page, and the payment goes on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        try {
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "payapp://pay?order=" + order));
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
        // A plain HTTP request to the done address plays the page's pay button, so the server sees
        // the order as paid.
        HttpURLConnection payButton = (HttpURLConnection) new URL(page.replace("/pay?", "/pay/done?")).openConnection();
        assertEquals(200, payButton.getResponseCode());
        ((BKPayWebDialog.PayJsBridge) shadowOf(web).getJavascriptInterface("AndroidWebView")).JavaScriptPayBack(order);
        assertFalse(result.success);
        assertEquals("close", result.message);
        // The purchase event carrying the order number can only appear after the SDK's delayed
        // query has found the order paid, so the wait runs on real time.
        waitLong("the order's purchase report", () -> FirebaseAnalytics.getLoggedEvents().stream()
                .anyMatch(e -> e.first.equals(FirebaseAnalytics.Event.PURCHASE)
                        && e.second.keySet().stream().anyMatch(key -> order.equals(e.second.get(key)))));
    }

    /** The wallet's first use sets a pay password (the game hears "cancel"); a wrong one is asked again. */
    @Test
    public void walletRouteSetsAPayPasswordThenAsksAgainOnAWrongOne() {
        initGame();
        registerAndLogin("wallet001", "secret123");
        server.setBalance("wallet001", "10");
        // A first payment with no pay password set goes to the set form. The game hears "cancel"
        // and a success toast follows.
        assertEquals("cancel", setPayPassword("P-1", "135790"));
        assertEquals(activity.getString(R.string.miroza_set_ok), ShadowToast.getTextOfLatestToast());

        Result<String> paid = pay(activity, "P-2");
        click(waitForDialog(WallSelectDialog.class), "dia_use_wall");
        BKSetPayDialog ask = waitForDialog(BKSetPayDialog.class);
        type(ask, "act_setpay_pwd", "000000");
        click(ask, "act_setpay_sure");
        waitFor("the server's answer", () -> "Wrong pay password".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password brings up a new BKSetPayDialog instance rather than reusing the old
        // one.
        BKSetPayDialog again = waitForDialog(BKSetPayDialog.class);
        assertNotSame(ask, again);
        type(again, "act_setpay_pwd", "135790");
        click(again, "act_setpay_sure");
        paid.await();
        assertTrue(paid.success);
        // 10 minus 4.99 leaves 5.01 on the server.
        assertEquals("5.01", server.getBalance("wallet001"));
    }

    /** Any refusal but a wrong password ends the payment with the server's message. */
    @Test
    public void walletPaymentRefusedForAnotherReasonEndsWithTheServersMessage() {
        initGame();
        registerAndLogin("wallet002", "secret123");
        // A balance of 1 cannot cover 4.99, so the server refuses for a reason other than the
        // password.
        server.setBalance("wallet002", "1");
        setPayPassword("Q-1", "246801");
        Result<String> refused = pay(activity, "Q-2");
        click(waitForDialog(WallSelectDialog.class), "dia_use_wall");
        BKSetPayDialog ask = waitForDialog(BKSetPayDialog.class);
        type(ask, "act_setpay_pwd", "246801");
        click(ask, "act_setpay_sure");
        refused.await();
        assertEquals("Not enough balance", refused.message);
        // No set-pay dialog may be left showing once the payment ends.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof BKSetPayDialog && d.isShowing()));
    }

    /** The player's "setting a pay password" job, reached from the wallet; returns what the game hears. */
    private String setPayPassword(String billno, String password) {
        Result<String> result = pay(activity, billno);
        click(waitForDialog(WallSelectDialog.class), "dia_use_wall");
        BKSetPayDialog set = waitForDialog(BKSetPayDialog.class);
        // The set form asks for the password twice, while the later ask form only takes it once.
        type(set, "act_setpay_pwd", password);
        type(set, "act_setpay_pwd_again", password);
        click(set, "act_setpay_sure");
        result.await();
        return result.message;
    }
}
