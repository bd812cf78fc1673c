package com.torsazo.ivideo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.torsazo.ivideo.R;

/**
 * 码率菜单按钮（bitrate_popmenu 中的自动/流畅/标清/高清/超清）。
 * <p>
 * setSelect(true) marks the bitrate now playing: the button shows its draw_focus background and
 * its text takes the colour of the text attribute. setSelect(false) restores the draw_down
 * background (or the layout's own background when draw_down is not given) and the layout's text
 * colour.
 */
public class BtnBitrate extends Button {
	private Drawable mDrawDown;
	private Drawable mDrawFocus;
	private ColorStateList mSelectTextColor;
	private ColorStateList mTextColor;

	public BtnBitrate(Context context) {
		this(context, null);
	}

	public BtnBitrate(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public BtnBitrate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.myAttrs);
		mDrawDown = a.getDrawable(R.styleable.myAttrs_draw_down);
		mDrawFocus = a.getDrawable(R.styleable.myAttrs_draw_focus);
		mSelectTextColor = a.getColorStateList(R.styleable.myAttrs_text);
		a.recycle();
		if (mDrawDown == null) {
			mDrawDown = getBackground();
		}
		mTextColor = getTextColors();
	}

	/**
	 * 设置是否为选中状态
	 */
	public void setSelect(boolean select) {
		setSelected(select);
		setBackgroundDrawable(select && mDrawFocus != null ? mDrawFocus : mDrawDown);
		setTextColor(select && mSelectTextColor != null ? mSelectTextColor : mTextColor);
	}
}
