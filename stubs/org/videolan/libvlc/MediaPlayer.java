/*
 * Stand-in for libVLC's org.videolan.libvlc.MediaPlayer, which is not part of this build. The app
 * uses only its nested TrackDescription as the element type of the audio/subtitle track lists in
 * IMediaPlayer; none of the players here offers track selection, so no instance is ever made.
 */
package org.videolan.libvlc;

/**
 * TrackDescription is empty in this stub; libVLC's carries a track id and name.
 */
public class MediaPlayer {

	/** 音轨/字幕轨描述 */
	public static class TrackDescription {
	}
}
