package com.miroza.plugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.miroza.GameTestBase;
import com.miroza.ui.dialog.BKNoticelDialog;
import com.miroza.ui.dialog.BKUpdatelDialog;
import com.miroza.ui.dialog.BKWebDialog;

import org.junit.After;
import org.junit.Test;

/** What the SDK shows after a login: the service countdown page, the notices, the update. */
public class AfterLoginDialogsTest extends GameTestBase {

    @After
    public void plainServer() {
        server.notices = false;
        server.update = false;
        server.countdown = false;
    }

    @Test
    public void theNoticesShowOneTabEach() {
        server.notices = true;
        initGame();
        registerAndLogin("noticereader", "secret123");
        advance(2000);
        BKNoticelDialog notice = waitForDialog(BKNoticelDialog.class);
        assertEquals("Notice 1", ((TextView) view(notice, "dia_notice_title")).getText().toString());
        assertEquals(server.getBaseUrl() + "/page/notice1", lastUrl(notice, "dia_notice_webv"));
        RadioGroup tabs = view(notice, "dia_notice_rg_root");
        // Tabs are found by their text among the group's children. Checking one loads its page
        // into the same web view, so the last loaded URL moves from notice1 to notice2.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (tab instanceof RadioButton && ((RadioButton) tab).getText().toString().equals("Notice 2")) {
                ((RadioButton) tab).setChecked(true);
            }
        }
        assertEquals(server.getBaseUrl() + "/page/notice2", lastUrl(notice, "dia_notice_webv"));
        click(notice, "dia_notice_back");
        assertFalse(notice.isShowing());
    }

    @Test
    public void aNewVersionShowsTheUpdateDialog() {
        server.update = true;
        initGame();
        registerAndLogin("updatereader", "secret123");
        BKUpdatelDialog update = waitForDialog(BKUpdatelDialog.class);
        assertEquals(server.getBaseUrl() + "/page/update", lastUrl(update, "dia_update_webv"));
        click(update, "dia_update_now");
        // The started activities are queued on the shadow, the intro among them, so the loop skips
        // ahead until the ACTION_VIEW intent that the update button started.
        Intent download = shadowOf(activity).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(download.getAction())) {
            download = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(server.getBaseUrl() + "/page/download", download.getDataString());
        click(update, "dia_update_later");
        assertFalse(update.isShowing());
    }

    @Test
    public void theCountdownPageComesFirstAndTheNoticesFollowItsClose() {
        server.countdown = true;
        server.notices = true;
        initGame();
        registerAndLogin("countdownreader", "secret123");
        advance(1500);
        BKWebDialog countdown = waitForDialog(BKWebDialog.class);
        assertEquals(server.getBaseUrl() + "/page/countdown", lastUrl(countdown, "act_web_webv"));
        ((BKWebDialog.WebJsBridge) shadowOf((WebView) view(countdown, "act_web_webv"))
                .getJavascriptInterface("android")).closePopup();
        // closePopup, called above on the shadow WebView's interface named android as the page's
        // script would call it, closes the dialog on the main looper. The notices are requested
        // only after that close, hence the wait and the two further seconds.
        waitFor("the countdown page to close", () -> !countdown.isShowing());
        advance(2000);
        waitForDialog(BKNoticelDialog.class);
    }

    private static String lastUrl(Dialog dialog, String webView) {
        // The shadow records the last URL handed to the WebView, as no page really loads.
        return shadowOf((WebView) view(dialog, webView)).getLastLoadedUrl();
    }
}
