/*
 * Shows viewing history in a grid with poster, title with episode, and a two-line note of when it
 * was watched and how far. The list is read once from DTableHistory in the constructor. In edit
 * mode, tapping a row toggles its flag in mCheckedMap. getDelList gathers the checked beans and
 * clearCheckFlag resets them, with deletion left to the caller.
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
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanHistory;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;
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
public class MyHistoryAdapter extends BaseAdapter {
	private ImageLoader loader;
	private Context mContext;
	private LayoutInflater mInflater;
	private List<BeanHistory> mList;
	private Map<Integer, Boolean> mCheckedMap;
	private boolean mEditFlag = false;

	public MyHistoryAdapter(Context mContext) {
		this.mContext = mContext;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = DTableHistory.getInstance().getBean();
		mCheckedMap = new HashMap<Integer, Boolean>();
		loader = ImageLoader.getInstance(mContext);
	}

	public List<BeanHistory> getmList() {
		return mList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mList == null ? 0 : mList.size();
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
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An out-of-range position is left unfilled and only a new layout pass is requested.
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
			String strEpisodeId = mList.get(position).getEpisodeId();
			// An episode ID of "0" or empty shows the bare title. Otherwise it is appended, so
			// title "Show" with episode "3" shows "Show (3)".
			if ("0".equals(strEpisodeId) || StringUtil.isEmpty(strEpisodeId)) {
				holder.name.setText(mList.get(position).getTitleName());
			} else {
				String strGet = mList.get(position).getTitleName() + " ("
						+ strEpisodeId + ")";
				holder.name.setText(strGet);
			}

			// Multi-line mode lets the "\n" below split the date and the progress note into two
			// lines.
			holder.info.setSingleLine(false);
			// A last position of "-1" shows the watched-to-end note. Otherwise the position is
			// parsed with Integer.parseInt and formatted by UITool.getSeekBarTime, and a
			// non-numeric value throws NumberFormatException. The modify time goes through string
			// concatenation and Long.parseLong before DateUtil.parseTime formats it as yyyy-MM-dd
			// HH:mm.
			if (mList.get(position).getLastPosition().equals("-1")) {
				holder.info.setText(DateUtil.parseTime(
						Long.parseLong(mList.get(position).getLocalModifyTime()
								+ ""), "yyyy-MM-dd HH:mm")
						+ "\n" + "已看完 ");
			} else {
				holder.info.setText(DateUtil.parseTime(
						Long.parseLong(mList.get(position).getLocalModifyTime()
								+ ""), "yyyy-MM-dd HH:mm")
						+ "\n"
						+ "观看到 "
						+ UITool.getSeekBarTime(Integer.parseInt(mList.get(
								position).getLastPosition())));
			}
			// The poster load is skipped when the entry has no image URL.
			if (mList.get(position).getImageUrl() != null) {
				loader.displayImage(mList.get(position).getImageUrl()
						.getDefaultUrl(true, 0), holder.imageView,
						R.drawable.common_default_vod_poster);
			}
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
			// edit mode the layout is made non-clickable so taps reach the grid item.
			if (!mEditFlag) {
				holder.ll.setClickable(false);
				holder.ll.setFocusable(false);
				holder.ll.setFocusableInTouchMode(false);
			} else {
				holder.ll.setClickable(true);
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
		// put on an existing key changes no structure, so writing while iterating is allowed.
		// Nothing is redrawn here.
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
	public List<BeanHistory> getDelList() {
		// Rows never drawn have no flag and are skipped. The returned beans are only gathered
		// here, not deleted.
		List<BeanHistory> lstReturn = new ArrayList<BeanHistory>();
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
		LinearLayout ll;
	}
}
