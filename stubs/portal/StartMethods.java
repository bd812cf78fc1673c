/*
 * Part of the portal stand-in (see PortalServer): the methods of the app's start-up (splash and home
 * screen). Answers are computed from start.json and the request: lists are filtered by the header's
 * location, paged and sorted by the parameters; dates and the server time follow the clock; URLs in
 * the data are written with {base} (scheme, host and port of the request's serverAddress) and {host}
 * so that they point back at the machine the app talks to; {xmpp} is the XMPP server (property
 * portal.xmpp, host[:port]). Device support reports uploaded by the
 * app are kept in memory and answered back.
 */
package portal;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StartMethods {

	private static final String PORTAL_TIME = "yyyyMMddHHmmss";

	private final JSONObject data = PortalServer.data("start.json");
	/** Device support reports uploaded by the app, keyed by manufacturer|mode|sdkVersion. */
	private final Map<String, JSONObject> deviceSupport = new ConcurrentHashMap<String, JSONObject>();

	static void register(PortalServer s) {
		StartMethods m = new StartMethods();
		s.register("getPortalServerIP", m::getPortalServerIP);
		s.register("getLocation", m::getLocation);
		s.register("getDeviceSupportInfo", m::getDeviceSupportInfo);
		s.register("uploadDeviceSupportInfo", m::uploadDeviceSupportInfo);
		s.register("getWelcomeListInfos", m::getWelcomeListInfos);
		s.register("getResolution", m::getResolution);
		s.register("getChannelInfoListCoke", m::getChannelInfoListCoke);
		s.register("getLiveCategoryList", m::getLiveCategoryList);
		s.register("getConfig", m::getConfig);
		s.register("getTerminalConfig", m::getTerminalConfig);
		s.register("getServerTime", m::getServerTime);
		s.register("getLiveVoiceKeyWords", (h, p) -> m.voiceKeyWords(h, p, "liveVoiceKeyWords"));
		s.register("getVodVoiceKeyWords", (h, p) -> m.voiceKeyWords(h, p, "vodVoiceKeyWords"));
		s.register("getAdvertisement", m::getAdvertisement);
		s.register("getBootPicture", m::getBootPicture);
		s.register("getWelcomeList", m::getWelcomeList);
		s.register("getWelcomeListByHot", m::getWelcomeListByHot);
	}

	/** No redirect unless the data names another portal. */
	JSONObject getPortalServerIP(JSONObject header, JSONObject p) throws Exception {
		JSONObject redirect = data.getJSONObject("portalRedirect");
		JSONObject o = new JSONObject();
		o.put("portalServerIP", expand(header, redirect.getString("portalServerIP")));
		o.put("isPersistent", redirect.getString("isPersistent"));
		return o;
	}

	JSONObject getLocation(JSONObject header, JSONObject p) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray locations = data.getJSONArray("locations");
		for (int i = 0; i < locations.length(); i++) {
			JSONObject l = locations.getJSONObject(i);
			list.put(new JSONObject().put("code", l.getString("code")).put("name", l.getString("name")));
		}
		return new JSONObject().put("locations", list);
	}

	/** What is known of this device: the app's own upload first, then the data; empty when unknown. */
	JSONObject getDeviceSupportInfo(JSONObject header, JSONObject p) throws Exception {
		JSONObject known = deviceSupport.get(deviceKey(p));
		if (known == null) {
			JSONArray devices = data.getJSONArray("deviceSupport");
			for (int i = 0; i < devices.length() && known == null; i++) {
				JSONObject d = devices.getJSONObject(i);
				if (deviceKey(d).equals(deviceKey(p))) {
					known = d;
				}
			}
		}
		JSONObject o = new JSONObject();
		for (String k : new String[] { "live", "timeshift", "playback", "vod", "media" }) {
			o.put(k, known == null ? "" : known.optString(k));
		}
		return o;
	}

	JSONObject uploadDeviceSupportInfo(JSONObject header, JSONObject p) throws Exception {
		deviceSupport.put(deviceKey(p), new JSONObject(p.toString()));
		return null;
	}

	private static String deviceKey(JSONObject o) {
		return o.optString("manufacturer") + "|" + o.optString("mode") + "|" + o.optString("sdkVersion");
	}

	/** How many welcome entries this location gets and when the newest changed. */
	JSONObject getWelcomeListInfos(JSONObject header, JSONObject p) throws Exception {
		List<JSONObject> list = forLocation(header, data.getJSONArray("welcomeList"));
		String updated = "";
		for (JSONObject w : list) {
			if (w.getString("updateTime").compareTo(updated) > 0) {
				updated = w.getString("updateTime");
			}
		}
		return new JSONObject().put("counts", String.valueOf(list.size())).put("updateTime", updated);
	}

	JSONObject getResolution(JSONObject header, JSONObject p) throws Exception {
		return new JSONObject().put("resolutions", data.getJSONArray("resolutions"));
	}

	/**
	 * channelType "0" = every category, else one category id; channelId/keyWords narrow further;
	 * sortType "1" = by rank (best first), "2" = by channel number, else data order; then the page
	 * [start, end).
	 */
	JSONObject getChannelInfoListCoke(JSONObject header, JSONObject p) throws Exception {
		String channelType = p.optString("channelType");
		String channelId = p.optString("channelId");
		String keyWords = p.optString("keyWords");
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray channels = data.getJSONArray("channels");
		for (int i = 0; i < channels.length(); i++) {
			JSONObject c = channels.getJSONObject(i);
			if (!"".equals(channelType) && !"0".equals(channelType) && !contains(c.getJSONArray("categories"), channelType)) {
				continue;
			}
			if (!"".equals(channelId) && !channelId.equals(c.getString("channelID"))) {
				continue;
			}
			if (!"".equals(keyWords) && !c.getString("channelName").contains(keyWords)) {
				continue;
			}
			list.add(c);
		}
		String sortType = p.optString("sortType");
		if ("1".equals(sortType)) {
			Collections.sort(list, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(b.optDouble("rank", 0), a.optDouble("rank", 0));
				}
			});
		} else if ("2".equals(sortType)) {
			Collections.sort(list, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Integer.compare(a.optInt("channelNumber"), b.optInt("channelNumber"));
				}
			});
		}
		JSONArray page = new JSONArray();
		for (JSONObject c : page(list, p)) {
			JSONObject o = new JSONObject();
			for (String k : new String[] { "channelID", "channelName", "rank", "freq", "symbolRate", "modulation",
					"serviceID", "videoPID", "audioPID" }) {
				o.put(k, c.getString(k));
			}
			o.put("channelType", c.getJSONArray("categories"));
			o.put("configedAds", c.getJSONArray("configedAds").length() == 0 ? "" : c.getJSONArray("configedAds").toString());
			o.put("channelUrl", expand(header, c.getJSONArray("channelUrl")));
			o.put("timeshiftUrl", expand(header, c.getJSONArray("timeshiftUrl")));
			o.put("imageUrl", expand(header, c.getJSONArray("imageUrl")));
			page.put(o);
		}
		return new JSONObject().put("channels", page);
	}

	JSONObject getLiveCategoryList(JSONObject header, JSONObject p) throws Exception {
		return new JSONObject().put("categories", expand(header, data.getJSONArray("categories")));
	}

	/** what "0": every key; "31": only the androidConfig column ids. */
	JSONObject getConfig(JSONObject header, JSONObject p) throws Exception {
		JSONObject config = (JSONObject) expand(header, data.getJSONObject("config"));
		String what = p.getString("what");
		if ("0".equals(what)) {
			return config;
		} else if ("31".equals(what)) {
			return new JSONObject().put("31", config.getString("31"));
		}
		throw new PortalServer.PortalError("-1", "unknown config " + what);
	}

	JSONObject getTerminalConfig(JSONObject header, JSONObject p) throws Exception {
		String what = p.getString("what");
		JSONObject config = data.getJSONObject("terminalConfig").optJSONObject(what);
		if (config == null) {
			throw new PortalServer.PortalError("-1", "unknown terminal config " + what);
		}
		return new JSONObject(config.toString());
	}

	/** The clock now, in dateFormat (empty: yyyyMMddHHmmss). */
	JSONObject getServerTime(JSONObject header, JSONObject p) throws Exception {
		String format = p.optString("dateFormat");
		String time = new SimpleDateFormat("".equals(format) ? PORTAL_TIME : format).format(new Date());
		return new JSONObject().put("serverTime", time);
	}

	/** Status "1" when the client already holds this version of the keywords. */
	JSONObject voiceKeyWords(JSONObject header, JSONObject p, String key) throws Exception {
		JSONObject words = data.getJSONObject(key);
		if (p.getInt("version") >= words.getInt("version")) {
			throw new PortalServer.PortalError("1", "关键字已是最新版本");
		}
		return new JSONObject().put("version", words.getString("version")).put("keyWords", words.getJSONArray("keyWords"));
	}

	/** Adverts for this location that run today. */
	JSONObject getAdvertisement(JSONObject header, JSONObject p) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject a : forLocation(header, data.getJSONArray("advertisements"))) {
			if (!runsNow(a)) {
				continue;
			}
			JSONObject o = new JSONObject();
			o.put("id", a.getString("id"));
			o.put("type", a.getString("type"));
			o.put("showUrl", expand(header, a.getString("showUrl")));
			o.put("duration", a.getString("duration"));
			o.put("targetUrl", expand(header, a.getString("targetUrl")));
			list.put(o);
		}
		return new JSONObject().put("advertisements", list);
	}

	/** Boot pictures of this location, dated from the clock by their day offsets. */
	JSONObject getBootPicture(JSONObject header, JSONObject p) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject b : forLocation(header, data.getJSONArray("bootpics"))) {
			JSONObject o = new JSONObject();
			for (String k : new String[] { "adId", "version", "picType", "duration", "description", "resolution" }) {
				o.put(k, b.getString(k));
			}
			o.put("imageUrl", expand(header, b.getString("imageUrl")));
			o.put("targetUrl", expand(header, b.getString("targetUrl")));
			o.put("startDate", dayFromToday(b.getInt("startOffsetDays"), false));
			o.put("endDate", dayFromToday(b.getInt("endOffsetDays"), true));
			o.put("locationid", header.optString("location"));
			list.put(o);
		}
		return new JSONObject().put("bootpics", list);
	}

	JSONObject getWelcomeList(JSONObject header, JSONObject p) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject w : forLocation(header, data.getJSONArray("welcomeList"))) {
			JSONObject o = new JSONObject();
			o.put("type", w.getString("type"));
			o.put("name", w.getString("name"));
			o.put("programId", w.getString("programId"));
			o.put("imageUrl", expand(header, w.getJSONArray("imageUrl")));
			o.put("targetUrl", expand(header, w.getString("targetUrl")));
			list.put(o);
		}
		return new JSONObject().put("welcomeList", list);
	}

	/** columnId "" = every hot column, else that one; at most counts programmes per column. */
	JSONObject getWelcomeListByHot(JSONObject header, JSONObject p) throws Exception {
		String columnId = p.optString("columnId");
		int counts = Integer.parseInt(p.getString("counts"));
		JSONArray list = new JSONArray();
		JSONArray columns = data.getJSONArray("hotColumns");
		for (int i = 0; i < columns.length(); i++) {
			JSONObject c = columns.getJSONObject(i);
			if (!"".equals(columnId) && !columnId.equals(c.getString("id"))) {
				continue;
			}
			JSONArray programs = c.getJSONArray("programs");
			JSONArray top = new JSONArray();
			for (int j = 0; j < programs.length() && j < counts; j++) {
				top.put(expand(header, programs.getJSONObject(j)));
			}
			list.put(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name")).put("programs", top));
		}
		return new JSONObject().put("welcomeListByHot", list);
	}

	/** Entries whose locationid is empty or the header's location. */
	private static List<JSONObject> forLocation(JSONObject header, JSONArray all) throws JSONException {
		String location = header.optString("location");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			String id = o.optString("locationid");
			if ("".equals(id) || id.equals(location)) {
				list.add(o);
			}
		}
		return list;
	}

	private static boolean runsNow(JSONObject o) throws JSONException {
		String now = new SimpleDateFormat(PORTAL_TIME).format(new Date());
		return now.compareTo(dayFromToday(o.getInt("startOffsetDays"), false)) >= 0
				&& now.compareTo(dayFromToday(o.getInt("endOffsetDays"), true)) <= 0;
	}

	/** Start (00:00:00) or end (23:59:59) of the day so many days from today. */
	private static String dayFromToday(int days, boolean endOfDay) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, endOfDay ? 23 : 0);
		c.set(Calendar.MINUTE, endOfDay ? 59 : 0);
		c.set(Calendar.SECOND, endOfDay ? 59 : 0);
		return new SimpleDateFormat(PORTAL_TIME).format(c.getTime());
	}

	/** Items [start, end) of the list. */
	private static List<JSONObject> page(List<JSONObject> list, JSONObject p) {
		int start = Math.max(0, Integer.parseInt(p.optString("start", "0")));
		int end = Math.min(list.size(), Integer.parseInt(p.optString("end", String.valueOf(list.size()))));
		return start >= end ? new ArrayList<JSONObject>() : list.subList(start, end);
	}

	private static boolean contains(JSONArray a, String v) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			if (v.equals(a.getString(i))) {
				return true;
			}
		}
		return false;
	}

	/** Replaces {base} and {host} in a string, or in every string of an object or array (a copy). */
	private static Object expand(JSONObject header, Object v) throws Exception {
		if (v instanceof String) {
			return expand(header, (String) v);
		} else if (v instanceof JSONObject) {
			JSONObject src = (JSONObject) v;
			JSONObject o = new JSONObject();
			Iterator<String> it = src.keys();
			while (it.hasNext()) {
				String k = it.next();
				o.put(k, expand(header, src.get(k)));
			}
			return o;
		} else if (v instanceof JSONArray) {
			JSONArray src = (JSONArray) v;
			JSONArray a = new JSONArray();
			for (int i = 0; i < src.length(); i++) {
				a.put(expand(header, src.get(i)));
			}
			return a;
		}
		return v;
	}

	static String expand(JSONObject header, String s) throws Exception {
		if (!s.contains("{base}") && !s.contains("{host}") && !s.contains("{xmpp}")) {
			return s;
		}
		URI server = new URI(header.getString("serverAddress"));
		String base = server.getScheme() + "://" + server.getHost() + (server.getPort() < 0 ? "" : ":" + server.getPort());
		// {xmpp}: the XMPP server's host[:port], given by the property portal.xmpp (default: this host, port 5222)
		return s.replace("{base}", base).replace("{host}", server.getHost())
				.replace("{xmpp}", System.getProperty("portal.xmpp", server.getHost()));
	}
}
