// Stands in for Cling 1.x's ValidationException: a device that can't be built from what it was given.
package org.teleal.cling.model;

public class ValidationException extends Exception {
	public ValidationException(String message) {
		super(message);
	}
}
