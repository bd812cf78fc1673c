package com.torsazo.ivideo.datacore.callback;

import android.content.Context;

/**
 * 换肤回调：SkinManager切换皮肤包后通知已注册的界面重新着色
 */
public interface OnSkinChangeListener {
	/**
	 * @param context 当前皮肤包的Context
	 */
	void onSkinChanged(Context context);
}
