/*
 * Stand-in for the set-top boxes on the home network (a device, not present on this host). The
 * search finds one stand-in box at the loopback address. The box answers command frames the way
 * StbManager expects: a push (COMMAND_PUSH) is acknowledged with result 1 and the box then
 * "plays" what was pushed; a pull (COMMAND_PULL) is answered with what it plays, or with
 * result 0 / message "1" (not playing) when nothing was pushed to it yet. Other frames get no
 * answer (null). Nothing goes over the network.
 */
package com.torsazo.ivideo.stb;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class StbLink {

	/** What each stand-in box plays: the parameters last pushed to it, by box ip. */
	private static final Map<String, JSONObject> playing = new HashMap<String, JSONObject>();

	/** The boxes that answer a search on the local network. */
	static List<DlnaDeviceInfo> search() {
		List<DlnaDeviceInfo> list = new ArrayList<DlnaDeviceInfo>();
		list.add(new DlnaDeviceInfo("STB", InetAddress.getLoopbackAddress().getHostAddress()));
		return list;
	}

	/** Sends one frame to the box and returns its answer frame, or null when it does not answer. */
	static synchronized byte[] send(DlnaDeviceInfo box, byte[] frame) {
		JSONObject request = AbsCommand.parse(frame);
		if (request == null) {
			return null;
		}
		try {
			byte command = frame[AbsCommand.INDEX_COMMAND];
			JSONObject answer = new JSONObject();
			if (command == AbsCommand.COMMAND_PUSH) {
				playing.put(box.getIp(), request.getJSONObject("parameters"));
				answer.put("result", 1);
				answer.put("message", "");
				return AbsCommand.frame(AbsCommand.RESPONSE_PUSH, AbsCommand.TERMINAL_STB,
						box.getIp(), AbsCommand.extra(AbsCommand.EXTRA_PUSH, answer));
			}
			if (command == AbsCommand.COMMAND_PULL) {
				JSONObject current = playing.get(box.getIp());
				if (current == null) {
					answer.put("result", 0);
					answer.put("message", "1");
				} else {
					answer = new JSONObject(current.toString());
					answer.put("result", 1);
					answer.put("message", "");
				}
				return AbsCommand.frame(AbsCommand.RESPONSE_PULL, AbsCommand.TERMINAL_STB,
						box.getIp(), AbsCommand.extra(AbsCommand.EXTRA_PULL, answer));
			}
		} catch (JSONException e) {
			return null;
		}
		return null;
	}
}
