package com.miroza.plugin.manager;

import static com.miroza.ui.dialog.PayJobsTest.choose;
import static com.miroza.ui.dialog.PayJobsTest.pay;
import static com.miroza.ui.dialog.PayJobsTest.sellGems;
import static com.miroza.ui.dialog.PayJobsTest.waitLong;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.miroza.GameTestBase;
import com.miroza.MiroZaSDK;
import com.miroza.assistlib.utils.BytesEncoder;
import com.miroza.baselib.network.JsonCallback;
import com.miroza.baselib.network.NetworkConfig;
import com.miroza.plugin.manager.tool.SDKType;
import com.miroza.protocol.bean.BaseBean;
import com.miroza.protocol.param.PayParam;
import com.miroza.state.SdkState;
import com.miroza.ui.dialog.BKPayDialog;
import com.miroza.ui.dialog.BKPayWebDialog;
import com.miroza.ui.dialog.BKQuickDialog;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/** What the pay managers do behind the routes: the replay of a missed purchase and the cached web orders. */
public class PayRulesTest extends GameTestBase {

    /** The server's order number for the game's bill number. */
    public static String serverOrder(String billno) {
        // billnoMap goes from server order to bill number, so the search runs over its entries;
        // get() throws if the bill number was never mapped.
        return SdkState.billnoMap.entrySet().stream().filter(e -> billno.equals(e.getValue())).findFirst().get().getKey();
    }

    /**
     * Waits until the server says this of the order, asked as the SDK asks: "paid", "failed" or
     * "pending". The SDK's reports travel on threads of their own, so the first answer may be older.
     */
    public static void awaitOrder(Activity activity, String order, String expected) {
        PayParam param = new PayParam();
        param.setAppid(SdkState.appId);
        param.setToken(SDKManager.getInstance().getLoginBean().getToken());
        // The order list is JSON encoded with BytesEncoder, the form the query route takes.
        param.setOrd(BytesEncoder.encode(("[{\"oid\":\"" + order + "\"}]").getBytes()));
        String[] status = new String[1];
        // status carries state between polls: null means ask again, asked means a request is in
        // flight, and anything else is the last answer. Each poll sends at most one request. An
        // answer other than the expected one is cleared so the next poll asks again, so an answer
        // older than the SDK's report only delays the wait.
        waitFor("order " + order + " " + expected, () -> {
            if (status[0] == null) {
                status[0] = "asked";
                HttpManager.getInstance().postByRsa(SDKType.SDK_QUERY_ORDER, activity, param, new JsonCallback<BaseBean<List<Map<String, Object>>>>() {
                    @Override
                    public void onResponse(BaseBean<List<Map<String, Object>>> reply, String raw) {
                        // An empty data list means the server has no result for the order yet;
                        // otherwise the first entry's status flag tells paid from failed.
                        status[0] = reply.getData().isEmpty() ? "pending" : (Boolean) reply.getData().get(0).get("status") ? "paid" : "failed";
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        status[0] = t.toString();
                    }
                });
            }
            boolean found = expected.equals(status[0]);
            if (!status[0].equals("asked")) {
                status[0] = null;
            }
            return found;
        });
    }

    /**
     * The server is unreachable when the store's paid purchase is reported: the game hears the
     * failure, and the next payment's init sends the purchase again, so the order is delivered.
     */
    @Test
    public void aPaidGooglePurchaseTheServerMissedIsSentAgainAtTheNextInit() throws Exception {
        initGame();
        registerAndLogin("replay001", "secret123");
        sellGems();
        BillingClient.setNextPurchasePaid(true);
        Result<String> lost = pay(activity, "R-1");
        BKPayDialog dialog = choose(0);
        int closedPort;
        // Binding port 0 and closing the socket at once gives a local port that nothing listens
        // on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        click(dialog, "act_pay_pay");
        // The order request is on its way; what follows finds no server.
        NetworkConfig.getInstance().setBaseUrl("http://127.0.0.1:" + closedPort);
        lost.await();
        NetworkConfig.getInstance().setBaseUrl(server.getBaseUrl());
        assertFalse(lost.success);
        String order = serverOrder("R-1");
        // Pending shows the order exists on the server but the paid report never reached it.
        awaitOrder(activity, order, "pending");

        // GooglePayManager drops a report sent within 3 s (wall clock) of the last one; a restart takes longer.
        Thread.sleep(3000);
        // The second payment's init sends the stored purchase again, and the appearing pay dialog
        // shows that init has finished.
        pay(activity, "R-2");
        waitForDialog(BKPayDialog.class);
        awaitOrder(activity, order, "paid");
    }

    /** A web order is kept until the server answers for it, and every login asks for it again. */
    @Test
    public void aWebOrderIsQueriedAgainAtTheNextLogin() throws Exception {
        initGame();
        registerAndLogin("cache0001", "secret123");
        pay(activity, "C-1");
        click(choose(2), "act_pay_pay");
        click(waitForDialog(BKPayWebDialog.class), "act_web_back");
        String order = serverOrder("C-1");
        MiroZaSDK.getInstance().logout();
        click(waitForDialog(BKQuickDialog.class), "act_quick_login");
        waitLong("a query at close and another at login", () -> ThinkingAnalyticsSDK.getTrackedEvents().stream()
                .filter(e -> e.first.equals("pay_response") && e.second.optString("order_id").contains(order)).count() == 2);
    }
}
