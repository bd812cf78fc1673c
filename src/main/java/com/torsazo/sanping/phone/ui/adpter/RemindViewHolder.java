/*
 * Keeps one reminder-list row's widgets together with index, the row's current position in the
 * list.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 预约列表一行的控件；index为该行当前在列表中的位置
 */
class RemindViewHolder {
	ImageView imageView;
	TextView tvChannel;
	TextView tvTime;
	TextView tvProgram;
	Button btnRmd;
	int index;
}
