/*
 * Backs the home list, where each row is a named section holding one horizontal strip of programs
 * in a GridView. Tapping a row's "more" image caches that section's id and name and opens the
 * sub-category screen. Tapping a program caches its program ID and opens the detail screen. Both
 * listeners are attached once per inflated view and find their row through the position stored in
 * the view's tag on each bind.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanColumnInfoList;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeListByHot;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeListPrograms;
import com.torsazo.ivideo.datacore.datastructure.DCategoryInfoList;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoList;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.activity.VodDetailActivity;
import com.torsazo.sanping.phone.ui.activity.VodSubActivity;

import java.util.List;

public class HomeListAdapter extends BaseAdapter {

	private Context mContext;
	private List<BeanWelcomeListByHot> mBeanWelcomeListByHots;

	public HomeListAdapter(Context mContext,
			List<BeanWelcomeListByHot> mBeanWelcomeListByHot) {
		this.mContext = mContext;
		this.mBeanWelcomeListByHots = mBeanWelcomeListByHot;
	}

	@Override
	public int getCount() {
		return mBeanWelcomeListByHots == null ? 0 : mBeanWelcomeListByHots
				.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the section bean; callers must index the list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@SuppressWarnings("Deprecated")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.list_item_home, null);
			holder = new ViewHolder();
			holder.gridView = (GridView) convertView
					.findViewById(R.id.gridView1);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.other = (TextView) convertView.findViewById(R.id.textView2);
			holder.image = (ImageView) convertView.findViewById(R.id.ivMore);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.RelativeLayout1);
			
			// 点击进入栏目
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BeanColumnInfoList beanColumnListInfo = new BeanColumnInfoList();
					beanColumnListInfo.setColumnId(mBeanWelcomeListByHots
							.get((Integer) v.getTag()).getId());
					beanColumnListInfo.setColumnName(mBeanWelcomeListByHots
							.get((Integer) v.getTag()).getName());
					DataManager.getInstance().setCacheData(beanColumnListInfo);
					Intent intent = new Intent("com.torsazo.sanping.phone.VODSUB");
					Bundle bundle = new Bundle();
					intent.putExtra("backUrl", "com.torsazo.sanping.phone.HOME");
					// Cached program and category lists are dropped before the activity starts, so
					// the sub screen loads data for the new column. The bundle added here is
					// empty; only the backUrl extra carries data.
					DataManager.getInstance().removeData(DProgramInfoList.class);
					intent.putExtras(bundle);
					DataManager.getInstance().removeData(
							DCategoryInfoList.class);
					DataManager.getInstance().removeData(DProgramInfoList.class);
					ActivityTaskManager.getInstance().startActivity(mContext,
							intent, VodSubActivity.class.getName());
				}
			});

			// 点击gridview进入详情页面 
			holder.gridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							Intent intent = new Intent("com.torsazo.sanping.phone.VODDETAIL");
							DataManager.getInstance().setCacheData("backUrl",
									"com.torsazo.sanping.phone.HOME");
							BeanProgramInfo beanProgramInfo = new BeanProgramInfo();
							// The section comes from the grid's tag and the program from the
							// tapped index arg2 within that section's programs. Each element is
							// cast to BeanWelcomeListPrograms.
							beanProgramInfo
									.setProgramID(((BeanWelcomeListPrograms) mBeanWelcomeListByHots.get((Integer) arg0.getTag())
											.getPrograms().getBean().get(arg2))
											.getProgramId());
							DataManager.getInstance().setCacheData(
									beanProgramInfo);
							ActivityTaskManager.getInstance().startActivity(
									mContext, intent,
									VodDetailActivity.class.getName());
						}
					});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image.setTag(position);
		holder.gridView.setTag(position);
		// A new inner adapter is built on every bind, because a recycled GridView may hold another
		// section's programs.
		holder.gridView.setAdapter(new HomeListItemGridAdapter(mContext,
				mBeanWelcomeListByHots.get(position).getPrograms()));
		@SuppressWarnings("ResourceType")
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.gridView
				.getLayoutParams();
		// Width is the program count times the pixel value of 110 dp, so 5 programs give 5 ×
		// dip2px(110) pixels. Together with one column per program, this lays the strip out as one
		// scrolling row. The layout params must be LinearLayout params, or the cast fails.
		lp.width = mBeanWelcomeListByHots.get(position).getPrograms()
				.getBean().size()
				* UITool.dip2px(mContext, 110.0F);

		holder.gridView.setLayoutParams(lp);
		// Skin colours and drawables are reapplied on every bind, so a recycled view follows the
		// current skin.
		convertView.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		holder.image.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.home_subtitle_bg_3));

		holder.name.setTextColor(SkinManager.getManager().getContext().getResources()
				.getColor(R.color.textcolor_1));
		holder.name.setBackgroundDrawable(SkinManager.getManager().getContext().getResources()
				.getDrawable(R.drawable.home_subtitle_bg_1));
		holder.other.setBackgroundDrawable(SkinManager.getManager().getContext().getResources()
				.getDrawable(R.drawable.home_subtitle_bg_2));

		// One column per program keeps every program in a single row, matching the width set on
		// each bind.
		holder.gridView.setNumColumns(mBeanWelcomeListByHots.get(position)
				.getPrograms().getBean().size());

		holder.name.setText(mBeanWelcomeListByHots.get(position).getName());
		return convertView;
	}

	static class ViewHolder {
		public GridView gridView;
		public RelativeLayout layout;
		public TextView name, other;
		public ImageView image;
	}

}
