/*
 * Runs the bottom navigation bar of an activity. The views come from the activity, and this class
 * becomes their click listener. index holds the page that hosts the footer. Clicking another tab
 * starts that page through an implicit intent action with FLAG_ACTIVITY_CLEAR_TOP. Clicking the
 * current tab does nothing, and the More button slides a second panel in or out. setFocus paints
 * every tab from SkinManager, first in its normal look and then with the current tab highlighted.
 * setSkin reruns that painting with the stored index.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.R;

public class Footer implements View.OnClickListener {

	/**
	 * Page hosting this footer, in MENU_ numbering; onClick ignores clicks on this tab and
	 * setFocus highlights it.
	 */
	private int index = 1;
	private TextView btnMenuHome, btnMenuLive, btnMenuVod, btnMenuLivingCircle,
			btnMore,btnMenuBusiness,btnMenuShopping;
	private LinearLayout ll, llMore;
	private Activity mActivity;
	/**
	 * MENU_NONE matches no tab, so nothing is highlighted and every tab click opens its page.
	 */
	public final static int MENU_NONE = 0;
	public final static int MENU_HOME = 1;
	public final static int MENU_LIVE = 2;
	public final static int MENU_VOD = 3;
	public final static int MENU_LIVINGCIRCLE = 4;
	public final static int MENU_BUSINESS = 5;
	public final static int MENU_SHOPPING = 6;

	/**
	 * The activity's content view must already hold the footer views, since initView looks them up
	 * there. initView has to run before setFocus, which paints those views.
	 */
	public Footer(int index, Activity actvity) {
		this.mActivity = actvity;
		this.index = index;
		initView();
		setFocus(index);
	}

	private void initView() {
		btnMenuHome = (TextView) mActivity.findViewById(R.id.btnMenuHome);
		btnMenuLive = (TextView) mActivity.findViewById(R.id.btnMenuLive);
		btnMenuVod = (TextView) mActivity.findViewById(R.id.btnMenuVod);
		btnMenuLivingCircle = (TextView) mActivity
				.findViewById(R.id.btnMenulivingcircle);
		btnMore = (TextView) mActivity.findViewById(R.id.btnMore);
		ll = (LinearLayout) mActivity.findViewById(R.id.footer);
		llMore = (LinearLayout) mActivity.findViewById(R.id.ll_more);
		btnMenuBusiness = (TextView) mActivity
				.findViewById(R.id.tv_business_hall);
		btnMenuShopping = (TextView) mActivity.findViewById(R.id.tv_shopping);
		btnMenuHome.setOnClickListener(this);
		btnMenuLive.setOnClickListener(this);
		btnMenuVod.setOnClickListener(this);
		btnMenuLivingCircle.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		llMore.setOnClickListener(this);
		btnMenuBusiness.setOnClickListener(this);
		btnMenuShopping.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Set on every click, including the More toggle and clicks on the current tab, because it
		// runs before any early return.
		DataManager.getInstance().setCacheData("onFooterClick", "true");
		Intent intent = null;
		if (v.getId() == btnMenuHome.getId()) {
			// Each tab compares index with its own number, from 1 here to 6 for shopping, so the
			// current page is never started again.
			if (1 == index) {
				return;
			}
			intent = new Intent("com.torsazo.sanping.phone.HOME");
		} else if (v.getId() == btnMenuLive.getId()) {
			if (2 == index) {
				return;
			}
			intent = new Intent("com.torsazo.sanping.phone.LIVE");
		} else if (v.getId() == btnMenuVod.getId()) {
			if (3 == index) {
				return;
			}
			intent = new Intent("com.torsazo.sanping.phone.VOD");
		} else if (v.getId() == btnMenuLivingCircle.getId()) {
			if (4 == index) {
				return;
			}
			intent = new Intent("com.torsazo.sanping.phone.LIFE");
		} else if(v.getId()==btnMore.getId()){
			// Hiding slides the panel right by its own width over 500 ms. Showing slides it back
			// in from that offset. Visibility changes right after the animation is attached.
			if(llMore.getVisibility()==View.VISIBLE){
				TranslateAnimation ta = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
				ta.setDuration(500);
				llMore.setAnimation(ta);
				llMore.setVisibility(View.GONE);
			} else {
				TranslateAnimation ta = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
				ta.setDuration(500);
				llMore.setAnimation(ta);
				llMore.setVisibility(View.VISIBLE);
			}
			// Toggling the panel never starts an activity.
			return;
		} else if(v.getId()==btnMenuBusiness.getId()){
			if(5==index){
				return;
			}
			intent = new Intent("com.torsazo.sanping.phone.BUSINESS");
		} else if(v.getId()==btnMenuShopping.getId()){
			if(6==index){
				return;
			}
			intent = new Intent("com.torsazo.sanping.phone.SHOPPING");
		}
		// clicks on the "more" panel itself open nothing
		if (intent == null) {
			return;
		}
		// With FLAG_ACTIVITY_CLEAR_TOP, if the target activity is already in the task, the
		// activities above it are finished and it comes to the front instead of a second copy
		// being created.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivity(intent);
	}

	/**
	 * Resets every button to textcolor_1 and its _1 icon and the bar to bgcolor_10. The switch
	 * then repaints only the selected tab with textcolor_8 and its _2 icon. Any index outside 1 to
	 * 6 leaves every tab normal.
	 */
	private void setFocus(int index) {
		btnMenuBusiness.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		btnMenuShopping.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		btnMenuHome.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
		btnMenuLive.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
		btnMenuVod.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
		btnMenuLivingCircle.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
		btnMore.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
		btnMenuHome.setCompoundDrawablesWithIntrinsicBounds(null,
				SkinManager.getManager().getImageDrawable(
						R.drawable.commen_bannerbutton_home_1), null, null);
		btnMenuLive.setCompoundDrawablesWithIntrinsicBounds(null,
				SkinManager.getManager().getImageDrawable(
						R.drawable.commen_live_1), null, null);
		btnMenuVod.setCompoundDrawablesWithIntrinsicBounds(null,
				SkinManager.getManager().getImageDrawable(
						R.drawable.commen_ondemand_1), null, null);
		btnMenuLivingCircle.setCompoundDrawablesWithIntrinsicBounds(null,
				SkinManager.getManager().getImageDrawable(
						R.drawable.common_life_circle_1), null, null);
		btnMore.setCompoundDrawablesWithIntrinsicBounds(null,
				SkinManager.getManager().getImageDrawable(
						R.drawable.commen_more_1), null, null);
		ll.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_10));
		switch (index) {
		case 1:
			btnMenuHome.setCompoundDrawablesWithIntrinsicBounds(null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.commen_bannerbutton_home_2), null, null);
			btnMenuHome.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_8));
			break;
		case 2:
			btnMenuLive.setCompoundDrawablesWithIntrinsicBounds(null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.commen_live_2), null, null);
			btnMenuLive.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_8));
			break;
		case 3:
			btnMenuVod.setCompoundDrawablesWithIntrinsicBounds(null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.commen_ondemand_2), null, null);
			btnMenuVod.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_8));
			break;
		case 4:
			btnMenuLivingCircle.setCompoundDrawablesWithIntrinsicBounds(null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.common_life_circle_2), null, null);
			btnMenuLivingCircle.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_8));
			break;
		// Business and shopping also mark the More button as selected, which tabs 1 to 4 do not.
		case 5:
			btnMenuBusiness.setCompoundDrawablesWithIntrinsicBounds(null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.common_office_2), null, null);
			btnMenuBusiness.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_8));
			btnMore.setCompoundDrawablesWithIntrinsicBounds(null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.commen_more_2), null, null);
			btnMore.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
			break;
		case 6:
			btnMenuShopping.setCompoundDrawablesWithIntrinsicBounds(null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.common_mall_2), null, null);
			btnMenuShopping.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
			btnMore.setCompoundDrawablesWithIntrinsicBounds(null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.commen_more_2), null, null);
			btnMore.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
			break;
		default:
			break;
		}
	}

	public TextView getBtnMenuHome() {
		return btnMenuHome;
	}

	/**
	 * These setters only swap the stored reference. The new view gets no click listener and is not
	 * repainted, and onClick then matches clicks against its id.
	 */
	public void setBtnMenuHome(TextView btnMenuHome) {
		this.btnMenuHome = btnMenuHome;
	}

	public TextView getBtnMenuLive() {
		return btnMenuLive;
	}

	public void setBtnMenuLive(TextView btnMenuLive) {
		this.btnMenuLive = btnMenuLive;
	}

	public TextView getBtnMenuVod() {
		return btnMenuVod;
	}

	public void setBtnMenuVod(TextView btnMenuVod) {
		this.btnMenuVod = btnMenuVod;
	}

	public TextView getBtnMenuLivingCircle() {
		return btnMenuLivingCircle;
	}

	public void setBtnMenuLivingCircle(TextView btnMenuLivingCircle) {
		this.btnMenuLivingCircle = btnMenuLivingCircle;
	}

	public TextView getBtnMore() {
		return btnMore;
	}

	public void setBtnMore(TextView btnMore) {
		this.btnMore = btnMore;
	}

	/**
	 * Repaints with the stored index, reading every color and drawable from SkinManager again.
	 */
	public void setSkin() {
		setFocus(index);
	}
}
