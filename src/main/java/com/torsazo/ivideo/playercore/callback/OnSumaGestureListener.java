package com.torsazo.ivideo.playercore.callback;

/**
 * 播放器手势回调，由 BaseSumaGesture 调用。
 * <p>
 * distanceX/distanceY are the distance moved since the previous touch event, previous minus
 * current: a finger moving left gives a positive distanceX, a finger moving up a positive
 * distanceY.
 */
public interface OnSumaGestureListener {

	/** 单击（按下后没有移动就抬起） */
	void onNoActionTouch();

	/** 向上快速滑动 */
	void onFlingUpListener();

	/** 向下快速滑动 */
	void onFlingDownListener();

	/** 向左快速滑动 */
	void onFlingLeftListener();

	/** 向右快速滑动 */
	void onFlingRightListener();

	/** 每一次滑动，不分方向 */
	void onScrollListener(float distanceX, float distanceY);

	/** 横向慢速滑动：快进快退 */
	void onScrollSlowFastForwardOrRewindListener(float distanceX, float distanceY);

	/** 横向中速滑动：快进快退 */
	void onScrollMediumFastForwardOrRewindListener(float distanceX, float distanceY);

	/** 横向快速滑动：快进快退 */
	void onScrollHighFastForwardOrRewindListener(float distanceX, float distanceY);

	/** 屏幕左半边竖向滑动：亮度 */
	void onScrollBrightnessListener(float distanceX, float distanceY);

	/** 屏幕右半边竖向滑动：音量 */
	void onScrollVolumeListener(float distanceX, float distanceY);

	/** 快进快退时手指离开了横向滑动区域：取消这次拖动 */
	void onScrollOutSideListener();

	/** 滑动结束（手指抬起） */
	void onScrollStopListener();
}
