package com.miroza.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miroza.GameTestBase;
import com.miroza.MiroZaSDK;
import com.miroza.OverSeaSDKImpl;
import com.miroza.assistlib.utils.GsonUtil;
import com.miroza.baselib.network.NetworkConfig;
import com.miroza.plugin.manager.SDKManager;
import com.miroza.protocol.param.BaseParams;
import com.miroza.data.LoginInfo;
import com.miroza.listener.BKInf;
import com.miroza.ui.dialog.BKForceExitDialog;
import com.miroza.ui.dialog.BKLoginDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InitTest extends GameTestBase {

    @After
    public void unban() {
        server.ban = false;
    }

    @Test
    public void initSuccessLeadsTheGameToTheLoginDialog() {
        startGame();
        waitForDialog(BKLoginDialog.class);
        assertTrue(MiroZaSDK.getInstance() instanceof OverSeaSDKImpl);
        assertNotNull(SDKManager.getInstance().getConfigBean());
        // The shared request params carry miroza.properties' app id and channel, and init's token.
        JsonObject params = JsonParser.parseString(GsonUtil.getInstance().toJson(
                NetworkConfig.getInstance().getUserInfo(BaseParams.class))).getAsJsonObject();
        assertEquals("10001", params.get("appid").getAsString());
        assertEquals("1", params.get("ver").getAsString());
        // The token must equal the one in the init reply, which shows init wrote its result into
        // the shared request params.
        assertEquals(SDKManager.getInstance().getInitBean().getToken(), params.get("token").getAsString());
    }

    @Test
    public void aBanShowsTheForceExitDialogAndBlocksLogin() {
        server.ban = true;
        startGame();
        waitForDialog(BKForceExitDialog.class);
        // A one-element array lets the anonymous callback set a flag the test can read afterwards.
        boolean[] loggedIn = new boolean[1];
        MiroZaSDK.getInstance().login(activity, new BKInf<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info, String msg) {
                loggedIn[0] = true;
            }

            @Override
            public void onFail(String msg) {
            }
        });
        // One second on the clock gives a login dialog or a success callback time to appear; the
        // ban must keep both away.
        advance(1000);
        assertFalse(loggedIn[0]);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof BKLoginDialog));
    }
}
