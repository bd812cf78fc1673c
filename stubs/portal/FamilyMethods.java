/*
 * Part of the portal stand-in (see PortalServer): the SNS service of family groups
 * (<DConfig 201>services/SNS4Client). The groups, their owners and members come from family.json;
 * leaving or dismissing a group changes them for this server instance.
 */
package portal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FamilyMethods {

	/** the groups, each {groupID, groupName, groupPassword, owner, members[]} */
	private final List<JSONObject> groups = new ArrayList<JSONObject>();

	private FamilyMethods() throws JSONException {
		JSONArray list = PortalServer.data("family.json").getJSONArray("groups");
		for (int i = 0; i < list.length(); i++) {
			groups.add(list.getJSONObject(i));
		}
	}

	static void register(PortalServer s) {
		final FamilyMethods f;
		try {
			f = new FamilyMethods();
		} catch (JSONException e) {
			throw new IllegalStateException("family.json", e);
		}
		s.register("getGroupInfoList", (header, params) -> f.getGroupInfoList(params));
		s.register("getFriendsByGroupID", (header, params) -> f.getFriendsByGroupID(params));
		s.register("deleteGroupRelationship", (header, params) -> f.deleteGroupRelationship(params));
	}

	/** parameters {userName} → {groupInfos: [{groupID, groupName, groupPassword, userRole ("2" owner, "1" member)}]} */
	synchronized JSONObject getGroupInfoList(JSONObject params) throws Exception {
		String user = params.getString("userName");
		JSONArray infos = new JSONArray();
		for (JSONObject g : groups) {
			if (members(g).contains(user)) {
				infos.put(new JSONObject().put("groupID", g.getString("groupID"))
						.put("groupName", g.getString("groupName"))
						.put("groupPassword", g.getString("groupPassword"))
						.put("userRole", user.equals(g.getString("owner")) ? "2" : "1"));
			}
		}
		return new JSONObject().put("groupInfos", infos);
	}

	/** parameters {groupID} → {friends: [{userName}]} */
	synchronized JSONObject getFriendsByGroupID(JSONObject params) throws Exception {
		JSONArray friends = new JSONArray();
		for (String member : members(group(params.getString("groupID")))) {
			friends.put(new JSONObject().put("userName", member));
		}
		return new JSONObject().put("friends", friends);
	}

	/** parameters {userName, groupID} → {}; a member leaves the group, its owner dismisses it */
	synchronized JSONObject deleteGroupRelationship(JSONObject params) throws Exception {
		String user = params.getString("userName");
		JSONObject g = group(params.getString("groupID"));
		if (user.equals(g.getString("owner"))) {
			groups.remove(g);
			return new JSONObject();
		}
		JSONArray members = g.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			if (user.equals(members.getString(i))) {
				members.remove(i);
				return new JSONObject();
			}
		}
		throw new PortalServer.PortalError("1", "不是该组成员");
	}

	private JSONObject group(String id) throws Exception {
		for (JSONObject g : groups) {
			if (id.equals(g.getString("groupID"))) {
				return g;
			}
		}
		throw new PortalServer.PortalError("1", "没有该家庭组");
	}

	private static List<String> members(JSONObject g) throws JSONException {
		List<String> list = new ArrayList<String>();
		JSONArray members = g.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			list.add(members.getString(i));
		}
		return list;
	}
}
