// Stands in for Cling 1.x's ActionExecutor: answers one action of a local service, reading the
// invocation's input arguments and setting its output arguments.
package org.teleal.cling.model.action;

public interface ActionExecutor {
	void execute(ActionInvocation invocation) throws Exception;
}
