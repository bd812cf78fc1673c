/*
 * Turns the raw touch stream of the player area into gesture callbacks, keeping per-gesture state
 * in one shared instance: down point, last point, locked direction, the outside flag and a
 * VelocityTracker. onTouchEvent feeds each event to the tracker; then DOWN resets the state, MOVE
 * goes to onMove, and UP or CANCEL end the gesture and call reset. Distances are raw screen
 * pixels, and thresholds are converted from dp with the system display density.
 */
package com.torsazo.ivideo.playercore.baseclass;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.playercore.callback.OnSumaGestureListener;

/**
 * 播放器手势识别：把播放区域的触摸事件分成单击、快速滑动、横向滑动（快进快退）和竖向滑动（亮度/音量），
 * 交给 OnSumaGestureListener。
 * <p>
 * The first move beyond the touch slop fixes the direction of a scroll until the finger is
 * lifted. A horizontal scroll reports its speed class from the distance of each move; a vertical
 * scroll reports brightness on the left half of the screen and volume on the right half. A
 * horizontal scroll whose finger strays more than a third of the screen height up or down leaves
 * the area: the listener hears onScrollOutSideListener once and no further seek steps. Lifting
 * the finger after a scroll reports onScrollStopListener, followed by a fling when the release
 * is fast enough.
 */
public class BaseSumaGesture {
	/** 慢速快进快退，每步为时长的 1% */
	public static int SlowFastForwardOrRewind = 1;
	/** 中速快进快退，每步为时长的 2% */
	public static int MediumFastForwardOrRewind = 2;
	/** 快速快进快退，每步为时长的 3% */
	public static int HighFastForwardOrRewind = 3;

	/**
	 * Direction of the current gesture, locked once per gesture and cleared on DOWN and in reset.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_HORIZONTAL = 1;
	private static final int MODE_VERTICAL = 2;

	/** 移动超过该距离（dp）才算滑动 */
	private static final float TOUCH_SLOP_DP = 8;
	/** 单次移动小于该距离（dp）为慢速 */
	private static final float SLOW_STEP_DP = 4;
	/** 单次移动小于该距离（dp）为中速，否则为快速 */
	private static final float MEDIUM_STEP_DP = 12;
	/** 抬起时速度超过该值（dp/秒）为快速滑动 */
	private static final float FLING_VELOCITY_DP = 1000;

	private static BaseSumaGesture instance;

	private OnSumaGestureListener mGestureListener;
	private VelocityTracker mVelocityTracker;
	private int mMode = MODE_NONE;
	/**
	 * Once set, it stays set until the next DOWN or reset, muting seek steps for the rest of the
	 * gesture.
	 */
	private boolean isOutSide;
	/**
	 * Decided when the direction locks, from where the finger went down, not from where it is now.
	 */
	private boolean isBrightness;
	private float mDownX, mDownY;
	private float mLastX, mLastY;

	public static BaseSumaGesture getInstance() {
		if (instance == null) {
			instance = new BaseSumaGesture();
		}
		return instance;
	}

	public void setGestureListener(OnSumaGestureListener listener) {
		mGestureListener = listener;
	}

	/**
	 * 处理一个触摸事件。Always returns true, so the view keeps receiving the rest of the gesture.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is recycled in reset after UP or CANCEL, so the next gesture obtains a fresh
		// one; a DOWN arriving while one is still held clears its old samples.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		} else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mVelocityTracker.clear();
		}
		mVelocityTracker.addMovement(event);
		// System metrics describe the whole screen, matching the raw coordinates used throughout.
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getRawX();
			mDownY = mLastY = event.getRawY();
			mMode = MODE_NONE;
			isOutSide = false;
			break;
		case MotionEvent.ACTION_MOVE:
			onMove(event, metrics);
			break;
		case MotionEvent.ACTION_UP:
			onUp(metrics);
			break;
		case MotionEvent.ACTION_CANCEL:
			// CANCEL ends an active scroll with a stop but never reports a tap or a fling.
			if (mMode != MODE_NONE && mGestureListener != null) {
				mGestureListener.onScrollStopListener();
			}
			reset();
			break;
		default:
			break;
		}
		return true;
	}

	private void onMove(MotionEvent event, DisplayMetrics metrics) {
		float x = event.getRawX();
		float y = event.getRawY();
		// 与上一个事件的距离：向左、向上为正
		float distanceX = mLastX - x;
		float distanceY = mLastY - y;
		mLastX = x;
		mLastY = y;
		if (mMode == MODE_NONE) {
			// Example: at density 3 the slop is 24 px, so 10 px right and 20 px down still counts
			// as no movement.
			float slop = TOUCH_SLOP_DP * metrics.density;
			float totalX = Math.abs(x - mDownX);
			float totalY = Math.abs(y - mDownY);
			if (totalX < slop && totalY < slop) {
				return;
			}
			// Equal travel on both axes picks vertical; e.g. 30 px across and 10 px down locks
			// horizontal for the rest of the gesture.
			mMode = totalX > totalY ? MODE_HORIZONTAL : MODE_VERTICAL;
			// Integer half width: on a 1080 px wide screen a down at x 539 controls brightness and
			// one at 540 controls volume.
			isBrightness = mDownX < metrics.widthPixels / 2;
		}
		// Without a listener the direction still locks, so a later UP is not taken as a tap.
		if (mGestureListener == null) {
			return;
		}
		// Sent for every move after the slop in either direction, even after the finger has left
		// the seek area.
		mGestureListener.onScrollListener(distanceX, distanceY);
		if (mMode == MODE_HORIZONTAL) {
			if (!AppConfig.SetFastForwardOrRewind || isOutSide) {
				return;
			}
			// Measured from the DOWN point, not the last move; on a 1920 px tall screen, drifting
			// more than 640 px triggers this once.
			if (Math.abs(y - mDownY) > metrics.heightPixels / 3) {
				isOutSide = true;
				mGestureListener.onScrollOutSideListener();
				return;
			}
			// The step is this move's horizontal travel in dp: at density 3, 9 px is 3 dp (slow),
			// 30 px is 10 dp (medium), and 36 px is exactly 12 dp, which counts as high.
			float step = Math.abs(distanceX) / metrics.density;
			if (step < SLOW_STEP_DP) {
				mGestureListener.onScrollSlowFastForwardOrRewindListener(distanceX, distanceY);
			} else if (step < MEDIUM_STEP_DP) {
				mGestureListener.onScrollMediumFastForwardOrRewindListener(distanceX, distanceY);
			} else {
				mGestureListener.onScrollHighFastForwardOrRewindListener(distanceX, distanceY);
			}
		} else if (AppConfig.SetVolumeOrBrightness) {
			if (isBrightness) {
				mGestureListener.onScrollBrightnessListener(distanceX, distanceY);
			} else {
				mGestureListener.onScrollVolumeListener(distanceX, distanceY);
			}
		}
	}

	private void onUp(DisplayMetrics metrics) {
		if (mGestureListener != null) {
			// No direction ever locked, which includes small moves inside the slop, so this counts
			// as a tap and no fling is checked.
			if (mMode == MODE_NONE) {
				mGestureListener.onNoActionTouch();
			} else {
				mGestureListener.onScrollStopListener();
				// The velocity is in pixels per second, and the threshold scales with density: at
				// density 2 it is 2000 px/s.
				mVelocityTracker.computeCurrentVelocity(1000);
				float vx = mVelocityTracker.getXVelocity();
				float vy = mVelocityTracker.getYVelocity();
				float minVelocity = FLING_VELOCITY_DP * metrics.density;
				// 按主方向判断快速滑动，速度为正表示向右/向下
				if (Math.abs(vx) > Math.abs(vy) && Math.abs(vx) > minVelocity) {
					if (vx > 0) {
						mGestureListener.onFlingRightListener();
					} else {
						mGestureListener.onFlingLeftListener();
					}
				} else if (Math.abs(vy) >= Math.abs(vx) && Math.abs(vy) > minVelocity) {
					if (vy > 0) {
						mGestureListener.onFlingDownListener();
					} else {
						mGestureListener.onFlingUpListener();
					}
				}
			}
		}
		// Runs even without a listener, so the tracker is recycled after every UP.
		reset();
	}

	/**
	 * mDown and mLast are left as they are, because the next DOWN overwrites them before they are
	 * read.
	 */
	private void reset() {
		mMode = MODE_NONE;
		isOutSide = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
