/*
 * Central logger that records where it was called from and hands the arguments to a LogPrinter.
 * Each logging method lazily fetches printer 0 from LogPrinterFactory and stores caller frames
 * from the current stack in lastStackInfo. It then calls the printer, which reads that stored text
 * back, so the store must come before the print call. log, logDebug, logError and logObject always
 * print; logThrowable and logDebugIfEnabled need debugMode or enabled.
 */
package com.miroza.e.log;

import com.miroza.e.log.printer.LogPrinter;

public class Logger {

    public static String TAG = "dokisdk_debug_log";
    /**
     * Frame index used by logThrowable and logDebugIfEnabled. Within this class only
     * setDebugMode(true) changes it, raising it to 6; passing false leaves it unchanged.
     */
    public static int stackDepth = 4;//日志的堆栈深度
    private static Logger instance;
    private boolean debugMode = false;
    private boolean enabled = false;//是否可输出调试信息的标志
    /**
     * Overwritten by each logging call and read back by the printer; calls from several threads
     * share this one field.
     */
    private String lastStackInfo = "";
    /**
     * Static, and null until the first logging call or setDebugMode.
     */
    private static LogPrinter printer;

    public static Logger getInstance() {
        // The instance is created lazily. The second null check inside the lock skips creation if
        // another thread created it first.
        if (instance == null) {
            synchronized (Logger.class) {
                if (instance == null) {
                    instance = new Logger();
                }
            }
        }
        return instance;
    }

    // 获取某一深度的堆栈信息
    public String getCallerInfo(int depth) {
        // depth indexes the array from getStackTrace, and the frames at depth-1 and depth+1 are
        // read too. So depth must be at least 1 and depth+1 must lie inside the array, or this
        // throws ArrayIndexOutOfBoundsException. Each extra method between the caller and this one
        // moves the wanted frame one index further.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        String thread = Thread.currentThread().getName();
        String method = elements[depth].getMethodName();
        String className = elements[depth].getClassName();
        String path = elements[depth].getClassName();
        String pathMethod = elements[depth].getMethodName();
        String fileName = elements[depth].getFileName();
        int line = elements[depth].getLineNumber();
        // Front Path is the frame at depth+1, the method that called the selected frame. Next Path
        // at depth-1 is the method the selected frame called.
        String leftPath = elements[depth + 1].getClassName();
        String leftMethod = elements[depth + 1].getMethodName();
        String leftFileName = elements[depth + 1].getFileName();
        int leftLine = elements[depth + 1].getLineNumber();
        String rightPath = elements[depth - 1].getClassName();
        String rightMethod = elements[depth - 1].getMethodName();
        String rightFileName = elements[depth - 1].getFileName();
        int rightLine = elements[depth - 1].getLineNumber();

        StringBuilder buffer = new StringBuilder();
        buffer.append("  Thread:").append(thread).append("\n");
        buffer.append("  Method:").append(method).append("\n");
        buffer.append("  Class:").append(className).append("\n");
        buffer.append("  Path:").append(path + "." + pathMethod).append("(" + fileName + ":" + line + ")").append("\n");
        buffer.append("  Front Path:").append(leftPath + "." + leftMethod).append("(" + leftFileName + ":" + leftLine + ")").append("\n");
        buffer.append("  Next Path:").append(rightPath + "." + rightMethod).append("(" + rightFileName + ":" + rightLine + ")").append("\n");

        return buffer.toString();
    }

    public void logObject(int depth, Object object) {
        if (printer == null) {
            printer = LogPrinterFactory.getInstance().getPrinter(0);
        }
        // Here the caller passes the frame index directly as depth. The stack info is stored before
        // printing because the printer reads it back through getLastStackInfo.
        lastStackInfo = getCallerInfo(depth);
        printer.print(5, TAG, null, object);
    }

    public void log(int type, String tag, Throwable tr, Object... object) {
        if (printer == null) {
            printer = LogPrinterFactory.getInstance().getPrinter(0);
        }
        //这个log方法固定堆栈深度为4
        lastStackInfo = getCallerInfo(4);
        printer.print(type, tag, tr, object);
    }

    public void logThrowable(Throwable throwable, Object... params) {
        if (debugMode || enabled) {
            if (printer == null) {
                printer = LogPrinterFactory.getInstance().getPrinter(0);
            }
            // Uses the shared stackDepth rather than 4, so in debug mode it selects frame 6.
            lastStackInfo = getCallerInfo(stackDepth);
            printer.printThrowable(TAG, throwable, params);
        }
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        if (debugMode) {
            stackDepth = 6;//日志的堆栈深度
        }
        // The printer is fetched again on every call here, replacing any cached one.
        printer = LogPrinterFactory.getInstance().getPrinter(0);
    }

    public void logDebugIfEnabled(Object... params) {
        // Only an explicit null array returns early; an empty array still reaches the printer.
        if (params == null) {
            return;
        }
        if (debugMode || enabled) {//获取调用方法所在类和方法、线程、打印的参数
            if (printer == null) {
                printer = LogPrinterFactory.getInstance().getPrinter(0);
            }
            lastStackInfo = getCallerInfo(stackDepth);//堆栈深度
            printer.printDebug(TAG, params);
        }
    }

    public String getLastStackInfo() {
        return lastStackInfo;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void logDebug(Object... params) {
        if (printer == null) {
            printer = LogPrinterFactory.getInstance().getPrinter(0);
        }
        lastStackInfo = getCallerInfo(4);
        // Logs at level 2 whether or not debugMode or enabled is set.
        printer.print(2, TAG, null, params);
    }

    public void logError(Object... object) {
        if (printer == null) {
            printer = LogPrinterFactory.getInstance().getPrinter(0);
        }
        //这个log方法固定堆栈深度为4
        lastStackInfo = getCallerInfo(4);
        printer.print(5, TAG, null, object);
    }
}
