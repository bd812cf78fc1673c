/*
 * Base activity for screens that slide the main body sideways to reveal a menu panel on its left.
 * Subclasses must call initView, which inflates their own layout into the body, wires the header,
 * footer and menu widgets, and measures the menu width on the first pre-draw. Touches from the
 * overlay, the footer buttons and any views passed to initBodyListener all feed one
 * GestureDetector. Drags move the body's left margin directly, flings and taps call
 * startSlidingMenuAnim, and a delayed check after release snaps a half-open body fully open or
 * closed. The same left margin is the shared state every path reads and writes.
 */
package com.torsazo.sanping.phone.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.activity.DlgGateScreen;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.callback.OnSkinChangeListener;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.ivideo.teleplayremind.TeleplayDBManager;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.widget.Footer;
import com.torsazo.sanping.phone.widget.Header;
import com.torsazo.sanping.phone.widget.SlidingMenu;
import com.torsazo.sanping.phone.widget.SwitchPanelDialog;

import java.util.ArrayList;

public class BaseSlidingMenuActivity extends AbsBaseActvity implements
		OnTouchListener, OnGestureListener,OnSkinChangeListener {

	/**
	 * A drag starts only when a single move event shifts at least this many pixels horizontally
	 * while the vertical shift stays within MAX_SCROLL_DISTANCE_Y.
	 */
	private static final float MIN_SCROLL_DISTANCE_X = 10.0F;
	private static final float MAX_SCROLL_DISTANCE_Y = 10.0F;

	private RelativeLayout mRlMainView;
	protected LinearLayout mLlSlidingMenu;
	protected RelativeLayout mRlMainBody;
	/**
	 * Overlay over the body that is made visible while the menu is open; its touches go to this
	 * activity's onTouch, so tapping the shifted body closes the menu.
	 */
	private LinearLayout mLlBodyFocus;
	protected ViewStub mVsSub;
	protected ImageButton mBtnSlidingMenu;
	private ImageButton mBtnSearch;
	private ImageButton mBtnHeaderRight;
	protected LinearLayout mLlFooter;
	protected ProgressBar mProgressBar;

	protected Footer mFooter;

	protected Header mHeader;
	private SlidingMenu mSlidingMenu;
	
	private Bitmap mbpUserUnlogin;
	private Bitmap mbpUserLogin;

	protected GestureDetector mGestureDetector;

	/**
	 * Static, so it is shared by every instance and reset to one eighth of the window width at
	 * each first measurement. startSlidingMenuAnim uses only its sign (negative closes, positive
	 * opens); AsynMove uses its size as a step.
	 */
	private static int speed = 100;
	/**
	 * Width of the menu panel and the body's fully open left margin; it stays 0 until the first
	 * pre-draw measurement, so clamps and snaps before then all land on 0.
	 */
	private int MAX_WIDTH = 0;

	private int window_width, window_height;

	protected boolean mIsSearchRelative = false;
	protected boolean isListViewScroll = false;

	private boolean isScrolling = false;// 手动移动
	/**
	 * Guards the pre-draw listener so the measurement runs only once, although the listener stays
	 * registered.
	 */
	private boolean hasMeasured = false;
	/**
	 * Set by startSlidingMenuAnim and cleared by onDown; the delayed snap in onTouchUp is skipped
	 * when an animation has already been started for the current gesture.
	 */
	private boolean hasHandlerScrollEnd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When base data is missing the activity finishes, but super.onCreate still runs because
		// the framework requires it.
		if(!isBaseDataLoaded){
			Log.i("BaseSlidingMenuActivity", "isBaseDataLoaded = false, now exit.");
			this.finish();
		}
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy so the skin manager does not keep a reference to
		// a destroyed activity.
		SkinManager.getManager().registerListener(this);
	}
	
	@Override
	protected void onDestroy() {
		SkinManager.getManager().unregisterListener(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-null "onFooterClick" cache entry closes the menu once on return to this screen;
		// clearing it afterwards stops later resumes from closing it again.
		if (DataManager.getInstance().getCacheData("onFooterClick")!=null){
			startSlidingMenuAnim(-speed);
			DataManager.getInstance().setCacheData("onFooterClick", null);
		}
		// The menu views and mBtnHeaderRight are assigned only in initView, so a subclass must
		// have called it before onResume runs. The user name "freeuser" selects the logged-out
		// layout.
		if(!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser")){
			((ImageView) mLlSlidingMenu.findViewById(R.id.userImage)).setImageBitmap(mbpUserLogin);
			((TextView) mLlSlidingMenu.findViewById(R.id.tvSpaceUserName)).setText(DataManager
					.getInstance().getUniversalVars().getUser());
			((FrameLayout) mLlSlidingMenu.findViewById(R.id.framelayout)).setVisibility(View.VISIBLE);
			((TextView) mLlSlidingMenu.findViewById(R.id.tvSpaceUserCenter)).setVisibility(View.VISIBLE);
			((TextView) mLlSlidingMenu.findViewById(R.id.tvSpaceLogin)).setVisibility(View.GONE);
			
		}else{
			((ImageView) mLlSlidingMenu.findViewById(R.id.userImage)).setImageBitmap(mbpUserUnlogin);
			String strUnlogin=getResources().getString(R.string.unlogin);
			((TextView) mLlSlidingMenu.findViewById(R.id.tvSpaceUserName)).setText(strUnlogin);
			((FrameLayout) mLlSlidingMenu.findViewById(R.id.framelayout)).setVisibility(View.INVISIBLE);
			((TextView) mLlSlidingMenu.findViewById(R.id.tvSpaceUserCenter)).setVisibility(View.GONE);
			((TextView) mLlSlidingMenu.findViewById(R.id.tvSpaceLogin)).setVisibility(View.VISIBLE);
			
		}
		/**遥控器图标由wifi与机顶盒IP决定*/
		if(!StringUtil.isEmpty(PreferencesService.getString("stb_ip")) && AppApplication.getInstance().checkWifiStatus()){
			// The remote icon shows as connected only with both a saved STB address and Wi-Fi.
			// Otherwise the saved address is cleared, so later clicks open the gateway dialog
			// instead of the remote screen.
			mBtnHeaderRight.setImageResource(R.drawable.commen_remote_control);
		}else{
			PreferencesService.putString("stb_ip", "");
			mBtnHeaderRight.setImageResource(R.drawable.commen_remote_nocontrol);
		}
		StbManager.getInstance().setmHandler(mHandler);
	}

	/**
	 * footerType is handed to Footer, and viewSubId is the layout inflated into the body stub. Set
	 * mIsSearchRelative before calling, since the search icon is chosen here.
	 */
	protected void initView(int footerType, int viewSubId) {
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		mRlMainView = (RelativeLayout) findViewById(R.id.mainView);
		mLlSlidingMenu = (LinearLayout) findViewById(R.id.slidingMenu);
		mRlMainBody = (RelativeLayout) findViewById(R.id.mainBody);
		mBtnSlidingMenu = (ImageButton) findViewById(R.id.btnHeaderLeft);
		mLlFooter = (LinearLayout) findViewById(R.id.footer);
		mVsSub = (ViewStub) findViewById(R.id.viewStub1);
		mVsSub.setLayoutResource(viewSubId);
		mVsSub.inflate();
		mLlBodyFocus = (LinearLayout) findViewById(R.id.bodyFocus);
		mBtnHeaderRight = (ImageButton)findViewById(R.id.ivRomote);
		if(AppConfig.VERSION == 3){
			mBtnHeaderRight.setVisibility(View.INVISIBLE);
			mBtnSlidingMenu.setVisibility(View.INVISIBLE);
			mLlFooter.setVisibility(View.GONE);
		}
		
		mBtnSearch = (ImageButton)findViewById(R.id.img_search);
		if(mIsSearchRelative){
			mBtnSearch.setImageResource(R.drawable.commen_search_2);
		}
		// When mIsSearchRelative is true the click does nothing.
		mBtnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!mIsSearchRelative){
					Intent intent = new Intent("com.torsazo.sanping.phone.SEARCH");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
		
		 //点击展开菜单
		mBtnSlidingMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The remind flag is turned off when the preference is set and turned on when the
				// remind list is non-empty. When neither holds, it is left as it was.
				boolean isFavClicked=PreferencesService.getBoolean("isFavClicked");
				if(isFavClicked)
				{
					mSlidingMenu.setDisplayTeleRemind(false);
				}
				else
				{
					//查询点播提醒内容
					ArrayList <String> Rmdlst = TeleplayDBManager.getInstance().getRemindList();
					if(Rmdlst.size() > 0){
						mSlidingMenu.setDisplayTeleRemind(true);
					}
				}
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlMainBody
						.getLayoutParams();
				// A left margin of 0 means the body covers the menu, so the click opens it; any
				// other margin, including a partly dragged one, closes it.
				if (params.leftMargin == 0) {
					startSlidingMenuAnim(speed);
				} else {
					startSlidingMenuAnim(-speed);
				}
				if(!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser")){
					((ImageView) mLlSlidingMenu.findViewById(R.id.userImage)).setImageBitmap(mbpUserLogin);
					((TextView) mLlSlidingMenu.findViewById(R.id.tvSpaceUserName)).setText(DataManager
							.getInstance().getUniversalVars().getUser());
					((FrameLayout) mLlSlidingMenu.findViewById(R.id.framelayout)).setVisibility(View.VISIBLE);
					((TextView) mLlSlidingMenu.findViewById(R.id.tvSpaceUserCenter)).setVisibility(View.VISIBLE);
					((TextView) mLlSlidingMenu.findViewById(R.id.tvSpaceLogin)).setVisibility(View.GONE);
				}
			}
		});
		
		mBtnHeaderRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!AppApplication.getInstance().checkWifiStatus()){
					SanpingToast.show("Wifi已断开，请稍后重试");
				}else{
					/**进入遥控器界面*/
					if(PreferencesService.getBoolean("stb_remind") && !StringUtil.isEmpty(PreferencesService.getString("stb_ip"))){
						Intent intent = new Intent("com.torsazo.sanping.phone.REMOTE");
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						startActivity(intent);
					}
					/**弹出遥控器网关配置框*/
					else{
						DlgGateScreen dlg=new DlgGateScreen(BaseSlidingMenuActivity.this,R.style.dialogCustom,1,"1");
						dlg.setCanceledOnTouchOutside(true);
						dlg.show();
					}
					StbManager.getInstance().match();
				}
			}
		});
		
		
		// 点击滑出部分时，取消掉滑动事件
		mLlBodyFocus.setOnTouchListener(this);

		// Long press is disabled so that holding a finger still does not interrupt the scroll and
		// fling callbacks.
		mGestureDetector = new GestureDetector(this);// 实例化手势检测器
		mGestureDetector.setIsLongpressEnabled(false);
		getMAX_WIDTH();

		mFooter = new Footer(footerType, this);
		mHeader = new Header(this);
		mSlidingMenu = new SlidingMenu(this);

		initFooterOnTouch();
	
		mbpUserUnlogin=BitmapFactory.decodeResource(getResources(), R.drawable.pc_usepic_1);
		mbpUserLogin=BitmapFactory.decodeResource(getResources(), R.drawable.pc_usepic_2);
		setSkin();
	}

	/**
	 * 获得页面宽高及调出菜单宽高
	 */
	private void getMAX_WIDTH() {
		ViewTreeObserver vto = mRlMainBody.getViewTreeObserver();
		// Sizes are read on the first pre-draw because the menu width is 0 before layout. The body
		// gets the full window width and a negative right margin equal to the menu width, so
		// raising its left margin shifts it right instead of squeezing it. Returning true lets the
		// draw go on.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {
					window_width = getWindowManager().getDefaultDisplay()
							.getWidth();
					window_height = getWindowManager().getDefaultDisplay().getHeight();
					speed = window_width / 8;
					LayoutParams params = (LayoutParams) mRlMainBody
							.getLayoutParams();
					params.width = window_width;
					params.rightMargin = -mLlSlidingMenu.getWidth();
					mRlMainBody.setLayoutParams(params);
					MAX_WIDTH = mLlSlidingMenu.getWidth();
					hasMeasured = true;
					invalidateView();
				}
				return true;
			}
		});
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.d("BBBB", "onDown");
		// Each new gesture starts as not scrolling and re-enables the delayed snap.
		isScrolling = false;
		hasHandlerScrollEnd = false;
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		} else {
			final float distanceX = e2.getX() - e1.getX();
			final float distanceY = e2.getY() - e1.getY();
			velocityX = Math.abs(velocityX);
			velocityY = Math.abs(velocityY);

			Log.d("BBBB", "X:    " + distanceX + ":     " + velocityX);
			Log.d("BBBB", "Y:    " + distanceY + ":     " + velocityY);

			// 水平速度大于垂直速度且大于阈值时，按水平滑动处理
			if (e1 != null && e2 != null) {
				// A horizontal fling must be faster than the vertical speed and above 100, and
				// must travel more than 20 px. For example, velocityX 400 with distanceX 35 opens
				// the menu, and distanceX -35 closes it.
				if ((velocityX > velocityY) && (velocityX > 100)) {
					if (distanceX > 20) {
						Log.d("BBBB", "right");
						startSlidingMenuAnim(speed);
						return true;
					} else if (distanceX < -20) {
						Log.d("BBBB", "left");
						startSlidingMenuAnim(-speed);
						return true;
					}
				}

				if ((velocityY > velocityX) && (velocityY > 100)) {
					if (distanceY > 20) {
						Log.d("BBBB", "down");
					} else if (distanceY < -20) {
						Log.d("BBBB", "up");
						Log.d("BBBB", "Y:" + e1.getRawY() + "   h:" + (window_height - 50));
						// An upward fling that starts within 50 px of the window's bottom edge
						// opens the switch panel.
						if(e1.getRawY() > window_height - 50){
							showSwitchPanel();
						}
					}

				}
				// Flings that did not open or close the menu still get the delayed snap, so a
				// partly dragged body settles.
				onTouchUp();
			}
			return false;
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Because && binds tighter than ||, a drag starts when one event moves at least 10 px
		// horizontally and no more than 10 px vertically. Once isScrolling is set, every later
		// event moves the body until it reaches either end.
		if (isScrolling || !(Math.abs(distanceX) < MIN_SCROLL_DISTANCE_X)
				&& !(Math.abs(distanceY) > MAX_SCROLL_DISTANCE_Y)) {
			setBodyFocus(true);
			isScrolling = true;
			// distanceX is the movement since the previous event, so each event moves the margin
			// by its own delta. For example, deltas of 5 and 5 lower the margin by 10 px in all.
			LayoutParams params = (LayoutParams) mRlMainBody.getLayoutParams();
			params.leftMargin -= distanceX;
			// Reaching either end clears isScrolling, so the drag stops there. At 0 the overlay is
			// hidden; at MAX_WIDTH the menu is fully open.
			if (params.leftMargin <= 0) {
				isScrolling = false;
				params.leftMargin = 0;
				setBodyFocus(false);
			} else if (params.leftMargin >= MAX_WIDTH) {
				isScrolling = false;
				params.leftMargin = MAX_WIDTH;
				setBodyFocus(true);
			}
			mRlMainBody.setLayoutParams(params);
			invalidateView();
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.d("BBBB", "onShowPress");

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.d("BBBB", "onSingleTapUp");
		// Any single tap that reaches the detector closes the menu, including taps on footer
		// buttons. When already closed the margin stays 0 and the animation runs from 0 to 0.
		startSlidingMenuAnim(-speed);
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (MotionEvent.ACTION_UP == event.getAction()) {
			if (isScrolling) {
				LayoutParams params = (LayoutParams) mRlMainBody
						.getLayoutParams();
				Log.d("BBBB", "onTouch:-ACTION_UP-----" + params.leftMargin);
				onTouchUp();
			}
		}
		// The detector's onDown returns true, so the overlay claims the whole gesture.
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Lets subclasses forward body touch events that the shared listeners do not receive. Each
	 * release schedules the snap, even when no drag happened.
	 */
	protected void onTouchBody(MotionEvent event) {

		if (MotionEvent.ACTION_UP == event.getAction()) {
			Log.d("BBBB", "onTouch:-ACTION_UP-----");
			onTouchUp();
		}
		mGestureDetector.onTouchEvent(event);
	}

	private void onTouchUp() {
		// The 100 ms delay lets a fling that follows the release start its animation first; that
		// sets hasHandlerScrollEnd and cancels this snap. Example with MAX_WIDTH 300: a margin of
		// 120 closes, and 200 opens.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!hasHandlerScrollEnd) {
					LayoutParams params = (LayoutParams) mRlMainBody
							.getLayoutParams();
					// 如果 菜单打开，或者关闭时，则无需要处理
					if (params.leftMargin == 0 || params.leftMargin == MAX_WIDTH) {
						return;
					} else if (params.leftMargin < (MAX_WIDTH / 2)) {
						startSlidingMenuAnim(-speed);
					} else {
						startSlidingMenuAnim(speed);
					}
				}
			}
		}, 100);
	}

	// 切换面板
	private Dialog mSwitchDialog;

	private void showSwitchPanel() {
		 
		//判断是否需要出现切换面板对话框
	  if(com.torsazo.sanping.phone.AppConfig.Grobal_PULL){
		// The dialog is built once and reused, and shares mHandler, so its messages reach
		// handleMessage.
		if (mSwitchDialog == null) {
			mSwitchDialog = new SwitchPanelDialog(this, R.style.dialog, mHandler);
		}
		mSwitchDialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = mSwitchDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnimBottomToTop);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.alpha = 0.9f;
		dialogWindow.setAttributes(lp);
		mSwitchDialog.show();
	  }
	}

	@Override
	public void onBackPressed() {
		// Only a false result from the header opens the exit dialog activity; on true, nothing
		// further happens here.
		boolean isBackExit = mHeader.OnBackClick();
		if (!isBackExit) {
			Intent intent = new Intent("com.torsazo.ivideo.phone.dialog.Exit");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return;
		}
	}

	/**
	 * 强制刷新所有界面
	 */
	private void invalidateView() {
		mLlSlidingMenu.invalidate();
		mRlMainBody.invalidate();
		mRlMainView.invalidate();
	}

	private void initFooterOnTouch() {
		mFooter.getBtnMenuHome().setOnTouchListener(onTouchListenerBody);
		mFooter.getBtnMenuLive().setOnTouchListener(onTouchListenerBody);
		mFooter.getBtnMore().setOnTouchListener(onTouchListenerBody);
		mFooter.getBtnMenuLivingCircle().setOnTouchListener(onTouchListenerBody);
		mFooter.getBtnMenuVod().setOnTouchListener(onTouchListenerBody);
	}

	protected void initBodyListener(View... views) {
		for (View v : views) {
			v.setOnTouchListener(onTouchListenerBody);
		}
	}

	/**
	 * body 页面View 的 滑动手势，主要是为实现 避免主界面滑动
	 */
	private OnTouchListener onTouchListenerBody = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (MotionEvent.ACTION_UP == event.getAction()) {
				if (isScrolling) {
					LayoutParams params = (LayoutParams) mRlMainBody
							.getLayoutParams();
					Log.d("BBBB", "onTouch:-ACTION_UP-----" + params.leftMargin);
					onTouchUp();
				}
			}
			mGestureDetector.onTouchEvent(event);
			return isScrolling; // 如果是滑动，则自己接管，防止listview 滑动
		}
	};

	private void startSlidingMenuAnim(int dis) {
		Log.d("BBBBBB", "startSlidingMenuAnim");
		hasHandlerScrollEnd = true;
		LayoutParams params = (LayoutParams) mRlMainBody.getLayoutParams();
		// The final margin is set at once, and the animation only offsets the drawing from the old
		// position to the new one. Opening from 0 with MAX_WIDTH 300 gives fromX -300, so the body
		// first draws at 300 - 300 = 0 and then slides to 300. Closing from 300 gives fromX 300
		// over a margin of 0.
		int fromX = params.leftMargin, toX = 0;// 打开滑动效果
		if (dis < 0) {
			toX = 0;
			params.leftMargin = 0;
			setBodyFocus(false);
		} else {
			toX = 0;
			fromX -= MAX_WIDTH;
			params.leftMargin = MAX_WIDTH;
			mLlSlidingMenu.setVisibility(View.VISIBLE);
			setBodyFocus(true);
		}

		TranslateAnimation translateAnimation = new TranslateAnimation(fromX,
				toX, 0, 0);

		translateAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Menu items cannot be clicked while the body is moving.
				mSlidingMenu.setCilckable(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mSlidingMenu.setCilckable(true);
			}
		});

		params = (LayoutParams) mRlMainBody.getLayoutParams();
		translateAnimation.setDuration(500); // 设置动画时长
		mRlMainBody.setLayoutParams(params);
		invalidateView();
		mRlMainBody.startAnimation(translateAnimation);// 开始动画
	}

	/**
	 * true shows the menu and the overlay and disables the menu button, so taps go to the overlay.
	 * false hides only the overlay and leaves the menu's visibility unchanged.
	 */
	private void setBodyFocus(boolean flag) {
		if (flag) {
			mLlSlidingMenu.setVisibility(View.VISIBLE);
			mLlBodyFocus.setVisibility(View.VISIBLE);
			mBtnSlidingMenu.setClickable(false);
		} else {
			mLlBodyFocus.setVisibility(View.GONE);
			mBtnSlidingMenu.setClickable(true);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// These five codes dismiss the switch panel, when one exists, and pass the code on to the
		// STB manager; all other codes are ignored.
		case 131075:
		case 131076:
		case 131077:
		case 131078:
		case 131079:
			if(mSwitchDialog != null){
				mSwitchDialog.dismiss();
			}
			StbManager.getInstance().handlerMessage(null, msg.what);
			break;
		default:
			break;
		}
	}

	protected void hideProgressBar() {
		mProgressBar.setVisibility(View.GONE);
	}

	protected void hideProgressBar(boolean isHiden) {
		if (isHiden) {
			mProgressBar.setVisibility(View.GONE);
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	private void setSkin(){
		// Colours come from the skin manager, so onSkinChanged can call this again to repaint the
		// body, the menu and the three widgets.
		mRlMainView.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		mRlMainBody.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		
		mLlSlidingMenu.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_3));
		
		mHeader.setSkin();
		mFooter.setSkin();
		mSlidingMenu.setSkin();
	}

	@Override
	public void onSkinChanged(Context context) {
		setSkin();
	}

	/**
	 * Moves the body in fixed steps instead of using an animation. The step size and sign come
	 * from the single argument, which must not be 0 because it is a divisor.
	 */
	class AsynMove extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			// The step count is MAX_WIDTH divided by the step, rounded up. For MAX_WIDTH 300 and
			// step 40: 300 % 40 = 20, so 300 / 40 + 1 = 8 steps, with a clamp stopping the last
			// one at 300.
			int count = MAX_WIDTH % Math.abs(params[0]) == 0 ?
					MAX_WIDTH / Math.abs(params[0]) : MAX_WIDTH / Math.abs(params[0]) + 1;
			for (int i = 0; i < count; i++) {
				publishProgress(params[0]);
				try {
					// About 8 ms between updates; the margin changes on the UI thread in
					// onProgressUpdate, not here.
					Thread.sleep(8);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			LayoutParams params = (LayoutParams) mRlMainBody
					.getLayoutParams();
			if(values[0] > 0){
				// Clamping to 0..MAX_WIDTH lets the final, rounded-up step overshoot safely. The
				// overlay shows only when the margin is exactly MAX_WIDTH.
				params.leftMargin = Math.min(params.leftMargin + values[0], MAX_WIDTH);
			}else{
				params.leftMargin = Math.max(params.leftMargin + values[0], 0);
			}
			if(params.leftMargin == MAX_WIDTH){
				mLlBodyFocus.setVisibility(View.VISIBLE);
				mBtnSlidingMenu.setClickable(false);
			}else{
				mLlBodyFocus.setVisibility(View.GONE);
				mBtnSlidingMenu.setClickable(true);
			}
			mRlMainBody.setLayoutParams(params);
			
			invalidateView();
		}
		
	}
}
