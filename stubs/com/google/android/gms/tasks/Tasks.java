package com.google.android.gms.tasks;

/** Stand-in for gms tasks' Tasks: makes completed tasks for the other stand-ins. */
public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null, false);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<>(null, e, false);
    }
}
