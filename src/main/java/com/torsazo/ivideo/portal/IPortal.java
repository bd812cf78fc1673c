package com.torsazo.ivideo.portal;

/**
 * 标识需要与云端同步的数据(收藏、历史、提醒)，只在开启云同步并登录后请求
 */
public interface IPortal {
}
