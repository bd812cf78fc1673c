// Stands in for Cling 1.x's TransportState: the AVTransport states a renderer reports.
package org.teleal.cling.support.model;

public enum TransportState {
	/**
	 * Cling also has TRANSITIONING, RECORDING, PAUSED_RECORDING and CUSTOM, which this stub lacks.
	 */
	STOPPED, PLAYING, PAUSED_PLAYBACK, NO_MEDIA_PRESENT
}
