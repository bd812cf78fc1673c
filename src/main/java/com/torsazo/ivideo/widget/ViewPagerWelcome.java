/*
 * Header carousel of recommendation images. initView builds one image page and one dot per list
 * entry in parallel lists indexed alike, then a private adapter hands the stored page views to the
 * ViewPager. Page changes update the caption and dots through select. Auto-advance is a
 * self-rescheduling Runnable on whatever Handler setmHandler receives; clicks go to the listener
 * split by item type.
 */
package com.torsazo.ivideo.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeList;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐翻页（首页列表的列表头）：每页一张推荐图，底部显示当前页的名字和页码圆点。
 * setmHandler给出Handler后每隔SCROLL_INTERVAL自动翻到下一页，传null停止。
 * 点节目页回调onItemClickListener(节目ID)，点广告页回调onItemClickListenerAd(广告地址)。
 */
public class ViewPagerWelcome extends FrameLayout {

	/**
	 * Five seconds between automatic page turns.
	 */
	private static final long SCROLL_INTERVAL = 5000;

	private ViewPager mViewPager;
	private TextView mTvDes;
	private LinearLayout mLlDot;
	/**
	 * mList, mPages and mDots share indexes: entry i, its image page and its dot.
	 */
	private List<BeanWelcomeList> mList = new ArrayList<BeanWelcomeList>();
	private List<ImageView> mPages = new ArrayList<ImageView>();
	private List<ImageView> mDots = new ArrayList<ImageView>();
	private Handler mHandler = null;
	private OnViewPagerWelcomeItemClick mListener;

	private Runnable mAutoScroll = new Runnable() {
		@Override
		public void run() {
			// Wraps to the first page: with 3 pages and current 2, (2+1)%3 = 0. With one page
			// nothing moves, but polling continues.
			if (mPages.size() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPages.size(), true);
			}
			// Reschedules itself, so it runs until setmHandler removes it.
			mHandler.postDelayed(this, SCROLL_INTERVAL);
		}
	};

	public ViewPagerWelcome(Context context) {
		super(context);
		// Inflated straight into this FrameLayout, so the view IDs below are looked up on it.
		LayoutInflater.from(context).inflate(R.layout.view_pager_welcome, this, true);
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		mTvDes = (TextView) findViewById(R.id.welcomeDes);
		mLlDot = (LinearLayout) findViewById(R.id.llDot);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the caption and dots in step with swipes and automatic turns.
				select(position);
			}
		});
	}

	/**
	 * 按推荐列表建立各页
	 */
	public void initView(List<BeanWelcomeList> list) {
		// The given list is kept by reference and select reads names from it, so it must stay the
		// same length as the pages.
		mList = list;
		mPages.clear();
		mDots.clear();
		mLlDot.removeAllViews();
		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels, 6 on each side of a dot.
		dotParams.setMargins(6, 0, 6, 0);
		for (final BeanWelcomeList item : mList) {
			ImageView page = new ImageView(getContext());
			page.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Placeholder shown until the image loader fills the view.
			page.setImageResource(R.drawable.common_default_vod_poster);
			ImageLoader.getInstance().displayImage(item.getImageUrl().getDefaultUrl(), page);
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Item captured per page, so each click reports its own entry.
					onItemClick(item);
				}
			});
			mPages.add(page);

			ImageView dot = new ImageView(getContext());
			dot.setLayoutParams(dotParams);
			dot.setImageResource(R.drawable.dot);
			mDots.add(dot);
			mLlDot.addView(dot);
		}
		// New adapter on every call, so the pager picks up the rebuilt page list.
		mViewPager.setAdapter(new WelcomePagerAdapter());
		if (mPages.size() > 0) {
			mViewPager.setCurrentItem(0);
			// Caption and dots are set directly rather than relying on the page listener firing
			// for item 0.
			select(0);
		} else {
			// No entries: clears the caption; the dot row is already empty.
			mTvDes.setText("");
		}
	}

	/**
	 * @param handler 自动翻页用的Handler，null时停止自动翻页
	 */
	public void setmHandler(Handler handler) {
		if (mHandler != null) {
			// Removed from the old Handler first, so switching handlers never leaves two chains
			// turning pages.
			mHandler.removeCallbacks(mAutoScroll);
		}
		mHandler = handler;
		if (mHandler != null) {
			// First automatic turn happens one interval after a handler is set.
			mHandler.postDelayed(mAutoScroll, SCROLL_INTERVAL);
		}
	}

	public void setOnItemClickListener(OnViewPagerWelcomeItemClick l) {
		mListener = l;
	}

	private void onItemClick(BeanWelcomeList item) {
		// Only items whose type equals TYPE_AD go to the URL callback; every other type is treated
		// as a program.
		if (BeanWelcomeList.TYPE_AD.equals(item.getType())) {
			mListener.onItemClickListenerAd(item.getTargetUrl());
		} else {
			mListener.onItemClickListener(item.getProgramId());
		}
	}

	/**
	 * 显示第position页的名字，当前页的圆点为白色（setEnabled(false)）
	 */
	private void select(int position) {
		mTvDes.setText(mList.get(position).getName());
		for (int i = 0; i < mDots.size(); i++) {
			// The current page's dot is disabled and all others enabled, so the dot drawable shows
			// the current page through its enabled state.
			mDots.get(i).setEnabled(i != position);
		}
	}

	private class WelcomePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself is the key object, matching what instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the page created by initView; pages are reused, never inflated here.
			container.addView(mPages.get(position));
			return mPages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface OnViewPagerWelcomeItemClick {
		/**
		 * @param id 节目ID
		 */
		void onItemClickListener(String id);

		/**
		 * @param url 广告地址
		 */
		void onItemClickListenerAd(String url);
	}
}
