package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer 2's TrackSelectionArray: only a parameter type of Player.EventListener here. */
public class TrackSelectionArray {
}
