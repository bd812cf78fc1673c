/*
 * Builds the channel list for one live category from channel data already loaded into DataManager.
 * The categoryId and categoryName extras choose the filter and the title. The two special ids keep
 * every channel, and the hot id then sorts them by rank. A tap stores the chosen channel in
 * DataManager and PlayDTO and puts only from=live on the player intent.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.activity.CikLivePlayerActivity;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;
import com.torsazo.sanping.phone.ui.adpter.LiveCategoryGridAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

/**
 * 某个直播分类下的频道列表（"all"为全部频道，"hotchannel"按评分从高到低），频道来自启动时加载的频道列表；
 * 点击频道进入直播播放
 */
public class LiveListActivity extends BaseSlidingMenuActivity {
	private ListView mLstChannel;
	/**
	 * Filled and possibly sorted once in onCreate. The adapter wraps this same list, so a click
	 * position indexes straight into it.
	 */
	private List<BeanChannelInfoList> mChannels = new ArrayList<BeanChannelInfoList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		super.initView(2, R.layout.live);
		// Registered by class name, so starting this screen again through ActivityTaskManager
		// finishes this one, and closeAllActivity can close it.
		ActivityTaskManager.getInstance().putActivity(getClass().getName(), this);
		String categoryId = getIntent().getStringExtra("categoryId");
		mHeader.addBackBtn("com.torsazo.sanping.phone.LIVE");
		mHeader.addTitle(null, getIntent().getStringExtra("categoryName"));
		hideProgressBar();

		// Precondition: DChannelInfoList must already be loaded in DataManager, since getBean() is
		// used here with no null check.
		for (BeanChannelInfoList channel : DataManager.getInstance().getData(DChannelInfoList.class).getBean()) {
			// Short-circuits for the all and hot ids, so isInCategory is never called and
			// channelType is not parsed for them.
			if (LiveCategoryGridAdapter.AllCategoryId.equals(categoryId) || LiveCategoryGridAdapter.HotCategoryId.equals(categoryId)
					|| isInCategory(channel, categoryId)) {
				mChannels.add(channel);
			}
		}
		if (LiveCategoryGridAdapter.HotCategoryId.equals(categoryId)) {
			Collections.sort(mChannels, new Comparator<BeanChannelInfoList>() {
				@Override
				public int compare(BeanChannelInfoList a, BeanChannelInfoList b) {
					// b is compared before a, which gives descending order: ranks 4.5, 3.0 and 5
					// sort as 5, 4.5, 3.0. Each rank must be numeric text for Double.parseDouble.
					return Double.compare(Double.parseDouble(b.getRank()), Double.parseDouble(a.getRank()));
				}
			});
		}

		mLstChannel = (ListView) findViewById(R.id.lst_channel);
		// getView below replaces ArrayAdapter's default row building. It reuses convertView when
		// given and fills only tvChannelName.
		mLstChannel.setAdapter(new ArrayAdapter<BeanChannelInfoList>(this, R.layout.list_item_live, mChannels) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_live, parent, false);
				}
				((TextView) convertView.findViewById(R.id.tvChannelName)).setText(getItem(position).getChannelName());
				return convertView;
			}
		});
		mLstChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter shows mChannels in order, so position maps directly to the tapped
				// channel.
				BeanChannelInfoList channel = mChannels.get(position);
				DataManager.getInstance().setCacheData(channel);
				PlayDTO.getInstance().initLivePlay(channel);

				// 平板版(VERSION 3)用自己的播放器
				Intent intent = AppConfig.VERSION == 3 ? new Intent(LiveListActivity.this, CikLivePlayerActivity.class)
						: new Intent("com.torsazo.sanping.phone.LIVEPLAYERSD");
				intent.putExtra("from", "live");
				startActivity(intent);
			}
		});
	}

	/** channelType holds the channel's categories as a JSON array, e.g. ["news","life"] */
	private static boolean isInCategory(BeanChannelInfoList channel, String categoryId) {
		// Any parse failure, including a null or non-array channelType, counts as not in the
		// category, so such a channel appears only under all and hot.
		try {
			JSONArray types = new JSONArray(channel.getChannelType());
			for (int i = 0; i < types.length(); i++) {
				// Exact, case-sensitive match against each entry.
				if (types.getString(i).equals(categoryId)) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
}
