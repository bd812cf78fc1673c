/*
 * Vertical LinearLayout filling its parent both ways, used as one page for ViewPagers; callers
 * fill it with addView.
 */
package com.torsazo.ivideo.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * ViewPagers的一页，页面内容由使用者addView
 */
public class ViewPageItem extends LinearLayout {

	public ViewPageItem(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
