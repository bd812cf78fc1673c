/*
 * Part of the portal stand-in (see PortalServer): the live TV methods beside the start-up's channel
 * and category lists (those stay in StartMethods/start.json). getEPG builds a channel's programme
 * list for the asked day from the day schedules in live.json (a channel without its own schedule,
 * such as a net channel, gets the default one; a slot's name changes from day to day, programme ids
 * are channel + date + start); programmes that have ended within the look-back
 * days carry look-back (history) and playback segment URLs under {base}. Ratings are kept per user
 * and per programme/channel for this server instance (getRating answers "0" until one was set).
 * getNetWorkTypeByDNS answers "1" (not on the operator's broadband) for a location the operator
 * does not serve.
 */
package portal;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

class LiveMethods {

	private static final String PORTAL_TIME = "yyyyMMddHHmmss";

	private final JSONObject data = PortalServer.data("live.json");
	private final JSONObject start = PortalServer.data("start.json");
	/** Ratings set by the app: user|programId|channelId → "1".."5". */
	private final Map<String, String> ratings = new ConcurrentHashMap<String, String>();

	static void register(PortalServer s) {
		LiveMethods m = new LiveMethods();
		s.register("getEPG", m::getEPG);
		s.register("getRating", m::getRating);
		s.register("setRating", m::setRating);
		s.register("getNetWorkTypeByDNS", m::getNetWorkTypeByDNS);
	}

	/** The programmes of one channel on one day (parameter day yyyyMMdd), by start time. */
	JSONObject getEPG(JSONObject header, JSONObject p) throws Exception {
		String channelId = p.getString("channelId");
		JSONObject channel = channel(channelId);
		String channelName = channel == null ? "" : channel.getString("channelName");
		Date day = new SimpleDateFormat("yyyyMMdd").parse(p.getString("day"));
		JSONArray slots = data.getJSONObject("schedules").has(channelId)
				? data.getJSONObject("schedules").getJSONArray(channelId)
				: data.getJSONObject("schedules").getJSONArray("default");
		long dayNumber = TimeUnit.MILLISECONDS.toDays(day.getTime() + Calendar.getInstance().getTimeZone().getOffset(day.getTime()));
		long now = System.currentTimeMillis();
		long lookBackFrom = now - TimeUnit.DAYS.toMillis(data.getInt("lookBackDays"));
		SimpleDateFormat portalTime = new SimpleDateFormat(PORTAL_TIME);
		JSONArray list = new JSONArray();
		for (int i = 0; i < slots.length(); i++) {
			JSONObject slot = slots.getJSONObject(i);
			Date begin = at(day, slot.getString("start"));
			Date end = i + 1 < slots.length() ? at(day, slots.getJSONObject(i + 1).getString("start"))
					: new Date(day.getTime() + TimeUnit.DAYS.toMillis(1));
			JSONArray names = slot.getJSONArray("names");
			String startTime = portalTime.format(begin);
			String endTime = portalTime.format(end);
			JSONObject o = new JSONObject();
			o.put("programID", channelId + startTime.substring(0, 12));
			o.put("programName", names.getString((int) (dayNumber % names.length())));
			o.put("channelId", channelId);
			o.put("channelName", channelName);
			o.put("startTime", startTime);
			o.put("endTime", endTime);
			if (end.getTime() <= now && end.getTime() > lookBackFrom) {
				JSONArray history = new JSONArray();
				JSONArray playback = new JSONArray();
				Iterator<String> it = data.getJSONObject("bitrates").keys();
				while (it.hasNext()) {
					String bitrate = it.next();
					String dir = "{base}/lookback/" + channelId + "/" + data.getJSONObject("bitrates").getString(bitrate);
					history.put(new JSONObject().put(bitrate, expand(header, dir + "/" + startTime + "-" + endTime + "/playlist.m3u8")));
					playback.put(new JSONObject().put(bitrate, expand(header, dir + "/" + startTime + ".mp4")));
				}
				o.put("historyUrl", history);
				o.put("playbackUrl", playback);
			}
			list.put(o);
		}
		return new JSONObject().put("epgInfos", list);
	}

	/** The user's own rating of a programme or channel, "0" when not rated. */
	JSONObject getRating(JSONObject header, JSONObject p) throws Exception {
		String rating = ratings.get(ratingKey(header, p));
		return new JSONObject().put("rating", rating == null ? "0" : rating);
	}

	JSONObject setRating(JSONObject header, JSONObject p) throws Exception {
		int rating = Integer.parseInt(p.getString("rating"));
		if (rating < 1 || rating > 5) {
			throw new PortalServer.PortalError("-1", "评分应为1到5");
		}
		ratings.put(ratingKey(header, p), String.valueOf(rating));
		return null;
	}

	/** "0" for a location the operator serves (start.json's locations), else "1". */
	JSONObject getNetWorkTypeByDNS(JSONObject header, JSONObject p) throws Exception {
		JSONArray locations = start.getJSONArray("locations");
		String type = "1";
		for (int i = 0; i < locations.length(); i++) {
			if (locations.getJSONObject(i).getString("code").equals(header.optString("location"))) {
				type = "0";
			}
		}
		return new JSONObject().put("netWorkType", type);
	}

	private static String ratingKey(JSONObject header, JSONObject p) {
		return header.optString("user") + "|" + p.optString("programId") + "|" + p.optString("channelId");
	}

	/** The live channel of start.json, null for another (net) channel. */
	private JSONObject channel(String channelId) throws Exception {
		JSONArray channels = start.getJSONArray("channels");
		for (int i = 0; i < channels.length(); i++) {
			if (channelId.equals(channels.getJSONObject(i).getString("channelID"))) {
				return channels.getJSONObject(i);
			}
		}
		return null;
	}

	/** The day at HHmm. */
	private static Date at(Date day, String hhmm) {
		Calendar c = Calendar.getInstance();
		c.setTime(day);
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
		c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(2, 4)));
		return c.getTime();
	}

	private static String expand(JSONObject header, String s) throws Exception {
		URI server = new URI(header.getString("serverAddress"));
		String base = server.getScheme() + "://" + server.getHost() + (server.getPort() < 0 ? "" : ":" + server.getPort());
		return s.replace("{base}", base);
	}
}
