/*
 * Shows a grid of the programs in the on-demand column held in DataManager's cache, with three
 * sort buttons and a collapsible panel of filter rows built from a server-supplied list. A change
 * of sort or filter clears the cached DProgramInfoList, drops the adapter and asks PortalManager
 * for the first window of 30 items. Scrolling to the bottom asks for the next window. Results come
 * back through onDataSaveCompletion, which appends them to the adapter or builds a new one. The
 * handlers share mSortType, mCategoryId, the start/end window and the parallel arrays mFilterIdStr
 * and mFilterNameStr.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanColumnInfoList;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.SBeanFilterInfo;
import com.torsazo.ivideo.datacore.beans.SBeanFilterInfoItem;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoList;
import com.torsazo.ivideo.datacore.datastructure.SDGetVodFilterList;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;
import com.torsazo.sanping.phone.ui.adpter.VodSubGridAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the OnDataManagerListener, so filter lists and program pages requested here
 * come back to onDataSaveCompletion.
 */
public class VodSubActivity extends BaseSlidingMenuActivity implements
		OnDataManagerListener {

	private TextView mTvFilter;
	/**
	 * Summary of the current sort and filters, such as "最新 · 全部". It is shown only while the
	 * filter panel is collapsed and the text is not empty.
	 */
	private TextView mTvFilterDes;
	private ImageView mIvTriangle;
	/**
	 * Holds this activity so the anonymous listeners can pass it to PortalManager as the callback
	 * target.
	 */
	private Object mListener;
	private GridView mGridView;
	private LinearLayout mLlCategory;
	private LinearLayout mVodFilterConatiner;
	/**
	 * The tag of mBtnByNew records which sort button is selected. initView sets it to mBtnByNew
	 * itself, and the click handler compares clicks against it.
	 */
	private Button mBtnByNew, mBtnByHot, mBtnByRanking;
	private View mDividingLine;
	private RelativeLayout mRlSort;

	private LinearLayout mLl;
	private VodSubGridAdapter mVodSubGridAdapter;
	/**
	 * Paging window sent as strings. Each reset and each scroll step keeps end - start equal to
	 * NUMBER, while initData may rederive both values from the cached item count.
	 */
	private int start = 0;
	private int end = 30;
	private static final int NUMBER = 30;
	// 0.最新
	// 1.好评
	// 3.最热
	private int mSortType = 0;
	/**
	 * Sort codes sent to the server. The buttons map to 0, 3 and 1, not to 0, 1 and 2.
	 */
	private static final int SORT_BY_NEW = 0;// 最新
	private static final int SORT_BY_HOT = 3;// 最热
	private static final int SORT_BY_RANKING = 1;// 好评

	private BeanColumnInfoList mColumnInfo;
	/**
	 * One selected item id per filter row, indexed like FilterItemTag.index. An empty or null
	 * entry means that row is unfiltered.
	 */
	private String[] mFilterIdStr;
	// 首项为排序名称，其后为各筛选项名称
	private String[] mFilterNameStr = new String[1];
	/**
	 * Button container of each filter row, filled by initFilterList in row order.
	 */
	private LinearLayout[] mFilterArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The base layout and the base initView must be set up before this class's own initView
		// looks up the vod_sub views.
		setContentView(R.layout.activity_main);
		super.initView(3, R.layout.vod_sub);
		ActivityTaskManager.getInstance().putActivity(
				this.getClass().getName(), this);
		mListener = this;

		// The column comes from DataManager's cache and may be null here. The title is only added
		// when it is present.
		mColumnInfo = (BeanColumnInfoList) DataManager.getInstance()
				.getCacheData(BeanColumnInfoList.class);

		// A backUrl extra chooses where the back button leads. Without it, back goes to the
		// first-level on-demand page.
		if (!StringUtil.isEmpty(getIntent().getStringExtra("backUrl"))) {
			mHeader.addBackBtn(getIntent().getStringExtra("backUrl"));
		} else {
			mHeader.addBackBtn("com.torsazo.sanping.phone.VOD");// 返回视频点播一级页面
		}
		if (mColumnInfo != null) {
			mHeader.addTitle(null, mColumnInfo.getColumnName());
		}

		// 缓存的节目列表不属于当前栏目时将其清除
		resetProgramList();

		initView();

		// Runs after initView because setSkin styles the views that initView looked up.
		setSkin();
	}

	/**
	 * 重置DProgramInfoList缓存
	 */
	private void resetProgramList() {
		// Compares the column ID of the first cached program with the current column and drops the
		// cache on a mismatch, so initData fetches fresh data. A null or empty cache, or a null
		// column id, leaves the cache untouched.
		List<DProgramInfoList> dProgramInfoLists = DataManager.getInstance()
				.getArrayData(DProgramInfoList.class);
		if (mColumnInfo != null && dProgramInfoLists != null
				&& dProgramInfoLists.size() > 0
				&& dProgramInfoLists.get(0).getBean() != null && dProgramInfoLists.get(0).getBean().size() > 0) {
			if (mColumnInfo.getColumnId() != null
					&& !mColumnInfo.getColumnId().equals(
							((BeanProgramInfo) dProgramInfoLists.get(0).getBean().get(0))
									.getColumnID())) {
				DataManager.getInstance().removeData(DProgramInfoList.class);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume: the filter list is requested again, and any cached program pages
		// are reused instead of refetched.
		initData();
	}

	private void initView() {
		mLl = (LinearLayout) findViewById(R.id.ll);
		mDividingLine = (View) findViewById(R.id.dividingLine);
		mRlSort = (RelativeLayout) findViewById(R.id.rlSort);
		mVodFilterConatiner = (LinearLayout) findViewById(R.id.ll_filter_container);
		mGridView = (GridView) findViewById(R.id.gridView1);
		// Before the detail screen opens, the return target and the tapped program are cached in
		// DataManager. CLEAR_TOP reuses an existing detail activity on the stack.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent("com.torsazo.sanping.phone.VODDETAIL");
				DataManager.getInstance().setCacheData("backUrl",
						"com.torsazo.sanping.phone.VODSUB");
				BeanProgramInfo beanProgramInfo = (BeanProgramInfo) mVodSubGridAdapter
						.getItem(arg2);
				DataManager.getInstance().setCacheData(beanProgramInfo);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				ActivityTaskManager.getInstance().startActivity(
						VodSubActivity.this, intent,
						VodDetailActivity.class.getName());
			}

		});
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Pages only when the current window is full. Example: with end=30 and 30 items,
				// reaching the last row sets start=30 and end=60 and sends a request. Until the
				// reply is appended, totalItemCount stays at 30, which is below 60, so no second
				// request goes out. A reply shorter than 30 stops further paging.
				if (totalItemCount >= end) {
					// 当滑到底部时
					if (firstVisibleItem + visibleItemCount == totalItemCount) {
						start += NUMBER;
						end += NUMBER;
						PortalManager.getInstance().getProgramInfoList(
								mListener, mColumnInfo.getColumnId(),
								mCategoryId, start + "", end + "", "", "",
								mSortType + "", "","0");
					}
				}
			}
		});
		mBtnByNew = (Button) findViewById(R.id.btnByNew);
		mBtnByHot = (Button) findViewById(R.id.btnByHot);
		mBtnByRanking = (Button) findViewById(R.id.btnByRanking);
		mLlCategory = (LinearLayout) findViewById(R.id.llFilter);
		mLlCategory.setFocusable(true);
		mLlCategory.setClickable(true);
		mIvTriangle = (ImageView) findViewById(R.id.ivCategoryTriangle);
		mTvFilter = (TextView) findViewById(R.id.tvFilter);

		// Marks "newest" as the initial selection, matching mSortType = 0.
		mBtnByNew.setTag(mBtnByNew);
		mBtnByNew.setOnClickListener(onClickListener);
		mBtnByHot.setOnClickListener(onClickListener);
		mBtnByRanking.setOnClickListener(onClickListener);
		mLlCategory.setOnClickListener(onClickListener);
		mTvFilterDes = (TextView) findViewById(R.id.tv_filter_des);
	}

	/**
	 * Comma-joined ids of the selected filter items. An empty string asks for no filter.
	 */
	private String mCategoryId = "";
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == mLlCategory) {// 分类的下拉框
				// Toggles the panel: collapsing restores the down triangle and normal text colour
				// and shows the summary if it has text; expanding hides the summary.
				if (mVodFilterConatiner.isShown()) {// 点击收起
					mVodFilterConatiner.setVisibility(View.GONE);
					mIvTriangle.setImageDrawable(SkinManager.getManager()
							.getImageDrawable(R.drawable.triangle_down));
					((TextView) findViewById(R.id.tvFilter))
							.setTextColor(SkinManager.getManager().getColor(
									R.color.textcolor_1));

					String des = mTvFilterDes.getText().toString();
					if (!TextUtils.isEmpty(des)) {
						mTvFilterDes.setVisibility(View.VISIBLE);
					}

				} else {
					mVodFilterConatiner.setVisibility(View.VISIBLE);

					mIvTriangle.setImageDrawable(SkinManager.getManager()
							.getImageDrawable(R.drawable.triangle_up));
					((TextView) findViewById(R.id.tvFilter))
							.setTextColor(SkinManager.getManager().getColor(
									R.color.textcolor_8));

					mTvFilterDes.setVisibility(View.GONE);
				}
			} else {// 最新 最热 好评
				// A click on the button that is already selected does nothing. Otherwise the old
				// button is restyled as unselected and the tag moves to the clicked one.
				if (((Button) mBtnByNew.getTag()).getId() != v.getId()) {
					((Button) mBtnByNew.getTag())
							.setTextColor(SkinManager.getManager().getColor(
									R.color.textcolor_1));
					((Button) mBtnByNew.getTag())
							.setBackgroundDrawable(SkinManager.getManager()
									.getImageDrawable(
											R.drawable.bg_live_category_btn));

					mBtnByNew.setTag(v);

					((Button) v).setTextColor(SkinManager.getManager().getColor(
							R.color.textcolor_3));
					((Button) v).setBackgroundDrawable(SkinManager.getManager()
							.getImageDrawable(
									R.drawable.commen_classification_bg_androin));

					if (v.getId() == mBtnByNew.getId()) {
						mSortType = SORT_BY_NEW;
						mFilterNameStr[0] = "最新";
					} else if (v.getId() == mBtnByHot.getId()) {
						mSortType = SORT_BY_HOT;
						mFilterNameStr[0] = "最热";
					} else if (v.getId() == mBtnByRanking.getId()) {
						mSortType = SORT_BY_RANKING;
						mFilterNameStr[0] = "好评";
					}

					// Slot 0 is the sort label, and empty filter slots read "全部". Example: {"最热",
					// null, "动作"} gives "最热 · 全部 · 动作".
					if (mTvFilterDes.getVisibility() == View.VISIBLE) {
						StringBuilder filterDes = new StringBuilder();
						for (int i = 0; i < mFilterNameStr.length; i++) {
							if (TextUtils.isEmpty(mFilterNameStr[i])) {
								filterDes.append("全部");
							} else {
								filterDes.append(mFilterNameStr[i]);
							}

							if (i != (mFilterNameStr.length - 1)) {
								filterDes.append(" · ");
							}
						}
						mTvFilterDes.setText(filterDes);
					}

					// Reset sequence: drop the cached pages and the adapter and rewind the window
					// to 0..30, so the reply in onDataSaveCompletion builds a fresh adapter
					// instead of appending.
					DataManager.getInstance().removeData(
							DProgramInfoList.class);
					mVodSubGridAdapter = null;
					mGridView.setAdapter(null);
					start = 0;
					end = NUMBER;
					mGridView.invalidate();
					// Called with false before a reload. The no-argument form is called when the
					// data arrives.
					hideProgressBar(false);
					PortalManager.getInstance().getProgramInfoList(mListener,
							mColumnInfo.getColumnId(), mCategoryId,
							start + "", end + "", "", "", mSortType + "", "","0");
				}
			}
		}
	};

	private View.OnClickListener mFilterItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only buttons built by initFilterList carry a FilterItemTag. Clicks on views without
			// one are ignored.
			FilterItemTag tag = (FilterItemTag) v.getTag();
			if (tag != null) {
				LinearLayout parent = (LinearLayout) v.getParent();

				// Colours only the clicked button in its row as selected and resets the others.
				for (int i = 0; i < parent.getChildCount(); i++) {
					if (parent.getChildAt(i) != v) {
						((Button) parent.getChildAt(i)).setTextColor(getResources().getColor(R.color.textcolor_1));
					} else {
						((Button) parent.getChildAt(i)).setTextColor(getResources().getColor(R.color.textcolor_8));
					}
				}

				// Names are offset by one because mFilterNameStr[0] holds the sort label.
				mFilterIdStr[tag.index] = tag.beanItem.getId();
				mFilterNameStr[tag.index + 1] = tag.beanItem.getName();
				// mCategoryId is rebuilt from scratch from every row's current selection.
				mCategoryId = "";

				StringBuilder filterDes = new StringBuilder();
				if (mSortType == SORT_BY_NEW) {
					mFilterNameStr[0] = "最新";
				} else if (mSortType == SORT_BY_HOT) {
					mFilterNameStr[0] = "最热";
				} else if (mSortType == SORT_BY_RANKING) {
					mFilterNameStr[0] = "好评";
				}

				// The summary here is rebuilt even while hidden. The leading sort label is added
				// only when there is at least one filter row.
				if (mFilterIdStr.length > 0) {
					filterDes.append(mFilterNameStr[0]).append(" · ");
				}

				// Example: ids {"12", "", "7"} give mCategoryId "12,7" and the summary "最新 · A ·
				// 全部 · C", where A and C are the chosen item names.
				for (int i = 0; i < mFilterIdStr.length; i++) {

					if (!TextUtils.isEmpty(mFilterIdStr[i])) {
						if (TextUtils.isEmpty(mCategoryId)) {
							mCategoryId += mFilterIdStr[i];
						} else {
							mCategoryId += ",";
							mCategoryId += mFilterIdStr[i];
						}

						filterDes.append(mFilterNameStr[i + 1]);
					} else {
						filterDes.append("全部");
					}

					if (i != (mFilterIdStr.length - 1)) {
						filterDes.append(" · ");
					}
				}

				mTvFilterDes.setText(filterDes);

				DataManager.getInstance().removeData(DProgramInfoList.class);
				mVodSubGridAdapter = null;
				mGridView.setAdapter(null);
				start = 0;
				end = NUMBER;
				mGridView.invalidate();
				hideProgressBar(false);
				PortalManager.getInstance().getProgramInfoList(mListener,
						mColumnInfo.getColumnId(), mCategoryId, start + "",
						end + "", "", "", mSortType + "","","0");
			}
		}

	};

	private void initData() {
		JSONObject vars = new JSONObject();
		try {
			// The filter list request carries the column id. When it arrives, onDataSaveCompletion
			// calls initFilterList.
			vars.put("columnInfoID", mColumnInfo.getColumnId());
			DataManager.getInstance().setData(mListener, "getColumnFilterList",
					SDGetVodFilterList.class, vars);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<DProgramInfoList> dProgramInfoLists = DataManager.getInstance()
				.getArrayData(DProgramInfoList.class);
		// With no cached pages, the current window is requested using sort code "0".
		if (dProgramInfoLists == null) {
			PortalManager.getInstance()
					.getProgramInfoList(this, mColumnInfo.getColumnId(),
							mCategoryId, start + "", end + "", "", "", "0", "","0");
		} else {
			if (mVodSubGridAdapter == null) {// 已有缓存数据，据此建立适配器
				mVodSubGridAdapter = new VodSubGridAdapter(this, null);
				mVodSubGridAdapter
						.updatemBeanProgramInfos(dProgramInfoLists);

				int count = mVodSubGridAdapter.getCount();
				// Rederives the window from the cached count. Example: 60 items give end=60 and
				// start=30, so the next scroll asks for 60..90. 45 items give end=75 and start=45,
				// so totalItemCount never reaches end and scrolling does not page.
				end = count % NUMBER == 0 ? count : count + NUMBER;
				start = end - NUMBER;

				mGridView.setAdapter(mVodSubGridAdapter);
			}

			mVodSubGridAdapter.notifyDataSetChanged();
			mGridView.invalidate();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the cached pages so another column does not start from this column's list.
		DataManager.getInstance().removeData(DProgramInfoList.class);
	}

	private void initFilterList() {
		try {
			ArrayList<SBeanFilterInfo> beanLst = DataManager.getInstance()
					.getData(SDGetVodFilterList.class).getBean();

			mVodFilterConatiner.removeAllViews();

			if (beanLst != null) {
				// The selection arrays are reallocated only when the number of rows changes, so
				// existing selections survive a rebuild of the same filters.
				mFilterArray = new LinearLayout[beanLst.size()];
				if (mFilterIdStr == null || mFilterIdStr.length != beanLst.size()) {
					mFilterIdStr = new String[beanLst.size()];
					mFilterNameStr = new String[beanLst.size() + 1];
				}

				View view = null;
				LinearLayout container = null;
				TextView tvName = null;
				Button button = null;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ArrayList<SBeanFilterInfoItem> itemLst = null;

				int i = 0;
				FilterItemTag tag = null;

				// One shared "全部" item with an empty id is placed first in every row. Clicking it
				// clears that row's id, which drops the row from mCategoryId.
				SBeanFilterInfoItem itemAll = new SBeanFilterInfoItem();
				itemAll.setId("");
				itemAll.setName("全部");

				for (SBeanFilterInfo bean : beanLst) {
					view = LayoutInflater.from(this).inflate(
							R.layout.vod_filter_item, null);

					tvName = (TextView) view.findViewById(R.id.tv_name);
					container = (LinearLayout) view
							.findViewById(R.id.container);

					tvName.setText(bean.getName());

					itemLst = bean.getFilterLst();
					itemLst.add(0, itemAll);
					for (SBeanFilterInfoItem item : itemLst) {
						button = new Button(this);
						button.setText(item.getName());
						button.setTextColor(getResources().getColor(R.color.textcolor_1));
						button.setMinWidth(100);
						button.setBackgroundResource(R.color.transparent);

						tag = new FilterItemTag();
						tag.beanItem = item;
						// The row index links the button back to its slot in mFilterIdStr and
						// mFilterNameStr.
						tag.index = i;
						button.setTag(tag);

						button.setFocusable(true);
						button.setClickable(true);
						button.setOnClickListener(mFilterItemClick);

						// A single LayoutParams object is shared by all buttons, giving each the
						// same 5px left margin.
						params.setMargins(5, 0, 0, 0);
						container.addView(button, params);
					}

					mFilterArray[i] = container;

					i++;

					mVodFilterConatiner.addView(view);
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object obj) {
		// Matches by class name: a filter list rebuilds the panel, and a program page feeds the
		// grid.
		if (SDGetVodFilterList.class.getName().equals(cls.getName())) {
			initFilterList();
		} else if (DProgramInfoList.class.getName().equals(cls.getName())) {
			// A null adapter means a reset or first load, so the page becomes a new adapter.
			// Otherwise it is appended as the next window.
			if (mVodSubGridAdapter != null) {
				mVodSubGridAdapter
						.addmBeanProgramInfos(((DProgramInfoList) obj)
								.getBean());
				mVodSubGridAdapter.notifyDataSetChanged();
				mGridView.invalidate();
				hideProgressBar();
			} else {
				mVodSubGridAdapter = new VodSubGridAdapter(this,
						((DProgramInfoList) obj).getBean());
				mGridView.setAdapter(mVodSubGridAdapter);
				mVodSubGridAdapter.notifyDataSetChanged();
				mGridView.invalidate();
				hideProgressBar();
			}

		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String action, Integer id,
			String status, String erroStr) {

	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String action) {

	}

	@Override
	public void onSkinChanged(Context context) {
		super.onSkinChanged(context);
		setSkin();
	}

	/**
	 * Resets all three sort buttons to unselected, then highlights the one matching mSortType. The
	 * triangle follows the panel's current visibility, so a skin change keeps the visible state.
	 */
	private void setSkin() {
		mLl.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_1));
		mBtnByNew.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
		mBtnByHot.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
		mBtnByRanking.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
		mBtnByNew.setBackgroundDrawable(SkinManager.getManager()
				.getImageDrawable(R.drawable.bg_live_category_btn));
		mBtnByHot.setBackgroundDrawable(SkinManager.getManager()
				.getImageDrawable(R.drawable.bg_live_category_btn));
		mBtnByRanking.setBackgroundDrawable(SkinManager.getManager()
				.getImageDrawable(R.drawable.bg_live_category_btn));

		if (mColumnInfo != null) {
			mHeader.addTitle(mColumnInfo.getImageUrl(),
					mColumnInfo.getColumnName());
		}

		if (mSortType == SORT_BY_NEW) {
			mBtnByNew.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_3));
			mBtnByNew.setBackgroundDrawable(SkinManager.getManager()
					.getImageDrawable(
							R.drawable.commen_classification_bg_androin));
		} else if (mSortType == SORT_BY_HOT) {
			mBtnByHot.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_3));
			mBtnByHot.setBackgroundDrawable(SkinManager.getManager()
					.getImageDrawable(
							R.drawable.commen_classification_bg_androin));
		} else if (mSortType == SORT_BY_RANKING) {
			mBtnByRanking.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_3));
			mBtnByRanking.setBackgroundDrawable(SkinManager.getManager()
					.getImageDrawable(
							R.drawable.commen_classification_bg_androin));
		}

		mRlSort.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_1));

		mVodFilterConatiner.setBackgroundColor(SkinManager.getManager()
				.getContext().getResources().getColor(R.color.white_mask));
		mDividingLine.setBackgroundDrawable(SkinManager.getManager()
				.getImageDrawable(R.drawable.vod_line_colect));

		mTvFilter.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));

		if (mVodFilterConatiner.isShown()) {
			mIvTriangle.setImageDrawable(SkinManager.getManager()
					.getImageDrawable(R.drawable.triangle_up));
		} else {
			mIvTriangle.setImageDrawable(SkinManager.getManager()
					.getImageDrawable(R.drawable.triangle_down));
		}

	}

	/**
	 * Button tag that pairs a filter item with the index of its row.
	 */
	private static class FilterItemTag {
		SBeanFilterInfoItem beanItem;
		int index;
	}

}
