/*
 * The tablet build's startup activity. It records the screen size, sets the data layer's platform
 * version, matches the device through StbManager, and then requests a channel list with an HTTP
 * login. When DataManager reports the DCikChannelInfoList result, it opens LiveActivity and closes
 * itself. It also turns the raw channel maps into category and channel beans and stores them in
 * DataManager together with a default DConfig. A load error shows a toast, and pressing back exits
 * the process.
 */
package com.torsazo.sanping.phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanLiveCategoryList;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DCikChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DLiveCategoryList;
import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.activity.LiveActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CikMainActivity extends AbsBaseActvity implements OnDataManagerListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in ActivityTaskManager under its class name.
		ActivityTaskManager.getInstance().putActivity(this.getClass().getName(), this);
		//加载界面
		setContentView(R.layout.main);
        AppApplication.isStart = true;
		//数据层的平台标识需要重设
		com.torsazo.ivideo.AppConfig.VERSION = 3;
		AppApplication.screenWidth = UITool.getScreenWidth(this);
		AppApplication.screenHeiht = UITool.getScreenHeight(this);
		// Saved under the keys screenWidth and screenHeiht, spelled as the fields are, so readers
		// must use the same keys.
		PreferencesService.putInt("screenWidth", AppApplication.screenWidth);
		PreferencesService.putInt("screenHeiht", AppApplication.screenHeiht);
		//初始化管理类，判断接入的类型是机顶盒还是手机
		StbManager stbManager = StbManager.getInstance();
		stbManager.match();
		init();
	}
	private void init() {
		// 认证服务器地址（主机:端口）可在配置cik.host里设置，未设置时为默认地址
		String host = PreferencesService.getString("cik.host");
		if (StringUtil.isEmpty(host)) {
			host = "iptv.example:8088";
		}
		String url = "http://" + host + "/tv/auth/?action=login&userid=" + AndroidSystem.getMacAddress()+"&device=pad";
		// The response is parsed into DCikChannelInfoList and delivered to this activity's
		// OnDataManagerListener methods.
		DataManager.getInstance().httpGet(this,url,
					DCikChannelInfoList.class);
	}
	
	private void initFinish(){
		// 基础数据（频道列表）已加载，之后的界面不再退出
		isBaseDataLoaded = true;
		Intent intent = new Intent(this, LiveActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void handleMessage(Message msg) {
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the normal back handling, System.exit ends the whole process, not just this
		// activity.
		System.exit(0);
	}
	@Override
	public void onDataSaveCompletion(Class<?> cls, Object p) {
		// Classes are compared by name; other result types are ignored.
		if (DCikChannelInfoList.class.getName().equals(cls.getName())){
			initFinish();
			List<HashMap<String, String>> dchannelInfoList = ((DCikChannelInfoList)p).getBean();
			cikDataAdapter(dchannelInfoList);
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what,
			String status, String msg) {
		SanpingToast.postShow(AppApplication.getInstance().getString(R.string.msg_connect_to_server_error));
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
	}


	/**
	 * Builds one category per distinct non-empty ChannelType, in first-seen order, with templeMap
	 * serving only as a seen-set. Every channel is kept, including those without a type, whose
	 * channel type then reads "[null]" or "[]". For example, types A, B, A give categories A and B
	 * and three channels.
	 */
	private void cikDataAdapter(List<HashMap<String, String>> dchannelInfoList){
		DLiveCategoryList bDLiveCategoryList = new DLiveCategoryList();
		DChannelInfoList bDChannelInfoList = new DChannelInfoList();
		List<BeanLiveCategoryList> listBeanLiveCategoryList = new ArrayList<BeanLiveCategoryList>();
		List<BeanChannelInfoList> listBeanChannelInfoList = new ArrayList<BeanChannelInfoList>();
		HashMap<String, String> templeMap = new HashMap<String, String>();
		for (HashMap<String, String> hashMap : dchannelInfoList) {
			String type = hashMap.get("ChannelType");
			if (StringUtil.isEmpty(type)==false&&templeMap.containsKey(type)==false)
			{
				BeanLiveCategoryList bLiveCategoryList = new BeanLiveCategoryList();
				bLiveCategoryList.setCategoryID(type);
				bLiveCategoryList.setCategoryName(type);
				listBeanLiveCategoryList.add(bLiveCategoryList);
				templeMap.put(type, type);
			}
			BeanChannelInfoList bBeanChannelInfoList = new BeanChannelInfoList();
			bBeanChannelInfoList.setChannelID(hashMap.get("ChannelID"));
			bBeanChannelInfoList.setChannelName(hashMap.get("ChannelName"));
			// Logo and stream URLs are wrapped in DPrivateUrl; TvsURL goes into otherInfo
			// unchanged.
			bBeanChannelInfoList.setImageUrl(new DPrivateUrl(hashMap.get("ChannelLogoURL")));
			bBeanChannelInfoList.setChannelUrl(new DPrivateUrl(hashMap.get("ChannelURL")));
			bBeanChannelInfoList.setChannelType("["+type+"]");
			bBeanChannelInfoList.setOtherInfo(hashMap.get("TvsURL"));
			listBeanChannelInfoList.add(bBeanChannelInfoList);
			
		}
		// Categories and channels are stored in DataManager as separate data objects, the category
		// list first.
		bDChannelInfoList.setBean(listBeanChannelInfoList);
		bDLiveCategoryList.setBean(listBeanLiveCategoryList);
		DataManager.getInstance().setData(bDLiveCategoryList);
		DataManager.getInstance().setData(bDChannelInfoList);
		// 平板版不向平台取配置，播放控制条用配置的缺省值（时移时长等）
		DataManager.getInstance().setData(new DConfig());
	}
}
