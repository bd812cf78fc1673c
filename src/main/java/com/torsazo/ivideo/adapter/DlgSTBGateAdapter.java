/*
 * List adapter showing set-top boxes in a selection dialog, one row per device with its IP and a
 * TV icon. The constructor copies DlnaDeviceManager's current list, so devices found later do not
 * appear until a new adapter is made, and a null list gives an empty adapter. Rows reuse views
 * through a ViewHolder stored as the view's tag.
 */
package com.torsazo.ivideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.stb.DlnaDeviceInfo;
import com.torsazo.ivideo.stb.DlnaDeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择机顶盒对话框(DlgShareScreen/DlgGateScreen)中的机顶盒列表，数据为创建时已发现的机顶盒
 */
public class DlgSTBGateAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<DlnaDeviceInfo> mList;

	public DlgSTBGateAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mList = new ArrayList<DlnaDeviceInfo>();
		List<DlnaDeviceInfo> devices = DlnaDeviceManager.getInstance().getmList();
		if (devices != null) {
			mList.addAll(devices);
		}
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
		// The position doubles as the ID, since rows have no stable ID of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dlg_lst_gate_member, null);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.tv_family_member);
			holder.mIcon = (ImageView) convertView.findViewById(R.id.img_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DlnaDeviceInfo device = mList.get(position);
		holder.mName.setText(device.getIp());
		// The colour is taken from SkinManager on every bind, so a reused row follows the current
		// skin.
		holder.mName.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		holder.mIcon.setImageResource(R.drawable.commen_icon_tv);
		return convertView;
	}

	static class ViewHolder {
		TextView mName;
		ImageView mIcon;
	}
}
