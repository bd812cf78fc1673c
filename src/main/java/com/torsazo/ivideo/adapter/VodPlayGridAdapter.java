/*
 * Grid adapter for recommended programmes, where each cell is a poster loaded by Universal Image
 * Loader plus the programme name. The list belongs to the caller and is held by reference; null
 * counts as empty. All cells share one DisplayImageOptions per adapter: the default poster shows
 * while loading and on failure, and images are cached in memory and on disk.
 */
package com.torsazo.ivideo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;

import java.util.List;

/**
 * @ClassName: VodPlayGridAdapter
 * @Description: 点播播放页面底部"更多"中推荐节目使用的适配器（海报 + 节目名）。
 */
public class VodPlayGridAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<BeanProgramInfo> mBeanProgramInfos;
	/**
	 * RGB_565 uses two bytes per pixel instead of four and drops alpha, which halves bitmap
	 * memory.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.common_default_vod_poster)
			.showImageOnFail(R.drawable.common_default_vod_poster)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public VodPlayGridAdapter(Activity activity, List<BeanProgramInfo> beanProgramInfos) {
		mActivity = activity;
		mBeanProgramInfos = beanProgramInfos;
	}

	@Override
	public int getCount() {
		return mBeanProgramInfos == null ? 0 : mBeanProgramInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeanProgramInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.grid_item_vod_play, null);
			holder = new ViewHolder();
			holder.poster = (ImageView) convertView.findViewById(R.id.img_poster);
			holder.name = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BeanProgramInfo info = mBeanProgramInfos.get(position);
		holder.name.setText(info.getProgramName());
		holder.name.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		// 海报加载完成前及失败时显示默认海报
		String url = info.getImageUrl() == null ? null : info.getImageUrl().getDefaultUrl(true, 0);
		// A programme without image info gets a null URL rather than a call on null. displayImage
		// runs on every bind with the cell's view, so a recycled cell is given the new poster.
		ImageLoader.getInstance().displayImage(url, holder.poster, options);
		return convertView;
	}

	static class ViewHolder {
		ImageView poster;
		TextView name;
	}
}
