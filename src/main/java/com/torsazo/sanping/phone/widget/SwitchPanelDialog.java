/*
 * Shows a bottom panel whose only active row starts a pull from the set-top box through the shared
 * StbManager. The result goes to the handler the host passed in.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torsazo.ivideo.datacore.baseclass.BaseSafeHandler;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.sanping.phone.R;

/**
 * 切换面板（从屏幕底部上滑打开）：点"拉屏"把机顶盒正在播放的内容拉到手机上。
 * 拉屏结果由StbManager发给宿主页面的handler，宿主收到结果后关闭面板。
 */
public class SwitchPanelDialog extends Dialog implements View.OnClickListener {

	private BaseSafeHandler mHandler;

	public SwitchPanelDialog(Context context, int theme, BaseSafeHandler handler) {
		super(context, theme);
		mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switch_panel);
		findViewById(R.id.llSwitch).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.llSwitch) {
			// The handler is set on the singleton right before pull, so the result reaches this
			// host's handler even if another handler was set earlier. The panel does not close
			// itself here.
			StbManager.getInstance().setmHandler(mHandler);
			StbManager.getInstance().pull();
		}
	}
}
