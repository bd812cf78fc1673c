/*
 * Lets a text field react to taps on its left and right compound drawables. onTouchEvent tests
 * only the finger-up point against each icon's horizontal strip and calls the listener for that
 * side, which the screen sets beforehand. The left icon is tested first, and any touch not
 * consumed goes to normal EditText handling.
 */
package com.torsazo.ivideo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 可点击左右图标的输入框（搜索框的放大镜、清除或扫描图标）。
 * <p>
 * A touch released on the left compound drawable tells the DrawableLeftListener, one released on
 * the right compound drawable tells the DrawableRightListener; any other touch is a plain edit.
 */
public class XEditText extends EditText {

	/** 左侧图标点击回调 */
	public interface DrawableLeftListener {
		void onDrawableLeftClick(android.view.View view);
	}

	/** 右侧图标点击回调 */
	public interface DrawableRightListener {
		void onDrawableRightClick(android.view.View view);
	}

	/**
	 * Null until set. While a side's listener is null, touches on that icon fall through to normal
	 * editing.
	 */
	private DrawableLeftListener mLeftListener;
	private DrawableRightListener mRightListener;

	public XEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawableLeftListener(DrawableLeftListener listener) {
		mLeftListener = listener;
	}

	public void setDrawableRightListener(DrawableRightListener listener) {
		mRightListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP is tested, so down and move events always reach the EditText. A press
		// that starts in the text and lifts on an icon still counts as an icon click.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Drawable[] drawables = getCompoundDrawables();
			Drawable left = drawables[0];
			Drawable right = drawables[2];
			// The hit strip runs from x=0 to the left padding plus the icon width, so padding 10
			// and a 40 px icon accept x up to 50. The vertical position is not checked.
			if (mLeftListener != null && left != null
					&& event.getX() <= getPaddingLeft() + left.getBounds().width()) {
				mLeftListener.onDrawableLeftClick(this);
				return true;
			}
			// Measured from the right edge. A 300 px view with right padding 10 and a 40 px icon
			// accepts x from 250 up.
			if (mRightListener != null && right != null
					&& event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
				mRightListener.onDrawableRightClick(this);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
