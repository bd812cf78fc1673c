/*
 * Shows an order summary for the goods selected elsewhere in the app and submits them as an order.
 * onCreate reads the customer name, number, CA card and operator ID from the intent, then builds
 * the goods list from the shared selected-ID set in AppApplication and totals the prices. Tapping
 * the pay text sends the goods as a JSON request through DataManager. The completion callback
 * opens an AliPaymentDlg when the returned order status is "2" and shows a toast otherwise; a load
 * error also shows a toast.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.SDCreateOrder4Products;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.adpter.BusinessCarGoodsConfirmAdapter;
import com.torsazo.sanping.phone.widget.AliPaymentDlg;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends AbsBaseActvity implements View.OnClickListener, OnDataManagerListener {
    private BusinessCarGoodsConfirmAdapter mAdp;
    private ImageButton mBtnBack;
    private ArrayList<SBeanGoods> mGoodsList;
    private ListView mLstGoods;
    private String mStrCACard;
    private String mStrCusName;
    private String mStrCusNum;
    private String mStrOperatorID;
    private TextView mTvAmount;
    private TextView mTvCACard;
    private TextView mTvCount;
    private TextView mTvCusName;
    private TextView mTvCusNum;
    private TextView mTvNext;
    /**
     * Screen width in pixels, passed to the payment dialog.
     */
    private int mWidthPixels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        this.mWidthPixels = outMetrics.widthPixels;
        // initView must come first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        this.mBtnBack = (ImageButton) findViewById(R.id.img_back);
        this.mTvCusName = (TextView) findViewById(R.id.tv_name);
        this.mTvCusNum = (TextView) findViewById(R.id.tv_number);
        this.mTvCACard = (TextView) findViewById(R.id.tv_cacard);
        this.mLstGoods = (ListView) findViewById(R.id.list_goods);
        this.mTvCount = (TextView) findViewById(R.id.tv_count);
        this.mTvAmount = (TextView) findViewById(R.id.tv_amount);
        this.mTvNext = (TextView) findViewById(R.id.tv_pay);
        this.mBtnBack.setOnClickListener(this);
        this.mTvNext.setOnClickListener(this);
    }

    /**
     * Captures the CA card, operator ID and goods list that getOrder later sends, and fills the
     * header, count and total.
     */
    private void initData() {
        this.mStrCusName = getIntent().getStringExtra("customerName");
        this.mStrCusNum = getIntent().getStringExtra("customerNum");
        this.mStrCACard = getIntent().getStringExtra("caCard");
        this.mStrOperatorID = getIntent().getStringExtra("operatorID");
        this.mTvCusName.setText(this.mStrCusName);
        this.mTvCusNum.setText(this.mStrCusNum);
        this.mTvCACard.setText(this.mStrCACard);
        this.mGoodsList = new ArrayList<>();
        HashSet<String> selectedSet = AppApplication.getSelectedSet();
        // The count is the size of the ID set, so an ID with no goods in AppApplication is still
        // counted, though it adds nothing to the list or the total.
        this.mTvCount.setText(String.valueOf(selectedSet.size()));
        Iterator<String> it = selectedSet.iterator();
        double amount = 0.0d;
        while (it.hasNext()) {
            String goodsId = it.next();
            SBeanGoods goods = AppApplication.getGoods(goodsId);
            if (goods != null) {
                // Prices are strings parsed here, and a non-numeric price throws and stops
                // onCreate. Example: prices "1990" and "500" sum to 2490, which is shown as 24.90.
                amount += Double.valueOf(goods.getGoodsPrice());
                this.mGoodsList.add(goods);
            }
        }
        // prices are in cents
        this.mTvAmount.setText(String.format("%.2f", Double.valueOf(amount / 100.0d)));
        this.mAdp = new BusinessCarGoodsConfirmAdapter(this);
        this.mAdp.setData(this.mGoodsList);
        this.mLstGoods.setAdapter(this.mAdp);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == this.mBtnBack.getId()) {
            finish();
        }
        if (v.getId() == this.mTvNext.getId()) {
            getOrder();
        }
    }

    private void getOrder() {
        // Builds one JSON object holding caNumber, operatorID and a product array with one item
        // per listed good, each item with a fixed count of "1".
        JSONObject vars = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            vars.put("caNumber", this.mStrCACard);
            vars.put("operatorID", this.mStrOperatorID);
            Iterator<SBeanGoods> it = this.mGoodsList.iterator();
            while (it.hasNext()) {
                SBeanGoods bean = it.next();
                JSONObject item = new JSONObject();
                item.put("goodsID", bean.getGoodsID());
                item.put("goodsName", bean.getGoodsName());
                item.put("strategyCode", bean.getStrategyCode());
                item.put("goodsPrice", bean.getGoodsPrice());
                item.put("duration", bean.getDuration());
                item.put("count", "1");
                array.put(item);
            }
            vars.put("product", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply comes back through onDataSaveCompletion or onDataLoaderError, matched there by
        // class simple name.
        DataManager.getInstance().setData(this, "createOrder4Products", SDCreateOrder4Products.class, vars);
    }

    @Override
    public void onDataSaveCompletion(Class<?> dataClass, Object value) {
        if (dataClass.getSimpleName().equals(SDCreateOrder4Products.class.getSimpleName())) {
            // The result is read from DataManager's stored copy rather than from the value
            // argument.
            SDCreateOrder4Products SData = DataManager.getInstance().getData(SDCreateOrder4Products.class);
            String orderID = SData.getOrderID();
            String totalPrice = SData.getTotalPrice();
            String orderDate = SData.getOrderDate();
            String orderStatus = SData.getOrderStatus();
            String orderDes = SData.getOrderDes();
            // Only status "2" opens the payment dialog, which cannot be dismissed by touching
            // outside it. Any other status falls through to the failure toast.
            if (orderStatus.equals("2")) {
                AliPaymentDlg dlg = new AliPaymentDlg(this, R.style.mydialog, this.mWidthPixels);
                dlg.setData(orderID, totalPrice, orderDate, orderStatus, orderDes);
                dlg.setCanceledOnTouchOutside(false);
                dlg.show();
                return;
            }
            SanpingToast.show("生成充值订单失败");
        }
    }

    @Override
    public void onDataLoaderError(Class<?> dataClass, String action, Integer value, String status, String message) {
        // Errors for other data classes are ignored.
        if (dataClass.getSimpleName().equals(SDCreateOrder4Products.class.getSimpleName())) {
            SanpingToast.show("生成订单失败");
        }
    }

    @Override
    public void onDataLoaderCannel(Class<?> dataClass, String action) {
    }
}
