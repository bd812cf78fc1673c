/*
 * Shows the user's on-demand and live favourites in one GridView, swapping between two adapters
 * when the tab buttons are pressed. onCreate asks DataManager for the saved on-demand favourites,
 * for the channel list when none is cached (and then the live favourites), and for the current
 * EPG. Each result comes back through onDataSaveCompletion, which tells them apart by class name
 * and refreshes the matching adapter and the count line. The trash button toggles an edit mode
 * shared by both adapters, and leaving it deletes the checked entries from both favourite tables.
 * Outside edit mode, tapping an item opens its detail page or the live player.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.commom.Hex;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanCurrentEPGInfo;
import com.torsazo.ivideo.datacore.beans.BeanGetProgramStatus;
import com.torsazo.ivideo.datacore.beans.BeanLiveFavorite;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.BeanVodFavorite;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DCurrentEPGInfo;
import com.torsazo.ivideo.datacore.datastructure.DGetProgramStatus;
import com.torsazo.ivideo.datacore.datastructure.DTableLiveFavorite;
import com.torsazo.ivideo.datacore.datastructure.DTableVodFavorite;
import com.torsazo.ivideo.teleplayremind.TeleplayDBManager;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.adpter.MyFavoriteAdapter;
import com.torsazo.sanping.phone.ui.adpter.MyFavoriteLiveAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点播节目收藏表控制类
 * 
 */
public class VodFavoriteActivity extends Activity implements View.OnClickListener,
		OnDataManagerListener {
	private TextView mTvCount;
	private GridView mGridview;
	private ImageButton mbtnBack;
	private ImageButton mEdit;
	/**
	 * While true, the item click handler opens nothing; it is set on entering edit mode and
	 * cleared when the deletions are applied in onClick.
	 */
	private boolean isEdit = false; // 是否编辑状态

	private MyFavoriteAdapter mAdapter;
	private MyFavoriteLiveAdapter mLiveFavAdp; // 直播频道adapter
	private Button mIbtnVOD;
	private Button mIbtnLive;
	private Context mContext;
	/**
	 * Decides how the click handler reads the tapped item and which adapter's count is shown; it
	 * starts true to match the on-demand adapter attached first in onCreate.
	 */
	private boolean isVOD = true; // 是否点播状态

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
		setContentView(R.layout.vodfavorite);
		mContext = this;
		mTvCount = (TextView) findViewById(R.id.textView1);
		mGridview = (GridView) findViewById(R.id.gvVodFavorite);
		mbtnBack = (ImageButton) findViewById(R.id.imgbtnVFBack);
		mEdit = (ImageButton) findViewById(R.id.ibtnEdit);

		mbtnBack.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (!isEdit) {
					// The item comes from the grid's current adapter, so the cast to
					// BeanVodFavorite relies on isVOD being true only while the on-demand adapter
					// is attached. An empty program ID gives a toast instead of opening the detail
					// page.
					if (isVOD) {
						// 点播
						String id = ((BeanVodFavorite) ((Adapter) arg0.getAdapter())
								.getItem(arg2)).getProgramID();
						if (StringUtil.isEmpty(id)) {
							SanpingToast.show(AppApplication.getInstance()
									.getString(R.string.msg_no_program));
						} else {
							// 根據服务id查询服务详细信息
							startVodDetail(id);
						}

					} else {
						// 直播
						Intent intent = new Intent("com.torsazo.sanping.phone.LIVEPLAYERSD");
						// The chosen channel is stored in DataManager's cache and handed to
						// PlayDTO before the player is started by its action string.
						BeanChannelInfoList item = mLiveFavAdp.getItem(arg2);
						DataManager.getInstance().setCacheData(item);
						PlayDTO.getInstance().initLivePlay(item);
						mContext.startActivity(intent);
					}
				}
			}
		});
		mAdapter = new MyFavoriteAdapter(mContext);
		mGridview.setAdapter(mAdapter);
		// The query result arrives later in onDataSaveCompletion, so the count set just below
		// reflects the adapter before loading; it is set again when the table load completes.
		DataManager.getInstance().query(this, DTableVodFavorite.class);
		setSkin();
		setTvCount(mAdapter.getCount());

		mIbtnVOD = (Button) findViewById(R.id.ibtnvod);
		mIbtnLive = (Button) findViewById(R.id.ibtnlive);
		mLiveFavAdp = new MyFavoriteLiveAdapter(this);
		// Live favourites are matched against the cached channel list, so they are queried only
		// once that list exists: here if it is already cached, or from onDataSaveCompletion after
		// the channel fetch (entries 0 to 1000) finishes.
		if (DataManager.getInstance().getData(DChannelInfoList.class) == null) {
			// 获取所有的直播频道列表
			PortalManager.getInstance().getChannelInfoListCoke(this, 0, 1000,
					"", "", "2", "0");
		} else {
			DataManager.getInstance().query(this, DTableLiveFavorite.class);
		}

		getCurrentEPGInfo();

	}

	/***
	 * 获取所有直播频道当前的EPG列表
	 */
	private void getCurrentEPGInfo() {
		// {"start":"0","end":"1000","sortType":"2","channelType":"0"}
		JSONObject vars = new JSONObject();
		try {
			// The request uses the same range, sort type and channel type as the channel list
			// fetch in onCreate; its reply reaches onDataSaveCompletion as DCurrentEPGInfo.
			vars.put("start", "0");
			vars.put("end", "1000");
			vars.put("sortType", "2");
			vars.put("channelType", "0");

			DataManager.getInstance().setData(this, "getCurrentEPGInfo",
					DCurrentEPGInfo.class, vars, 5, 10000);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 根据服务id查询服务详细信息

	 */
	private void startVodDetail(String id) {
		// These cache entries, including a BeanProgramInfo that carries only the program ID, are
		// set before the start call, so they are already in place when VodDetailActivity is
		// launched.
		DataManager.getInstance().setCacheData("onFooterClick", "onFooterClick");
		Intent intent = new Intent("com.torsazo.sanping.phone.VODDETAIL");
		DataManager.getInstance().setCacheData("backUrl",
				"com.torsazo.sanping.phone.widget.VodFavoriteActivity");
		BeanProgramInfo beanProgramInfo = new BeanProgramInfo();
		beanProgramInfo.setProgramID(id);
		DataManager.getInstance().setCacheData(beanProgramInfo);
		ActivityTaskManager.getInstance().startActivity(this, intent,
        		VodDetailActivity.class.getName());
		// After launching, the ID is updated in TeleplayDBManager and the grid is redrawn.
		TeleplayDBManager.getInstance().updateFav(id);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the activity returns to the front, the on-demand grid is redrawn and its count
		// is shown again.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			setTvCount(mAdapter.getCount());
		}

	}

	/**
	 * 点播总数Button
	 * 
	 * @param v
	 */
	public void onIbtnVODClick(View v) {
		// Three columns for on-demand items and two for live channels. Swapping the adapter also
		// changes what the click handler reads, because it takes the adapter from the grid.
		mGridview.setNumColumns(3);
		isVOD = true;
		mGridview.setAdapter(mAdapter);

		mIbtnVOD.setBackgroundResource(R.drawable.commen_classification_bg_androin);
		mIbtnLive.setBackgroundResource(R.color.transparent);
		setTvCount(mAdapter.getCount());
	}

	/***
	 * 直播总数Button
	 * 
	 * @param v
	 */
	public void onIbtnLiveClick(View v) {
		mGridview.setNumColumns(2);
		isVOD = false;
		mGridview.setAdapter(mLiveFavAdp);
		mIbtnLive
				.setBackgroundResource(R.drawable.commen_classification_bg_androin);
		mIbtnVOD.setBackgroundResource(R.color.transparent);
		setTvCount(mLiveFavAdp.getCount());
	}

	@Override
	public void onClick(View v) {
		if (v == mbtnBack) {
			finish();
		} else if (v == mEdit) {
			// The button's tag holds its current caption. Any value other than the vfEdit string
			// means edit mode is on, so this branch applies the deletions and returns to normal
			// mode; otherwise the else branch enters edit mode.
			String caption = mEdit.getTag().toString();
			String strEdit = getResources().getString(R.string.vfEdit);
			String strDone = getResources().getString(R.string.vfDel);
			if (!caption.equals(strEdit)) {
				mEdit.setTag(strEdit);
				mEdit.setImageResource(R.drawable.commen_button_trash_1);
				isEdit = false;
				// Each checked on-demand item is removed from TeleplayDBManager before the same
				// list is deleted from the table. Check flags are cleared only afterwards, because
				// getDelList is read first.
				for (BeanVodFavorite bean : mAdapter.getDelList()) {
					TeleplayDBManager.getInstance().removeFav(
							bean.getProgramID());
				}
				DTableVodFavorite.getInstance().delete(mAdapter.getDelList());

				mAdapter.setEdit(false);
				mAdapter.clearCheckFlag();
				mAdapter.notifyDataSetChanged();

				// 直播收藏
				DTableLiveFavorite.getInstance().delete(mLiveFavAdp.getDelList());
				mLiveFavAdp.clearCheckFlag();
				mLiveFavAdp.setEdit(false);
				mLiveFavAdp.notifyDataSetChanged();

				// Only the visible tab's count is shown, matching the adapter attached to the
				// grid.
				if (isVOD) {
					setTvCount(mAdapter.getCount());
				} else {
					setTvCount(mLiveFavAdp.getCount());
				}

			} else {
				// Entering edit mode first clears old checks in both adapters, so a new selection
				// starts empty.
				mEdit.setTag(strDone);
				mEdit.setImageResource(R.drawable.commen_button_trash_2);
				isEdit = true;
				if (mAdapter != null) {
					mAdapter.clearCheckFlag();
					mAdapter.setEdit(true);
					mAdapter.notifyDataSetChanged();
				}

				// 直播
				if (mLiveFavAdp != null) {
					mLiveFavAdp.clearCheckFlag();
					mLiveFavAdp.setEdit(true);
					mLiveFavAdp.notifyDataSetChanged();
				}

			}
		}
	}

	private void setTvCount(int count) {
		// Builds three coloured HTML spans: label, count and suffix. getColor returns an ARGB int,
		// and substring(2) drops the first two hex characters; if int2Hex gives eight digits, for
		// example FF336699, the attribute becomes #336699.
		StringBuffer buf = new StringBuffer();
		buf.append(
				"<font color=\"")
				.append("#")
				.append(Hex.int2Hex(
						this.getResources().getColor(R.color.textcolor_1), 4)
						.substring(2)).append("\">")
				.append(getString(R.string.all_have)).append("</font>")
				.append("<font color=\"")
				.append("#")
				.append(Hex.int2Hex(
						this.getResources().getColor(R.color.textcolor_8), 4)
						.substring(2)).append("\">").append(count)
				.append("</font>").append("<font color=\"").append("#")
				.append(Hex.int2Hex(
						this.getResources().getColor(R.color.textcolor_1), 4)
						.substring(2)).append("\">")
				.append(getString(R.string.favorite_result)).append("</font>");

		mTvCount.setText(Html.fromHtml(buf.toString()));
	}

	/**
	 * Colours and images come from SkinManager rather than the layout, so this must run after
	 * setContentView and after mGridview has been found.
	 */
	private void setSkin() {
		((LinearLayout) findViewById(R.id.ll)).setBackgroundColor(SkinManager
				.getManager().getColor(R.color.bgcolor_1));
		((LinearLayout) findViewById(R.id.llTitle))
				.setBackgroundDrawable(SkinManager.getManager()
						.getImageDrawable(R.drawable.commen_head_titlebg));
		((ImageButton) findViewById(R.id.imgbtnVFBack))
				.setBackgroundDrawable(SkinManager.getManager()
						.getImageDrawable(R.drawable.commen_button_back));

		((TextView) findViewById(R.id.tvVFTitle)).setTextColor(SkinManager
				.getManager().getColor(R.color.textcolor_2));
		((ImageView) findViewById(R.id.imgVFIcon))
				.setImageDrawable(SkinManager.getManager().getImageDrawable(
						R.drawable.pc_icon_collect_1));
		mGridview.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_1));
	}

	/**
	 * Load errors are ignored, and the grid keeps whatever it already shows.
	 */
	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what,
			String status, String msg) {

	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object bean) {

		if (cls.getName().equals(DGetProgramStatus.class.getName())) {
			BeanGetProgramStatus programStatusBean = (BeanGetProgramStatus) ((DGetProgramStatus) bean)
					.getBeans().get(0);
			// Only the first bean is read. Status "0" opens the detail page for its program.
			// Status "1" shows a toast and returns, which skips the checks below.
			if ("0".endsWith(programStatusBean.getStatus())) {
				startVodDetail(programStatusBean.getProgramID());
			} else if ("1".endsWith(programStatusBean
					.getStatus())) {
				SanpingToast.show(getString(R.string.msg_no_program));
				return;
			}
		}
		// The saved on-demand favourites have loaded, so the grid and its count are refreshed.
		if (DTableVodFavorite.class.getName().equals(cls.getName())) {
			mAdapter.notifyDataSetChanged();
			setTvCount(mAdapter.getCount());
		}

		// Now that the channel list is cached, the live favourites can be queried and matched
		// against it.
		if (DChannelInfoList.class.getName().equals(cls.getName())) {

			DataManager.getInstance().query(this, DTableLiveFavorite.class);
		}

		// The current EPG list is handed to the live adapter.
		if (DCurrentEPGInfo.class.getName().equals(cls.getName())) {
			List<BeanCurrentEPGInfo> mBeanCurrentEPGInfos = ((DCurrentEPGInfo) bean)
					.getBean();
			mLiveFavAdp.setmBeanCurrentEPGInfos(mBeanCurrentEPGInfos);
			mLiveFavAdp.notifyDataSetChanged();
		}

		// For each favourite, the first channel with an equal ID is kept, in favourite order, and
		// favourites with no matching channel are dropped. For example, favourites [C2, C9] and
		// channels [C1, C2, C3] give [C2].
		if (DTableLiveFavorite.class.getName().equals(cls.getName())) {
			// 获取所有服务
			List<BeanLiveFavorite> favLst = DTableLiveFavorite.getInstance()
					.getBean();
			List<BeanChannelInfoList> favChannelLst = new ArrayList<BeanChannelInfoList>();
			List<BeanChannelInfoList> channelLst = DataManager.getInstance()
					.getData(DChannelInfoList.class).getBean();
			for (BeanLiveFavorite beanFav : favLst) {
				// 找到当前收藏对应的频道信息
				for (BeanChannelInfoList beanChannel : channelLst) {
					if (beanChannel.getChannelID().equals(
							beanFav.getChannelId())) {
						favChannelLst.add(beanChannel);
						break;
					}
				}
			}
			mLiveFavAdp.setData(favChannelLst);
			mLiveFavAdp.notifyDataSetChanged();

		}

	}

	/**
	 * Cancellation is ignored, as errors are.
	 */
	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {

	}

}
