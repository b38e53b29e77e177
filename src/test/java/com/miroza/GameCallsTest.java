package com.miroza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.miroza.ad.AdState;
import com.miroza.ad.AdType;
import com.miroza.data.PayInfo;
import com.miroza.data.RoleInfo;
import com.miroza.plugin.manager.NaverManagerImpl;
import com.miroza.ui.dialog.BKExitDialog;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/** The game's own calls on MiroZaSDK.getInstance(), made with MainActivity as a game makes them. */
public class GameCallsTest extends GameTestBase {

    @Test
    public void upRoleDataReachesTheServerAndTheUserProperties() throws Exception {
        initGame();
        registerAndLogin("roleplayer", "secret123");
        // Level and vip go in as strings.
        MiroZaSDK.getInstance().upRoleData(activity, new RoleInfo().setSceneId(RoleInfo.CREATE_ROLE)
                .setRoleid("r7").setRoleName("Hero").setRoleLevel("12").setVip("3").setServerId("s1").setServerName("One"));
        // The role is posted in the background, so the test polls until the server has recorded
        // one for the account.
        waitFor("the role on the server", () -> !server.getRoles("roleplayer").isEmpty());
        JSONObject sent = new JSONObject(server.getRoles("roleplayer").get(0));
        assertEquals("Hero", sent.getString("roleName"));
        assertEquals("s1", sent.getString("serverId"));
        JSONObject user = ThinkingAnalyticsSDK.getUserProperties();
        assertEquals("Hero", user.getString("role_name"));
        // The level string "12" shows up as the integer 12 among the user properties, and vip "3"
        // as 3.
        assertEquals(12, user.getInt("role_level"));
        assertEquals(3, user.getInt("vip_level"));
        assertEquals("r7", user.getString("role_id"));
    }

    @Test
    public void exitContinueGivesCancelAndExitLogsOutWithSuccess() {
        initGame();
        registerAndLogin("exitplayer", "secret123");
        Result<String> stay = new Result<>();
        MiroZaSDK.getInstance().exit(activity, stay);
        // The resource names are the layout's own spellings. "Continue" answers onFail with
        // "cancel".
        click(exitDialog(), "dia_exit_contiue");
        assertFalse(stay.success);
        assertEquals("cancel", stay.message);

        Result<String> leave = new Result<>();
        MiroZaSDK.getInstance().exit(activity, leave);
        click(exitDialog(), "dia_exit_exit");
        assertTrue(leave.success);
        assertEquals("success", leave.message);
        // A payment after exit is refused with the not-logged-in message, which shows that exit's
        // success also ended the login.
        Result<String> pay = new Result<>();
        MiroZaSDK.getInstance().payment(activity, new PayInfo(), pay);
        assertEquals("Please call login first", pay.message);
    }

    /** Exit's flag: a second exit while the dialog is open is refused, not shown twice. */
    @Test
    public void exitWhileTheExitDialogIsOpenIsRefused() {
        initGame();
        MiroZaSDK.getInstance().exit(activity, new Result<>());
        BKExitDialog dialog = exitDialog();
        Result<String> again = new Result<>();
        MiroZaSDK.getInstance().exit(activity, again);
        // The refusal is immediate; the click below closes the open dialog so it does not stay up
        // for the rest of the test.
        assertEquals("Do not call exit repeatedly", again.message);
        click(dialog, "dia_exit_contiue");
    }

    @Test
    public void appraiseFailsWithTheStoreCodeAndSucceedsWhenReviewIsAllowed() {
        initGame();
        Result<String> refused = new Result<>();
        MiroZaSDK.getInstance().appraise(activity, refused);
        refused.await();
        assertFalse(refused.success);
        // While the review is not allowed, the failure carries the store's code as its message.
        assertEquals("-1", refused.message);

        // The review switch is static, so finally turns it back off for the tests that expect a
        // refusal.
        ReviewManager.setReviewAllowed(true);
        try {
            Result<String> reviewed = new Result<>();
            MiroZaSDK.getInstance().appraise(activity, reviewed);
            reviewed.await();
            assertTrue(reviewed.success);
            assertEquals("success", reviewed.message);
        } finally {
            ReviewManager.setReviewAllowed(false);
        }
    }

    @Test
    public void showAdTellsTheGameTheRewardVideoLoadedAndShown() {
        initGame();
        List<AdState> states = new ArrayList<>();
        MiroZaSDK.getInstance().showAd(activity, AdType.RewardVideo, "reward-unit", states::add);
        // Exactly two states are expected, load and then show, in that order.
        waitFor("the ad states", () -> states.size() == 2);
        assertEquals(Arrays.asList(AdState.AD_LOAD, AdState.AD_SHOW), states);
    }

    @Test
    public void logCustomEventReachesEveryAnalyticsService() throws Exception {
        initGame();
        Bundle params = new Bundle();
        params.putString("stage", "7");
        MiroZaSDK.getInstance().logCustomEvent(activity, "stage_clear", params);
        // The same Bundle value reaches Firebase and Facebook; last takes the latest event with
        // the name in each service's log.
        assertEquals("7", last(FirebaseAnalytics.getLoggedEvents(), "stage_clear").getString("stage"));
        assertEquals("7", last(AppEventsLogger.getLoggedEvents(), "stage_clear").getString("stage"));
        JSONObject ta = last(ThinkingAnalyticsSDK.getTrackedEvents(), "stage_clear");
        assertEquals("7", ta.getString("stage"));
        // The ThinkingData event carries a distinct id, and AppsFlyer gets that same id with its
        // copy of the event.
        assertFalse(ta.getString("ta_distinct_id").isEmpty());
        assertEquals(ta.getString("ta_distinct_id"), last(AppsFlyerLib.getLoggedEvents(), "stage_clear").get("ta_distinct_id"));
    }

    @Test
    public void getAgentIsTheChannelOfTheSettings() {
        initGame();
        assertEquals("1", MiroZaSDK.getInstance().getAgent(activity));
    }

    @Test
    public void openGameInitialisesTheNaverLoungeWithItsSettings() {
        // The property is set before initGame so that the settings read at init see it; it is
        // cleared afterwards so other tests get the default lounge.
        System.setProperty("miroza.naver_lounge_id", "lounge-42");
        try {
            initGame();
            MiroZaSDK.getInstance().openGame(activity);
            assertEquals("lounge-42", NaverManagerImpl.getLoungeId());
        } finally {
            System.clearProperty("miroza.naver_lounge_id");
        }
    }

    /** The exit dialog once its ad has come, so that no reply of its request reaches a later test. */

    private static <T> T last(List<Pair<String, T>> events, String name) {
        // found is overwritten on every match, so with two stage_clear events the second one's
        // params win. No match fails the test instead of returning null.
        T found = null;
        for (Pair<String, T> event : events) {
            if (event.first.equals(name)) {
                found = event.second;
            }
        }
        assertTrue(name + " not logged", found != null);
        return found;
    }
}
