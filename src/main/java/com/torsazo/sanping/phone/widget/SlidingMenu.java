/*
 * Drives the side menu inside the host Activity: it looks up each entry's view, attaches one
 * shared click listener and one shared touch listener, and handles the result of the logout
 * request. The touch listener switches an entry to its highlighted colours and icon on press and
 * back on release or cancel, and it does not consume the event, so the click listener still runs.
 * Most clicks start an activity by action string. Logout clears the cached user data, asks
 * DataManager to run "logout" with this object as listener, and disconnects XMPP on a worker
 * thread. The success callback then resets the header to the logged-out look. The Activity's
 * content view must already hold every id used here.
 */
package com.torsazo.sanping.phone.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUniversalDataLoader;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.ivideo.datacore.datastructure.SDGetCustomerInfo;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.asmack.XMPPIQReceiverService;

import org.jivesoftware.smack.util.PresenceUserManager;

/**
 * 类名称：SlidingMenu
 * 类描述：滑动菜单
 */
@SuppressLint("HandlerLeak")
public class SlidingMenu implements OnDataManagerListener
{
	/**
	 * Default avatar, decoded once in initView and put back into the header when logout succeeds.
	 */
	private Bitmap mbpUserUnlogin;
	private Activity mActivity;
	private boolean mbLogin = false;
	private String mUserName = "123";
	private TextView tvSpaceHelp, tvSpaceDl, tvSpaceMedia, tvSpaceBook, tvSpaceHistory, tvSetting,
			tvSpaceAboutUs, tvSpaceFavorite, mTvUserName, mTvLogout, tvSpaceLogin, tvUserCenter,
			tvMyFamily, tvMyOrder;
	private ImageView mIvUserImage;
	private ListView mLvMenu;
	/**
	 * Gates the whole click listener. When false, every click is ignored, but touch highlighting
	 * still runs because the touch listener never reads this flag.
	 */
	private boolean isCilckable = true;
	/**
	 * Dot on the favourites entry. It is toggled by setDisplayTeleRemind and hidden when the
	 * favourites entry is clicked.
	 */
	private ImageView mImgRemindPoint;
	/**
	 * Container of the favourites entry. It, not tvSpaceFavorite, gets the listeners, so the touch
	 * listener maps it back to the text view for styling.
	 */
	private LinearLayout llSpaceFavorite;

	/**
	 * Copy of this object for the anonymous listener classes, where "this" means the listener. The
	 * logout click passes it to DataManager as the callback target. It is set after initView,
	 * which is fine because it is only read when a click happens.
	 */
	private SlidingMenu thiz;

	/**
	 * Field initialisers run before this body, so clickListener and touchListener already exist
	 * when initView attaches them. initHideView runs second because it only changes the visibility
	 * of views that are already laid out.
	 */
	public SlidingMenu(Activity mActivity)
	{
		this.mActivity = mActivity;
		initView();
		thiz = this;
		initHideView();
	}

	/**
	 * Takes effect on the next click. Touch highlighting is not affected.
	 */
	public void setCilckable(boolean isCilckable)
	{
		this.isCilckable = isCilckable;
	}

	public boolean getLogin()
	{
		return mbLogin;
	}

	public String getUserName()
	{
		return mUserName;
	}

	/**
	 * INVISIBLE hides the dot but keeps its layout space, so the favourites row does not shift
	 * when the dot toggles.
	 */
	public void setDisplayTeleRemind(boolean flag)
	{
		if (flag)
		{
			mImgRemindPoint.setVisibility(View.VISIBLE);
		}
		else
		{
			mImgRemindPoint.setVisibility(View.INVISIBLE);
		}
	}

	// 隐藏xmpp做的预约 设备
	private void initHideView()
	{
		// Shows or removes the family frame and its divider vLine9 together, according to
		// XMPP_OPEN. GONE also frees their space in the menu.
		if (AppConfig.XMPP_OPEN)
		{
			mActivity.findViewById(R.id.xmppFamilyFl).setVisibility(View.VISIBLE);
			mActivity.findViewById(R.id.vLine9).setVisibility(View.VISIBLE);
		}
		else
		{
			mActivity.findViewById(R.id.xmppFamilyFl).setVisibility(View.GONE);
			mActivity.findViewById(R.id.vLine9).setVisibility(View.GONE);
		}

	}

	// 初始化UI
	private void initView()
	{

		// Only looked up here, without listeners. setSkin later recolours these two views.
		mTvUserName = (TextView) mActivity.findViewById(R.id.tvSpaceUserName);
		mIvUserImage = (ImageView) mActivity.findViewById(R.id.userImage);

		// Each menu entry follows the same pattern: find it, then attach the shared listeners.
		// onClick tells entries apart by comparing view references against these fields, so each
		// field must hold the exact instance that was wired.
		tvSpaceHelp = (TextView) mActivity.findViewById(R.id.tvSpaceHelp);
		tvSpaceHelp.setOnClickListener(clickListener);
		tvSpaceHelp.setOnTouchListener(touchListener);

		tvSpaceDl = (TextView) mActivity.findViewById(R.id.tvDownload);
		tvSpaceDl.setOnClickListener(clickListener);
		tvSpaceDl.setOnTouchListener(touchListener);

		tvSpaceMedia = (TextView) mActivity.findViewById(R.id.tvSpaceMedia);
		tvSpaceMedia.setOnClickListener(clickListener);
		tvSpaceMedia.setOnTouchListener(touchListener);

		tvSpaceLogin = (TextView) mActivity.findViewById(R.id.tvSpaceLogin);
		tvSpaceLogin.setOnClickListener(clickListener);
		tvSpaceLogin.setOnTouchListener(touchListener);

		tvSpaceAboutUs = (TextView) mActivity.findViewById(R.id.tvSpaceAboutUs);
		tvSpaceAboutUs.setOnClickListener(clickListener);
		tvSpaceAboutUs.setOnTouchListener(touchListener);

		tvSpaceFavorite = (TextView) mActivity.findViewById(R.id.tvSpaceFavorite);
		// For favourites the listeners go on the container, not on tvSpaceFavorite.
		llSpaceFavorite = (LinearLayout) mActivity.findViewById(R.id.llSpaceFavorite);
		llSpaceFavorite.setOnClickListener(clickListener);
		llSpaceFavorite.setOnTouchListener(touchListener);

		tvUserCenter = (TextView) mActivity.findViewById(R.id.tvSpaceUserCenter);
		tvUserCenter.setOnClickListener(clickListener);
		tvUserCenter.setOnTouchListener(touchListener);

		tvMyFamily = (TextView) mActivity.findViewById(R.id.tvSpaceMyFamily);
		tvMyFamily.setOnClickListener(clickListener);
		tvMyFamily.setOnTouchListener(touchListener);

		tvMyOrder = (TextView) mActivity.findViewById(R.id.tvSpaceMyOrder);
		tvMyOrder.setOnClickListener(clickListener);
		tvMyOrder.setOnTouchListener(touchListener);

		// Logout gets a click listener only. It is never highlighted, and
		// setTextMenuNormal/setTextMenuFucus have no branch for its id.
		mTvLogout = (TextView) mActivity.findViewById(R.id.tvSpaceLogout);
		mTvLogout.setOnClickListener(clickListener);

		tvSetting = (TextView) mActivity.findViewById(R.id.tvSpaceSetting);
		tvSetting.setOnClickListener(clickListener);
		tvSetting.setOnTouchListener(touchListener);

		tvSpaceHistory = (TextView) mActivity.findViewById(R.id.tvSpaceHistory);
		tvSpaceHistory.setOnClickListener(clickListener);
		tvSpaceHistory.setOnTouchListener(touchListener);

		tvSpaceBook = (TextView) mActivity.findViewById(R.id.tvSpaceBook);
		tvSpaceBook.setOnClickListener(clickListener);
		tvSpaceBook.setOnTouchListener(touchListener);

		mbpUserUnlogin = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.pc_usepic_1);
		mImgRemindPoint = (ImageView) mActivity.findViewById(R.id.img_remind_point);
		// With VOD_DOWNLOAD off, the download frame and its divider are removed from the layout.
		// tvSpaceDl keeps its listeners but cannot be reached.
		if (!AppConfig.VOD_DOWNLOAD)
		{
			mActivity.findViewById(R.id.vLine6_download).setVisibility(View.GONE);
			mActivity.findViewById(R.id.fl_download).setVisibility(View.GONE);
		}
	}

	// 当侧面菜单按钮点击时焦点恢复
	private void setTextMenuNormal(TextView view)
	{
		// Resting style: textcolor_4 on bgcolor_3, plus the "_1" icon chosen by view id. An id
		// with no branch only gets the colours. For favourites the container background is reset
		// as well, so the whole row matches.
		view.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		view.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_3));
		if (view.getId() == R.id.tvSpaceLogin)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_login_1), null, null, null);
		}
		else if (view.getId() == R.id.tvSpaceUserCenter)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_pc_1), null, null, null);
		}
		else if (view.getId() == R.id.tvSpaceFavorite)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_collect_1), null, null, null);
			llSpaceFavorite.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_3));
		}
		else if (view.getId() == R.id.tvSpaceHistory)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_seen_1), null, null, null);
		}
		else if (view.getId() == R.id.tvSpaceBook)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_playlist_1), null, null, null);
		}
		else if (view.getId() == R.id.tvDownload)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.vod_download_uba_1), null, null, null);
		}
		else if (view.getId() == R.id.tvSpaceMedia)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.personal_local_1), null, null, null);
		}
		else if (view.getId() == R.id.tvSpaceHelp)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_help_1), null, null, null);
		}
		else if (view.getId() == R.id.tvSpaceSetting)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_setup_1), null, null, null);
		}
		else if (view.getId() == R.id.tvSpaceAboutUs)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_aboutme_1), null, null, null);
		}
		else if (view.getId() == R.id.tvSpaceMyFamily)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_family_icon_house_1), null, null, null);
		}
		else if (view.getId() == R.id.tvSpaceMyOrder)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_order_1), null, null, null);
		}
	}

	// 当侧面菜单按钮点击时焦点显示
	private void setTextMenuFucus(TextView view)
	{
		// Pressed counterpart of setTextMenuNormal: textcolor_8 on bgcolor_2 with the "_2" icons.
		// The branch order differs, but each id maps to the same icon pair in both methods.
		view.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
		view.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_2));
		if (view.getId() == R.id.tvSpaceLogin)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_login_2), null, null, null);
		}
		else if (view.getId() == R.id.tvSpaceUserCenter)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_pc_2), null, null, null);
		}
		else if (view.getId() == R.id.tvSpaceFavorite)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_collect_2), null, null, null);
			llSpaceFavorite.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_2));
		}
		else if (view.getId() == R.id.tvSpaceHistory)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_seen_2), null, null, null);
		}
		else if (view.getId() == R.id.tvSpaceBook)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_playlist_2), null, null, null);
		}
		else if (view.getId() == R.id.tvSpaceHelp)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_help_2), null, null, null);
		}
		else if (view.getId() == R.id.tvDownload)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.vod_download_uba_2), null, null, null);
		}
		else if (view.getId() == R.id.tvSpaceMedia)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.personal_local_2), null, null, null);
		}
		else if (view.getId() == R.id.tvSpaceSetting)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_setup_2), null, null, null);
		}
		else if (view.getId() == R.id.tvSpaceAboutUs)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_aboutme_2), null, null, null);
		}
		else if (view.getId() == R.id.tvSpaceMyFamily)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_family_icon_house_2), null, null, null);
		}
		else if (view.getId() == R.id.tvSpaceMyOrder)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_order_2), null, null, null);
		}
	}

	// 根据缓存的频道信息打开伴侣屏
	private Handler mHandler = new Handler()
	{
		// Only one message code opens the companion screen. The cached BeanChannelInfoList picks
		// the "index" extra: the first channel name gives 0, the second gives 1. A missing cache,
		// any other name or any other code shows the failure toast.
		public void handleMessage(Message msg)
		{
			// Built up front but only started when a channel name matches.
			Intent it = new Intent("com.torsazo.sanping.phone.COMPANIONSCREEN");
			switch (msg.what)
			{
				case 131075:
					BeanChannelInfoList item = (BeanChannelInfoList) DataManager.getInstance().getCacheData(BeanChannelInfoList.class);
					if (item != null)
					{
						if (item.getChannelName().equals("CCTV高清"))
						{
							it.putExtra("index", 0);
							mActivity.startActivity(it);
							// This break leaves the switch itself, so a matched channel skips the
							// failure toast below. Falling past both ifs reaches the toast.
							break;
						}
						if (item.getChannelName().equals("江苏卫视"))
						{
							it.putExtra("index", 1);
							mActivity.startActivity(it);
							break;
						}
					}
					SanpingToast.show("获取伴侣屏信息失败！");
					break;
				default:
					SanpingToast.show("获取伴侣屏信息失败！");
					break;
			}
		};
	};

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Entries are told apart by reference identity, checked in order. The first match wins
			// and all the others are skipped.
			if (isCilckable)
			{
				if (v == llSpaceFavorite)
				{
					// Records in preferences that favourites has been opened, and hides the
					// reminder dot right away before launching.
					PreferencesService.putBoolean("isFavClicked", true);
					mImgRemindPoint.setVisibility(View.INVISIBLE);

					Intent it = new Intent("com.torsazo.sanping.phone.widget.VodFavoriteActivity");
					mActivity.startActivity(it);
				}
				else if (v == tvSpaceLogin)
				{
					Intent it = new Intent();
					it.setAction("com.torsazo.sanping.phone.login");
					mActivity.startActivity(it);
				}
				else if (v == tvSpaceAboutUs)
				{
					Intent it = new Intent("com.torsazo.sanping.phone.about.aboutus");
					mActivity.startActivity(it);
				}
				// 开启下载
				else if (v == tvSpaceDl)
				{
					Intent intent = new Intent("com.torsazo.sanping.VideoDownload");
					mActivity.startActivity(intent);
				}
				else if (v == tvSpaceMedia)
				{
					Intent it = new Intent("com.torsazo.sanping.phone.MEDIA");
					mActivity.startActivity(it);
				}
				else if (v == tvSpaceHelp)
				{
					Intent it = new Intent("com.torsazo.sanping.phone.guide.userGuide");
					mActivity.startActivity(it);
				}
				else if (v == tvUserCenter)
				{
					Intent it = new Intent();
					it.setAction("com.torsazo.sanping.phone.widget.userCenter");
					mActivity.startActivity(it);
				}
				else if (v == mTvLogout)
				{
					// Starts the server logout with thiz as listener, so the result arrives in
					// onDataSaveCompletion or onDataLoaderError. The cached user and customer info
					// and the AutoLogin flag are cleared immediately, whatever the server answers.
					DataManager.getInstance().setData(thiz, "logout", DUniversalDataLoader.class, null);
					DataManager.getInstance().removeData(DUserInfo.class);
					DataManager.getInstance().removeData(SDGetCustomerInfo.class);
					PreferencesService.putBoolean("AutoLogin", false);

					// XMPP 注销
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// Runs off the UI thread because disconnecting is a network operation.
							// All three steps share one try, so if disconnect throws, stopService
							// and resetList are skipped and the exception is dropped silently.
							try
							{
								// 断开Connection连接
								ConnectionUtils.getConnection().disconnect();
								mActivity.stopService(new Intent(mActivity, XMPPIQReceiverService.class));
								PresenceUserManager.getInstance().resetList();
							}
							catch (Exception e)
							{
								;
							}
						};
					}).start();
				}
				else if (v == tvSetting)
				{
					Intent it = new Intent();
					it.setAction("com.torsazo.sanping.phone.widget.SysConfig");
					mActivity.startActivity(it);
				}
				else if (v == tvSpaceHistory)
				{
					Intent it = new Intent("com.torsazo.sanping.phone.widget.VodHistoryActivity");
					mActivity.startActivity(it);
				}
				else if (v == tvSpaceBook)
				{
					Intent it = new Intent("com.torsazo.sanping.phone.widget.RemindActivity");
					mActivity.startActivity(it);
				}
				else if (v == tvMyFamily)
				{
					Intent it = new Intent("com.torsazo.sanping.phone.MyFamily");
					mActivity.startActivity(it);
				}
				else if (v == tvMyOrder)
				{
					// Resets its own style before acting. A header user of "freeuser" gets the
					// unlogin toast instead of the order screen.
					setTextMenuNormal(tvMyOrder);
					String user = DataManager.getInstance().getmImplHeader().getUser();
					if ("freeuser".equals(user))
					{
						Toast.makeText(mActivity, mActivity.getString(R.string.unlogin), Toast.LENGTH_LONG).show();
					}
					else
					{
						Intent it = new Intent("com.torsazo.sanping.phone.MyOrder");
						mActivity.startActivity(it);
					}
				}
			}
		}
	};

	// 为每个按钮添加焦点
	private View.OnTouchListener touchListener = new View.OnTouchListener()
	{
		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			// Only down, up and cancel are handled. ACTION_MOVE and other actions leave the
			// current style unchanged.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{// 按下状态
				// The favourites container is redirected to tvSpaceFavorite. Every other view with
				// this listener is a TextView, so the cast below holds for every view wired in
				// initView.
				if (view.getId() == llSpaceFavorite.getId())
				{
					setTextMenuFucus(tvSpaceFavorite);
				}
				else
				{
					setTextMenuFucus((TextView) view);
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{// 松开状态
				if (view.getId() == llSpaceFavorite.getId())
				{
					setTextMenuNormal(tvSpaceFavorite);
				}
				else
				{
					setTextMenuNormal((TextView) view);
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_CANCEL)
			{
				if (view.getId() == llSpaceFavorite.getId())
				{
					setTextMenuNormal(tvSpaceFavorite);
				}
				else
				{
					setTextMenuNormal((TextView) view);
				}
			}
			// Returning false leaves the event unconsumed, so the view's own handling still
			// delivers the click to clickListener.
			return false;
		}
	};

	/**
	 * 注销成功后系统消息
	 */
	@Override
	public void onDataSaveCompletion(Class<?> clazz, Object returnJsonObj)
	{
		// The match uses the simple class name, so any completion for a class named
		// DUniversalDataLoader that reaches this listener counts as a logout success. The only
		// such request shown is the logout.
		Log.d("BBBBBBBB_onDataSaveCompletion", clazz.getName());
		if (clazz.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName()))
		{
			String msg;
			msg = mActivity.getResources().getString(R.string.logoutok);
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			// Turns the session into a guest: user "freeuser", token set to the device ID. setSkin
			// reads this user value to choose the avatar variant.
			DataManager.getInstance().getUniversalVars().setUser("freeuser");
			DataManager.getInstance().getUniversalVars().setToken(AndroidSystem.getDeviceID());

			((ImageView) mActivity.findViewById(R.id.userImage)).setImageBitmap(mbpUserUnlogin);
			msg = mActivity.getResources().getString(R.string.unlogin);
			((TextView) mActivity.findViewById(R.id.tvSpaceUserName)).setText(msg);
			((FrameLayout) mActivity.findViewById(R.id.framelayout)).setVisibility(View.INVISIBLE);

			((TextView) mActivity.findViewById(R.id.tvSpaceUserCenter)).setVisibility(View.GONE);
			((TextView) mActivity.findViewById(R.id.tvSpaceLogin)).setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onDataLoaderError(Class<?> clazz, String action, Integer transactionID, String httpStatusCode, String message)
	{
		// Only DUniversalDataLoader failures show the connection-error toast. The user data
		// already cleared on click is not restored here.
		Log.d("BBBBBBBB_onDataLoaderError", clazz.getName());
		if (clazz.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName()))
		{
			SanpingToast.postShow(mActivity.getResources().getString(R.string.msg_connect_to_server_error));
		}
	}

	/**
	 * Cancellation is ignored. The local state cleared on the logout click stays cleared.
	 */
	@Override
	public void onDataLoaderCannel(Class<?> clazz, String dataID)
	{
	}

	/**
	 * Reapplies the current skin: menu and scroll backgrounds, dividers vLine1 to vLine10, entry
	 * text colours and the resting "_1" icons. After a skin change the menu therefore matches the
	 * look setTextMenuNormal gives.
	 */
	public void setSkin()
	{
		mActivity.findViewById(R.id.slidingMenu).setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_3));
		mActivity.findViewById(R.id.scrollView1).setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_3));
		mActivity.findViewById(R.id.vLine1).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_3));
		mActivity.findViewById(R.id.vLine2).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_3));
		mActivity.findViewById(R.id.vLine3).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_3));
		mActivity.findViewById(R.id.vLine4).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_3));
		mActivity.findViewById(R.id.vLine5).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_3));
		mActivity.findViewById(R.id.vLine6_download).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_3));
		mActivity.findViewById(R.id.vLine7).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_3));
		mActivity.findViewById(R.id.vLine8).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_3));
		mActivity.findViewById(R.id.vLine9).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_3));
		mActivity.findViewById(R.id.vLine10).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_3));

		// The avatar variant depends on the user in the data manager's universal vars. "freeuser",
		// which a successful logout sets, selects pc_usepic_2; any other user selects pc_usepic_1.
		if (!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser"))
		{
			mIvUserImage.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_usepic_1));
		}
		else
		{
			mIvUserImage.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_usepic_2));
		}

		mTvUserName.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		tvSpaceHelp.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		tvSpaceDl.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		tvSpaceMedia.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		tvSpaceLogin.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		tvSpaceAboutUs.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		tvSpaceFavorite.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		tvUserCenter.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		// Logout text uses textcolor_1 like the user name, not the textcolor_4 used by the menu
		// entries.
		mTvLogout.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		tvSetting.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		tvSpaceHistory.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		tvSpaceBook.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));

		tvSpaceHelp.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_help_1), null, null, null);
		tvSpaceDl.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.vod_download_uba_1), null, null, null);
		tvSpaceMedia.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.personal_local_1), null, null, null);
		tvSpaceLogin.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_login_1), null, null, null);
		tvSpaceAboutUs.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_aboutme_1), null, null, null);
		tvSpaceFavorite.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_collect_1), null, null, null);
		tvUserCenter.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_pc_1), null, null, null);
		tvMyFamily.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_family_icon_house_1), null, null, null);
		tvMyOrder.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_order_1), null, null, null);
		tvSetting.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_setup_1), null, null, null);
		tvSpaceHistory.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_seen_1), null, null, null);
		tvSpaceBook.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_playlist_1), null, null, null);

		((ImageView) mActivity.findViewById(R.id.ivSpaceLogout)).setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_button_canceled));
	}
}
