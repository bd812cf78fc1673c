/*
 * Builds a three-column grid of live-TV categories. It puts two built-in entries, All and Hottest,
 * ahead of the server categories and three more built-ins after them. The count is padded up to a
 * multiple of three so the last grid row is full. Padding cells have no item and render blank.
 * Built-in ids get bundled icons; other categories load their image URL through ImageLoader, with
 * a default logo as placeholder. Cell height is a third of the screen width stored in preferences.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanLiveCategoryList;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.List;

public class LiveCategoryGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<BeanLiveCategoryList> mBeanLiveCategoryLists;
	private BeanLiveCategoryList mAllCategory,mHotCategory;
	private AbsListView.LayoutParams layoutParams;
	private ImageLoader loader;
	
	/**
	 * The ids are public so that other code can tell built-in entries from server categories when
	 * an item is picked. getView also compares against them to pick the icons.
	 */
	public static final String LiveMyFavId = "myFav";
	private static final String LiveMyFavName = "我喜欢的";
	public static final String LeTvId = "letv";
	private static final String LeTvName = "乐视专区";
	public static final String NetCategoryId = "netchannel";
	private static final String NetCategoryName = "其他频道";
	public static final String HotCategoryId = "hotchannel";
	private static final String HotCategoryName = "最热";
	public static final String AllCategoryId = "all";
	private static final String AllCategoryName = "全部";
	public static final String LiveSDId = "liveSD";
	private static final String LiveSDName = "直播山东";
	
	private BeanLiveCategoryList mMyFav,mLetv,mNetCategory,mLiveSD;
	
	/**
	 * Final order is All, Hot, every passed category in order, then Net, LiveSD and Letv. The
	 * passed list must not be null, since it is iterated directly.
	 */
	public LiveCategoryGridAdapter(Context mContext ,List<BeanLiveCategoryList> beanLiveCategoryLists){
		this.mContext = mContext;
		mBeanLiveCategoryLists = new ArrayList<BeanLiveCategoryList>();
		mAllCategory = new BeanLiveCategoryList();
		mAllCategory.setCategoryID(AllCategoryId);
		mAllCategory.setCategoryName(AllCategoryName);
		mHotCategory = new BeanLiveCategoryList();
		mHotCategory.setCategoryID(HotCategoryId);
		mHotCategory.setCategoryName(HotCategoryName);
		mBeanLiveCategoryLists.add(mAllCategory);
		mBeanLiveCategoryLists.add(mHotCategory);
		for (BeanLiveCategoryList beanLiveCategoryList : beanLiveCategoryLists) {
			mBeanLiveCategoryLists.add(beanLiveCategoryList);
		}
		mNetCategory = new BeanLiveCategoryList();
		mNetCategory.setCategoryID(NetCategoryId);
		mNetCategory.setCategoryName(NetCategoryName);
		mLiveSD = new BeanLiveCategoryList();
		mLiveSD.setCategoryID(LiveSDId);
		mLiveSD.setCategoryName(LiveSDName);
		mMyFav = new BeanLiveCategoryList();
		mMyFav.setCategoryID(LiveMyFavId);
		mMyFav.setCategoryName(LiveMyFavName);
		mLetv = new BeanLiveCategoryList();
		mLetv.setCategoryID(LeTvId);
		mLetv.setCategoryName(LeTvName);
		mBeanLiveCategoryLists.add(mNetCategory);
		mBeanLiveCategoryLists.add(mLiveSD);
		mBeanLiveCategoryLists.add(mLetv);
		// Screen size is read from preferences into the static AppApplication fields. The cell
		// height is width / 3, so 1080 gives 360 px.
		AppApplication.screenWidth = PreferencesService
				.getInt("screenWidth");
		AppApplication.screenHeiht = PreferencesService
				.getInt("screenHeiht");
		layoutParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, AppApplication.screenWidth / 3);
		loader = ImageLoader.getInstance(mContext);
	}
	
	@Override
	public int getCount() {
		// Rounds up to a multiple of 3 using integer division. For 8 entries, ((8 - 1) / 3 + 1) ×
		// 3 = 9, so one blank cell is added.
		return mBeanLiveCategoryLists == null ? 0 : ((mBeanLiveCategoryLists.size()-1)/3 + 1 )*3;
	}

	@Override
	public BeanLiveCategoryList getItem(int position) {
		// Padding positions beyond the real list return null, so callers must check for it.
		return position > mBeanLiveCategoryLists.size()-1 ?  null : mBeanLiveCategoryLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			LayoutInflater inflator = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.grid_item_vod, null);
			// One LayoutParams instance is shared by every cell and sets the fixed height.
			convertView.setLayoutParams(layoutParams);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1); 
			holder.name = (TextView) convertView.findViewById(R.id.textView1); 
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setBackgroundDrawable(SkinManager.getManager().getContext()
				.getResources().getDrawable(R.drawable.list_selector));
		holder.name.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		// Padding cells clear both the image and the text, because a recycled view could otherwise
		// still show an earlier category.
		if(position > mBeanLiveCategoryLists.size()-1){
			holder.imageView.setImageResource(R.color.transparent);
			holder.name.setText("");
		}else{
			// Only ids that match a built-in use a local drawable. Every other category loads its
			// remote image through ImageLoader.
			if(mBeanLiveCategoryLists.get(position).getCategoryID().equals(AllCategoryId)){
				holder.imageView.setImageResource(R.drawable.live_button_live);
			}else if(mBeanLiveCategoryLists.get(position).getCategoryID().equals(HotCategoryId)){
				holder.imageView.setImageResource(R.drawable.live_button_ranking);
			}else if(mBeanLiveCategoryLists.get(position).getCategoryID().equals(NetCategoryId)){
				holder.imageView.setImageResource(R.drawable.live_button_other);
			}else if(mBeanLiveCategoryLists.get(position).getCategoryID().equals(LiveSDId)){
				holder.imageView.setImageResource(R.drawable.live_button_shandong);
			}else if(mBeanLiveCategoryLists.get(position).getCategoryID().equals(LiveMyFavId)){
				holder.imageView.setImageResource(R.drawable.live_button_like);
			}else if(mBeanLiveCategoryLists.get(position).getCategoryID().equals(LeTvId)){
				holder.imageView.setImageResource(R.drawable.pc_website_leshi);
			}else{
				loader.displayImage(mBeanLiveCategoryLists.get(position).getImageUrl(), holder.imageView, R.drawable.common_default_channel_logo);
			}
			holder.name.setText(mBeanLiveCategoryLists.get(position).getCategoryName());
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView name;
		public ImageView imageView; 
	}
}
