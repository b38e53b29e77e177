package com.miroza.plugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.miroza.GameTestBase;
import com.miroza.data.RoleInfo;

import org.json.JSONObject;
import org.junit.Test;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/** AdManager's role rules, which the game's upRoleData rests on. */
public class AdManagerTest extends GameTestBase {

    @Test
    public void onlyCreateRoleAndLevelUpSetTheUserProperties() {
        AdManager.getInstance().setRole(new RoleInfo().setSceneId("enterServer").setRoleName("Walker").setRoleLevel("5"));
        // A scene id other than create-role or level-up leaves role_name untouched, so it must not
        // equal the name just given.
        assertNotEquals("Walker", ThinkingAnalyticsSDK.getUserProperties().optString("role_name"));
        AdManager.getInstance().setRole(new RoleInfo().setSceneId(RoleInfo.LEVEL_UP).setRoleName("Climber").setRoleLevel("6"));
        assertEquals("Climber", ThinkingAnalyticsSDK.getUserProperties().optString("role_name"));
    }

    @Test
    public void anEmptyLevelOrVipCountsAsZero() throws Exception {
        AdManager.getInstance().setRole(new RoleInfo().setSceneId(RoleInfo.CREATE_ROLE).setRoleName("Newcomer").setRoleLevel("").setVip(""));
        JSONObject user = ThinkingAnalyticsSDK.getUserProperties();
        assertEquals("Newcomer", user.getString("role_name"));
        // The empty level and vip strings are stored as the number 0 rather than failing to parse.
        assertEquals(0, user.getInt("role_level"));
        assertEquals(0, user.getInt("vip_level"));
    }
}
