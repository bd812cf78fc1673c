/*
 * Adds nothing to BtnCustom: all three constructors pass straight through, so draw_down,
 * draw_focus, text and setSelect behave the same.
 */
package com.torsazo.ivideo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 码率菜单按钮（bitrate_popmenu 中的自动/流畅/标清/高清/超清）。
 * <p>
 * setSelect(true) marks the bitrate now playing, as BtnCustom does for the right-panel buttons.
 */
public class BtnBitrate extends BtnCustom {

	public BtnBitrate(Context context) {
		super(context);
	}

	public BtnBitrate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BtnBitrate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
