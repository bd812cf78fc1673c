/*
 * Shows the purchasable goods for one program and reports whether the user chose to buy or to
 * cancel. setProgramInfo requests the product list through DataManager. show() reuses cached
 * product data if any exists and requests it otherwise. onDataSaveCompletion fills the list only
 * while the dialog is visible. OK leads to onGotoBuy, while Cancel and Back lead to onCancel.
 */
package com.torsazo.ivideo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.adapter.GotoBuyDlgAdapter;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.SDGetProductsByPid;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DlgGotoBuy extends Dialog implements View.OnClickListener, OnDataManagerListener {

    private Context mCtx;
    private ListView mList;
    private GotoBuyDlgAdapter mAdapter; // 适配器；
    private Button mOk, mCancel;

    private ArrayList<SBeanGoods> mGoodsList;

    private String mPid, mPtype;

    public interface OnGotoBuyListener {
        void onGotoBuy();

        void onCancel();
    }

    private OnGotoBuyListener mListener;

    public DlgGotoBuy(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    /**
     * Only this constructor sets the context, adapter and listener that initViews, show and the
     * data callback depend on.
     */
    public DlgGotoBuy(Context context, int theme, OnGotoBuyListener listener) {
        super(context, theme);
        mCtx = context;
        mAdapter = new GotoBuyDlgAdapter(context);
        mListener = listener;
    }

    public DlgGotoBuy(Context context) {
        super(context);

    }

    /**
     * Stores the ids so show() can repeat the request later, then sends the first request at once.
     */
    public void setProgramInfo(String pid, String pType) {
        mPid = pid;
        mPtype = pType;
        getProducts(mPid, mPtype);
    }

    private void getProducts(String pid, String pTyle) {
        JSONObject job = new JSONObject();
        // 增加参数
        try {
            job.put("programID", pid);
            job.put("programType", pTyle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply arrives asynchronously in onDataSaveCompletion.
        DataManager.getInstance().setData(this, "getProducts", SDGetProductsByPid.class, job);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.goto_buy_dlg);

        initViews();
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void show() {
        super.show();
        // 判断数据
        if (DataManager.getInstance().getData(SDGetProductsByPid.class) == null) {
            getProducts(mPid, mPtype);
        }
        else {
            SDGetProductsByPid tmp = DataManager.getInstance().getData(SDGetProductsByPid.class);
            mGoodsList = tmp.getBean();
            if ( mGoodsList != null ) {
                // With more than one item the list is fixed at 200dp, so several rows scroll
                // inside the dialog. Zero or one item, or a null list, keeps the layout height.
                if ( mGoodsList.size() > 1 ) {
                    mList.getLayoutParams().height = UITool.dip2px(mCtx,200);
                }
            }
            mAdapter.setData(mGoodsList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    /**
     * 初始化各个控件
     */
    private void initViews() {
        mList = (ListView) findViewById(R.id.list_goods);
        mOk = (Button) findViewById(R.id.btnOk);
        mCancel = (Button) findViewById(R.id.btnCancel);
        mOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        mList.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener is told, on both the OK and the Cancel path.
        if (v.getId() == mOk.getId()) {
            dismiss();
            if (mListener != null) {
                mListener.onGotoBuy();
            }
        }
        if (v.getId() == mCancel.getId()) {
            dismiss();
            if (mListener != null) {
                mListener.onCancel();
            }
        }
    }

    @Override
    public void onDataSaveCompletion(Class<?> cls, Object message) {
        if (cls.getName().equals(SDGetProductsByPid.class.getName())) {
            SDGetProductsByPid tmp = DataManager.getInstance().getData(SDGetProductsByPid.class);
            mGoodsList = tmp.getBean();
            // A reply that arrives while the dialog is hidden stays only in DataManager, and
            // show() takes it from there later.
            if (isShowing()) {
                if ( mGoodsList != null ) {
                    if ( mGoodsList.size() > 1 ) {
                        mList.getLayoutParams().height = UITool.dip2px(mCtx,200);
                    }
                }
                mAdapter.setData(mGoodsList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDataLoaderError(Class<?> cls, String method, Integer ErrCode, String Status,
                                  String Description) {

    }

    @Override
    public void onDataLoaderCannel(Class<?> cls, String method) {

    }
}
