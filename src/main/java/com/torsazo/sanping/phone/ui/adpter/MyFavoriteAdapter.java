/*
 * Shows favourite programs in a grid with poster, name, year and an update label for programs in
 * the reminder list. The favourites and reminder IDs are read once in the constructor; setmList
 * can swap the favourites later. In edit mode, tapping a row toggles its per-position flag in
 * mCheckedMap. getDelList gathers the checked beans and clearCheckFlag resets them, with the
 * actual deletion left to the caller.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanVodFavorite;
import com.torsazo.ivideo.datacore.datastructure.DTableVodFavorite;
import com.torsazo.ivideo.teleplayremind.TeleplayDBManager;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Silences the lint hint to use SparseArray for the Integer-keyed map.
 */
@SuppressLint("UseSparseArrays")
public class MyFavoriteAdapter extends BaseAdapter {
	private ImageLoader loader;
	private Context mContext;
	private LayoutInflater mInflater;
	private List<BeanVodFavorite> mList;
	private Map<Integer, Boolean> mCheckedMap;
	private boolean mEditFlag = false;
	/**
	 * Program IDs read from TeleplayDBManager at construction; any favourite whose ID is in it
	 * shows the update label.
	 */
	private ArrayList<String> mRemindList;

	public MyFavoriteAdapter(Context mContext) {
		this.mContext = mContext;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = DTableVodFavorite.getInstance().getBean();
		mCheckedMap = new HashMap<Integer, Boolean>();
		loader = ImageLoader.getInstance(mContext);
		mRemindList = TeleplayDBManager.getInstance().getRemindList();
	}

	public List<BeanVodFavorite> getmList() {
		return mList;
	}

	public void setmList(List<BeanVodFavorite> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Seeding false lets the later unboxing of the flag skip a null check.
		if (mCheckedMap.get(position) == null) {
			mCheckedMap.put(position, false);
		}
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.grid_item_home_list, null);
			holder = new ViewHolder();
			holder.info = (TextView) convertView.findViewById(R.id.textView1);
			holder.name = (TextView) convertView.findViewById(R.id.textView2);
			holder.mUpdate = (TextView) convertView.findViewById(R.id.tv_update);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// If the list was replaced by a shorter one, an out-of-range position is left unfilled and
		// only a new layout pass is requested.
		if (position > mList.size() - 1) {
			this.notifyDataSetChanged();
		} else {
			final int key = position;
			// A new listener is set on every bind so the captured key matches the row the recycled
			// view now shows.
			holder.ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mEditFlag) {
						if (mCheckedMap.get(key)) {
							mCheckedMap.put(key, false);
						} else {
							mCheckedMap.put(key, true);
						}
					}
					notifyDataSetChanged();
				}
			});

			holder.info.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_1));
			holder.name.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_3));
			holder.name.setText(mList.get(position).getYear());
			holder.info.setText(mList.get(position).getProgramName());
			loader.displayImage(mList.get(position).getImageUrl()
					.getDefaultUrl(true, 0), holder.imageView,
					R.drawable.common_default_vod_poster);

			// Checked rows get a yellow poster frame and select_focus background. Unchecked rows
			// get a white frame, with bgcolor_2 in edit mode and a transparent background
			// otherwise.
			if (mCheckedMap.get(position)) {
				holder.imageView.setBackgroundColor(0xffffd306);
				convertView.setBackgroundColor(SkinManager.getManager()
						.getColor(R.color.select_focus));
			} else {
				holder.imageView.setBackgroundColor(0xffffffff);
				if (mEditFlag) {
					convertView.setBackgroundColor(SkinManager.getManager()
							.getColor(R.color.bgcolor_2));
				} else {
					convertView.setBackgroundColor(0);
				}
			}

			// This must follow setOnClickListener, which makes the view clickable again. Outside
			// edit mode the layout is made non-clickable so taps fall through to the grid item.
			if (!mEditFlag) {
				holder.ll.setClickable(false);
				holder.ll.setFocusable(false);
				holder.ll.setFocusableInTouchMode(false);
			} else {
				holder.ll.setClickable(true);
			}
			
			// List.contains uses equals, so the match is made by program ID value.
			if( mRemindList.contains(mList.get(position).getProgramID()))
			{
				// 显示更新
				holder.mUpdate.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.mUpdate.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public void setEdit(boolean flag) {
		mEditFlag = flag;
	}

	/**
	 * 清除孩子点击的标记位
	 */
	public void clearCheckFlag() {
		Iterator iter = mCheckedMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Integer key = (Integer) entry.getKey();
			mCheckedMap.put(key, false);
		}
	};

	/*
	 * 删除列表
	 */
	public List<BeanVodFavorite> getDelList() {
		// Only rows with a true flag are collected. For example, flags {0:false, 2:true} over
		// three items return just item 2. Nothing is deleted here.
		List<BeanVodFavorite> lstReturn = new ArrayList<BeanVodFavorite>();
		for (int i = 0; i < mList.size(); i++) {
			if (mCheckedMap.get(i) != null && mCheckedMap.get(i) == true) {
				lstReturn.add(mList.get(i));
			}
		}
		return lstReturn;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView info;
		TextView name;
		TextView mUpdate;
		LinearLayout ll;
	}
}
