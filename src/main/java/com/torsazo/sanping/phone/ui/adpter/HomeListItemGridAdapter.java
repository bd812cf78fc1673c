/*
 * Binds one poster and programme name per grid cell from a BeanWelcomeListProgramsList handed in
 * at construction. Views are recycled through a ViewHolder stored as the tag, and the poster is
 * loaded asynchronously by Universal Image Loader.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeListPrograms;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeListProgramsList;
import com.torsazo.sanping.phone.R;

/**
 * 首页热门栏目一行里的节目：海报和节目名
 */
public class HomeListItemGridAdapter extends BaseAdapter {

	private Context mContext;
	private BeanWelcomeListProgramsList mPrograms;

	public HomeListItemGridAdapter(Context context, BeanWelcomeListProgramsList programs) {
		mContext = context;
		mPrograms = programs;
	}

	@Override
	public int getCount() {
		// Reads mPrograms.getBean() on every call, so programs must be non-null and changes to its
		// list show on the next refresh.
		return mPrograms.getBean().size();
	}

	@Override
	public Object getItem(int position) {
		return mPrograms.getBean().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_home_list,
					parent, false);
			holder = new ViewHolder();
			holder.poster = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BeanWelcomeListPrograms program = mPrograms.getBean().get(position);
		holder.name.setText(program.getProgramName());
		// The colour is re-read from SkinManager on each bind, so a skin change shows on the next
		// redraw.
		holder.name.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		// The default poster is set first so a recycled cell does not show the previous
		// programme's image while the new one loads.
		holder.poster.setImageResource(R.drawable.common_default_vod_poster);
		ImageLoader.getInstance().displayImage(program.getImageUrl().getDefaultUrl(), holder.poster);
		return convertView;
	}

	static class ViewHolder {
		ImageView poster;
		TextView name;
	}
}
