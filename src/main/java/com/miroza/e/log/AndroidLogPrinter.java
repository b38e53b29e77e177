/*
 * Writes log messages to Android's Log. Each public method builds the message from the stack info
 * that Logger stored just before the call and from the given objects, then maps a numeric level to
 * a Log method.
 */
package com.miroza.e.log;

import android.text.TextUtils;
import android.util.Log;

import com.miroza.e.log.printer.LogPrinter;

/**
 * 设置Android打印器打印
 */
public class AndroidLogPrinter implements LogPrinter {

    private void printLog(String tag, int type, String msg, Throwable tr) {
        //过滤tag为空的情况
        if (TextUtils.isEmpty(tag)) {
            tag = Logger.TAG;
        }
        // Levels are 1 verbose, 2 debug, 3 info, 4 warn and 5 error. Any other number prints
        // nothing, and the throwable is passed on only at level 5.
        switch (type) {
            case 1:
                Log.v(tag, msg);
                break;

            case 2:
                Log.d(tag, msg);
                break;

            case 3:
                Log.i(tag, msg);
                break;

            case 4:
                Log.w(tag, msg);
                break;

            case 5:
                Log.e(tag, msg, tr);
                break;
        }
    }

    @Override
    public void printThrowable(String tag, Throwable tr, Object... object) {
        String message = LogMessageBuilder.build(Logger.getInstance().getLastStackInfo(), object);
        // Always level 5, so the throwable reaches Log.e.
        printLog(tag, 5, message, tr);
    }

    @Override
    public void print(int type, String tag, Throwable tr, Object... object) {
        //输出格式
        String message = LogMessageBuilder.build(Logger.getInstance().getLastStackInfo(), object);
        printLog(tag, type, message, tr);
    }

    @Override
    public void printDebug(String tag, Object... object) {
        String mesage = LogMessageBuilder.build(Logger.getInstance().getLastStackInfo(), object);
        printLog(tag, 2, mesage, null);
    }
}
