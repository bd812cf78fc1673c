/*
 * Base activity whose constructor builds a BaseSafeHandler by class name through BaseFactory and
 * passes itself to that handler's setHandler; subclasses implement handleMessage. A failure there
 * is only printed, and if creation itself fails mHandler stays null.
 */
package com.torsazo.ivideo.datacore.absclass;

import android.app.Activity;
import android.os.Message;

import com.torsazo.ivideo.datacore.baseclass.BaseSafeHandler;
import com.torsazo.ivideo.datacore.factory.BaseFactory;

/**
 * 此类已经初始化Handler，可以直接把更新UI的往子类里面写
 * 
 */
public abstract class AbsBaseActvity extends Activity{
	/**
	 * Static, so one flag is shared by every subclass instance for the life of the process.
	 */
	protected static boolean isBaseDataLoaded = false;
	protected BaseSafeHandler mHandler = null;
	public AbsBaseActvity(){
		if(mHandler == null){
			try {
				BaseFactory<BaseSafeHandler> mFactory = null;
				if(mFactory == null){
					mFactory = new BaseFactory<BaseSafeHandler>();
				}
				mHandler = mFactory.getInstance("com.torsazo.ivideo.datacore.baseclass.BaseSafeHandler");
				mHandler.setHandler(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public abstract void handleMessage(Message msg);
}
