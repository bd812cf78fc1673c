/*
 * Drives a grid of one channel's program guide entries, giving each row a start time, a name and
 * one action button. Each program is first sorted into live, time-shift, look-back, no-action or
 * bookable (booked or not, from the remind table) by comparing its start and end with the server
 * clock, and the result is kept in typeMap. When a row is drawn, that category is copied into
 * displayTypeMap, the current program is promoted to the playing state, and a category the clock
 * has outdated triggers a full recount. Clicks read displayTypeMap to book, unbook or start
 * playback, then tell the registered listener. reflushData, reflushBooking and reflushType rebuild
 * the maps after outside changes.
 */
package com.torsazo.ivideo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.beans.BeanReminds;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: EPGPlayGridAdapter
 * @Description: 直播播放页面中节目列表使用的适配器。
 * 
 */
public class EPGPlayGridAdapter extends BaseAdapter {
	/**
	 * Position returned by getmCurrentIndex; it keeps its last value, starting at 0, when no
	 * program matches.
	 */
	private int mCurrentIndex = 0;
	private String mCurrentProgram = "";
	private String mCurrentInterval = "";
	/**
	 * Program ID drawn in the playing state; set by getmCurrentIndex and the play methods, and
	 * filled from mDefaultProgramID in setOption while still null.
	 */
	private String mCurrentProgramID;
	private List<BeanEPGInfoList> mBeenEPGInfoList;
	private List<BeanReminds> mReminds;
	private Context mContext;

	/**
	 * 节目预约状态
	 */
	private HashMap<String, Boolean> bookingMap = new HashMap<String, Boolean>();

	/**
	 * 节目状态
	 */
	private HashMap<String, Integer> typeMap = new HashMap<String, Integer>();

	/**
	 * 界面模式显示模块
	 */
	private HashMap<String, Integer> displayTypeMap = new HashMap<String, Integer>();

	/**
	 * Source of the channel ID and image stored with each booking, and of the channel ID used to
	 * find one when unbooking.
	 */
	private BeanChannelInfoList mBeanChannelInfo;
	// 无数据
	private static final int TYPE_NULL = -1;
	/** 直播 */
	private static final int TYPE_LIVE = 1;
	/** 预约 */
	private static final int TYPE_REMIND = 2;
	/** 已预约 **/
	private static final int TYPE_REMINDED = 3;
	/** 时移 **/
	private static final int TYPE_TSHIFT = 4;
	/** 回看 **/
	private static final int TYPE_BACK = 5;
	/** 直播 正在播放*/
	private static final int TYPE_ING=0;

	/**
	 * Called from MyOnClick for live, time-shift and look-back clicks with no null check, so it
	 * must be set before those rows can be clicked.
	 */
	private OnGirdClickListener onGirdClickListener;

	/**
	 * 默认的直播节目ID
	 */
	String mDefaultProgramID;

	public void setOnGirdClickListener(OnGirdClickListener onGirdClickListener) {
		this.onGirdClickListener = onGirdClickListener;
	}

	public EPGPlayGridAdapter(Context context,
			List<BeanEPGInfoList> beenEPGInfoList,
			BeanChannelInfoList beanChannelInfoList) {
		mContext = context;
		mBeenEPGInfoList = beenEPGInfoList;
		mBeanChannelInfo = beanChannelInfoList;
		// Runs after the field initializers, so defaultDuration is already loaded when initType
		// falls back to it.
		reflushData();
	}

	/**
	 * 获取当前播放节目名
	 * 
	 * @return 节目名
	 */
	public String getmCurrentProgram() {
		return mCurrentProgram;
	}

	/**
	 * 获取当前播放节目时间段
	 * 
	 * @return result
	 */
	public String getmCurrentInterval() {
		return mCurrentInterval;
	}

	/**
	 * 节目点击回调
	 */
	public interface OnGirdClickListener {
		/** 直播 **/
		void onLive();

		/** 时移 **/
		void onShift(BeanEPGInfoList bean);

		/** 回看 **/
		void onLookBack(BeanEPGInfoList bean);
	}

	/**
	 * 取得当前节目的Index
	 * 
	 * @param timeZone
	 * @return index
	 */
	public int getmCurrentIndex(long timeZone) {
		PlayDTO playDTO = PlayDTO.getInstance();
		long curTime = DateUtil.getServerTime();
		// Reference instant moved back by timeZone; since start and end are compared as
		// milliseconds, a timeZone of 3,600,000 makes the program airing one hour of server time
		// ago count as current.
		long point = curTime - timeZone;
		for (int i = 0; i < mBeenEPGInfoList.size(); i++) {
			BeanEPGInfoList beanEPGInfoList = mBeenEPGInfoList.get(i);
			// With PlayDTO type 3 the match is by a start time equal to that of the bean held in
			// PlayDTO, and mCurrentInterval is left as it was.
			if (playDTO != null && playDTO.getType() == 3) {
				if (beanEPGInfoList.getStartTime().equals(
						playDTO.getBeanEPGInfoList().getStartTime())) {
					mCurrentProgram = beanEPGInfoList.getProgramName();
					mCurrentIndex = i;
					mCurrentProgramID = beanEPGInfoList.getProgramID();
					break;
				}
			} else {
				try {
					long start = DateUtil.getDate(
							beanEPGInfoList.getStartTime(), "yyyyMMddHHmmss")
							.getTime();
					long end = DateUtil.getDate(beanEPGInfoList.getEndTime(),
							"yyyyMMddHHmmss").getTime();
					// Both bounds are strict, so a program starting or ending exactly at point is
					// not matched; the first containing program in list order wins.
					if (start < point && end > point) {
						mCurrentProgram = beanEPGInfoList.getProgramName();
						mCurrentProgramID = beanEPGInfoList.getProgramID();
						// The pattern uses a full-width colon, so the text reads like 08：00 -
						// 09：00.
						mCurrentInterval = DateUtil.parseTime(
								beanEPGInfoList.getStartTime(), "HH：mm")
								+ " - "
								+ DateUtil.parseTime(
										beanEPGInfoList.getEndTime(), "HH：mm");
						mCurrentIndex = i;
						break;
					}
				} catch (Exception e) {
					// A program with an unparseable time is skipped and the scan goes on.
					e.printStackTrace();
				}
			}
		}
		// Redraws so the playing highlight follows the newly found program ID.
		notifyDataSetChanged();
		return mCurrentIndex;
	}

	public void setmBeenEPGInfoList(List<BeanEPGInfoList> beenEPGInfoList) {
		this.mBeenEPGInfoList = beenEPGInfoList;
		// The maps are keyed by program ID, so they are rebuilt for the new list.
		reflushData();
	}

	/**
	 * Time-shift window subtracted from server time in initType and setOption; 0 means not set
	 * yet.
	 */
	int mDuration = 0;

	/**
	 * 默认的时移时间
	 */
	int defaultDuration = DataManager.getInstance()
			.getData(DConfig.class).getMaxHour()*1000;

	/**
	 * 设置时移时长，为0时使用默认值
	 * @param duration
	 */
	public void setDuration(int duration) {
		this.mDuration = duration;
		// Zero is replaced by defaultDuration, so the window cannot be set to nothing; the new
		// value is used at the next initType or staleness check in setOption.
		this.mDuration = (mDuration == 0) ? defaultDuration : mDuration;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty grid.
		return mBeenEPGInfoList == null ? 0 : mBeenEPGInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are not looked up through getItem or getItemId; getView reads mBeenEPGInfoList by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.grid_item_play_epg, null);
			holder = new ViewHolder();
			holder.startTime = (TextView) convertView
					.findViewById(R.id.tvStartTime);
			holder.name = (TextView) convertView.findViewById(R.id.tvPlayName);
			holder.button = (Button) convertView.findViewById(R.id.btnEpgFooter);
			// Button text is made transparent and 1 unit in size, so only the state's background
			// drawable shows.
			holder.button.setTextColor(SkinManager.getManager().getColor(
					R.color.share_transparent));
			holder.button.setTextSize(1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {

			BeanEPGInfoList beanEPGInfo = mBeenEPGInfoList.get(position);
			holder.startTime.setText(DateUtil.parseTime(mBeenEPGInfoList.get(
					position).getStartTime(), "HH：mm"));
			holder.name.setText(mBeenEPGInfoList.get(position).getProgramName());
			// setOption must run first: it fills displayTypeMap for this row, which setViewSkin
			// and clicks read.
			setOption(holder, beanEPGInfo);
			// 缓存界面显示类型
			Integer displayType = displayTypeMap.get(beanEPGInfo.getProgramID());
			// If setOption's recount cleared displayTypeMap, the row gets TYPE_NULL here so the
			// unboxing in setViewSkin finds a value; the redraw setOption requested then sets the
			// real state.
			if (displayType == null) {

				displayTypeMap.put(beanEPGInfo.getProgramID(), TYPE_NULL);
			}
			// 监听 视图点击
			MyOnClick click = new MyOnClick(holder, beanEPGInfo);
			// A new listener per bind ties the recycled holder to the bean now shown in it.
			holder.name.setOnClickListener(click);
			holder.startTime.setOnClickListener(click);
			holder.button.setOnClickListener(click);

			// The skin text colours are applied only in universal type "2", and before
			// setViewSkin.
			if ("2".equals(DataManager.getInstance().getUniversalVars()
					.getType())) {
				onSkinChanged(holder);
			}
			setViewSkin(holder, beanEPGInfo);
		} catch (Exception e) {
			// Any failure while binding is printed and the view is still returned, possibly with
			// parts of an earlier row's content.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 通过反射关闭Activity的小屏显示标志
	 * @param view
	 *            view
	 */
	@SuppressWarnings("rawtypes")
	private void setSmallFlag(Activity view) {
		try {
			// getDeclaredField looks only at the runtime class, not its superclasses, so the field
			// must be declared on the concrete Activity subclass; a missing field is only printed.
			Class _class = view.getClass();
			Field field = _class.getDeclaredField("mSmallViewShow");
			field.setAccessible(true);
			field.setBoolean(view, false);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Click handler bound to one row; it advances that program's display state and redraws only
	 * that row.
	 */
	private class MyOnClick implements View.OnClickListener {
		BeanEPGInfoList mBeanEPGInfoList;
		private ViewHolder mHolder;

		public MyOnClick(ViewHolder holder, BeanEPGInfoList beanEPGInfoList) {
			mHolder = holder;
			this.mBeanEPGInfoList = beanEPGInfoList;
		}

		public void onClick(View arg0) {
			// Unboxed to int, so the program ID must have an entry in displayTypeMap, which
			// getView ensures when the row is bound.
			int displayType = displayTypeMap.get(mBeanEPGInfoList
					.getProgramID());
			switch (displayType) {
			case TYPE_NULL:
				// 无操作
				displayTypeMap.put(mBeanEPGInfoList.getProgramID(), TYPE_NULL);
				break;
			case TYPE_LIVE:
				// Marked playing before the callbacks, so the redraw at the end shows the playing
				// button.
				displayTypeMap.put(mBeanEPGInfoList.getProgramID(), TYPE_ING);
				playLive(mBeanEPGInfoList);
				onGirdClickListener.onLive();
				break;
			case TYPE_REMIND:
				// Booking and unbooking toggle between TYPE_REMIND and TYPE_REMINDED; both also
				// update typeMap, so the state survives the next bind.
				booking(mBeanEPGInfoList);
				displayTypeMap.put(mBeanEPGInfoList.getProgramID(),
						TYPE_REMINDED);
				break;
			case TYPE_REMINDED:
				unBooking(mBeanEPGInfoList);
				displayTypeMap
						.put(mBeanEPGInfoList.getProgramID(), TYPE_REMIND);
				break;
			case TYPE_TSHIFT:
				displayTypeMap.put(mBeanEPGInfoList.getProgramID(), TYPE_ING);
				playShift(mBeanEPGInfoList);
				onGirdClickListener.onShift(mBeanEPGInfoList);
				break;
			case TYPE_BACK:
				displayTypeMap.put(mBeanEPGInfoList.getProgramID(), TYPE_ING);
				playBack(mBeanEPGInfoList);
				onGirdClickListener.onLookBack(mBeanEPGInfoList);
				break;
			// TYPE_ING lands here: clicking the playing row does nothing except the redraw.
			default:
				break;
			}
			setViewSkin(mHolder, mBeanEPGInfoList);
		}
	}

	static class ViewHolder {
		TextView startTime;
		TextView name;
		Button button;
	}

	/**
	 * 按显示类型设置文字颜色和按钮背景
	 * @param holder
	 *            holder
	 */
	private void setViewSkin(ViewHolder holder, BeanEPGInfoList beanEPGInfoList) {
		// 设置默认文字颜色
		holder.name
				.setTextColor(LibAppApplication
						.getInstance()
						.getResources()
						.getColor(
								R.color.textcolor_1));
		// Colours are reset first because a recycled view may still carry the playing colours.
		holder.startTime
				.setTextColor(LibAppApplication
						.getInstance()
						.getResources()
						.getColor(
								R.color.textcolor_1));
		int displayType = displayTypeMap.get(beanEPGInfoList.getProgramID());

		switch (displayType) {
		case TYPE_NULL:
			// Hidden for no-action rows; setOption makes the button visible again when the view is
			// rebound.
			holder.button.setVisibility(View.INVISIBLE);
			break;
		case TYPE_LIVE:
			holder.button
					.setBackgroundDrawable(LibAppApplication
							.getInstance()
							.getResources()
							.getDrawable(
									R.drawable.live_btn_live_1));
			break;
		case TYPE_REMIND:
			holder.button.setBackgroundDrawable(LibAppApplication.getInstance()
					.getResources().getDrawable(R.drawable.commen_button_schedul));
			break;
		case TYPE_REMINDED:
			holder.button.setBackgroundDrawable(LibAppApplication
					.getInstance()
					.getResources()
					.getDrawable(
							R.drawable.commen_button_scheduled));
			break;
		case TYPE_TSHIFT:
			holder.button
					.setBackgroundDrawable(LibAppApplication
							.getInstance()
							.getResources()
							.getDrawable(
									R.drawable.commen_button_timeshift));
			break;
		case TYPE_BACK:
			holder.button.setBackgroundDrawable(LibAppApplication.getInstance()
					.getResources().getDrawable(R.drawable.commen_button_backview));
			break;
		// The playing state highlights both texts and uses the live button.
		case TYPE_ING:
			holder.name
			.setTextColor(LibAppApplication
					.getInstance()
					.getResources()
					.getColor(
							R.color.textcolor_8));
			holder.startTime
			.setTextColor(LibAppApplication
					.getInstance()
					.getResources()
					.getColor(
							R.color.textcolor_8));
			holder.button.setBackgroundDrawable(LibAppApplication.getInstance()
			.getResources().getDrawable(R.drawable.commen_button_live));
			break;
		default:
			holder.button.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * 切换皮肤时的文字颜色
	 */
	private void onSkinChanged(ViewHolder holder) {
		holder.name
				.setTextColor(LibAppApplication.getInstance().getResources()
						.getColor(R.color.share_color_bg_txt_1));
		holder.startTime
				.setTextColor(LibAppApplication.getInstance().getResources()
						.getColor(R.color.share_color_bg_txt_1));
	}

	/**
	 * 初始化预约Map
	 */
	private void intBookingMap() {
		// Cleared first so deleted reminders do not linger; an ID maps to true only if the remind
		// table holds it.
		bookingMap.clear();
		mReminds = DTableRemind.getInstance().getBean();
		if (mReminds != null) {
			for (BeanReminds item : mReminds) {
				bookingMap.put(item.getProgramId(), true);
			}
		}
	}

	/**
	 * 取得预约状态
	 * 
	 * @param programId
	 */
	private int getBookType(String programId) {
		Boolean booked = bookingMap.get(programId);
		// A missing or false entry both mean not booked.
		return (booked != null && booked) ? TYPE_REMINDED : TYPE_REMIND;
	}

	/**
	 * 初始化类型
	 */
	private void initType() {
		// Both maps are cleared, so any playing or click-set display state is dropped until the
		// rows are bound again.
		typeMap.clear();
		displayTypeMap.clear();
		long curServiceTime = DateUtil.getServerTime();
		// Falls back to defaultDuration when setDuration was never called.
		mDuration = (mDuration == 0) ? defaultDuration : mDuration;
		for (int i = 0; i < mBeenEPGInfoList.size(); i++) {
			try {
				BeanEPGInfoList beanEPGInfoList = mBeenEPGInfoList.get(i);
				long startTime = DateUtil.getDate(beanEPGInfoList.getStartTime(),
						"yyyyMMddHHmmss").getTime();
				long endTime = DateUtil.getDate(beanEPGInfoList.getEndTime(),
						"yyyyMMddHHmmss").getTime();
				// Worked case with server time 10:00 and a two-hour window: 08:30–09:00 is
				// time-shift, 07:00–07:30 is look-back or none depending on its URLs, 09:30–10:30
				// is live, and one starting 11:00 is bookable.
				if (startTime < curServiceTime) {
					if (endTime < curServiceTime) { // 过去
						// A program starting exactly at the window edge goes to the look-back
						// check.
						if (startTime > (curServiceTime - mDuration)) { // 时移
							typeMap.put(beanEPGInfoList.getProgramID(),
									TYPE_TSHIFT);
						} else {
							// 是否有回看地址
							if (((beanEPGInfoList.getHistoryUrl() != null) && !StringUtil
									.isEmpty(beanEPGInfoList.getHistoryUrl()
											.getDefaultUrl(true, 0)))
											|| ((beanEPGInfoList.getPlaybackUrl() != null)
													&& (beanEPGInfoList
															.getPlaybackUrl()
															.getDefaultUrl(
																	true, 0) != null) && (beanEPGInfoList
													.getPlaybackUrl()
													.getDefaultUrl(true, 0).length > 0))) { // 回看
								// Look-back needs a non-empty default history URL, or a non-null,
								// non-empty default playback URL.
								typeMap.put(beanEPGInfoList.getProgramID(),
										TYPE_BACK);
							} else {
								typeMap.put(beanEPGInfoList.getProgramID(),
										TYPE_NULL);
							}
						}
					} else { // 直播
						typeMap.put(beanEPGInfoList.getProgramID(), TYPE_LIVE);
						// The last live program in list order becomes the fallback current
						// program.
						mDefaultProgramID = beanEPGInfoList.getProgramID();
					}
				} else { // 未来(预约)
					typeMap.put(beanEPGInfoList.getProgramID(),
							getBookType(beanEPGInfoList.getProgramID()));
				}
			} catch (Exception e) {
				// A program whose times cannot be parsed gets no action.
				typeMap.put(mBeenEPGInfoList.get(i).getProgramID(), TYPE_NULL);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置显示类型，状态过期时重新计算类型
	 * @param holder
	 *            holder
	 * @param beanEPGInfoList
	 *            beanEPGInfoList
	 */
	private void setOption(ViewHolder holder, BeanEPGInfoList beanEPGInfoList) {
		// 显示的时候刷新一下，避免状态不对
		try {
			// Restores a button that setViewSkin may have hidden on a recycled row.
			holder.button.setVisibility(View.VISIBLE);
			String id = beanEPGInfoList.getProgramID();
			Integer t = typeMap.get(id);
			long curServiceTime = DateUtil.getServerTime();
			// Until a current program is chosen, the live program found by initType is shown as
			// playing.
			if (mCurrentProgramID == null) {
				mCurrentProgramID = mDefaultProgramID;
			}
			t = (t == null) ? TYPE_NULL : t;
			// displayTypeMap is rebuilt from typeMap on each bind, so a click-set state lasts only
			// through typeMap or mCurrentProgramID.
			displayTypeMap.put(id, t);

			long startTime = DateUtil.getDate(beanEPGInfoList.getStartTime(),
					"yyyyMMddHHmmss").getTime();
			long endTime = DateUtil.getDate(beanEPGInfoList.getEndTime(),
					"yyyyMMddHHmmss").getTime();
			// The playing override changes only what is shown and clicked; the switch below still
			// uses the time-based type t.
			if (mCurrentProgramID != null
					&& mCurrentProgramID.equals(beanEPGInfoList.getProgramID())) {
				displayTypeMap.put(mCurrentProgramID, TYPE_ING);
			}
			// Each case recounts all types when the clock has moved the program out of its
			// category, such as a live program whose end has passed or a bookable one that has
			// started.
			switch (t) {
			case TYPE_NULL:
				break;
			case TYPE_LIVE:
				// 再判断是否改变
				if (endTime < DateUtil.getServerTime()) {
					initType();
					notifyDataSetChanged();
				}
				break;
			case TYPE_REMIND:
			case TYPE_REMINDED:
				if (curServiceTime > startTime) { // 直播
					initType();
					notifyDataSetChanged();
				}
				break;
			// Time-shift expires once its start falls behind server time minus mDuration.
			case TYPE_TSHIFT:
				// 当前时间-时移时间段
				if (startTime < DateUtil.getServerTime()
						- mDuration) {
					initType();
					notifyDataSetChanged();
				}
				break;
			default:
				break;
			}

		} catch (Exception e) {
			displayTypeMap.put(mCurrentProgramID, TYPE_NULL);
			e.printStackTrace();
		}
	}

	/**
	 * 预约
	 */
	@SuppressLint("SimpleDateFormat")
	public void booking(BeanEPGInfoList mBeanEPGInfoList) {
		BeanReminds remind = new BeanReminds();
		String strChannelID = mBeanChannelInfo.getChannelID();
		DPrivateUrl url = mBeanChannelInfo.getImageUrl();
		// Device clock plus the DataManager time offset, in milliseconds as text.
		String LocalModifyTime = String.valueOf(DataManager.getInstance()
				.getTimeOffset() + System.currentTimeMillis());
		remind.setProgramId(mBeanEPGInfoList.getProgramID());
		remind.setChannelId(strChannelID);
		remind.setChannelName(mBeanEPGInfoList.getChannelName());
		remind.setImageUrl(url);

		remind.setLocalModifyTime(LocalModifyTime);
		remind.setProgramName(mBeanEPGInfoList.getProgramName());

		// If the start time cannot be parsed, the reminder time stays at the moment of booking.
		Date date = new Date();
		DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			date = sdf.parse(mBeanEPGInfoList.getStartTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Stored as epoch milliseconds in text form.
		remind.setRemindTime(String.valueOf(date.getTime()));
		remind.setServerModifyTime("0");
		remind.setStatus("0");
		DTableRemind.getInstance().insert(remind);
		mBeanEPGInfoList.setRemindStatus("reminded");
		bookingMap.put(mBeanEPGInfoList.getProgramID(), true);
		// typeMap is updated along with bookingMap so the next bind does not restore the old
		// state.
		typeMap.put(mBeanEPGInfoList.getProgramID(), TYPE_REMINDED);
		Toast.makeText(mContext,
				mContext.getString(R.string.playdto_remind_success),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 取消预约
	 */
	public void unBooking(BeanEPGInfoList mBeanEPGInfoList) {
		// 删除预约表一条数据
		DTableRemind.getInstance().delete(
				DTableRemind.getInstance().getBeanById(
						mBeanChannelInfo.getChannelID(),
						mBeanEPGInfoList.getProgramID()));
		// After the remind record found by channel ID and program ID is deleted, the bean and both
		// maps are switched back so the row shows as bookable.
		mBeanEPGInfoList.setRemindStatus("noRemind");
		bookingMap.put(mBeanEPGInfoList.getProgramID(), false);
		typeMap.put(mBeanEPGInfoList.getProgramID(), TYPE_REMIND);

		Toast.makeText(mContext,
				mContext.getString(R.string.playdto_unremind_success),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 播放直播
	 */
	public void playLive(BeanEPGInfoList mBeanEPGInfoList) {
		// Each play method sets the "IgnoreAd" cache flag and makes this program the playing one;
		// mCurrentProgram gets the channel name here, while getmCurrentIndex stores the program
		// name.
		DataManager.getInstance().setCacheData("IgnoreAd", true);

		mCurrentProgramID = mBeanEPGInfoList.getProgramID();
		mCurrentProgram = mBeanEPGInfoList.getChannelName();

	}

	/**
	 * 播放时移
	 */
	public void playShift(BeanEPGInfoList mBeanEPGInfoList) {
		DataManager.getInstance().setCacheData("IgnoreAd", true);
		mCurrentProgramID = mBeanEPGInfoList.getProgramID();
		mCurrentProgram = mBeanEPGInfoList.getChannelName();

	}

	/**
	 * 播放回看
	 */
	public void playBack(BeanEPGInfoList mBeanEPGInfoList) {

		DataManager.getInstance().setCacheData("IgnoreAd", true);

		mCurrentProgramID = mBeanEPGInfoList.getProgramID();
		mCurrentProgram = mBeanEPGInfoList.getChannelName();

	}

	/**
	 * 刷新预约状态和显示类型
	 */
	public void reflushData() {
		// The booking map must be built before initType, which reads it through getBookType for
		// future programs.
		intBookingMap();
		initType();
		notifyDataSetChanged();
	}

	/**
	 * 刷新预约状态
	 */
	public void reflushBooking() {
		// Only bookings are reloaded; typeMap keeps its earlier REMIND and REMINDED entries until
		// the next initType.
		intBookingMap();
		notifyDataSetChanged();
	}

	/**
	 * 更新显示的模式
	 */
	public void reflushType() {
		// Recounts types using the existing bookingMap.
		initType();
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
