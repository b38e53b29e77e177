package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2's Timeline: only a parameter type of Player.EventListener here. */
public class Timeline {
}
