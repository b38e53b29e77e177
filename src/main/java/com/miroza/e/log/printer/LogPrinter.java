/*
 * Contract for log output: printing a throwable, at a given level, or at debug level, each taking
 * a tag and objects.
 */
package com.miroza.e.log.printer;

/**
 * 日志打印的接口
 */
public interface LogPrinter {

    void printThrowable(String tag, Throwable tr, Object... object);

    void print(int type, String tag, Throwable tr, Object... object);

    void printDebug(String tag, Object... object);

}
