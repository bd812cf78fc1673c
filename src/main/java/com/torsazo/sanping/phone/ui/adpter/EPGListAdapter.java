/*
 * Shows one channel's programme guide, one row per entry, with its start time, its name and an
 * action button whose label depends on how the entry sits against server time. A future entry
 * offers booking, the current entry offers live play, and a finished one offers time shift or
 * look-back. Which constructor ran decides whether a BeanChannelInfoList or an SBeanNetChannelInfo
 * is set, and the net-channel case hides or skips several actions. The button's label is its
 * state: MyOnClickListener compares it with string resources to add or delete a remind in
 * DTableRemind, or to set up PlayDTO and start the player, then reloads reminds and refreshes the
 * list. The live row shows mCurrentProgram, which only getmCurrentIndex fills, so that method
 * should run before rows are drawn.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.beans.BeanReminds;
import com.torsazo.ivideo.datacore.beans.SBeanNetChannelInfo;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EPGListAdapter extends BaseAdapter {

	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	private List<BeanEPGInfoList> mBeenEPGInfoList;
	private BeanChannelInfoList mBeanChannelInfo;
	private SBeanNetChannelInfo mBeanNetChannelInfo;
	private Context mContext;
	/**
	 * Keeps the last match. If no entry spans the server time, getmCurrentIndex returns the
	 * previous value, which starts at 0.
	 */
	private int mCurrentIndex = 0;
	private String mCurrentProgram = "";
	private String mCurrentInterval = "";
	/**
	 * Reloaded on construction, on every getView and after every click. setBooking only tests it
	 * for null and asks DTableRemind directly for the actual remind.
	 */
	private List<BeanReminds> mReminds;

	public EPGListAdapter(Context mContext,
			List<BeanEPGInfoList> beenEPGInfoList,
			BeanChannelInfoList beanChannelInfo) {
		super();
		this.mContext = mContext;
		this.mBeenEPGInfoList = beenEPGInfoList;
		this.mBeanChannelInfo = beanChannelInfo;
		initReminds();
	}

	public EPGListAdapter(Context mContext,
			List<BeanEPGInfoList> beenEPGInfoList,
			SBeanNetChannelInfo beanNetChannelInfo) {
		super();
		this.mContext = mContext;
		this.mBeenEPGInfoList = beenEPGInfoList;
		this.mBeanNetChannelInfo = beanNetChannelInfo;
		initReminds();
	}

	public String getmCurrentProgram() {
		return mCurrentProgram;
	}

	public String getmCurrentInterval() {
		return mCurrentInterval;
	}

	/**
	 * Finds the first entry with start < server time <= end and records its name, its start as
	 * HH：mm and its index. For an entry running 10:00 to 10:30, a server time of exactly 10:30
	 * still matches, while an entry starting at 10:30 does not match until after 10:30.
	 */
	public int getmCurrentIndex() {
		for (int j = 0; j < this.mBeenEPGInfoList.size(); j++) {
			BeanEPGInfoList beanEPGInfoList = this.mBeenEPGInfoList.get(j);
			if (DateUtil.getDate(beanEPGInfoList.getStartTime(),
					"yyyyMMddHHmmss").getTime() < DateUtil.getServerTime()) {
				if (DateUtil.getDate(beanEPGInfoList.getEndTime(),
						"yyyyMMddHHmmss").getTime() >= DateUtil
						.getServerTime()) {
					mCurrentProgram = beanEPGInfoList.getProgramName();
					mCurrentInterval = DateUtil.parseTime(
							beanEPGInfoList.getStartTime(), "HH：mm");
					mCurrentIndex = j;
					break;
				}
			}
		}
		return mCurrentIndex;
	}

	/**
	 * Only swaps the reference; rows do not change until notifyDataSetChanged is called.
	 */
	public void setmBeenEPGInfoList(
			List<BeanEPGInfoList> mBeenEPGInfoList) {
		this.mBeenEPGInfoList = mBeenEPGInfoList;
	}

	@Override
	public int getCount() {
		return mBeenEPGInfoList == null ? 0 : mBeenEPGInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows never go through getItem or getItemId; getView reads mBeenEPGInfoList by position
		// directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			LayoutInflater inflator = (LayoutInflater) (mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			convertView = inflator.inflate(R.layout.list_item_epg, null);
			holder = new ViewHolder();
			holder.info = (TextView) convertView.findViewById(R.id.tvPlayInfo);
			holder.button = (Button) convertView.findViewById(R.id.btnOption);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BeanEPGInfoList beanEPGInfo = mBeenEPGInfoList.get(position);
		// A null or empty program name shows a placeholder string after the start time instead.
		if (mBeenEPGInfoList.get(position).getProgramName() == null
				|| "".equals(mBeenEPGInfoList.get(position).getProgramName())) {
			holder.info.setText(DateUtil.parseTime(
					mBeenEPGInfoList.get(position).getStartTime(), "HH：mm")
					+ "     " + mContext.getString(R.string.MSG_EPG_003));
		} else {
			holder.info.setText(DateUtil.parseTime(
					mBeenEPGInfoList.get(position).getStartTime(), "HH：mm")
					+ "     " + mBeenEPGInfoList.get(position).getProgramName());
		}
		// Reset on every bind because setBtnOption gives the live row a different colour, which a
		// recycled view would otherwise keep.
		holder.info.setTextColor(SkinManager.getManager().getContext()
				.getResources().getColor(R.color.textcolor_1));
		// Re-read for each row so the booking labels reflect inserts and deletes done since the
		// last draw.
		initReminds();
		setBtnOption(holder.button, mBeenEPGInfoList.get(position), holder.info);
		// Only the button is hidden. The shared listener is also on the info text and acts on the
		// button's label, so tapping the text still runs that label's action.
		if(AppConfig.VERSION == 3){
			holder.button.setVisibility(View.INVISIBLE);
		}
		// A new listener on each bind captures this row's entry and holder, so a recycled view
		// acts on its current entry.
		MyOnClickListener epgClickListener = new MyOnClickListener(
				beanEPGInfo, holder);
		holder.button.setOnClickListener(epgClickListener);
		holder.info.setOnClickListener(epgClickListener);
		return convertView;
	}

	private void setBtnOption(Button button,
			BeanEPGInfoList beanEPGInfoList, TextView textView) {

		// Visibility is reset first because an earlier bind of this view may have set it to
		// INVISIBLE or GONE.
		button.setVisibility(View.VISIBLE);
		// Three cases by server time. If the start is not yet past (start equal to now counts
		// here), the row gets booking. If it has started but the end is not past, it gets live.
		// Otherwise it gets replay options. An end exactly equal to now still counts as live,
		// matching getmCurrentIndex.
		if (DateUtil
				.getDate(beanEPGInfoList.getStartTime(), "yyyyMMddHHmmss")
				.getTime() < DateUtil.getServerTime()) {
			if (DateUtil
					.getDate(beanEPGInfoList.getEndTime(), "yyyyMMddHHmmss")
					.getTime() < DateUtil.getServerTime()) {
				// Finished programs on a net channel get no button.
				if (mBeanNetChannelInfo != null) {
					button.setVisibility(View.INVISIBLE);
				} else {
					// Hidden with a null tag when there is neither a non-empty default history URL
					// nor a non-empty default playback URL. The look-back click path acts only
					// when this tag is set.
					if ((beanEPGInfoList.getHistoryUrl() == null || StringUtil
							.isEmpty(beanEPGInfoList.getHistoryUrl()
									.getDefaultUrl(true, 0)))
							&& (beanEPGInfoList.getPlaybackUrl() == null
									|| beanEPGInfoList.getPlaybackUrl()
											.getDefaultUrl(true, 0) == null || beanEPGInfoList
									.getPlaybackUrl().getDefaultUrl(true, 0).length <= 0)) {
						button.setVisibility(View.INVISIBLE);
						button.setTag(null);
					} else {
						button.setTag(beanEPGInfoList);
					}
					// Programs still inside the time-shift window can be shifted, older ones only looked back
					if (DateUtil
							.getDate(beanEPGInfoList.getStartTime(),
									"yyyyMMddHHmmss").getTime() > DateUtil
							.getServerTime()
							- (DataManager.getInstance()
									.getData(DConfig.class).getMaxHour() * 1000)) {
						button.setText(AppApplication.getInstance().getString(
								R.string.epg_shift));
						button.setTextColor(SkinManager.getManager()
								.getContext().getResources()
								.getColor(R.color.transparent));
						textView.setTextColor(SkinManager.getManager()
								.getContext().getResources()
								.getColor(R.color.textcolor_1));
						button.setBackgroundDrawable(SkinManager.getManager()
								.getImageDrawable(
										R.drawable.commen_button_timeshift));
						button.setVisibility(View.VISIBLE);
					} else {
						button.setText(AppApplication.getInstance().getString(
								R.string.epg_looking_back));
						button.setTextColor(SkinManager.getManager()
								.getContext().getResources()
								.getColor(R.color.transparent));
						textView.setTextColor(SkinManager.getManager()
								.getContext().getResources()
								.getColor(R.color.textcolor_1));
						// This branch does not set VISIBLE, so the visibility chosen by the URL
						// check above stays in place.
						button.setBackgroundDrawable(SkinManager.getManager()
								.getImageDrawable(
										R.drawable.commen_button_backview));
					}
				}
			} else {
				button.setText(AppApplication.getInstance().getString(
						R.string.epg_live_now));
				button.setTextColor(SkinManager.getManager().getContext()
						.getResources().getColor(R.color.transparent));
				textView.setTextColor(SkinManager.getManager().getContext()
						.getResources().getColor(R.color.textcolor_8));
				// The row text is replaced with mCurrentProgram, which stays "" until
				// getmCurrentIndex has run.
				textView.setText(DateUtil.parseTime(
						beanEPGInfoList.getStartTime(), "HH：mm")
						+ "     " + mCurrentProgram);
				button.setBackgroundDrawable(SkinManager.getManager()
						.getImageDrawable(R.drawable.commen_button_live));
			}
		} else {
			setBooking(button, beanEPGInfoList.getProgramID());
		}
	}
	
	/**
	 * 每次进入需要设置reminds
	 */
	private void initReminds() {
		// If this returns null, setBooking shows the booking label on every future row for both
		// channel kinds.
		mReminds = DTableRemind.getInstance()
				.getBean();
	}
	
	/**
	 * The Button is named textView here. Its result: the booking label when reminds are null; the
	 * cancel label when a cable channel already has a remind for this program; GONE for a net
	 * channel; and the booking label in every other case.
	 */
	private void setBooking(Button textView, String programID) {
		if (mReminds == null) {
			textView.setText(AppApplication.getInstance().getString(
					R.string.epg_booking));
			textView.setTextColor(SkinManager.getManager().getContext()
					.getResources().getColor(R.color.transparent));
			textView.setBackgroundDrawable(SkinManager.getManager()
					.getImageDrawable(R.drawable.commen_button_schedul));
		} else {
			if (mBeanChannelInfo != null
					&& DTableRemind
							.getInstance()
							.getBeanById(mBeanChannelInfo.getChannelID(),
									programID) != null) {
				textView.setTextColor(SkinManager.getManager().getContext()
						.getResources().getColor(R.color.transparent));
				textView.setText(AppApplication.getInstance().getString(
						R.string.epg_cancel_booking));
				textView.setBackgroundDrawable(SkinManager.getManager()
						.getImageDrawable(R.drawable.commen_button_scheduled));
			} else if (mBeanNetChannelInfo != null) {
				textView.setVisibility(View.GONE);
			} else {
				textView.setBackgroundDrawable(SkinManager.getManager()
						.getImageDrawable(R.drawable.commen_button_schedul));
				textView.setText(AppApplication.getInstance().getString(
						R.string.epg_booking));
				textView.setTextColor(SkinManager.getManager().getContext()
						.getResources().getColor(R.color.transparent));
			}
		}

	}

	@SuppressLint("SimpleDateFormat")
	private class MyOnClickListener implements OnClickListener {

		private ViewHolder mHolder;
		private BeanEPGInfoList mBeanEPGInfo;

		public MyOnClickListener(BeanEPGInfoList bean,
				ViewHolder holder) {
			mHolder = holder;
			mBeanEPGInfo = bean;
		}

		@Override
		public void onClick(View v) {
			// Labels are checked in order: booking, cancel booking, live, shift, and anything else
			// falls to look-back. The string resources must stay distinct for this dispatch to
			// work.
			if (mHolder.button.getText().equals(
					AppApplication.getInstance().getString(
							R.string.epg_booking))) {
				mHolder.button.setText(AppApplication.getInstance().getString(
						R.string.epg_cancel_booking));
				mHolder.button.setTextColor(SkinManager.getManager()
						.getContext().getResources()
						.getColor(R.color.transparent));
				mHolder.button.setBackgroundDrawable(SkinManager.getManager()
						.getImageDrawable(R.drawable.live_button_nodestine));
				BeanReminds remind = new BeanReminds();
				// A net channel gives only its id, so its remind is stored with a null image URL.
				String strChannelID = "";
				DPrivateUrl url = null;
				if(mBeanChannelInfo != null){
				    strChannelID = mBeanChannelInfo.getChannelID();
				    url = mBeanChannelInfo.getImageUrl();
				}else{
				    strChannelID = mBeanNetChannelInfo.getChannelId();
				}
				// Server-adjusted current time in milliseconds, stored as a string.
				String localTime = String.valueOf(DataManager.getInstance().getTimeOffset()
						+ System.currentTimeMillis());
				remind.setProgramId(mBeanEPGInfo.getProgramID());
				remind.setChannelId(strChannelID);
				remind.setChannelName(mBeanEPGInfo.getChannelName());
				remind.setImageUrl(url);
				remind.setLocalModifyTime(localTime);
				remind.setProgramName(mBeanEPGInfo.getProgramName());
				// If parsing fails, date keeps the current time, so the remind fires at the moment
				// of booking rather than at the program start.
				Date date = new Date();
				DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				try {
					date = sdf.parse(mBeanEPGInfo.getStartTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				remind.setRemindTime(String.valueOf(date.getTime()));
				remind.setServerModifyTime("0");
				remind.setStatus("0");
				DTableRemind.getInstance().insert(remind);
				mBeanEPGInfo.setRemindStatus("reminded");
				Toast.makeText(
						mContext,
						mContext.getString(R.string.playdto_remind_success),
						Toast.LENGTH_SHORT).show();
			} else if (mHolder.button
					.getText()
					.equals(AppApplication.getInstance().getString(
							R.string.epg_cancel_booking))) {
				mHolder.button.setText(AppApplication.getInstance().getString(
						R.string.epg_booking));
				mHolder.button.setTextColor(SkinManager.getManager()
						.getContext().getResources()
						.getColor(R.color.transparent));
				mHolder.button.setBackgroundDrawable(SkinManager.getManager()
						.getImageDrawable(R.drawable.live_button_lookback));
				// The remind is looked up by the same channel id and program id used when it was
				// inserted, then deleted.
				if(mBeanChannelInfo != null){
                    DTableRemind
                      .getInstance()
                      .delete(DTableRemind
                              .getInstance()
                              .getBeanById(
                                      mBeanChannelInfo
                                              .getChannelID(),
                                              mBeanEPGInfo
                                              .getProgramID()));
				}else{
                    DTableRemind
                      .getInstance()
                      .delete(DTableRemind
                              .getInstance()
                              .getBeanById(
                                      mBeanNetChannelInfo
                                              .getChannelId(),
                                              mBeanEPGInfo
                                              .getProgramID()));
				}
				mBeanEPGInfo.setRemindStatus("noRemind");
				Toast.makeText(
						mContext,
						mContext.getString(R.string.playdto_unremind_success),
						Toast.LENGTH_SHORT).show();
			} else if (mHolder.button
					.getText()
					.equals(AppApplication.getInstance().getString(
							R.string.epg_live_now))) {
				// Live and shift act only for BeanChannelInfoList channels; for a net channel the
				// click only reloads and refreshes.
				if (mBeanChannelInfo != null) {
					PlayDTO.getInstance().initLivePlay(mBeanChannelInfo);
					Intent intent = new Intent("com.torsazo.sanping.phone.LIVEPLAYERSD");
					intent.putExtra("from", "epg");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppApplication.getInstance().startActivity(intent);
				}
			} else if (mHolder.button
					.getText()
					.equals(AppApplication.getInstance().getString(
							R.string.epg_shift))) {
				if (mBeanChannelInfo != null) {
					PlayDTO.getInstance().setAbsoluteTime(mBeanEPGInfo.getStartTime());
					PlayDTO.getInstance().initLivePlay(mBeanChannelInfo);
					PlayDTO.getInstance().initTimeShift(mBeanChannelInfo);
					PlayDTO.getInstance().setDestorySurface(true);
					DataManager.getInstance().setCacheData(mBeanChannelInfo);
					PlayDTO.getInstance().setEnterWay(7);
					long starttime = DateUtil.getTimeFromDateString(mBeanEPGInfo.getStartTime(), "yyyyMMddHHmmss");
					long currenttime = DateUtil.getServerTime();
					// The offset is the number of seconds since the program start. The cast
					// applies before the division, so the millisecond difference must fit in an
					// int, about 24.8 days. Example: a start 1,800,000 ms ago gives an offset of
					// 1800, and setOffset then receives (getMaxHour() - 1800) * 1000.
					int offset = (int) (currenttime - starttime) / 1000;
					PlayDTO.getInstance().calculateTimeshiftUrlForCDN(offset);
					PlayDTO.getInstance().setOffset((DataManager.getInstance()
							.getData(DConfig.class).getMaxHour() - offset) * 1000);
					PlayDTO.getInstance().setShift(true);
					Intent intent = new Intent("com.torsazo.sanping.phone.LIVEPLAYERSD");
					intent.putExtra("from", "epg");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppApplication.getInstance().startActivity(intent);
				}
			} else {
				// Set only by setBtnOption when the entry had a usable history URL or playback
				// URL.
				if (mHolder.button.getTag() != null) {
					long absTime = DateUtil.getTimeFromDateString(
							mBeanEPGInfo.getStartTime(), "yyyyMMddHHmmss");
					PlayDTO.getInstance().initLookingBackPlay(
									mBeanEPGInfo, 1, absTime,
									PlayDTO.getInstance().getBitrate());
					// Playback starts from the beginning of the current URL.
					PlayDTO.getInstance().getPlayBackInfo()
									.setSeekOffsetInCurrentUrl(0);
					PlayDTO.getInstance().setDestorySurface(true);
					Intent intent = new Intent("com.torsazo.sanping.phone.LIVEPLAYERSD");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("from", "epg");
					AppApplication.getInstance().startActivity(intent);
				}
			}
			// Reloads reminds and redraws every row so labels match the remind just added or
			// removed.
			initReminds();
			EPGListAdapter.this.notifyDataSetChanged();
		}
	}

	static class ViewHolder {
		TextView info;
		Button button;
	}
}
