package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartTestApplication;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Logged in, the footer's business hall shows the stand-in's columns and the first column's goods for
 * the user's default customer, and "my products" the goods that customer's default card has.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class BusinessHallTest {

	@Test
	public void hallListsGoodsAndMyProducts() throws Exception {
		BusinessActivity hall = BusinessDriver.openBusinessHall(BusinessDriver.homeLoggedIn("tester", "123456"));

		assertEquals(Arrays.asList("基础套餐", "增值业务", "4K专区", "我的产品", "购物车"), BusinessDriver.columnNames(hall));
		assertEquals("1001000001", ((TextView) hall.findViewById(R.id.tv_cnum)).getText().toString());
		assertEquals(Arrays.asList("数字电视基本收视(月) ￥26.00", "数字电视基本收视(年) ￥260.00", "高清频道包(月) ￥12.50"),
				BusinessDriver.goodsNames(hall));

		BusinessDriver.openColumn(hall, "我的产品");
		assertEquals(Arrays.asList("测试用户 1001000001 云港有线"), BusinessDriver.rows(
				(ListView) hall.findViewById(R.id.list_related_num), R.id.tv_name, R.id.tv_cnum, R.id.tv_operator));
		assertEquals(Arrays.asList("数字电视基本收视(月) ￥26.00"), BusinessDriver.goodsNames(hall));
	}
}
