/*
 * Part of the portal stand-in (see PortalServer): the products that let the user watch a programme or a
 * channel, offered when a preview ends. Computed from products.json and the request: a product of the
 * request's programType that covers every programme of that type (no programIDs), names the programme, or
 * is sold per programme ("*").
 */
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

class ProductMethods {

	private final JSONObject data = PortalServer.data("products.json");

	static void register(PortalServer s) {
		ProductMethods m = new ProductMethods();
		s.register("getProducts", m::getProducts);
	}

	/** parameters {programID, programType} → {goods:[{goodsID, goodsName, goodsPrice, goodsImgUrl, strategyCode, duration}]} */
	JSONObject getProducts(JSONObject header, JSONObject p) throws Exception {
		if (p == null || p.optString("programID").isEmpty()) {
			throw new PortalServer.PortalError("1", "缺少节目ID");
		}
		JSONArray goods = new JSONArray();
		JSONArray all = data.getJSONArray("goods");
		for (int i = 0; i < all.length(); i++) {
			JSONObject g = all.getJSONObject(i);
			if (!g.getString("programType").equals(p.optString("programType"))) {
				continue;
			}
			JSONArray ids = g.getJSONArray("programIDs");
			boolean covers = ids.length() == 0;
			for (int j = 0; j < ids.length() && !covers; j++) {
				covers = "*".equals(ids.getString(j)) || ids.getString(j).equals(p.getString("programID"));
			}
			if (covers) {
				JSONObject o = new JSONObject(g.toString());
				o.remove("programType");
				o.remove("programIDs");
				goods.put(o);
			}
		}
		return new JSONObject().put("goods", goods);
	}
}
