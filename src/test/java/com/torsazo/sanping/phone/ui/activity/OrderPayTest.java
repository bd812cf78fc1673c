/*
 * Logs in, opens the business hall, adds two goods to the cart and orders them together. Without
 * setup, the payment result is a failure, so the card's products stay unchanged. A single goods is
 * then bought with PayTask.payNext called first, and that payment succeeds and adds the goods to
 * "我的产品". Columns are switched with BusinessDriver.openColumn, and dialogs are awaited with
 * waitForDialog.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;
import com.torsazo.sanping.phone.widget.AliPaymentDlg;
import com.torsazo.sanping.phone.widget.BuyConfirmDlg;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Two goods put in the cart are ordered together: the portal prices the order at their sum, and the
 * payment stand-in leaves it unpaid, so the card gets neither. Only when the test tells the stand-in
 * to pay does a bought goods join the card's products.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class OrderPayTest {

	@Test
	public void cartOrderHasSummedPriceAndStaysUnpaid() throws Exception {
		BusinessActivity hall = BusinessDriver.openBusinessHall(BusinessDriver.homeLoggedIn("tester", "123456"));
		ListView goods = (ListView) hall.findViewById(R.id.list_goods);
		// 数字电视基本收视(月) 26.00 and 高清频道包(月) 12.50 into the cart
		goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_add).performClick();
		goods.getAdapter().getView(2, null, goods).findViewById(R.id.tv_add).performClick();

		// The cart column reuses the same list_goods view, so goods now reads the cart rows.
		BusinessDriver.openColumn(hall, "购物车");
		// Every cart row is checked, so the amount is the sum of both: 26.00 + 12.50 = 38.50.
		for (int i = 0; i < goods.getAdapter().getCount(); i++) {
			goods.getAdapter().getView(i, null, goods).findViewById(R.id.check_box).performClick();
		}
		assertEquals("38.50", ((TextView) hall.findViewById(R.id.tv_amount)).getText().toString());
		hall.findViewById(R.id.tv_pay).performClick();

		// The order confirmation is started through the application, so the test reads it from the
		// application's start queue.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
		ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, next).setup().get();
		assertEquals(2, ((ListView) confirm.findViewById(R.id.list_goods)).getAdapter().getCount());
		confirm.findViewById(R.id.tv_pay).performClick();

		// the portal's order: the sum of the two goods' prices
		AliPaymentDlg pay = (AliPaymentDlg) BusinessDriver.waitForDialog(AliPaymentDlg.class);
		assertEquals("38.50元", ((TextView) pay.findViewById(R.id.tv_amount)).getText().toString());
		// No payNext was called, so this payment is answered with a failure.
		payAndWait(pay);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		// unpaid: the default card's products are as they were
		BusinessDriver.openColumn(hall, "我的产品");
		// Only the product the card already had is listed.
		assertEquals(Arrays.asList("数字电视基本收视(月) ￥26.00"), BusinessDriver.goodsNames(hall));

		// bought alone and paid (the test's own call), the goods joins the card
		BusinessDriver.openColumn(hall, "基础套餐");
		// tv_buy buys the single goods in row 2 without going through the cart.
		goods.getAdapter().getView(2, null, goods).findViewById(R.id.tv_buy).performClick();
		BuyConfirmDlg buy = (BuyConfirmDlg) BusinessDriver.waitForDialog(BuyConfirmDlg.class);
		assertEquals("￥12.50元", ((TextView) buy.findViewById(R.id.tv_amount)).getText().toString());
		buy.findViewById(R.id.btnOk).performClick();
		pay = (AliPaymentDlg) BusinessDriver.waitForDialog(AliPaymentDlg.class);
		assertEquals("12.50元", ((TextView) pay.findViewById(R.id.tv_amount)).getText().toString());
		// Must be called before OK so that the next payment is answered with success.
		PayTask.payNext();
		payAndWait(pay);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		BusinessDriver.openColumn(hall, "我的产品");
		// The new product is added after the existing one, at index 1.
		assertEquals(2, BusinessDriver.goodsNames(hall).size());
		assertEquals("高清频道包(月) ￥12.50", BusinessDriver.goodsNames(hall).get(1));
	}

	/** OK on the payment dialog, then wait for the payment's answer to close it. */
	private static void payAndWait(AliPaymentDlg pay) {
		pay.findViewById(R.id.btnOk).performClick();
		// The paying panel is visible right after OK, before the payment's answer arrives.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_paying).getVisibility());
		// The poll's result is ignored, so the next line asserts that the dialog closed.
		StartDriver.idleUntil(() -> !pay.isShowing());
		assertTrue(!pay.isShowing());
	}
}
