/*
 * Wraps the title bar views already in the host activity's layout, so the activity must call
 * setContentView first. The constructor looks the views up and listens to the back button.
 * addTitle hides the logo and shows a title with an optional icon loaded through ImageLoader.
 * addBackBtn stores the action to open on back, and OnBackClick starts it with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes the host. setSkin reapplies the skin's drawables and title
 * colour.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.R;

/**
 * 页面标题栏（宿主布局里的header）：一级页面显示logo；二级页面由addTitle显示标题（可带图标），
 * addBackBtn加返回按钮，返回时打开给定action的页面。
 * 宿主Activity须先setContentView，布局里有header的各个id。
 */
public class Header implements View.OnClickListener {

	private Activity mActivity;
	private View mHeader;
	private ImageButton mBtnBack;
	private ImageView mIvLogo;
	private ImageView mIvTitleIcon;
	private TextView mTvTitle;
	/**
	 * null means there is no back target; OnBackClick then returns false so the caller can handle
	 * back itself.
	 */
	private String mBackAction = null;

	public Header(Activity activity) {
		mActivity = activity;
		mHeader = activity.findViewById(R.id.header);
		mBtnBack = (ImageButton) activity.findViewById(R.id.iBtnBack);
		mIvLogo = (ImageView) activity.findViewById(R.id.img_logo);
		mIvTitleIcon = (ImageView) activity.findViewById(R.id.ivTitleIcon);
		mTvTitle = (TextView) activity.findViewById(R.id.tvTitle);
		mBtnBack.setOnClickListener(this);
	}

	/**
	 * 显示返回按钮
	 * @param action 返回时打开的页面的action；为null时不显示返回按钮
	 */
	public void addBackBtn(String action) {
		mBackAction = action;
		// The button is shown only while there is an action to return to.
		mBtnBack.setVisibility(action == null ? View.GONE : View.VISIBLE);
	}

	/**
	 * 用标题替换logo
	 * @param imageUrl 标题前图标的地址，可为null
	 * @param title 标题文字
	 */
	public void addTitle(String imageUrl, String title) {
		// The logo is never shown again by this class once a title is added.
		mIvLogo.setVisibility(View.GONE);
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(title);
		if (imageUrl == null) {
			mIvTitleIcon.setVisibility(View.GONE);
		} else {
			mIvTitleIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imageUrl, mIvTitleIcon);
		}
	}

	/**
	 * 返回键：有返回页面时打开它并关闭当前页面
	 * @return 已处理返回返回true，没有返回页面时返回false
	 */
	public boolean OnBackClick() {
		if (mBackAction == null) {
			return false;
		}
		Intent intent = new Intent(mBackAction);
		// If the target activity is already in the task, CLEAR_TOP closes the activities above it
		// instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivity(intent);
		// The current page is finished so it does not stay under the reopened one.
		mActivity.finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnBack) {
			// The boolean result is ignored here; with no action set, a click does nothing.
			OnBackClick();
		}
	}

	/**
	 * Call this after the skin changes; it reloads the bar background, logo, back icon and title
	 * colour from SkinManager.
	 */
	public void setSkin() {
		mHeader.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
				R.drawable.commen_head_titlebg));
		mIvLogo.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_logo));
		mBtnBack.setImageDrawable(SkinManager.getManager().getImageDrawable(
				R.drawable.commen_button_back));
		mTvTitle.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
	}
}
