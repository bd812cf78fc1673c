/*
 * Part of the portal stand-in (see PortalServer): the business hall (operators, columns, goods,
 * the customers with their CA cards and products), the bindings of users to customers, orders and
 * charges, the Alipay pay info for an order and the user's profile edits. Starts from business.json;
 * what the app changes (bindings, default customer, orders, payments, profile) is kept in memory per
 * server instance. An order's price is computed from the goods it names; a card binds only when the
 * stand-in knows it and the name or phone given matches its customer. An order is paid only when the
 * payment side says so at /alipay/notify (the Alipay stand-in does that only when a test asks it to).
 */
package portal;

import com.sun.net.httpserver.HttpExchange;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class BusinessMethods {

	private final JSONObject data = PortalServer.data("business.json");
	private final AccountMethods accounts;
	/** user → bound customers {customerNumber, operatorID, defaultCustomerFlg, defaultCaNumber} */
	private final Map<String, List<JSONObject>> bindings = new HashMap<String, List<JSONObject>>();
	/** every order, products and recharges, in the order they were made */
	private final List<JSONObject> orders = new ArrayList<JSONObject>();

	private BusinessMethods(AccountMethods accounts) throws Exception {
		this.accounts = accounts;
		JSONObject b = data.getJSONObject("bindings");
		for (java.util.Iterator<String> it = b.keys(); it.hasNext();) {
			String user = it.next();
			JSONArray list = b.getJSONArray(user);
			for (int i = 0; i < list.length(); i++) {
				bound(user).add(list.getJSONObject(i));
			}
		}
	}

	static void register(PortalServer s) {
		final BusinessMethods m;
		try {
			m = new BusinessMethods(s.accounts);
		} catch (Exception e) {
			throw new IllegalStateException("business.json", e);
		}
		s.register("getOperatorInfo", (h, p) -> m.getOperatorInfo());
		s.register("getCustomerInfo", m::getCustomerInfo);
		s.register("relateCA", m::relateCA);
		s.register("cancelRelateCA", m::cancelRelateCA);
		s.register("setupDefaultCustomerAndCA", m::setupDefaultCustomerAndCA);
		s.register("getBusinessHallColumnInfo", (h, p) -> m.getBusinessHallColumnInfo());
		s.register("getGoods", m::getGoods);
		s.register("getPurchasedGoods", m::getPurchasedGoods);
		s.register("renewGoods", m::renewGoods);
		s.register("createOrder4Products", m::createOrder4Products);
		s.register("createOrder4Recharge", m::createOrder4Recharge);
		s.register("getRechargeHistory", m::getRechargeHistory);
		s.register("getAlipayUrl", m::getAlipayUrl);
		s.register("updateUserInfo", m::updateUserInfo);
		s.context("/alipay/notify", m::notify);
	}

	/** {} → {operatorInfos:[{operatorID, operatorName}]} */
	JSONObject getOperatorInfo() throws Exception {
		return new JSONObject().put("operatorInfos", data.getJSONArray("operators"));
	}

	/** {userName} → {customerNumInfos:[{customerName, customerNumber, operatorID, operatorName, phone, address, defaultCustomerFlg, caCardLst:[{caNumber, defaultFlg}]}]} */
	synchronized JSONObject getCustomerInfo(JSONObject header, JSONObject p) throws Exception {
		String user = user(header, p.getString("userName"));
		JSONArray list = new JSONArray();
		for (JSONObject b : bound(user)) {
			JSONObject c = customer(b.getString("operatorID"), b.getString("customerNumber"));
			JSONArray cards = new JSONArray();
			JSONArray ca = c.getJSONArray("caCards");
			for (int i = 0; i < ca.length(); i++) {
				cards.put(new JSONObject().put("caNumber", ca.getString(i))
						.put("defaultFlg", ca.getString(i).equals(b.optString("defaultCaNumber")) ? "1" : "0"));
			}
			list.put(new JSONObject().put("customerName", c.getString("customerName"))
					.put("customerNumber", c.getString("customerNumber"))
					.put("operatorID", c.getString("operatorID"))
					.put("operatorName", operatorName(c.getString("operatorID")))
					.put("phone", c.getString("phone")).put("address", c.getString("address"))
					.put("defaultCustomerFlg", b.optString("defaultCustomerFlg", "0")).put("caCardLst", cards));
		}
		return new JSONObject().put("customerNumInfos", list);
	}

	/**
	 * {userName, operatorID, caNumber, customerNum (one of the two ""), customerNameOrPhone} → {};
	 * binds the operator's customer that has this card (or number) when the name or phone is its own
	 */
	synchronized JSONObject relateCA(JSONObject header, JSONObject p) throws Exception {
		String user = user(header, p.getString("userName"));
		JSONObject found = null;
		JSONArray all = data.getJSONArray("customers");
		for (int i = 0; i < all.length() && found == null; i++) {
			JSONObject c = all.getJSONObject(i);
			if (!c.getString("operatorID").equals(p.getString("operatorID"))) {
				continue;
			}
			String ca = p.optString("caNumber");
			if (!ca.isEmpty() ? has(c.getJSONArray("caCards"), ca)
					: c.getString("customerNumber").equals(p.optString("customerNum"))) {
				found = c;
			}
		}
		if (found == null) {
			throw new PortalServer.PortalError("1", "没有此CA卡号或用户编码");
		}
		String who = p.optString("customerNameOrPhone");
		if (!who.equals(found.getString("customerName")) && !who.equals(found.getString("phone"))) {
			throw new PortalServer.PortalError("1", "客户名或联系电话不符");
		}
		if (binding(user, found.getString("operatorID"), found.getString("customerNumber")) == null) {
			List<JSONObject> list = bound(user);
			list.add(new JSONObject().put("customerNumber", found.getString("customerNumber"))
					.put("operatorID", found.getString("operatorID"))
					.put("defaultCustomerFlg", list.isEmpty() ? "1" : "0")
					.put("defaultCaNumber", found.getJSONArray("caCards").getString(0)));
		}
		return new JSONObject();
	}

	/** {userName, operatorID, customerNum (numbers joined by commas)} → {}; the user no longer has these customers */
	synchronized JSONObject cancelRelateCA(JSONObject header, JSONObject p) throws Exception {
		String user = user(header, p.getString("userName"));
		List<JSONObject> gone = new ArrayList<JSONObject>();
		for (String number : p.getString("customerNum").split(",")) {
			JSONObject b = binding(user, p.getString("operatorID"), number);
			if (b == null) {
				throw new PortalServer.PortalError("1", "未关联此客户");
			}
			gone.add(b);
		}
		bound(user).removeAll(gone);
		return new JSONObject();
	}

	/** {caNumber, operatorID, customerNum, userName} → {}; this customer and card become the user's defaults */
	synchronized JSONObject setupDefaultCustomerAndCA(JSONObject header, JSONObject p) throws Exception {
		String user = user(header, p.getString("userName"));
		JSONObject b = boundCustomer(user, p.getString("operatorID"), p.getString("customerNum"));
		if (!has(customer(b.getString("operatorID"), b.getString("customerNumber")).getJSONArray("caCards"),
				p.getString("caNumber"))) {
			throw new PortalServer.PortalError("1", "CA卡不属于此客户");
		}
		for (JSONObject other : bound(user)) {
			other.put("defaultCustomerFlg", other == b ? "1" : "0");
		}
		b.put("defaultCaNumber", p.getString("caNumber"));
		return new JSONObject();
	}

	/** {} → {columnInfos:[{columnId, columnName, flg}]} */
	JSONObject getBusinessHallColumnInfo() throws Exception {
		JSONArray list = new JSONArray();
		JSONArray columns = data.getJSONArray("columns");
		for (int i = 0; i < columns.length(); i++) {
			JSONObject c = columns.getJSONObject(i);
			list.put(new JSONObject().put("columnId", c.getString("columnId"))
					.put("columnName", c.getString("columnName")).put("flg", c.getString("flg")));
		}
		return new JSONObject().put("columnInfos", list);
	}

	/** {caNumber, operatorID, columnID, customerNumber} → {goods:[...]} of the column, for a customer of the user */
	synchronized JSONObject getGoods(JSONObject header, JSONObject p) throws Exception {
		boundCustomer(accounts.user(header), p.getString("operatorID"), p.getString("customerNumber"));
		JSONArray columns = data.getJSONArray("columns");
		for (int i = 0; i < columns.length(); i++) {
			JSONObject c = columns.getJSONObject(i);
			if (c.getString("columnId").equals(p.getString("columnID"))) {
				JSONArray list = new JSONArray();
				JSONArray ids = c.getJSONArray("goods");
				for (int j = 0; j < ids.length(); j++) {
					list.put(goods(ids.getString(j)));
				}
				return new JSONObject().put("goods", list);
			}
		}
		throw new PortalServer.PortalError("1", "没有此栏目");
	}

	/** {operatorID, customerNumber} → {myGoods:[{caNumber, myGoodsList:[{goodsName, goodsPrice, goodsImgUrl, failureTime}]}]} */
	synchronized JSONObject getPurchasedGoods(JSONObject header, JSONObject p) throws Exception {
		boundCustomer(accounts.user(header), p.getString("operatorID"), p.getString("customerNumber"));
		JSONObject c = customer(p.getString("operatorID"), p.getString("customerNumber"));
		JSONArray list = new JSONArray();
		JSONArray cards = c.getJSONArray("caCards");
		for (int i = 0; i < cards.length(); i++) {
			JSONArray items = new JSONArray();
			for (JSONObject owned : products(c, cards.getString(i))) {
				JSONObject g = goods(owned.getString("goodsID"));
				items.put(new JSONObject().put("goodsName", g.getString("goodsName"))
						.put("goodsPrice", g.getString("goodsPrice")).put("goodsImgUrl", g.getString("goodsImgUrl"))
						.put("failureTime", owned.getString("failureTime")));
			}
			list.put(new JSONObject().put("caNumber", cards.getString(i)).put("myGoodsList", items));
		}
		return new JSONObject().put("myGoods", list);
	}

	/** {caNumber, operatorID, customerNumber} → {goods:[...]} the card has bought, to buy again */
	synchronized JSONObject renewGoods(JSONObject header, JSONObject p) throws Exception {
		boundCustomer(accounts.user(header), p.getString("operatorID"), p.getString("customerNumber"));
		JSONObject c = customer(p.getString("operatorID"), p.getString("customerNumber"));
		JSONArray list = new JSONArray();
		for (JSONObject owned : products(c, p.getString("caNumber"))) {
			list.put(goods(owned.getString("goodsID")));
		}
		return new JSONObject().put("goods", list);
	}

	/**
	 * {caNumber, operatorID, product:[{goodsID, count, ...}]} → the new unpaid order {orderID, totalPrice, orderDate,
	 * orderStatus "2", orderDes}; the price is the stand-in's price of each goods times its count
	 */
	synchronized JSONObject createOrder4Products(JSONObject header, JSONObject p) throws Exception {
		String user = accounts.user(header);
		JSONObject c = cardOwner(user, p.getString("operatorID"), p.getString("caNumber"));
		JSONArray product = p.getJSONArray("product");
		if (product.length() == 0) {
			throw new PortalServer.PortalError("1", "没有选择产品");
		}
		long total = 0;
		List<String> names = new ArrayList<String>();
		JSONArray items = new JSONArray();
		for (int i = 0; i < product.length(); i++) {
			JSONObject g = goods(product.getJSONObject(i).getString("goodsID"));
			int count = Integer.parseInt(product.getJSONObject(i).optString("count", "1"));
			total += Long.parseLong(g.getString("goodsPrice")) * count;
			names.add(g.getString("goodsName"));
			items.put(new JSONObject().put("goodsID", g.getString("goodsID")).put("count", count));
		}
		return order(user, c, p.getString("caNumber"), items, total, String.join("，", names));
	}

	/** {customerNumber, operatorID, amount (cents)} → the new unpaid recharge order */
	synchronized JSONObject createOrder4Recharge(JSONObject header, JSONObject p) throws Exception {
		String user = accounts.user(header);
		boundCustomer(user, p.getString("operatorID"), p.getString("customerNumber"));
		long amount = Long.parseLong(p.getString("amount"));
		if (amount <= 0) {
			throw new PortalServer.PortalError("1", "充值金额不正确");
		}
		JSONObject c = customer(p.getString("operatorID"), p.getString("customerNumber"));
		return order(user, c, "", null, amount, "充值");
	}

	/** {customerNumber, operatorID} → {rechargeHistory:[{orderID, amount, orderDate, orderStatus}]} */
	synchronized JSONObject getRechargeHistory(JSONObject header, JSONObject p) throws Exception {
		boundCustomer(accounts.user(header), p.getString("operatorID"), p.getString("customerNumber"));
		JSONArray list = new JSONArray();
		for (JSONObject o : orders) {
			if (!o.has("product") && o.getString("customerNumber").equals(p.getString("customerNumber"))
					&& o.getString("operatorID").equals(p.getString("operatorID"))) {
				list.put(new JSONObject().put("orderID", o.getString("orderID")).put("amount", o.getString("totalPrice"))
						.put("orderDate", o.getString("orderDate")).put("orderStatus", o.getString("orderStatus")));
			}
		}
		return new JSONObject().put("rechargeHistory", list);
	}

	/**
	 * {orderID, totalPrice, orderDes, orderDate, ...} → {payInfo}: the Alipay order string for an unpaid order of
	 * the user, whose notify_url points back at this stand-in
	 */
	synchronized JSONObject getAlipayUrl(JSONObject header, JSONObject p) throws Exception {
		String user = accounts.user(header);
		JSONObject o = order(p.getString("orderID"));
		if (o == null || !o.getString("user").equals(user)) {
			throw new PortalServer.PortalError("1", "没有此订单");
		}
		if (!"2".equals(o.getString("orderStatus"))) {
			throw new PortalServer.PortalError("1", "订单不是待支付状态");
		}
		if (!o.getString("totalPrice").equals(p.getString("totalPrice"))) {
			throw new PortalServer.PortalError("1", "订单金额不符");
		}
		URI server = new URI(header.getString("serverAddress"));
		String notify = server.getScheme() + "://" + server.getHost() + ":" + server.getPort() + "/alipay/notify";
		String payInfo = "partner=\"portal-stand-in\"&out_trade_no=\"" + o.getString("orderID") + "\"&subject=\""
				+ o.getString("orderDes") + "\"&body=\"" + o.getString("orderDes") + "\"&total_fee=\""
				+ String.format("%.2f", Long.parseLong(o.getString("totalPrice")) / 100.0) + "\"&notify_url=\"" + notify
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		return new JSONObject().put("payInfo", payInfo);
	}

	/** {nickname, sex, birtaday, personalitySignature} → {}; the logged-in user's profile takes them */
	JSONObject updateUserInfo(JSONObject header, JSONObject p) throws Exception {
		JSONObject account = accounts.account(accounts.user(header));
		synchronized (accounts) {
			for (String key : new String[] { "nickname", "sex", "birtaday", "personalitySignature" }) {
				if (p.has(key)) {
					account.put(key, p.getString(key));
				}
			}
		}
		return new JSONObject();
	}

	/**
	 * POST out_trade_no, total_fee (yuan), trade_status: the payment side tells that an order was paid. The order
	 * becomes paid ("1") and its goods are added to the card, each valid for its duration from today (or from its
	 * current end).
	 */
	void notify(HttpExchange ex) throws java.io.IOException {
		Map<String, String> form = PortalServer.pairs(new String(PortalServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
		boolean ok;
		try {
			ok = paid(form.get("out_trade_no"), form.get("total_fee"), form.get("trade_status"));
		} catch (Exception e) {
			ok = false;
		}
		PortalServer.reply(ex, ok ? 200 : 400, null, (ok ? "success" : "fail").getBytes(StandardCharsets.UTF_8));
	}

	private synchronized boolean paid(String orderID, String totalFee, String status) throws Exception {
		JSONObject o = order(orderID);
		if (o == null || !"2".equals(o.getString("orderStatus")) || !"TRADE_SUCCESS".equals(status)
				|| Math.round(Double.parseDouble(totalFee) * 100) != Long.parseLong(o.getString("totalPrice"))) {
			return false;
		}
		o.put("orderStatus", "1");
		JSONArray items = o.optJSONArray("product");
		if (items == null) {
			return true;
		}
		JSONObject c = customer(o.getString("operatorID"), o.getString("customerNumber"));
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		for (int i = 0; i < items.length(); i++) {
			JSONObject g = goods(items.getJSONObject(i).getString("goodsID"));
			JSONObject owned = null;
			for (JSONObject x : products(c, o.getString("caNumber"))) {
				if (x.getString("goodsID").equals(g.getString("goodsID"))) {
					owned = x;
				}
			}
			Calendar end = Calendar.getInstance();
			if (owned == null) {
				owned = new JSONObject().put("caNumber", o.getString("caNumber")).put("goodsID", g.getString("goodsID"));
				c.getJSONArray("products").put(owned);
			} else if (day.parse(owned.getString("failureTime")).after(end.getTime())) {
				end.setTime(day.parse(owned.getString("failureTime")));
			}
			end.add(Calendar.DAY_OF_MONTH, Integer.parseInt(g.getString("duration")) * items.getJSONObject(i).getInt("count"));
			owned.put("failureTime", day.format(end.getTime()));
		}
		return true;
	}

	private JSONObject order(String user, JSONObject c, String caNumber, JSONArray items, long total, String des)
			throws Exception {
		JSONObject o = new JSONObject().put("orderID", "T" + (100001 + orders.size())).put("user", user)
				.put("customerNumber", c.getString("customerNumber")).put("operatorID", c.getString("operatorID"))
				.put("caNumber", caNumber).put("totalPrice", String.valueOf(total))
				.put("orderDate", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()))
				.put("orderStatus", "2").put("orderDes", des);
		if (items != null) {
			o.put("product", items);
		}
		orders.add(o);
		return new JSONObject().put("orderID", o.getString("orderID")).put("totalPrice", o.getString("totalPrice"))
				.put("orderDate", o.getString("orderDate")).put("orderStatus", o.getString("orderStatus"))
				.put("orderDes", des);
	}

	private JSONObject order(String orderID) throws Exception {
		for (JSONObject o : orders) {
			if (o.getString("orderID").equals(orderID)) {
				return o;
			}
		}
		return null;
	}

	/** The logged-in user, who must be the user the request names. */
	private String user(JSONObject header, String userName) throws Exception {
		String user = accounts.user(header);
		if (!user.equals(userName)) {
			throw new PortalServer.PortalError("2", "用户不符");
		}
		return user;
	}

	private List<JSONObject> bound(String user) {
		List<JSONObject> list = bindings.get(user);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			bindings.put(user, list);
		}
		return list;
	}

	private JSONObject binding(String user, String operatorID, String customerNumber) throws Exception {
		for (JSONObject b : bound(user)) {
			if (b.getString("operatorID").equals(operatorID) && b.getString("customerNumber").equals(customerNumber)) {
				return b;
			}
		}
		return null;
	}

	/** The binding of a customer of the user; an error when the user has not bound it. */
	private JSONObject boundCustomer(String user, String operatorID, String customerNumber) throws Exception {
		JSONObject b = binding(user, operatorID, customerNumber);
		if (b == null) {
			throw new PortalServer.PortalError("1", "未关联此客户");
		}
		return b;
	}

	/** The customer of the user that has this card. */
	private JSONObject cardOwner(String user, String operatorID, String caNumber) throws Exception {
		for (JSONObject b : bound(user)) {
			JSONObject c = customer(b.getString("operatorID"), b.getString("customerNumber"));
			if (b.getString("operatorID").equals(operatorID) && has(c.getJSONArray("caCards"), caNumber)) {
				return c;
			}
		}
		throw new PortalServer.PortalError("1", "未关联此CA卡");
	}

	private JSONObject customer(String operatorID, String customerNumber) throws Exception {
		JSONArray all = data.getJSONArray("customers");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (c.getString("operatorID").equals(operatorID) && c.getString("customerNumber").equals(customerNumber)) {
				return c;
			}
		}
		throw new PortalServer.PortalError("1", "没有此客户");
	}

	private static List<JSONObject> products(JSONObject c, String caNumber) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = c.getJSONArray("products");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("caNumber").equals(caNumber)) {
				list.add(all.getJSONObject(i));
			}
		}
		return list;
	}

	private JSONObject goods(String goodsID) throws Exception {
		JSONArray all = data.getJSONArray("goods");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("goodsID").equals(goodsID)) {
				return all.getJSONObject(i);
			}
		}
		throw new PortalServer.PortalError("1", "没有此产品 " + goodsID);
	}

	private String operatorName(String operatorID) throws Exception {
		JSONArray all = data.getJSONArray("operators");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("operatorID").equals(operatorID)) {
				return all.getJSONObject(i).getString("operatorName");
			}
		}
		return "";
	}

	private static boolean has(JSONArray a, String v) throws Exception {
		for (int i = 0; i < a.length(); i++) {
			if (a.getString(i).equals(v)) {
				return true;
			}
		}
		return false;
	}
}
