/*
 * Builds one DRM check for either a live channel or a VOD program and hands it out as IDrm; the
 * two constructors differ only in whether a program item is kept. The caller sets the play URL and
 * a result listener on the inherited fields, and the checks themselves run in AbsSumaDrm.
 */
package com.torsazo.ivideo.drm;

import android.app.Activity;

import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.drm.absclass.AbsSumaDrm;
import com.torsazo.ivideo.drm.drminterface.IDrm;

/**
 * 鉴权客户端：直播以频道ID、点播以节目ID向鉴权服务器检查权限，检查逻辑在 AbsSumaDrm
 */
public class Drm extends AbsSumaDrm {

	/**
	 * 直播鉴权
	 * @param channelId 频道ID
	 */
	public Drm(String channelId, Activity context) {
		// The live constructor stores the channel ID in the same programId field the VOD path uses
		// and leaves programInfoItem unset.
		this.programId = channelId;
		this.mContext = context;
	}

	/**
	 * 点播鉴权
	 * @param programId 节目ID
	 */
	public Drm(String programId, Activity context, BeanProgramInfoItem programInfoItem) {
		this.programId = programId;
		this.mContext = context;
		this.programInfoItem = programInfoItem;
	}

	/**
	 * 待鉴权的播放地址
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public IDrm getDrmInterface() {
		return this;
	}

	@Override
	public void onSetPlayListenr(IDrmListenr listener) {
		// Only one listener is held; a later call replaces the earlier one.
		this.mListenr = listener;
	}
}
