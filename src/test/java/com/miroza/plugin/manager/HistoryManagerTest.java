/*
 * Checks HistoryManager's stored login records under a plain Application, with no game or server.
 * Each test writes through update and updatePwd, then calls init again so that getAll reads back
 * what the store kept.
 */
package com.miroza.plugin.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.miroza.protocol.bean.LoginHistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryManagerTest {

    @Test
    public void recordsSurviveTheEncodedStoreNewestFirstWithoutDuplicates() {
        Application app = RuntimeEnvironment.getApplication();
        HistoryManager history = HistoryManager.getInstance();
        history.init(app);
        history.update(new LoginHistoryBean("ann", "pw1", 1L, "1", "u1", "jwt1"));
        history.update(new LoginHistoryBean("bob", "pw2", 2L, "1", "u2", "jwt2"));
        // A newer record for ann replaces her first one and moves her ahead of bob. Two records
        // remain, with ann first holding jwt3.
        history.update(new LoginHistoryBean("ann", "pw3", 3L, "1", "u1", "jwt3"));
        history.updatePwd("bob", "new");

        history.init(app);
        List<LoginHistoryBean> all = history.getAll();
        assertEquals(2, all.size());
        assertEquals("ann", all.get(0).getUserName());
        assertEquals("jwt3", all.get(0).getValidJwtString());
        assertEquals("bob", all.get(1).getUserName());
        assertEquals("new", all.get(1).getPwd());
    }

    @Test
    public void keepsOnlyTheFiveNewestAccounts() {
        Application app = RuntimeEnvironment.getApplication();
        HistoryManager history = HistoryManager.getInstance();
        history.init(app);
        // Six accounts with rising times: the oldest, user1, drops out, leaving user6 first and
        // user2 last.
        for (int i = 1; i <= 6; i++) {
            history.update(new LoginHistoryBean("user" + i, "pw", i, "1", "u" + i, "jwt" + i));
        }
        history.init(app);
        List<LoginHistoryBean> all = history.getAll();
        assertEquals(5, all.size());
        assertEquals("user6", all.get(0).getUserName());
        assertEquals("user2", all.get(4).getUserName());
    }
}
