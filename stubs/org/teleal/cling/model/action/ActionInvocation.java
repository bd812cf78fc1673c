// Stands in for Cling 1.x's ActionInvocation: one action on a service with its input and output
// arguments (as the strings SOAP carries).
package org.teleal.cling.model.action;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teleal.cling.model.meta.Service;

public class ActionInvocation {
	private final Service service;
	private final String action;
	private final Map<String, String> input = new LinkedHashMap<String, String>();
	private final Map<String, String> output = new LinkedHashMap<String, String>();

	public ActionInvocation(Service service, String action) {
		this.service = service;
		this.action = action;
	}

	public Service getService() {
		return service;
	}

	public String getAction() {
		return action;
	}

	/**
	 * This stub accepts any name and keeps the value as a string, unlike Cling, which rejects an
	 * argument the action doesn't declare.
	 */
	public void setInput(String name, Object value) {
		input.put(name, String.valueOf(value));
	}

	public String getInput(String name) {
		return input.get(name);
	}

	public Map<String, String> getInputMap() {
		return input;
	}

	public void setOutput(String name, Object value) {
		output.put(name, String.valueOf(value));
	}

	public String getOutput(String name) {
		return output.get(name);
	}

	public Map<String, String> getOutputMap() {
		return output;
	}
}
