/*
 * Shows a live-TV browsing screen in one of two modes, chosen by the "categoryId" intent extra: a
 * network mode with a bar of column buttons, a category list and a channel list, or a "liveSD"
 * mode with a location list and a sites list. Each list is requested through DataManager.setData
 * with a method name and a result class. onDataSaveCompletion then dispatches on that class to an
 * init method, which reads the stored result and usually requests the next level (column →
 * category → channel, location → sites). A keyword search swaps the left list to a search-result
 * adapter whose rows carry their own channel or site lists. Tapping a right-list row starts a
 * player activity with the row's bean as the Parcelable "bean".
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.SBeanLiveSDLocation;
import com.torsazo.ivideo.datacore.beans.SBeanLiveSDSites;
import com.torsazo.ivideo.datacore.beans.SBeanNetCategoryInfo;
import com.torsazo.ivideo.datacore.beans.SBeanNetChannelInfo;
import com.torsazo.ivideo.datacore.beans.SBeanNetColumnInfo;
import com.torsazo.ivideo.datacore.beans.SBeanSearchChannelInfo;
import com.torsazo.ivideo.datacore.beans.SBeanSearchSite;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.SDLiveSDLocation;
import com.torsazo.ivideo.datacore.datastructure.SDLiveSDSearchSites;
import com.torsazo.ivideo.datacore.datastructure.SDLiveSDSites;
import com.torsazo.ivideo.datacore.datastructure.SDNetCategoryInfo;
import com.torsazo.ivideo.datacore.datastructure.SDNetChannelListInfo;
import com.torsazo.ivideo.datacore.datastructure.SDNetColumnInfo;
import com.torsazo.ivideo.datacore.datastructure.SDNetSearchChannelInfo;
import com.torsazo.ivideo.widget.XEditText;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;
import com.torsazo.sanping.phone.ui.adpter.LiveSDLocAdapter;
import com.torsazo.sanping.phone.ui.adpter.LiveSDSitesAdapter;
import com.torsazo.sanping.phone.ui.adpter.NetCategoryAdapter;
import com.torsazo.sanping.phone.ui.adpter.NetChannelAdapter;
import com.torsazo.sanping.phone.ui.adpter.SearchLiveSDAdapter;
import com.torsazo.sanping.phone.ui.adpter.SearchNetChannelAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类直播（外网或单点）页面
 */
public class LiveListOtherActivity extends BaseSlidingMenuActivity implements OnDataManagerListener {

    /**
     * This activity, used as the Context for every adapter and column button created here.
     */
    private Activity mContext;
    /**
     * Defaults to network mode and is set false only in initView when the category is "liveSD".
     * Every listener branches on it, because only the adapters of the active mode are ever
     * created.
     */
    private boolean mIsTypeNet = true;
    /**
     * Must be present in the intent, because initView calls equals on it directly.
     */
    private String mCategoryId;//要显示的直播的类别，单点为liveSD
    private String mCategoryName;
    
    private XEditText mEdtSearch;   //搜索框
    private LinearLayout mColumnContainer;  //栏目按钮父类
    private ListView mLstCategory;  //列表
    /**
     * In network mode initView creates only mNetCategoryAdp and mNetChannelListAdp, and in liveSD
     * mode only mLSDLocAdp and mLSDSitesAdp. The two search adapters are created lazily when the
     * first search result arrives.
     */
    private NetCategoryAdapter mNetCategoryAdp;
    private NetChannelAdapter mNetChannelListAdp;
    private SearchNetChannelAdapter mNetSearchAdp;
    private LiveSDLocAdapter mLSDLocAdp;
    private SearchLiveSDAdapter mLSDSearchAdp;
    private LiveSDSitesAdapter mLSDSitesAdp;
    private ListView mLstChannel;   //频道列表
    /**
     * The left icon of the search box runs the same search as the keyboard's search action.
     */
    private XEditText.DrawableLeftListener mDrawableLeftClick = new XEditText.DrawableLeftListener() {

        @Override
        public void onDrawableLeftClick(View view) {
            doSearch();
        }

    };
    /**
     * Clearing the search restores the browse adapter on the left list, reselects row 0 and
     * re-requests that row's channels or sites. The request is skipped when getItem(0) yields
     * null.
     */
    private XEditText.DrawableRightListener mDrawableRightClick = new XEditText.DrawableRightListener() {

        @Override
        public void onDrawableRightClick(View view) {
            mEdtSearch.setText("");
            if (mIsTypeNet) {
                mLstCategory.setAdapter(mNetCategoryAdp);
                mNetCategoryAdp.setSelected(0);
                SBeanNetCategoryInfo bean = (SBeanNetCategoryInfo) mNetCategoryAdp.getItem(0);
                if (bean != null) {
                    getNetChannelList(bean.getCategoryId());
                }
            } else {
                mLstCategory.setAdapter(mLSDLocAdp);
                mLSDLocAdp.setSelected(0);
                SBeanLiveSDLocation bean = (SBeanLiveSDLocation) mLSDLocAdp.getItem(0);
                if (bean != null) {
                    getLiveSDSites(bean.getLocationId());
                }
            }
        }
    };
    
    /** 栏目id基数 */
    private static final int BASE_ID_NET_COLUMN = 1<<12;
    /**
     * Id of the highlighted column. It is set to the first column in initNetColumn and changed by
     * mClick. Network searches are scoped to it, and mClick compares against it to ignore a tap on
     * the column already shown.
     */
    private String mCurrentColumnId;
    
    /**
     * initView must run before initData, because initData may call initNetColumn or
     * initLiveSDLocation at once, and those fill adapters created in initView. The header title
     * comes from the "categoryName" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        super.initView(2, R.layout.live_from_net);
        
        // Registers this activity with ActivityTaskManager, keyed by its class name.
        ActivityTaskManager.getInstance().putActivity(getClass().getName(), this);
        
        mContext = this;
        mCategoryId = getIntent().getStringExtra("categoryId");
        mCategoryName = getIntent().getStringExtra("categoryName");
        mHeader.addBackBtn("com.torsazo.sanping.phone.LIVE");
        mHeader.addTitle(null, mCategoryName);
        initView();
        setSkin();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

    /**
     * Binds the views, picks the mode from mCategoryId and attaches the mode's browse adapters;
     * liveSD mode also hides the column bar. It then wires the search box and both list click
     * handlers.
     */
    private void initView() {
        mColumnContainer = (LinearLayout) findViewById(R.id.ll_column);
        mEdtSearch = (XEditText) findViewById(R.id.edt_search);
        mLstCategory = (ListView) findViewById(R.id.lst_category);
        mLstChannel = (ListView) findViewById(R.id.lst_channel);
        
		if (mCategoryId.equals("liveSD")) {
			mColumnContainer.setVisibility(View.GONE);
			mIsTypeNet = false; // 单点

			mLSDLocAdp = new LiveSDLocAdapter(mContext);
			mLstCategory.setAdapter(mLSDLocAdp);

			mLSDSitesAdp = new LiveSDSitesAdapter(mContext);
			mLstChannel.setAdapter(mLSDSitesAdp);

		} else {
			// 栏目下的分类
			mNetCategoryAdp = new NetCategoryAdapter(mContext);
			mLstCategory.setAdapter(mNetCategoryAdp);
			
			// 栏目下的频道列表
			mNetChannelListAdp = new NetChannelAdapter(mContext);
			mLstChannel.setAdapter(mNetChannelListAdp);

		}
        
        mEdtSearch.setDrawableLeftListener(mDrawableLeftClick);
        mEdtSearch.setDrawableRightListener(mDrawableRightClick);
        // Returning false lets the editor's default handling of the action still run after the
        // search is started.
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                }
                return false;
            }
        });
        // The right list is cleared first, then the left list's current adapter decides what
        // happens. A browse adapter triggers a request for that row's channels or sites. A search
        // adapter fills the right list straight from the row's embedded list, with no request.
        // While doSearch has removed the adapter and results are pending, neither branch matches
        // and the click only clears the list.
        mLstCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (mIsTypeNet) {   //网络
                    mNetChannelListAdp.setData(null);
                    mNetChannelListAdp.notifyDataSetChanged();
                    if (mLstCategory.getAdapter() instanceof NetCategoryAdapter) {
                        SBeanNetCategoryInfo bean = (SBeanNetCategoryInfo) mNetCategoryAdp.getItem(position);
                        getNetChannelList(bean.getCategoryId());
                        mNetCategoryAdp.setSelected(position);
                        mNetCategoryAdp.notifyDataSetChanged();
                    } else if (mLstCategory.getAdapter() instanceof SearchNetChannelAdapter) {
                        SBeanSearchChannelInfo bean = (SBeanSearchChannelInfo) mNetSearchAdp.getItem(position);
                        mNetChannelListAdp.setData(bean.getChannelList());
                        mNetChannelListAdp.notifyDataSetChanged();
                        mNetSearchAdp.setSelected(position);
                        mNetSearchAdp.notifyDataSetChanged();
                    }
                } else {    //单点
                    mLSDSitesAdp.setData(null);
                    mLSDSitesAdp.notifyDataSetChanged();
                    if (mLstCategory.getAdapter() instanceof LiveSDLocAdapter) {
                        SBeanLiveSDLocation bean = (SBeanLiveSDLocation) mLSDLocAdp.getItem(position);
                        getLiveSDSites(bean.getLocationId());
                        mLSDLocAdp.setSelected(position);
                        mLSDLocAdp.notifyDataSetChanged();
                    } else if (mLstCategory.getAdapter() instanceof SearchLiveSDAdapter) {
                        SBeanSearchSite bean = (SBeanSearchSite) mLSDSearchAdp.getItem(position);
                        mLSDSitesAdp.setData(bean.getSitesList());
                        mLSDSitesAdp.notifyDataSetChanged();
                        mLSDSearchAdp.setSelected(position);
                        mLSDSearchAdp.notifyDataSetChanged();
                    }
                }
            }
        });
        
        // Opens a player by intent action: NETPLAYER with an SBeanNetChannelInfo in network mode,
        // SITEPLAYER with an SBeanLiveSDSites otherwise. The bean travels as the Parcelable
        // "bean".
        mLstChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (mIsTypeNet) {
                    SBeanNetChannelInfo beanChannel = (SBeanNetChannelInfo) mNetChannelListAdp.getItem(position);
                    Intent it = new Intent("com.torsazo.sanping.phone.NETPLAYER");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bean", beanChannel);
                    it.putExtras(bundle);
                    startActivity(it);
                } else {
                    SBeanLiveSDSites beanSites = (SBeanLiveSDSites) mLSDSitesAdp.getItem(position);
                    Intent it = new Intent("com.torsazo.sanping.phone.SITEPLAYER");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bean", beanSites);
                    it.putExtras(bundle);
                    startActivity(it);
                }
            }
        });
    }
    
    /**
     * Reuses a column or location list already stored in DataManager, so only the first visit
     * fetches it. In the cached path the progress bar is hidden here. In the fetched path
     * onDataSaveCompletion hides it.
     */
    private void initData() {
        if (mIsTypeNet) {
            if (DataManager.getInstance().getData(SDNetColumnInfo.class) == null) {
                getNetColumn();
            } else {
                hideProgressBar();
                initNetColumn();
            }
        } else {
            if (DataManager.getInstance().getData(SDLiveSDLocation.class) == null) {
                getLiveSDLocation();
            } else {
                hideProgressBar();
                initLiveSDLocation();
            }
        }
    }

    /***** 外网 *****/
    private void getNetColumn() {
        // No parameters are sent. The result returns through onDataSaveCompletion as
        // SDNetColumnInfo and is handled by initNetColumn.
        JSONObject vars = new JSONObject();
        DataManager.getInstance().setData(this, "getNetColumnInfoList", SDNetColumnInfo.class, vars);
    }
    

    /**
     * Builds one transparent button per column, tagged with its bean and sharing mClick. The first
     * column is then highlighted and its categories requested. The same params object is reused,
     * so every button gets the same margins.
     */
    private void initNetColumn() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ArrayList<SBeanNetColumnInfo> beanList = DataManager.getInstance().getData(SDNetColumnInfo.class).getBean();
        int i = 0;
        for (SBeanNetColumnInfo bean : beanList) {
            Button button = new Button(mContext);
            button.setText(bean.getColumnName());
            button.setTextColor(getResources().getColor(R.color.textcolor_1));
            button.setMinWidth(100);
            button.setBackgroundResource(R.color.transparent);
            // Ids are BASE_ID_NET_COLUMN (1<<12 = 4096) plus the list index, so the third column
            // gets 4098. mClick recovers index 2 by subtracting 4096.
            button.setId(BASE_ID_NET_COLUMN + i);
            i++;
            button.setTag(bean);
            button.setFocusable(true);
            button.setClickable(true);
            button.setOnClickListener(mClick);
            params.setMargins(5, 5, 0, 0);
            mColumnContainer.addView(button, params);
        }
        // With no columns, nothing is highlighted, no categories are requested and
        // mCurrentColumnId stays null.
        if (beanList.size() > 0) {
            mCurrentColumnId = beanList.get(0).getColumnId();
            getNetCategory(mCurrentColumnId);
            mColumnContainer.getChildAt(0).setBackgroundResource(R.drawable.btn_bg_yellow);
            ((Button) (mColumnContainer.getChildAt(0))).setTextColor(getResources().getColor(R.color.textcolor_3));
        }
    }
    
    /**
     * A JSONException from put is only printed; the request is still sent, without the columnId.
     */
    private void getNetCategory(String columnId) {
        JSONObject vars = new JSONObject();
        try {
            vars.put("columnId", columnId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataManager.getInstance().setData(this, "getNetCategoryInfoList", SDNetCategoryInfo.class, vars);
    }
    
    /**
     * Fills the category list, selects row 0 and chains the channel request for it. The channel
     * list fills later, in initNetChannelList.
     */
    private void initNetCategory() {
        mNetCategoryAdp.setData(DataManager.getInstance().getData(SDNetCategoryInfo.class).getBean());
        mNetCategoryAdp.setSelected(0);
        mNetCategoryAdp.notifyDataSetChanged();
        SBeanNetCategoryInfo bean0 = (SBeanNetCategoryInfo) mNetCategoryAdp.getItem(0);
        if (bean0 != null) {
            getNetChannelList(bean0.getCategoryId());
        }
    }

    /**
     * The result arrives as SDNetChannelListInfo and is shown by initNetChannelList.
     */
    private void getNetChannelList(String categoryId) {
        JSONObject vars = new JSONObject();
        try {
            vars.put("categoryId", categoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataManager.getInstance().setData(this, "getNetChannelInfoList", SDNetChannelListInfo.class, vars);
    }
    
    private void initNetChannelList() {
        // Replaces the right list with the last stored channel result. It does not check which
        // category was selected when the response came back.
        mNetChannelListAdp.setData(DataManager.getInstance().getData(SDNetChannelListInfo.class).getBean());
        mNetChannelListAdp.notifyDataSetChanged();
    }
    
    /***** 单点 *****/
    private void getLiveSDLocation() {
        // No parameters are sent. The result arrives as SDLiveSDLocation and is handled by
        // initLiveSDLocation.
        JSONObject vars = new JSONObject();
        DataManager.getInstance().setData(this, "getLiveShanDongLocation", SDLiveSDLocation.class, vars);
    }
    
    /**
     * Mirrors initNetCategory for liveSD: it fills the locations, selects row 0 and requests that
     * location's sites.
     */
    private void initLiveSDLocation() {
        mLSDLocAdp.setData(DataManager.getInstance().getData(SDLiveSDLocation.class).getBean());
        mLSDLocAdp.setSelected(0);
        mLSDLocAdp.notifyDataSetChanged();
        SBeanLiveSDLocation bean0 = (SBeanLiveSDLocation) mLSDLocAdp.getItem(0);
        if (bean0 != null) {
            getLiveSDSites(bean0.getLocationId());
        }
    }
    
    /**
     * As in getNetCategory, a failed put is only printed, and the sites request is still sent.
     */
    private void getLiveSDSites(String locationId) {
        JSONObject vars = new JSONObject();
        try {
            vars.put("locationId", locationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataManager.getInstance().setData(this, "getLiveShanDongSites", SDLiveSDSites.class, vars);
    }
    
    private void initLiveSDSites() {
        // Shows the last stored sites result in the right list.
        mLSDSitesAdp.setData(DataManager.getInstance().getData(SDLiveSDSites.class).getBean());
        mLSDSitesAdp.notifyDataSetChanged();
    }
    
    /**
     * Empty text does nothing. Otherwise the left list's adapter is removed so stale rows vanish
     * while waiting, and the right list is cleared. A network search is limited to the current
     * column; a liveSD search sends only the keywords.
     */
    private void doSearch() {
        String keywords = mEdtSearch.getText().toString();
        if (!TextUtils.isEmpty(keywords)) {
            mLstCategory.setAdapter(null);
            if (mIsTypeNet) {   //网络
                mNetChannelListAdp.setData(null);
                mNetChannelListAdp.notifyDataSetChanged();
                searchNetChannel(mCurrentColumnId, keywords);
            } else {    //单点
                mLSDSitesAdp.setData(null);
                mLSDSitesAdp.notifyDataSetChanged();
                searchLSDSites(keywords);
            }
        }
    }
    
    /**
     * The result arrives as SDNetSearchChannelInfo and is shown by initNetSearch.
     */
    private void searchNetChannel(String columnId, String keywords) {
        JSONObject vars = new JSONObject();
        try {
            vars.put("keywords", keywords);
            vars.put("columnId", columnId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataManager.getInstance().setData(this, "searchNetChannel", SDNetSearchChannelInfo.class, vars);
    }
    
    /**
     * The result arrives as SDLiveSDSearchSites and is shown by initLiveSDSearch.
     */
    private void searchLSDSites(String keywords) {
        JSONObject vars = new JSONObject();
        try {
            vars.put("keywords", keywords);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataManager.getInstance().setData(this, "searchSites", SDLiveSDSearchSites.class, vars);
    }
    
    /**
     * Puts the reused search adapter on the left list and loads the results. When there is at
     * least one match, the first is preselected and its embedded channels go to the right list.
     * With zero matches, the right list stays as cleared by doSearch.
     */
    private void initNetSearch() {
        if (mNetSearchAdp == null) {
            mNetSearchAdp = new SearchNetChannelAdapter(mContext);
        }
        mLstCategory.setAdapter(mNetSearchAdp);
        ArrayList<SBeanSearchChannelInfo> beanLst = DataManager.getInstance().getData(SDNetSearchChannelInfo.class)
                .getBean();
        mNetSearchAdp.setData(beanLst);
        if (beanLst.size() > 0) {
            mNetSearchAdp.setSelected(0);
            mNetChannelListAdp.setData(beanLst.get(0).getChannelList());
            mNetChannelListAdp.notifyDataSetChanged();
        }
    }
    
    /**
     * The liveSD counterpart of initNetSearch: with at least one result, the first site group is
     * preselected and its sites list fills the right list.
     */
    private void initLiveSDSearch() {
        if (mLSDSearchAdp == null) {
            mLSDSearchAdp = new SearchLiveSDAdapter(mContext);
        }
        mLstCategory.setAdapter(mLSDSearchAdp);
        ArrayList<SBeanSearchSite> beanLst = DataManager.getInstance().getData(SDLiveSDSearchSites.class).getBean();
        mLSDSearchAdp.setData(beanLst);
        if (beanLst.size() > 0) {
            mLSDSearchAdp.setSelected(0);
            mLSDSitesAdp.setData(beanLst.get(0).getSitesList());
            mLSDSitesAdp.notifyDataSetChanged();
        }
    }
    
	/**
	 * Dispatches each completed request by comparing class names with the result class passed to
	 * setData. Only the top-level column and location results hide the progress bar, since those
	 * are the first requests made on a fresh visit.
	 */
	@Override
	public void onDataSaveCompletion(Class<?> cls, Object obj) {
		if (SDNetColumnInfo.class.getName().equals(cls.getName())) {
			hideProgressBar();
            initNetColumn();
		}
		if (SDNetCategoryInfo.class.getName().equals(cls.getName())) {
		    initNetCategory();
		}
		if (SDNetChannelListInfo.class.getName().equals(cls.getName())) {
		    initNetChannelList();
		}
		if (SDLiveSDLocation.class.getName().equals(cls.getName())) {
	        hideProgressBar();
		    initLiveSDLocation();
		}
		if (SDLiveSDSites.class.getName().equals(cls.getName())) {
		    initLiveSDSites();
		}
		if (SDNetSearchChannelInfo.class.getName().equals(cls.getName())) {
		    initNetSearch();
		}
		if (SDLiveSDSearchSites.class.getName().equals(cls.getName())) {
		    initLiveSDSearch();
		}
	}

	/**
	 * Errors and cancellations leave both lists as they were last set.
	 */
	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what, String status, String msg) {
	    
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
	    
	}
    
    /**
     * The base class handles the change first, then setSkin runs for this screen.
     */
    @Override
    public void onSkinChanged(Context cnt) {
        super.onSkinChanged(cnt);
        setSkin();
    }
    
    private void setSkin() {
    }
    
	@Override
    public void handleMessage(Message msg) {
        
    }
	
	/**
	 * Handles the column buttons in network mode. The id range check accepts only ids from 4096 up
	 * to 4096 plus the child count; with three columns that is 4096–4098. Tapping the current
	 * column is ignored. Otherwise the new column is highlighted and both lists are cleared. The
	 * category adapter is put back in case a search had replaced it, and then the new column's
	 * categories are requested.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mIsTypeNet) {
                if (v.getId() >= BASE_ID_NET_COLUMN
                        && v.getId() < (mColumnContainer.getChildCount() + BASE_ID_NET_COLUMN)) {
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof SBeanNetColumnInfo) {
                        if (!mCurrentColumnId.equals(((SBeanNetColumnInfo) tag).getColumnId())) {
                            mCurrentColumnId = ((SBeanNetColumnInfo) tag).getColumnId();
                            setColumnViewFocus(v.getId() - BASE_ID_NET_COLUMN);
                            mNetCategoryAdp.setData(null);
                            mLstCategory.setAdapter(mNetCategoryAdp);
                            mNetChannelListAdp.setData(null);
                            mNetCategoryAdp.notifyDataSetChanged();
                            mNetChannelListAdp.notifyDataSetChanged();
                            getNetCategory(mCurrentColumnId);
                        }
                    }
                }
            }
        }
    };
    
    /**
     * Highlights the button at index and resets the others to the unselected look used in
     * initNetColumn. Child index matches the id offset because the buttons are added in list
     * order.
     */
    private void setColumnViewFocus(int index) {
        for (int i = 0; i < mColumnContainer.getChildCount(); i++) {
            if (index == i) {
                mColumnContainer.getChildAt(i).setBackgroundResource(R.drawable.btn_bg_yellow);
                ((Button) (mColumnContainer.getChildAt(i))).setTextColor(getResources().getColor(R.color.textcolor_3));
            } else {
                mColumnContainer.getChildAt(i).setBackgroundResource(R.color.transparent);
                ((Button) (mColumnContainer.getChildAt(i))).setTextColor(getResources().getColor(R.color.textcolor_1));
            }
        }
    }
}
