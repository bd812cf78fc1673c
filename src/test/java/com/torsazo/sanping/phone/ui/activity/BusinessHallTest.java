/*
 * Logs in as tester and opens the business hall, then checks the column labels, the default
 * customer, and the goods of the first column and of my products. It cancels a renewal, enters a
 * recharge of 30 under a German default locale and cancels the payment. The charge history must
 * then show that order as unpaid.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;
import com.torsazo.sanping.phone.widget.AliPaymentDlg;
import com.torsazo.sanping.phone.widget.BuyConfirmDlg;
import com.torsazo.sanping.phone.widget.ChargeHistoryDlg;
import com.torsazo.sanping.phone.widget.ImmediateChargeDlg;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Logged in, the footer's business hall shows the stand-in's columns and the first column's goods for
 * the user's default customer, and "my products" the goods that customer's default card has; the
 * renewal offers those goods, and a recharge left unpaid shows so in the charge history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class BusinessHallTest {

	@Test
	public void hallListsGoodsAndMyProducts() throws Exception {
		BusinessActivity hall = BusinessDriver.openBusinessHall(BusinessDriver.homeLoggedIn("tester", "123456"));

		assertEquals(Arrays.asList("基础套餐", "增值业务", "4K专区", "我的产品", "购物车"), BusinessDriver.columnNames(hall));
		// tv_cnum shows the default customer, the same number my products lists below.
		assertEquals("1001000001", ((TextView) hall.findViewById(R.id.tv_cnum)).getText().toString());
		// Goods rows read as name and price with two decimals.
		assertEquals(Arrays.asList("数字电视基本收视(月) ￥26.00", "数字电视基本收视(年) ￥260.00", "高清频道包(月) ￥12.50"),
				BusinessDriver.goodsNames(hall));

		BusinessDriver.openColumn(hall, "我的产品");
		// My products lists the customer as name, number and operator, one row here.
		assertEquals(Arrays.asList("测试用户 1001000001 云港有线"), BusinessDriver.rows(
				(ListView) hall.findViewById(R.id.list_related_num), R.id.tv_name, R.id.tv_cnum, R.id.tv_operator));
		assertEquals(Arrays.asList("数字电视基本收视(月) ￥26.00"), BusinessDriver.goodsNames(hall));

		// renewal offers what the default card has
		hall.findViewById(R.id.tv_renew).performClick();
		// Renewal shows the goods the default card already has.
		BuyConfirmDlg renew = (BuyConfirmDlg) BusinessDriver.waitForDialog(BuyConfirmDlg.class);
		assertEquals(Arrays.asList("数字电视基本收视(月) ￥26.00"), BusinessDriver.rows(
				(ListView) renew.findViewById(R.id.list_goods), R.id.tv_good_des, R.id.tv_price));
		// Cancel closes the renewal without buying.
		renew.findViewById(R.id.btnCancel).performClick();

		// a recharge of 30 yuan becomes an order to pay; left unpaid, the history shows it so
		hall.findViewById(R.id.tv_charge).performClick();
		ImmediateChargeDlg charge = (ImmediateChargeDlg) BusinessDriver.waitForDialog(ImmediateChargeDlg.class);
		((EditText) charge.findViewById(R.id.edt_amount)).setText("30");
		// typed on a phone whose numbers have a decimal comma
		Locale locale = Locale.getDefault();
		// Both OK clicks below run under the German default locale, where numbers format with a
		// decimal comma.
		Locale.setDefault(Locale.GERMANY);
		charge.findViewById(R.id.btnOk).performClick();
		charge.findViewById(R.id.btnOk).performClick();
		// The previous default is restored before waiting, so later formatting in this JVM is
		// unaffected.
		Locale.setDefault(locale);
		AliPaymentDlg pay = (AliPaymentDlg) BusinessDriver.waitForDialog(AliPaymentDlg.class);
		// The payment dialog must still show 30.00元 with a decimal point, not a comma.
		assertEquals("30.00元", ((TextView) pay.findViewById(R.id.tv_amount)).getText().toString());
		// Cancelling leaves the order unpaid, which the history shows next.
		pay.findViewById(R.id.btnCancel).performClick();

		hall.findViewById(R.id.tv_charge_history).performClick();
		ChargeHistoryDlg history = (ChargeHistoryDlg) BusinessDriver.waitForDialog(ChargeHistoryDlg.class);
		ListView charges = (ListView) history.findViewById(R.id.list_his);
		// Polls until the history list has at least one row.
		StartDriver.idleUntil(() -> charges.getAdapter().getCount() > 0);
		// Each row joins the sum and its type: here the 30 order, still unpaid.
		assertEquals(Arrays.asList("30.00元 未支付"), BusinessDriver.rows(charges, R.id.tv_sum, R.id.tv_type));
	}

}
