/*
 * openPlatform logs in a new player, taps the float ball, and keeps the page dialog, its WebView
 * and the object registered as "android" in fields. The tests then call that object's methods
 * directly, as the page's script would. Outcomes are read from Robolectric shadows: the last
 * loaded URL, started intents, evaluated JavaScript and permission requests, with activity results
 * passed back through returnScreen. The @Before hook clears the ball's static instance and turns
 * the server's floatBall switch on. The @After hook turns the switch off and clears the static
 * sign-in accounts set on GoogleSignIn and LoginManager, so that nothing carries over into the
 * next test.
 */
package com.miroza.ui.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.miroza.GameTestBase;
import com.miroza.assistlib.utils.AppProperties;
import com.miroza.assistlib.utils.PermissionHelper;
import com.miroza.data.LoginInfo;
import com.miroza.listener.PlatformJsInterface;
import com.miroza.shgddapk.MainActivity;
import com.miroza.ui.view.BKFloatView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The platform page that the float ball opens after login, its JavaScript interface ("android")
 * and its image upload, with activity results coming back through MainActivity.
 */
public class PlatformWebDialogTest extends GameTestBase {
    /**
     * These three fields are set only by openPlatform, so tests that do not call it must not use
     * them.
     */
    private BKPaltformWebDialog page;
    private WebView web;
    private PlatformJsInterface js;

    /**
     * The float ball is a process-wide singleton bound to the activity it first saw; each test's
     * game gets its own, as a new launch of the game does.
     */
    @Before
    public void newFloatBall() throws Exception {
        // The field is found by its name, sInstance. Setting it to null through reflection makes
        // the next getInstance build a new ball.
        Field instance = BKFloatView.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        server.floatBall = true;
    }

    @After
    public void reset() {
        server.floatBall = false;
        GoogleSignIn.setSignInAccount(null);
        LoginManager.setLoginAccount(null, null);
    }

    @Test
    public void theFloatBallOpensThePlatformPageWithItsSignedUrl() throws Exception {
        LoginInfo player = openPlatform("platformer1");
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/page/platform?"));
        Map<String, String> query = new TreeMap<>();
        // Each pair is split at its first '='. The values are kept as they appear in the URL, not
        // decoded, so the signature is checked over the raw text.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        assertEquals(player.getUid(), query.get("uid"));
        assertEquals(player.getGametoken(), query.get("gametoken"));
        // The values in the ASCII order of their keys, then the app key.
        String sign = query.remove("sign");
        // A TreeMap iterates its values in the order of their keys, and the sign entry has already
        // been removed from it.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((String.join("", query.values())
                + AppProperties.getValue("appkey")).getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, ...) reads the digest as positive, and %032x pads it to 32 lowercase hex
        // digits, so a digest that starts with a zero byte still matches.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
    }

    @Test
    public void closeDismissesThePage() {
        openPlatform("platformer2");
        js.closePopup();
        assertFalse(page.isShowing());
    }

    @Test
    public void browserOpensALinkInTheBrowserOrInAWebPage() {
        openPlatform("platformer3");
        String link = server.getBaseUrl() + "/page/service";
        js.goBrowser(link, "1");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        // Skips any activities started earlier until the VIEW intent turns up. If there is none,
        // getNextStartedActivity returns null and the loop fails.
        while (!Intent.ACTION_VIEW.equals(browser.getAction())) {
            browser = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(link, browser.getDataString());
        js.toBrowser(link, "0");
        // With "0", the same link opens inside a BKWebDialog instead of the browser.
        BKWebDialog inApp = waitForDialog(BKWebDialog.class);
        assertEquals(link, shadowOf((WebView) view(inApp, "act_web_webv")).getLastLoadedUrl());
    }

    @Test
    public void bindingAGoogleAccountTellsThePageToReload() {
        openPlatform("platformer4");
        GoogleSignIn.setSignInAccount("google-bind-1");
        js.toBindAccount("1");
        // Passes the result under request code 2001 back through MainActivity, after the Google
        // account has been set and binding type "1" has been asked for.
        returnScreen(2001, null);
        assertBound();
    }

    @Test
    public void bindingAFacebookAccountTellsThePageToReload() {
        openPlatform("platformer5");
        LoginManager.setLoginAccount("facebook-bind-1", "bind@example.com");
        js.toBindAccount("2");
        // The Facebook binding returns under LoginManager's own request code.
        returnScreen(LoginManager.LOGIN_REQUEST_CODE, null);
        assertBound();
    }

    @Test
    public void switchAccountClosesThePageAndLogsTheGameOut() {
        openPlatform("platformer6");
        js.toSwitchCount();
        // MainActivity's user listener logs in again on onLogout: the quick login comes up.
        waitForDialog(BKQuickDialog.class);
        assertFalse(page.isShowing());
    }

    @Test
    public void exitAsksTheExitDialogAndContinueKeepsThePage() {
        openPlatform("platformer7");
        // The exit control only opens the exit dialog, and continuing keeps the page open.
        click(page, "act_exit_ll");
        click(exitDialog(), "dia_exit_contiue");
        assertTrue(page.isShowing());
    }

    @Test
    public void anImageUploadAsksStorageAccessThenHandsThePickedImageToThePage() {
        openPlatform("platformer8");
        // An interrupted request (no results) hands the page no image.
        Uri[][] chosen = {new Uri[0]};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Empty permission and result arrays play an interrupted request.
        activity.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        assertNull(chosen[0]);

        advance(1500);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);
        asked = shadowOf(activity).getLastRequestedPermission();
        // The second chooser call asks for write access to external storage.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Uri image = Uri.parse("content://media/external/images/media/7");
        // Once access is granted, the picked image comes back under request code 1009, and the
        // page's callback receives exactly that Uri.
        returnScreen(1009, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, chosen[0]);
    }

    /** Two requests under way at once: each answer goes to the caller of its own request. */
    @Test
    public void eachPermissionRequestIsAnsweredToItsOwnCaller() {
        List<String> answers = new ArrayList<>();
        PermissionHelper first = permissionHelper(answers, "first");
        // The second helper is built and left unanswered, so its callback must not fire.
        permissionHelper(answers, "second");
        first.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Answering the first request records only "first".
        assertEquals(Arrays.asList("first"), answers);
    }

    /** A game activity that replaces a closed one gets a float ball of its own window. */
    @Test
    public void theFloatBallOfAClosedActivityIsNotHandedToTheNextOne() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // The ball is created for the first activity, which is then destroyed before a second one
        // starts.
        BKFloatView.getInstance(first.get());
        first.pause().stop().destroy();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ball given to the second activity must have that activity as its context, not the
        // destroyed one.
        assertSame(second, BKFloatView.getInstance(second).getContext());
    }

    /** Logs a new player in (the server shows the float ball) and taps the ball. */
    private LoginInfo openPlatform(String account) {
        initGame();
        LoginInfo player = registerAndLogin(account, "secret123");
        BKFloatView ball = BKFloatView.getInstance(activity);
        assertEquals(View.VISIBLE, ball.getVisibility());
        // The ball's logo view is looked up by resource name, and clicking it opens the platform
        // page.
        ball.findViewById(activity.getResources().getIdentifier("float_iv_logo", "id", activity.getPackageName())).performClick();
        page = waitForDialog(BKPaltformWebDialog.class);
        web = view(page, "act_web_webv");
        // The object the page reaches as "android" is taken from the WebView shadow.
        js = (PlatformJsInterface) shadowOf(web).getJavascriptInterface("android");
        return player;
    }


    private static PermissionHelper permissionHelper(List<String> answers, String caller) {
        // Asks for the camera only. The callback records the caller's name on success, or the name
        // followed by " denied" otherwise.
        return new PermissionHelper.Builder().addPermission(Manifest.permission.CAMERA).setCallback(new PermissionHelper.PermissionCallback() {
            @Override
            public void onSuccess() {
                answers.add(caller);
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                answers.add(caller + " denied");
            }
        }).build();
    }

    private void assertBound() {
        // The "Bound" toast comes from the server's answer. After it, the last JavaScript run on
        // the page must be exactly the reload call.
        waitFor("the server's answer", () -> "Bound".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("window.clientToH5.reloadInfo()", shadowOf(web).getLastEvaluatedJavascript());
    }
}
