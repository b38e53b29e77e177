/*
 * Shows a draggable floating logo as its own window over the activity, plus a second drop-zone
 * window that appears during a drag and hides the logo when it is dropped on it. A touch goes
 * first to onInterceptTouchEvent, which records where the finger landed and takes over the gesture
 * once it moves past the touch slop. From then on onTouchEvent moves the window, switches the
 * zone's hint text, and on release docks the logo at the nearer side edge. Four seconds after the
 * last touch the logo turns and slides half off the edge; a tap brings it back and opens the
 * platform web page. The flags collapsed, hideViewDetached, dockedRight and hintShowing carry
 * state between these handlers.
 */
package com.miroza.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miroza.baselib.network.download.DownloadManager;
import com.miroza.util.ImageLoader;
import com.miroza.util.ResourceHelper;
import com.miroza.util.ScreenUtil;
import com.miroza.plugin.manager.SDKManager;
import com.miroza.state.SdkState;
import com.miroza.ui.dialog.BKPaltformWebDialog;

import java.io.File;

public class BKFloatView extends FrameLayout {
    private Activity activity = null;
    /**
     * Window manager of the owning activity; both the logo window and the drop-zone window are
     * added and removed through it.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams floatParams;
    private WindowManager.LayoutParams hideParams;
    private Handler handler;
    /**
     * Status bar height in pixels; a drag that reaches above it pins the window's y to this value.
     */
    private int topBound = 0;
    private int screenHeight = 0;
    private int screenWidth = 0;
    private int viewHeight = 0;
    private int viewWidth = 0;
    /**
     * True while the logo overlaps the drop zone and the hint asks the user to let go; at release
     * this decides between hiding and docking.
     */
    private boolean hintShowing = false;

    private BKPaltformWebDialog platformDialog;

    private FrameLayout hideView;
    /**
     * True while hideView is not in the window manager; each addView and removeView of hideView
     * checks and updates it so the view is never added or removed twice.
     */
    private boolean hideViewDetached = true;
    /**
     * Finger position inside the logo window at ACTION_DOWN; it is subtracted from raw screen
     * coordinates so the window keeps the same offset under the finger.
     */
    private int touchDownX = 0;
    private int touchDownY = 0;
    /**
     * Which edge the logo is docked at; setAnimation reads it to pick the rotation angles and the
     * slide direction.
     */
    private boolean dockedRight = false;
    private ImageView logoView;
    /**
     * Stays 0 until the first layout pass measures the logo, so a collapse before then slides it
     * by nothing.
     */
    private int logoHalfWidth = 0;
    /**
     * Hit area of the drop zone in screen pixels, checked against the logo's corners during a
     * drag.
     */
    private Rect hideRect;
    private int touchSlop = 0;
    private boolean collapsed = false;
    private boolean animationDone;
    private long lastClickTime = 0;
    // 悬浮窗自动收起至侧边
    private final Runnable collapseTask = new Runnable() {
        @Override
        public void run() {
            if (!collapsed) {
                setAnimation(false);
                collapsed = true;
            }
        }
    };

    /**
     * The 4-second delay is posted through this runnable, so removeCallbacks(scheduleCollapse) on
     * a new touch cancels a pending collapse before it fires.
     */
    private final Runnable scheduleCollapse = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(collapseTask, 0);
        }
    };

    /**
     * Looks up a resource id by name in the activity's package; an unknown name gives 0.
     */
    private int getResId(String name, String type) {
        return this.activity.getResources().getIdentifier(name, type, this.activity.getPackageName());
    }

    public BKFloatView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Bound to the Activity that created it; later calls with another Activity return this same
     * instance until that Activity is destroyed, and then the next call makes a new one.
     */
    private static volatile BKFloatView sInstance;

    public static BKFloatView  getInstance(Activity activity) {
        if (sInstance == null || sInstance.activity.isDestroyed()) {
            synchronized (BKFloatView.class) {
                if (sInstance == null || sInstance.activity.isDestroyed()) {
                    sInstance = new BKFloatView (activity);
                }
            }
        }
        return sInstance;
    }


    /**
     * The hideViewDetached guard keeps a long-press followed by a drag from adding the same view
     * twice, which the window manager would reject.
     */
    private synchronized void attachHideView() {
        if(hideViewDetached) {
            this.windowManager.addView(this.hideView, this.hideParams);
            hideViewDetached = false;
        }
    }

    /**
     * The context must be an Activity, because of the cast below. Every size here is in pixels
     * taken from the default display when the view is created.
     */
    private void init(Context context) {
        handler = new Handler();

        activity = (Activity) context;
        windowManager = activity.getWindowManager();
        topBound = ScreenUtil.getStatusBarHeight(activity);
        viewHeight = ScreenUtil.dp2px(activity, 95.0F);
        viewWidth = ScreenUtil.dp2px(activity, 130.0F);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        //初始化隐藏view
        hideParams = new WindowManager.LayoutParams();
        hideParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        hideParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        hideParams.gravity = Gravity.START | Gravity.TOP;
        hideParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        hideParams.format = PixelFormat.RGBA_8888;
        // Centers the zone horizontally and uses the logo's width for it. For example, with a 1080
        // px screen and 130 dp = 390 px at 3x density, hx = (1080 - 390) / 2 = 345.
        int hx = (screenWidth - viewWidth) / 2;
        int hitTop = (screenHeight) - ScreenUtil.dp2px(activity, 100.0F);
        hideParams.x = hx;
        hideParams.y = screenHeight - ScreenUtil.dp2px(activity, 100.0F);
        // The hit area is 10 dp narrower than the zone on each side and reaches viewHeight down
        // from 100 dp above the bottom edge.
        hideRect = new Rect(hx + ScreenUtil.dp2px(activity, 10.0F), hitTop, hx + viewWidth - ScreenUtil.dp2px(activity, 10.0F), hitTop + viewHeight);
        //初始化float view
        floatParams = new WindowManager.LayoutParams();
        floatParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Added as an application-level window of the activity, so it needs no overlay permission.
        floatParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        floatParams.format = PixelFormat.RGBA_8888;
        floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        floatParams.gravity = Gravity.START | Gravity.TOP;
        floatParams.x = 0;
        floatParams.y = (screenHeight) / 2;
        try {
            SdkState.floatEnabled = true;
            // The window is added while it is still hidden; only show() makes it visible.
            windowManager.addView(inflateViews(), floatParams);
            setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The first automatic collapse is scheduled here, even though the logo has not been shown
        // yet.
        handler.postDelayed(scheduleCollapse, 4000);
    }

    private View inflateViews() {
        final FrameLayout root = (FrameLayout) LayoutInflater.from(activity).inflate(getResId("miroza_float_view", "layout"), this);
        hideView = (FrameLayout) LayoutInflater.from(activity).inflate(getResId("miroza_float_hide", "layout"), null);
        logoView = root.findViewById(getResId("float_iv_logo", "id"));

        // The listener removes itself so the half width is taken once, from the first layout.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                logoHalfWidth = logoView.getWidth() / 2;
            }
        });
        logoView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                attachHideView();
                return true;
            }
        });
        // Clicks less than 3 s after an accepted click are dropped, including the expand.
        // lastClickTime starts at 0, so the first click always passes.
        logoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(System.currentTimeMillis() - lastClickTime > 3000) {
                    lastClickTime = System.currentTimeMillis();
                    if (collapsed) {
                        setAnimation(true);
                        collapsed = false;
                    }
                    // Without a platform URL a tap only expands the logo.
                    if(!SdkState.platformUrl.isEmpty()){
                        platformDialog = new BKPaltformWebDialog(activity, SdkState.platformUrl);
                        platformDialog.show();
                    }
                }
            }
        });
        this.loadLogo();
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 悬浮窗处理用户跳到第三方的返回结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (platformDialog != null) {
            platformDialog.handleActivityResult(requestCode, resultCode, data);
        }
        //关闭拖拽删除功能
        if(!hideViewDetached && hideView != null && windowManager != null) {
            windowManager.removeView(hideView);
            hideViewDetached = true;
        }
    }

    /**
     * 悬浮窗处理用户授权结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (platformDialog != null) {
            platformDialog.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // 处理切屏影响的布局和尺寸范围
        super.onConfigurationChanged(newConfig);
        // 转屏时先恢复悬浮窗展开状态
        if (collapsed) {
            setAnimation(true);
            collapsed = false;
        }
        //获取屏幕尺寸
        screenWidth = ScreenUtil.getScreenWidth(activity);
        screenHeight = ScreenUtil.getScreenHeight(activity);

        //横竖屏都设置在左侧
        floatParams.x = 0;
        floatParams.y = (screenHeight) / 2;
        windowManager.updateViewLayout(this, floatParams);
        dockedRight = false;
        //处理拖拽删除区域
        Log.e("ddddddfdddd", "======");
        // Rebuilds the drop-zone position and hit rect from the new screen size, using the same
        // formulas as init.
        int hx = (screenWidth - viewWidth) / 2;
        int hitTop = (screenHeight) - ScreenUtil.dp2px(activity, 100.0F);
        hideParams.x = hx;
        hideParams.y = screenHeight - ScreenUtil.dp2px(activity, 100.0F);
        hideRect = new Rect(hx + ScreenUtil.dp2px(activity, 10.0F), hitTop, hx + viewWidth - ScreenUtil.dp2px(activity, 10.0F), hitTop + viewHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x, y;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) ev.getX();
                touchDownY = (int) ev.getY();
                // Stops a pending collapse from firing while the finger is down.
                handler.removeCallbacks(scheduleCollapse);
                break;
            case MotionEvent.ACTION_MOVE:
                x = (int) ev.getX();
                y = (int) ev.getY();
                // 当认为是滑动时，打开拖拽删除功能
                if (Math.abs(x - touchDownX) >= touchSlop
                        || Math.abs(y - touchDownY) >= touchSlop) {
                    // Returning true takes the gesture away from the logo's click and long-click
                    // listeners and sends the rest of it to onTouchEvent.
                    attachHideView();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removes the drop zone a long-press may have added; a plain tap never added it.
                if(!hideViewDetached) {
                    windowManager.removeView(hideView);
                }
                hideViewDetached = true;
                handler.postDelayed(scheduleCollapse, 4000);
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (collapsed) {
                    setAnimation(true);
                    collapsed = false;
                }
                if (hideView.getVisibility() == View.GONE) {
                    hideView.setVisibility(View.VISIBLE);
                }
                //判断坐标是否和logo重合，是的话要更新文字，提示用户松手隐藏
                if (hideRect.contains(floatParams.x, floatParams.y)
                        || hideRect.contains(floatParams.x + logoView.getWidth(), floatParams.y)
                        || hideRect.contains(floatParams.x, floatParams.y + logoView.getHeight())
                        || hideRect.contains(floatParams.x + logoView.getWidth(), floatParams.y + logoView.getHeight())) {
                    if (!hintShowing) {
                        // Expects the hint TextView to be the first child of the drop-zone layout.
                        TextView hintTv = (TextView) hideView.getChildAt(0);
                        hintTv.setText(ResourceHelper.getString(activity, "miroza_float_hide_tip"));
                        hintShowing = true;
                    }
                } else if (hintShowing) {
                    hintShowing = false;
                    TextView hintTv = (TextView) hideView.getChildAt(0);
                    hintTv.setText(ResourceHelper.getString(activity, "miroza_float_show_tip"));
                }
                // The window's top-left moves to the finger minus the touch-down offset, so the
                // logo does not jump when the drag starts.
                floatParams.x = x - touchDownX;
                if (y < topBound) {
                    floatParams.y = topBound;
                } else {
                    floatParams.y = y - touchDownY;
                }
                windowManager.updateViewLayout(this, floatParams);
                break;
            // 可以理解为点击事件
            case MotionEvent.ACTION_UP:
                // ACTION_UP runs the click and then falls through into the ACTION_CANCEL code, so
                // both of them dock the window.
                performClick();
            case MotionEvent.ACTION_CANCEL:
                // The window docks at the nearer side. For example, a release at rawX 700 on a
                // 1080 px screen is past 540, so x becomes screenWidth and dockedRight becomes
                // true.
                if (x > screenWidth / 2) {
                    floatParams.x = screenWidth;
                    dockedRight = true;
                } else {
                    floatParams.x = 0;
                    dockedRight = false;
                }
                if (hintShowing) {
                    // A drop on the zone hides the window, and it is moved back to the left middle
                    // so that the next show() starts from there.
                    hide();
                    if (!hideViewDetached) {
                        windowManager.removeView(hideView);
                        hideViewDetached = true;
                    }
                    floatParams.x = 0;
                    floatParams.y = (screenHeight) / 2;
                    windowManager.updateViewLayout(this, floatParams);
                } else {
                    if(!hideViewDetached) {
                        windowManager.removeView(hideView);
                    }
                    hideViewDetached = true;
                    // Keeps the release height with the same clamp as the drag, then restarts the
                    // 4-second collapse timer.
                    floatParams.y = y < topBound ? topBound : y - touchDownY;
                    windowManager.updateViewLayout(this, floatParams);
                    handler.postDelayed(scheduleCollapse, 4000);
                }
                break;
        }
        return true;
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Without an icon URL the bundled drawable is used. With one, a cached file is loaded if
     * present; otherwise the image is loaded straight from the URL and also downloaded, so a later
     * call can find the file.
     */
    public void loadLogo(){
        if(TextUtils.isEmpty(SdkState.floatIconUrl)){
            ImageLoader.loadDrawable(logoView,ResourceHelper.getDrawableId(activity,"miroza_ic_float"));
        }else {
            DownloadManager.getInstance().hasDownloadedFile(activity, SdkState.floatIconUrl , new DownloadManager.HasFileListener() {
                @Override
                public void exist(String path) {
                    Log.e("ddddddddd", "==exist="+path);
                    ImageLoader.loadFile(logoView, new File(path));
                }

                @Override
                public void unExist() {
                    Log.e("ddddddddd", "==unExist=");
                    ImageLoader.loadImageUrl(logoView, SdkState.floatIconUrl);
                    DownloadManager.getInstance().download(activity, SdkState.floatIconUrl, null);
                }
            });
        }
    }
    /**
     * Becomes visible only when it is hidden and the init data has user_float equal to 1; the logo
     * is reloaded on every call.
     */
    public void show() {
        if(getVisibility() == View.GONE &&
                SDKManager.getInstance().getInitBean().getUser_float() == 1) {
            setVisibility(View.VISIBLE);
        }
        loadLogo();
    }
    /**
     * 悬浮框侧边动画
     */
    public void setAnimation(boolean isExpand) {
        RotateAnimation rotate;
        TranslateAnimation translate;
        if (isExpand) {
            rotate = new RotateAnimation(dockedRight ? 270f : 90f, dockedRight ? 360f : 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            translate = new TranslateAnimation(logoView.getLeft(), logoView.getLeft(),
                    0, 0);
        } else {
            rotate = new RotateAnimation(360f, dockedRight ? 270f : 90f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            translate = new TranslateAnimation(logoView.getLeft(), dockedRight ? logoView.getLeft() + logoHalfWidth : logoView.getLeft() - logoHalfWidth,
                    0, 0);
        }
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(rotate);
        animationSet.setDuration(200);
        // Fill-after keeps the collapsed angle and offset on screen once the 200 ms animation
        // ends.
        animationSet.setFillAfter(true);

        animationSet.addAnimation(translate);
        animationSet.setFillAfter(true);
        animationSet.setDuration(200);

        logoView.startAnimation(animationSet);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationDone = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


}
