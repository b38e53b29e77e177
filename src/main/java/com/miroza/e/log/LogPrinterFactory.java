/*
 * Eager singleton holding one printer; getPrinter ignores its type argument, so every type gets
 * that same instance and its state.
 */
package com.miroza.e.log;

import com.miroza.e.log.printer.LogPrinter;

/**
 * Gives Logger its printer. Every type gets the Android printer, the only one there is.
 */
public class LogPrinterFactory {
    private static final LogPrinterFactory INSTANCE = new LogPrinterFactory();
    private final LogPrinter androidPrinter = new AndroidLogPrinter();

    public static LogPrinterFactory getInstance() {
        return INSTANCE;
    }

    public LogPrinter getPrinter(int type) {
        return androidPrinter;
    }
}
