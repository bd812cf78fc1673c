// Stands in for Cling 1.x's ActionCallback: runs one action invocation (SOAP over HTTP to the
// service's control URL) and reports success or failure.
package org.teleal.cling.controlpoint;

import org.teleal.cling.UpnpServiceImpl;
import org.teleal.cling.model.action.ActionInvocation;

public abstract class ActionCallback implements Runnable {
	protected final ActionInvocation actionInvocation;

	protected ActionCallback(ActionInvocation actionInvocation) {
		this.actionInvocation = actionInvocation;
	}

	@Override
	public void run() {
		String error;
		try {
			error = UpnpServiceImpl.invoke(actionInvocation);
		} catch (Exception e) {
			error = String.valueOf(e);
		}
		if (error == null) {
			success(actionInvocation);
		} else {
			failure(actionInvocation, error);
		}
	}

	public abstract void success(ActionInvocation invocation);

	/**
	 * Cling's failure also takes a UpnpResponse operation between the invocation and the message;
	 * this stub drops it.
	 */
	public abstract void failure(ActionInvocation invocation, String defaultMsg);
}
