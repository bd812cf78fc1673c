/*
 * Declares the DRM operations a player screen calls and the listener that carries their outcomes
 * back. The VOD and live checks report through IDrmListenr, while the download check returns its
 * answer directly to the caller. The interface also carries setters and getters for a start time,
 * an end time and a count.
 */
package com.torsazo.ivideo.drm.drminterface;

/**
 * 版权(鉴权)检查接口，由 AbsSumaDrm 实现，播放界面通过 IDrmListenr 接收检查结果
 */
public interface IDrm {

	/**
	 * 点播鉴权(异步)，结果通过 IDrmListenr 回调
	 */
	public boolean onCheckVodDRM();

	/**
	 * 点播下载鉴权(同步)，返回是否有下载权限
	 */
	public boolean onCheckVodDRMDownload();

	/**
	 * 直播/时移/回看鉴权，结果通过 IDrmListenr 回调
	 */
	public boolean onCheckLiveDRM();

	public void onCheckDRMPermit();

	public void onCheckDRMRefuse(int PlayMode);

	public void onRechargeTimes(int times);

	public void onRechargeDate(String startTime, String endTime);

	public String getEndTime();

	public String getStartTime();

	public int getTimes();

	/**
	 * 鉴权结果回调
	 */
	public interface IDrmListenr {

		public void onPlayListenr(int type);

		/**
		 * 鉴权通过，url为带鉴权参数的播放地址
		 */
		public void onPlayListenr(int type, String url);

		/**
		 * 用户拒绝(取消)或鉴权失败后关闭
		 */
		public void onRefuseListenr(int type);

		public void onPlayTimeOverListenr();

		/**
		 * 未购买但可以试看，duration为试看时长(秒)
		 */
		public void onPreviewListener(String url, String duration);

		/**
		 * 需要购买
		 */
		public void onPayRequestListener();

		/**
		 * 需要登录
		 */
		public void onRequestLogin();

		/**
		 * 重新鉴权播放
		 */
		public void onRetry();
	}
}
