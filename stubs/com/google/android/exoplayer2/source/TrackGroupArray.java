package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer 2's TrackGroupArray: only a parameter type of Player.EventListener here. */
public class TrackGroupArray {
}
