/*
 * Full-screen overlay for locked playback. It swallows every touch, and its ivLock child is wired
 * after inflation to hide the overlay and call back the IOnLockClick.
 */
package com.torsazo.ivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.torsazo.ivideo.R;

/**
 * 锁屏界面（video_view 中的 lockRl）。
 * <p>
 * While it is shown it takes every touch, so the controls and gestures underneath get none. A
 * click on its unlock image (ivLock) hides it and tells the IOnLockClick, which brings the
 * control bars back.
 */
public class LockRelativeLayout extends RelativeLayout {

	/** 解锁回调 */
	public interface IOnLockClick {
		void onClick();
	}

	/**
	 * May be null; unlocking then only hides the view.
	 */
	private IOnLockClick mLockClick;

	public LockRelativeLayout(Context context) {
		super(context);
	}

	public LockRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LockRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLockClick(IOnLockClick lockClick) {
		mLockClick = lockClick;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Done in onFinishInflate because the child ivLock exists only after the layout's children
		// are inflated; the layout must contain it.
		findViewById(R.id.ivLock).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unlock();
			}
		});
	}

	/**
	 * 解锁：隐藏锁屏界面并通知监听者
	 */
	private void unlock() {
		// Hidden before the callback, so the listener already sees the overlay gone.
		setVisibility(View.GONE);
		if (mLockClick != null) {
			mLockClick.onClick();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 锁屏时吃掉所有触摸
		super.onTouchEvent(event);
		// Returning true claims the gesture even after super ran, so nothing below receives it.
		return true;
	}
}
