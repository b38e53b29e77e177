package com.miroza.plugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.miroza.GameTestBase;
import com.miroza.MiroZaSDK;
import com.miroza.data.LPDetailsInfo;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The game's calls that go to the store alone: local prices and the pre-registration reward. */
public class StoreJobsTest extends GameTestBase {

    @Test
    public void queryLocalGoodsGivesTheStoresPricesWithTaiwanDollarsMarked() throws Exception {
        initGame();
        // A product priced $150 in TWD; the SDK marks the currency, so the game sees NT$150.
        BillingClient.addSkuDetails(new SkuDetails("{\"productId\":\"gems_tw\",\"type\":\"inapp\",\"price\":\"$150\","
                + "\"price_amount_micros\":150000000,\"price_currency_code\":\"TWD\",\"title\":\"Gems\"}"));
        Result<List<LPDetailsInfo>> result = new Result<>();
        MiroZaSDK.getInstance().queryLocalGoods(activity, Arrays.asList("gems_tw"), result);
        result.await();
        assertTrue(result.message, result.success);
        assertEquals(1, result.value.size());
        assertEquals("gems_tw", result.value.get(0).getProductId());
        assertEquals("NT$150", result.value.get(0).getPrice());
    }

    /** The reward is handed over once: it is consumed, so a second call finds nothing. */
    @Test
    public void preRegisterHandsTheGrantedRewardToTheGameOnce() throws Exception {
        initGame();
        BillingClient.grantPurchase("prereg_reward");
        Result<String> reward = new Result<>();
        MiroZaSDK.getInstance().preRegister(activity, reward);
        reward.await();
        assertTrue(reward.success);
        // The message is the purchase as JSON, and its originalJson field is itself a JSON string,
        // so it is parsed twice to reach productId.
        assertEquals("prereg_reward", new JSONObject(new JSONObject(reward.message).getString("originalJson")).getString("productId"));

        Result<String> again = new Result<>();
        MiroZaSDK.getInstance().preRegister(activity, again);
        again.await();
        assertFalse(again.success);
        assertEquals("failed", again.message);
    }
}
