// Stands in for Cling 1.x's WriteStatus: whether a DIDL object may be changed.
package org.teleal.cling.support.model;

public enum WriteStatus {
	/**
	 * Cling also has WRITABLE, PROTECTED and MIXED, which this stub lacks.
	 */
	NOT_WRITABLE, UNKNOWN
}
