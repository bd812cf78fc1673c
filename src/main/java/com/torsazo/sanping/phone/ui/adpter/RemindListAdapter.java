/*
 * Shows the user's programme reminders in a list, either the upcoming ones or the ones whose time
 * has passed, and handles presses on each row's button. getView picks that button's caption from
 * the static mSelect map and the remind time. onClick toggles booking, deletes in edit mode, or
 * asks PortalManager for EPG data with this adapter as listener. onDataSaveCompletion then chooses
 * an EPG entry and starts look-back or time-shift playback. The shared state is mSelect, the row
 * index kept in each view holder, and the caption and time saved in strClick and curRemindTime
 * between the request and its callback.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.beans.BeanReminds;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DEPGInfoList;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.core.Commom;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class RemindListAdapter extends BaseAdapter implements View.OnClickListener,OnDataManagerListener{
	/**
	 * Static, so it is shared by every adapter; setHandler must have been called before a delete
	 * in edit mode, because onClick sends a message through it without a null check.
	 */
	private static Handler mHandler = null;
	private Context mContext;
	private List<BeanReminds> mList;
	private LayoutInflater mInflater;
	/**
	 * Static map from list position to toggle state: missing or 0 shows the cancel caption, 1
	 * shows the booking caption. Only an upcoming-list constructor creates it, so a history
	 * adapter reads whatever map an earlier upcoming adapter left.
	 */
	private static Map<Integer, Integer> mSelect;
	private boolean mHistoryFlag;
	public boolean isEditFlag;
	
	/**
	 * Caption of the button that started the pending EPG request; onDataSaveCompletion compares it
	 * with the look-back and time-shift strings to pick the action.
	 */
	private String strClick;
	
	/**
	 * Remind time of the clicked row as yyyyMMddHHmmss, matched against EPG start times in the
	 * callback.
	 */
	private String curRemindTime = "";
	private ImageLoader loader;
	
	public RemindListAdapter(Context context, boolean HistoryFlag) {
		isEditFlag = false;
		strClick = "";
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHistoryFlag = HistoryFlag;
		getRemindList(HistoryFlag);
		
		if (!HistoryFlag)
			mSelect = new HashMap<Integer, Integer>();
		
		loader = ImageLoader.getInstance(mContext);
	}
	
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	/**
	 * Splits the stored reminders at the current server time. A reminder due exactly now counts as
	 * history, so each reminder lands in exactly one of the two lists.
	 */
	private void getRemindList(boolean HistoryFlag) {
		mList = new ArrayList<BeanReminds>();
		
		for (BeanReminds beanReminds: DTableRemind.getInstance().getBean()) {
			if (HistoryFlag) {
				if (beanReminds.getRemindTime() <= DateUtil.getServerTime()) {
					mList.add(beanReminds);
				}
			} else {
				if (beanReminds.getRemindTime() > DateUtil.getServerTime()) {
					mList.add(beanReminds);
				}
			}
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

	@SuppressLint("UseSparseArrays")
	@Override
	public long getItemId(int position) {
		// Rows have no stable id, so the position stands in; ids change after a delete.
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BeanReminds item = mList.get(position);
		final RemindViewHolder holder;
		if (convertView == null) {
			// Listener and tag are set only when a row is inflated. Recycled rows keep them, and
			// holder.index is rewritten on every bind so onClick always sees the current position.
			convertView = mInflater.inflate(R.layout.reminditem, null);
			holder = new RemindViewHolder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.ivRmdIcon);
			holder.tvChannel = (TextView)convertView.findViewById(R.id.tvChannelName);
			holder.tvTime = (TextView)convertView.findViewById(R.id.tvChannelTime);
			holder.tvProgram = (TextView)convertView.findViewById(R.id.tvChannelProgram);
			holder.btnRmd = (Button)convertView.findViewById(R.id.btnChannelBook);
			holder.btnRmd.setOnClickListener(this);
			holder.btnRmd.setTag(holder);
			convertView.setTag(holder);
		} else {
			holder = (RemindViewHolder)convertView.getTag();
		}
		
		// Guards a position past the end of the list; in that case it asks for a redraw instead of
		// binding the row.
		if (position > mList.size() - 1) {
			notifyDataSetChanged();
		} else {
			holder.tvChannel.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
			holder.tvTime.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
			holder.tvProgram.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
			holder.index = position;
			if(item.getImageUrl()!= null) {
				loader.displayImage(item.getImageUrl().getDefaultUrl() , holder.imageView , R.drawable.common_default_vod_poster);
			}
			holder.tvChannel.setText(item.getChannelName());
			Date date = new Date(item.getRemindTime());
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			holder.tvTime.setText(sdf.format(date));
			holder.tvProgram.setText(item.getProgramName());
			
			String strCaptionRmd = mContext.getResources().getString(R.string.epg_booking);
			String strCaptionCancelRmd = mContext.getResources().getString(R.string.epg_cancel_booking);
			// A row never toggled has no entry, so it starts with the cancel caption, as a stored
			// reminder is already booked.
			Integer iValue = mSelect.get(position);
			if(iValue == null) {
				holder.btnRmd.setText(strCaptionCancelRmd);
				holder.btnRmd.setBackgroundResource(R.drawable.commen_button_scheduled);
				holder.btnRmd.setTextColor(SkinManager.getManager().getColor(R.color.transparent));
			} else if (iValue == 1) {
				holder.btnRmd.setText(strCaptionRmd);
				holder.btnRmd.setBackgroundResource(R.drawable.commen_button_schedul);
				holder.btnRmd.setTextColor(SkinManager.getManager().getColor(R.color.transparent));
			} else {
				holder.btnRmd.setBackgroundResource(R.drawable.commen_button_scheduled);
				holder.btnRmd.setText(strCaptionCancelRmd);
				holder.btnRmd.setTextColor(SkinManager.getManager().getColor(R.color.transparent));
			}
			// In edit mode every row shows a trash button, whatever its toggle state or time.
			if (isEditFlag) {
				holder.btnRmd.setBackgroundResource(R.drawable.commen_button_trash_1);
				holder.btnRmd.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Checks the flag again because the listener stays on a recycled row after
						// edit mode ends. Returning false lets the click still reach onClick.
						if (isEditFlag) {
							if(event.getAction() == MotionEvent.ACTION_DOWN) {
								holder.btnRmd.setBackgroundResource(R.drawable.commen_button_trash_2);
							} else {
								holder.btnRmd.setBackgroundResource(R.drawable.commen_button_trash_1);
							}
						}
						return false;
					}
				});
			} else {
				// Chooses a playback caption for reminders already due. Example with server time
				// 10,000,000 and getMaxHour()*1000 = 3,600,000: a remind time of 8,000,000 is
				// inside the window and before now, so it gets time shift; 5,000,000 gets look
				// back; 11,000,000 fails the inner check and keeps its booking caption.
				if (date.getTime() > DateUtil.getServerTime() - DataManager.getInstance().getData(DConfig.class).getMaxHour()*1000) {
					if (date.getTime() < DateUtil.getServerTime()) {
						holder.btnRmd.setText(LibAppApplication.getInstance().getString(R.string.epg_shift));
						holder.btnRmd.setTextColor(LibAppApplication.getInstance().getResources().getColor(R.color.share_color_button_txt_1));
						holder.btnRmd.setBackgroundResource(R.drawable.commen_button_timeshift);
					}
				} else {
					holder.btnRmd.setText(LibAppApplication.getInstance().getString(R.string.epg_looking_back));
					holder.btnRmd.setTextColor(LibAppApplication.getInstance().getResources().getColor(R.color.share_color_button_txt_1));
					holder.btnRmd.setBackgroundResource(R.drawable.commen_button_backview);
				}
			}
		}
		return convertView;
	}

	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		// In edit mode the press deletes the row's reminder from both the list and the stored
		// table.
		if (isEditFlag) {
			RemindViewHolder holder = (RemindViewHolder) v.getTag();
			BeanReminds beanRemind = mList.get(holder.index);
			mList.remove(holder.index);
			// The selections are keyed by the upcoming list's positions, so only a delete there
			// moves the later keys down by one.
			if (!mHistoryFlag) {
				// Example: deleting index 2 with keys {1, 2, 3} keeps 1, drops 2, and moves 3 to
				// 2.
				Map<Integer, Integer> shifted = new HashMap<Integer, Integer>();
				for (Map.Entry<Integer, Integer> entry : mSelect.entrySet()) {
					if (entry.getKey() < holder.index) {
						shifted.put(entry.getKey(), entry.getValue());
					} else if (entry.getKey() > holder.index) {
						shifted.put(entry.getKey() - 1, entry.getValue());
					}
				}
				mSelect.clear();
				mSelect.putAll(shifted);
			}
			DTableRemind.getInstance().delete(beanRemind);
			// Tells the owner through the shared handler that a reminder was deleted, so it can
			// refresh too.
			mHandler.sendEmptyMessage(1638);
			notifyDataSetChanged();
		} else {
			String strCaptionRmd = mContext.getResources().getString(R.string.epg_booking);
			String strCaptionCancelRmd = mContext.getResources().getString(R.string.epg_cancel_booking);

			RemindViewHolder holder = (RemindViewHolder) v.getTag();
			// The action is chosen from the caption text that getView or an earlier click set.
			// Toggling changes only mSelect and the button, not the stored table.
			if (((Button)v).getText().equals(strCaptionRmd)) {
				mSelect.put(holder.index, 0);
				((Button)v).setText(strCaptionCancelRmd);
				((Button)v).setTextColor(SkinManager.getManager().getColor(R.color.transparent));
				((Button)v).setBackgroundResource(R.drawable.commen_button_scheduled);
				Toast.makeText(mContext, "预订成功", Toast.LENGTH_SHORT).show();
			} else if (((Button)v).getText().equals(strCaptionCancelRmd)) {
				mSelect.put(holder.index, 1);
				((Button)v).setText(strCaptionRmd);
				((Button)v).setTextColor(SkinManager.getManager().getColor(R.color.transparent));
				((Button)v).setBackgroundResource(R.drawable.commen_button_schedul);
				Toast.makeText(mContext, "取消预订", Toast.LENGTH_SHORT).show();
			}  else {
				// Any other caption is time shift or look back. The remind time and caption are
				// saved first because the EPG answer arrives later through onDataSaveCompletion.
				Date date = new Date(mList.get(holder.index).getRemindTime());
				DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				curRemindTime  = sdf.format(date);
				strClick = ((Button)v).getText().toString();
				PortalManager.getInstance().getEPG(this, curRemindTime, mList.get(holder.index).getChannelId());
			}
		}
	}
	
	/**
	 * Collects the rows toggled to state 1, the ones whose booking was cancelled, by walking
	 * current positions. This depends on mSelect keys having been shifted on each delete.
	 */
	public List<BeanReminds>  getDelList()
	{
		List<BeanReminds> lstReturn = new ArrayList<BeanReminds>();
		for(int i=0; i<mList.size(); i++)
		{
			Integer iValue = mSelect.get(i);
			if(iValue!=null && iValue == 1)
			{
				lstReturn.add(mList.get(i));
			}
		}
		return lstReturn;
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object data) {
		// Answers are matched by simple class name, so other data this listener receives is
		// ignored.
		if(cls.getSimpleName().equals(DEPGInfoList.class.getSimpleName()))
		{
			DEPGInfoList dEpgInfoList = (DEPGInfoList)data;
			List<BeanEPGInfoList> lst = dEpgInfoList.getBean();
			// An empty or missing EPG list ends the request silently, with no message to the user.
			if(lst == null || lst.size() < 1)
			{
				return;
			}
			// For look back it takes the entry starting exactly at the remind time, provided it
			// has a history URL. Otherwise it falls back to the first entry, or shows a toast if
			// that one has no URL either.
			if(mContext.getResources().getString(R.string.epg_looking_back).equals(strClick)) {
				if(!"".equals(curRemindTime)&&curRemindTime!=null)
				{
					for(int i=0;i<lst.size();i++)
					{
						if(curRemindTime.equals(lst.get(i).getStartTime()) && (lst.get(i).getHistoryUrl() != null && !StringUtil.isEmpty(lst.get(i).getHistoryUrl().getDefaultUrl(true,0))))
						{
							startPlayBack(lst.get(i));
							return;
						}
					}
				}
				if(lst.get(0).getHistoryUrl() == null || StringUtil.isEmpty(lst.get(0).getHistoryUrl().getDefaultUrl(true, 0))){
					SanpingToast.showLong(mContext.getString(R.string.look_back_no_program));
				}else{
					startPlayBack(lst.get(0));
				}
			} else if(mContext.getResources().getString(R.string.epg_shift).equals(strClick)) {
				// Time shift prefers the entry starting at the remind time and otherwise uses the
				// first entry, with no URL check.
				if(!"".equals(curRemindTime)&&curRemindTime!=null)
				{
					for(int i=0;i<lst.size();i++)
					{
						if(curRemindTime.equals(lst.get(i).getStartTime()))
						{
							startTimeShift(lst.get(i));
							return;
						}
					}
				}
				startTimeShift(lst.get(0));
			}
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String function, Integer errorCode, String errorString, String data) {
	}
	
	@Override
	public void onDataLoaderCannel(Class<?> cls, String function) {
	}
	
    /**
     * Sets up look-back playback from the programme start, with seek offset 0. It caches the EPG
     * entry and its channel for the player screen, then starts the player by intent action.
     */
    private void startPlayBack(BeanEPGInfoList beanEPGInfoList) {
        long absTime = DateUtil.getTimeFromDateString(beanEPGInfoList.getStartTime(), "yyyyMMddHHmmss");
        PlayDTO.getInstance().initLookingBackPlay(beanEPGInfoList, 1, absTime, PlayDTO.getInstance().getBitrate());
        PlayDTO.getInstance().getPlayBackInfo().setSeekOffsetInCurrentUrl(0);
        PlayDTO.getInstance().setDestorySurface(true);
        PlayDTO.getInstance().setEnterWay(8);
        DataManager.getInstance().setCacheData(beanEPGInfoList);
        DataManager.getInstance().setCacheData(Commom.getBeanChannelInfoList(beanEPGInfoList.getChannelId()));
        Intent intent = new Intent("com.torsazo.sanping.phone.LIVEPLAYERSD");
        // The activity is started from the application context rather than an activity, which
        // requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "epg");
        AppApplication.getInstance().startActivity(intent);
    }

	private void startTimeShift(BeanEPGInfoList beanEPGInfoList) {
		// Re-initialize live playback for the channel before time shifting
		PlayDTO.getInstance().initLivePlay(Commom.getBeanChannelInfoList(beanEPGInfoList.getChannelId()));
		PlayDTO.getInstance().initTimeShift(Commom.getBeanChannelInfoList(beanEPGInfoList.getChannelId()));
		PlayDTO.getInstance().setDestorySurface(true);
		DataManager.getInstance().setCacheData(beanEPGInfoList);
		DataManager.getInstance().setCacheData(Commom.getBeanChannelInfoList(beanEPGInfoList.getChannelId()));
		PlayDTO.getInstance().setEnterWay(8);
		PlayDTO.getInstance().setShift(true);
		PlayDTO.getInstance().setAbsoluteTime(beanEPGInfoList.getStartTime());

		// Example: a programme that started 1,800 s ago gives offsetSeconds 1800 and an offset of
		// (14400 - 1800) * 1000 = 12,600,000.
		long starttime = DateUtil.getTimeFromDateString(beanEPGInfoList.getStartTime(),"yyyyMMddHHmmss");
		long currenttime = DateUtil.getServerTime();
		int offsetSeconds = (int) (currenttime - starttime)/1000;	
		PlayDTO.getInstance().calculateTimeshiftUrlForCDN(offsetSeconds);
		PlayDTO.getInstance().setOffset((14400 - offsetSeconds)*1000);
		// Passes "Remind" as the source, unlike the "epg" that startPlayBack passes, so the player
		// can tell the two entry paths apart.
		Intent intent = new Intent("com.torsazo.sanping.phone.LIVEPLAYERSD");
		intent.putExtra("from", "Remind");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppApplication.getInstance().startActivity(intent);
	}
}
