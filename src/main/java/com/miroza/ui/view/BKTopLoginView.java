/*
 * Shows a welcome banner as a window near the top of an activity, with the user name in blue and
 * an underlined link. show() inflates and adds the window once for each call, so each instance is
 * meant to be shown once. Three seconds later the banner fades out as it moves up, then removes
 * itself. A tap on the link cancels that timer, calls the listener and removes the window at once.
 */
package com.miroza.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miroza.util.ResourceHelper;

public class BKTopLoginView extends FrameLayout {

    private TextView logoutView;
    private CountDownTimer dismissTimer;
    private CountDownTimer fadeTimer;
    private SwitchUserListener switchUserListener;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    public BKTopLoginView(@NonNull Context context, SwitchUserListener switchUserListener) {
        super(context);
        this.switchUserListener = switchUserListener;
    }

    /**
     * Each 20 ms tick scales the current y, not the starting 150, so the upward move compounds:
     * 150 × 0.98 = 147, then 147 × 0.96 ≈ 141. The alpha, by contrast, falls in a straight line
     * from 1 to 0 over one second.
     */
    private void startFadeOut() {
        // Disabling the link stops a tap during the fade from removing the window before onFinish
        // removes it.
        logoutView.setEnabled(false);
        fadeTimer = new CountDownTimer(1000, 20) {
            @Override
            public void onTick(long millisUntilFinished) {
                layoutParams.y = (int) (layoutParams.y * ((millisUntilFinished * 1f) / 1000f));
                layoutParams.alpha = (millisUntilFinished * 1f) / 1000f;
                windowManager.updateViewLayout(BKTopLoginView.this, layoutParams);
            }

            @Override
            public void onFinish() {
                windowManager.removeView(BKTopLoginView.this);
            }
        };
        fadeTimer.start();
    }

    /**
     * Removing a window that is not attached throws; the exception is caught and printed, so a
     * second dismiss does no harm.
     */
    public void dismiss(boolean isAnim) {
        try {
            if (isAnim) {
                startFadeOut();
            } else {
                windowManager.removeView(BKTopLoginView.this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void inflateAndAttach(Activity act, String username) {
        View view = LayoutInflater.from(act).inflate(ResourceHelper.getLayoutId(act, "miroza_top_logining_view"), this);
        TextView title = view.findViewById(ResourceHelper.getViewId(act, "view_top_username"));
        logoutView = view.findViewById(ResourceHelper.getViewId(act, "view_top_logout"));
        logoutView.getPaint().setAntiAlias(true);
        logoutView.getPaint().setUnderlineText(true);
        // Names longer than 16 characters are cut to 13 plus "...", so a 20-character name shows
        // as 16 characters.
        if (username.length() > 16) {
            username = username.substring(0, 13) + "...";
        }
        String welcomeText = act.getString(ResourceHelper.getStringId(act, "miroza_top_welcome")) + username + act.getString(ResourceHelper.getStringId(act, "miroza_top_enter_game"));
        SpannableString ss = new SpannableString(welcomeText);
        // The color span covers the first place the name appears in the assembled text.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#007cf1")), welcomeText.indexOf(username), welcomeText.indexOf(username) + username.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(ss);
        logoutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dismissTimer!=null){
                    dismissTimer.cancel();
                }
                if(switchUserListener!=null){
                    switchUserListener.switchUser();
                }
                dismiss(false);
            }
        });

        windowManager = act.getWindowManager();
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP;
        // Pixels below the top edge; the fade shrinks this toward 0.
        layoutParams.y = 150;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        try {
            windowManager.addView(this, layoutParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void show(Activity act, String username) {
        inflateAndAttach(act, username);
        // A window that could not be added has no parent, and there is nothing to dismiss.
        if (getParent() == null) {
            return;
        }
        // A single interval of 3000 ms means onTick does no work and onFinish starts the fade
        // after 3 s.
        dismissTimer = new CountDownTimer(3000, 3000) {
            @Override
            public void onFinish() {
                dismiss(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        };
        dismissTimer.start();
    }

    /**
     * The window goes when its activity does, so the pending dismiss and fade stop with it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (dismissTimer != null) {
            dismissTimer.cancel();
        }
        if (fadeTimer != null) {
            fadeTimer.cancel();
        }
    }

    public interface SwitchUserListener{
        void switchUser();
    }
}
