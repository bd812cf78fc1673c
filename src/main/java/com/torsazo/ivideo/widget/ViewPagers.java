/*
 * Tab strip above a ViewPager. prepareInit and setTabTextColor only store settings; init then
 * builds one TextView tab per title, sets the adapter and initial page, and only then attaches the
 * page listener. Selection is shared through mCurrentIndex, which setSkin reads to colour tabs and
 * scrollToTab uses to centre the chosen tab. Tab clicks and the arrows change the pager item, so
 * every selection takes the same listener path.
 */
package com.torsazo.ivideo.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.datacore.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标签栏的多页视图：上面一排标签（可左右箭头翻页），下面ViewPager。
 * 用法：prepareInit、setTabTextColor等设置后调用init传入标签和页面。布局为view_pagers。
 */
public class ViewPagers extends LinearLayout {

	public interface OnViewPagersChangeListener {
		void onPageSelected(int index);
	}

	private View mRlTab;
	private ImageView mIvLeft;
	private ImageView mIvRight;
	private HorizontalScrollView mHsvTab;
	private LinearLayout mLlTab;
	private ViewPager mViewPager;

	private OnViewPagersChangeListener mListener;
	/**
	 * Index of the selected page; read by setSkin and scrollToTab, updated only by the page
	 * listener.
	 */
	private int mCurrentIndex = 0;
	/** true：标签按文字宽度排开，可横向滚动；false：标签平分标签栏宽度 */
	private boolean mIsTabScroll = true;
	/**
	 * Resource IDs of 0 mean unset: setSkin then keeps the text colour or clears the background.
	 */
	private int mTabBgResId = 0;
	private int mTabSelectedBgResId = 0;
	private int mTextColorResId = 0;
	private int mTextColorSelectedResId = 0;

	private List<TextView> mTabs = new ArrayList<TextView>();
	/**
	 * Replaced by reference in init; the arrows and adapter read its size.
	 */
	private List<ViewPageItem> mPages = new ArrayList<ViewPageItem>();

	public ViewPagers(Context context) {
		super(context);
		initView(context);
	}

	public ViewPagers(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_pagers, this, true);
		mRlTab = findViewById(R.id.rlTab);
		mIvLeft = (ImageView) findViewById(R.id.ivLeft);
		// ID used exactly as the layout declares it.
		mIvRight = (ImageView) findViewById(R.id.ivRgiht);
		mHsvTab = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		mLlTab = (LinearLayout) findViewById(R.id.llTab);
		mViewPager = (ViewPager) findViewById(R.id.vPager);

		mIvLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves back one page only when not already at the first.
				if (mViewPager.getCurrentItem() > 0) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
				}
			}
		});
		mIvRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves forward one page only when not already at the last.
				if (mViewPager.getCurrentItem() < mPages.size() - 1) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
				}
			}
		});
	}

	/**
	 * @param listener 翻页时通知，可为null
	 * @param currentIndex 初始显示的页
	 * @param isTabScroll 标签是否按文字宽度排开并可滚动
	 * @param tabBgResId 标签背景（颜色或图片资源）
	 * @param tabSelectedBgResId 选中标签的背景（颜色或图片资源）
	 */
	public void prepareInit(OnViewPagersChangeListener listener, int currentIndex,
			boolean isTabScroll, int tabBgResId, int tabSelectedBgResId) {
		mListener = listener;
		// Only applied by init, so this must be called before init to take effect.
		mCurrentIndex = currentIndex;
		mIsTabScroll = isTabScroll;
		mTabBgResId = tabBgResId;
		mTabSelectedBgResId = tabSelectedBgResId;
	}

	/** 标签文字颜色（颜色资源） */
	public void setTabTextColor(int textColorResId, int textColorSelectedResId) {
		mTextColorResId = textColorResId;
		mTextColorSelectedResId = textColorSelectedResId;
	}

	public void setNeedIvLeftAndRight(boolean need) {
		mIvLeft.setVisibility(need ? View.VISIBLE : View.GONE);
		mIvRight.setVisibility(need ? View.VISIBLE : View.GONE);
	}

	public void init(Context context, List<String> tabTitles, List<ViewPageItem> pages) {
		mPages = pages;
		mTabs.clear();
		mLlTab.removeAllViews();
		// Fill the viewport only for equal-width tabs, so their weights spread over the full strip
		// width.
		mHsvTab.setFillViewport(!mIsTabScroll);
		// 10 dp converted to pixels for the current screen density.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		for (int i = 0; i < tabTitles.size(); i++) {
			TextView tab = new TextView(context);
			LinearLayout.LayoutParams params;
			if (mIsTabScroll) {
				params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			} else {
				// Zero width with weight 1 gives every tab an equal share.
				params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
			}
			tab.setLayoutParams(params);
			tab.setPadding(padding, 0, padding, 0);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setText(tabTitles.get(i));
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Goes through the pager so the click follows the same listener path as a
					// swipe.
					mViewPager.setCurrentItem(index);
				}
			});
			mTabs.add(tab);
			mLlTab.addView(tab);
		}

		// Detached first so neither setAdapter nor setCurrentItem below can reach a previous
		// listener.
		mViewPager.setOnPageChangeListener(null);
		mViewPager.setAdapter(new PagesAdapter());
		// Jumps without animation to the index given to prepareInit.
		mViewPager.setCurrentItem(mCurrentIndex, false);
		// 初始页不通知监听者，只有翻页时通知
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentIndex = position;
				setSkin();
				// Keeps the selected tab visible when pages change by swipe or arrow.
				scrollToTab(position);
				if (mListener != null) {
					mListener.onPageSelected(position);
				}
			}
		});
		// Colours the tabs for the initial index, since the listener has not fired for it.
		setSkin();
		// Posted until after layout, since tab positions and widths are zero before it.
		mHsvTab.post(new Runnable() {
			@Override
			public void run() {
				scrollToTab(mCurrentIndex);
			}
		});
	}

	/** 隐藏标签栏，只剩页面 */
	public void hidenTabTitle() {
		mRlTab.setVisibility(View.GONE);
	}

	/** 按当前皮肤重设标签的颜色和背景 */
	public void setSkin() {
		for (int i = 0; i < mTabs.size(); i++) {
			TextView tab = mTabs.get(i);
			boolean selected = i == mCurrentIndex;
			int colorResId = selected ? mTextColorSelectedResId : mTextColorResId;
			// Zero leaves the tab's current text colour untouched.
			if (colorResId != 0) {
				tab.setTextColor(SkinManager.getManager().getColor(colorResId));
			}
			int bgResId = selected ? mTabSelectedBgResId : mTabBgResId;
			// Zero clears the background instead of keeping an old one.
			tab.setBackgroundDrawable(bgResId == 0 ? null : getSkinDrawable(bgResId));
		}
	}

	private Drawable getSkinDrawable(int resId) {
		// Colour resources are wrapped as ColorDrawable; any other type is loaded as an image
		// through the skin manager.
		if ("color".equals(getResources().getResourceTypeName(resId))) {
			return new ColorDrawable(SkinManager.getManager().getColor(resId));
		}
		return SkinManager.getManager().getImageDrawable(resId);
	}

	/** 把选中的标签滚到标签栏中间 */
	private void scrollToTab(int index) {
		// Ignores indexes outside the tab list, for example before init has built tabs.
		if (index < 0 || index >= mTabs.size()) {
			return;
		}
		TextView tab = mTabs.get(index);
		// Centres the tab: left 400, width 100 and strip width 300 give 400 - (300-100)/2 = 300.
		// The first tab gives 0 - 100 = -100, which the max clamps to 0.
		int x = tab.getLeft() - (mHsvTab.getWidth() - tab.getWidth()) / 2;
		mHsvTab.smoothScrollTo(Math.max(x, 0), 0);
	}

	private class PagesAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = mPages.get(position);
			// Removed from any earlier parent because the same ViewPageItem objects can be reused
			// across init calls, and a view can have only one parent.
			if (page.getParent() != null) {
				((ViewGroup) page.getParent()).removeView(page);
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only removes the view; the page object stays in mPages for reuse.
			container.removeView((View) object);
		}
	}
}
