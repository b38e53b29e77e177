/*
 * Prefixes the stack info, unchanged, to the text that LogFormatter makes from the arguments, with
 * no separator between them.
 */
package com.miroza.e.log;

/**
 * A log message: the caller's stack info, then the arguments as LogFormatter lays them out.
 */
public class LogMessageBuilder {

    public static String build(String stackInfo, Object... args) {
        return stackInfo + LogFormatter.formatArgs(args);
    }
}
