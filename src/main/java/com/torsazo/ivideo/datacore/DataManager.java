/*
 * Acts as one process-wide entry point for data requests: a caller names a data-structure class,
 * an interface method and a JSONObject of parameters, and the manager resolves an instance of that
 * class, makes itself its loader listener and starts a BaseDataLoader with the parameters wrapped
 * in one shared header JSON. Loader callbacks come back into the onDataLoader* methods, which
 * store each result in mObject under the class name, as a single object or appended to a list
 * according to mObjectArrFlag. Then they deliver it either reflectively to the source object
 * passed with the request or to every registered OnDataManagerListener. The header, the retry
 * count and the timeout are fields shared by all requests, so each call overwrites what the
 * previous one set. A separate cache map, the server time offset and plain HTTP and SNS request
 * paths sit beside the main flow.
 */
package com.torsazo.ivideo.datacore;

import android.util.Log;

import com.torsazo.ivideo.CoreIvideoConfig;
import com.torsazo.ivideo.CoreUtils;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.data.User;
import com.torsazo.ivideo.datacore.baseclass.BaseDataLoader;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.baseclass.BaseHttpLoader;
import com.torsazo.ivideo.datacore.baseclass.BaseSQLiteLoader;
import com.torsazo.ivideo.datacore.callback.OnDataLoaderListener;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.coreinterface.IDataManager;
import com.torsazo.ivideo.datacore.database.ISQLite;
import com.torsazo.ivideo.datacore.database.SQLiteException;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DTableBootPictures;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;
import com.torsazo.ivideo.datacore.datastructure.DTableLiveFavorite;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;
import com.torsazo.ivideo.datacore.datastructure.DTableVodFavorite;
import com.torsazo.ivideo.datacore.factory.BaseFactory;
import com.torsazo.ivideo.portal.IPortal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	<p>Title: 		纯数据层Manager</p>
 *  <p>Description:	数据接口定义处的实现
 *  </p>
 */
public class DataManager implements IDataManager,
		OnDataLoaderListener	
{

	/**
	 *	request行定义 
	 */
	//VARS HEADER,VARS define----------------------------------------------
	public static final String  VARS_HEADER_METHOD 			= "method";
	/**
	 * Keys of the shared header JSON; the ImplHeader constructor writes each of them once and its
	 * setters overwrite single entries.
	 */
	public static final String  VARS_HEADER_TYPE 			= "type";
	public static final String  VARS_HEADER_LOCATION 		= "location";
	public static final String  VARS_HEADER_USER 			= "user";
	public static final String  VARS_HEADER_TOKEN 			= "token";
	public static final String  VARS_HEADER_SESSION_ID 		= "sessionId";
	public static final String  VARS_HEADER_PROTAL_VERSION 	= "protalVersion";
	public static final String  VARS_HEADER_VERSION 		= "version";
	public static final String  VARS_HEADER_SSID		    = "ssid";
	public static final String  VARS_HEADER_SERVERADDR 		= "serverAddress";
	public static final String  VARS_HEADER_SERIANUMBER 	= "serialNumber";
	//----------------------------------------------------------------------

	private static DataManager mManager = null;						//本类实例
	/**
	 * Receives callbacks only for requests started without a source object; source-bound requests
	 * are answered by reflection instead.
	 */
	private List<OnDataManagerListener> mDataListener;				//所有接口监听回调
	/**
	 * Holds either a single result or, for array requests, a List of results, keyed by the fully
	 * qualified class name.
	 */
	private Map<String,Object> mObject;								//数据存储对象  以对应类名为key进行存储 
	/**
	 * Filled only by the setCacheData overloads; loader callbacks never write here.
	 */
	private Map<String,Object> mCacheObject;						//cache 数据
	/**
	 * Read by storeResult to choose between replacing the stored result (false) and appending to a
	 * list (true); setData and getSubClass write false, addArrayData writes true.
	 */
	private Map<String,Boolean> mObjectArrFlag;						//数据存储对象是否是数组集合
	/**
	 * The single header reused by every request; fillHeader returns this same object.
	 */
	private ImplHeader mImplHeader;									//头
	/**
	 * Copied into each newly built data instance, so instances created before setHost receive the
	 * value it held at that time.
	 */
	private String mHost = null;									//服务器路径
	/**
	 * Retry count and timeout handed to the next BaseDataLoader; the overloads without explicit
	 * values set both to -1.
	 */
	private int mCount;
	private int mTimeout;
	private String mServerTime = null;
	/**
	 * Server clock minus local clock; stays -1 until setServerTime is called.
	 */
	private long mOffset = -1;										// 服务器时间与当前(闹钟)时间差
	
	/**
	 * Starts as true and changes only through setPlayReleaseFlag.
	 */
	private boolean mIsPlayerRelease = true;						//播放器是否已经释放完毕

	/**
	 * 播放器是否已经释放完毕的标志,用于程序退出时
	 * @return 是否已释放
	 */	
	public boolean getPlayReleaseFlag() {
		return mIsPlayerRelease;
	}
	
	public void setPlayReleaseFlag(boolean flag) {
		mIsPlayerRelease = flag;
	}

	/**
	 * Private so instances come only from getInstance; the constructor also builds the header and
	 * creates the app folders through init.
	 */
	private DataManager()
	{
		init();
	}
	
	/**
	 * Creates the instance lazily on the first call, so that first call also creates the folders
	 * under the sdcard path.
	 */
	public static DataManager getInstance()
	{
		if(mManager == null)
		{
			mManager = new DataManager();
		}
		return mManager;
	}

	public IDataManager getDataManager()
	{
		return this;
	}
	public void setHost(String host,String port,String vars){
		if(host.substring(0,4).equals("http")){
			mHost =host +":"+port+ vars;
		}else{
			mHost = "http://"+host +":"+port+ vars;
		}
	}
	
	/*
	 * 初始化
	 * 回调、存储对象、缓存内容均放内存中，并创建应用目录
	 * */
	private void init()
	{
	
		//--回调
		mDataListener = new ArrayList<OnDataManagerListener>();	
		//--存储
		mObject = new HashMap<String, Object>();				
		//--缓存
		mCacheObject = new HashMap<String, Object>();			
		//--数组类对象
		mObjectArrFlag = new HashMap<String,Boolean>();			
		//--ImplHeader
		mImplHeader = new ImplHeader();							
		// Default header values; the token comes from the device ID, and setUser and setToken also
		// copy their values into the User singleton.
		mImplHeader.setType("1");
		mImplHeader.setLocation("");
		mImplHeader.setUser("freeuser");
		mImplHeader.setToken(AndroidSystem.getDeviceID());
		mImplHeader.setSessionId("");
		mImplHeader.setProtalVersion("3");
		mImplHeader.setVersion("030101");
		createAppPath();
	}

	/**
	 * Creates the root folder under PATH_SDCARD first, then the images, download and skin folders
	 * under PATH_APP.
	 */
	private void createAppPath(){
		CoreUtils.createPath(CoreIvideoConfig.PATH_SDCARD, "U_Video");
		createImagePath();
		createDownloadPath();
		createSkinPath();
	}
	
	private void createImagePath(){
		CoreUtils.createPath(CoreIvideoConfig.PATH_APP, "images");
	}
	
	private void createDownloadPath(){
		CoreUtils.createPath(CoreIvideoConfig.PATH_APP, "download");
		
	}
	
	private void createSkinPath(){
		CoreUtils.createPath(CoreIvideoConfig.PATH_APP, "skin");
	}
	
	/**
	 * 注册接口回调监听
	 * @param l	接口回调对象
	 */
	public void registerDataManagerListener(
			OnDataManagerListener l){
		// A listener that is already registered is not added again, so it receives each callback
		// only once.
		if(!mDataListener.contains(l)){
			mDataListener.add(l);
		}
	}
	
	/**
	 * 注销接口回调监听
	 * @param l	接口回调对象
	 */
	public void unregisterDataManagerListener(OnDataManagerListener l)
	{
		// Removing a listener that was never registered has no effect.
		if(mDataListener.contains(l))
		{
			mDataListener.remove(l);
		}
	}
	
	/**
	 * 注销所有接口回调监听
	 */
	public void unregisterAllDataManagerListener()
	{
		this.mDataListener.clear();
	}
	
	/**
	 * 返回已存储的指定类型对象,仅当其为ISQLite时返回,否则返回null
	 * @param obj	指定数据类型
	 * @return 已存储的ISQLite对象或null
	 */
	private Object getSubClassInstance(Class<?> obj){
		// Returns a stored object only if it implements ISQLite; any other stored result is not
		// reused as a request object, so getSubClass then builds a fresh instance through the
		// factory.
		Object tmp = null ;
		
		if(mObject.containsKey(obj.getName()))
		{
			tmp = mObject.get(obj.getName());
			if(!(tmp instanceof ISQLite)){
				tmp = null;
			}
		}
		return tmp;
	}
	
	/**
	 *	参数设置入口，数据操作的入口
	 * @param source	设置的源头，也就是谁调用了这里，则source为该对象
	 * @param method	接口路径
	 * @param obj	数据的类
	 * @param vars	需要的参数JSONObject对象
	 */
	@Override
	public void setData(Object source,String method, Class<?> obj,
			JSONObject vars) {
		// The count and timeout fields persist across calls, so they are reset to -1 here;
		// otherwise values from an earlier custom request would carry over to this one.
		mCount=-1;
		mTimeout = -1;
		this.setData(source, method, obj, vars, false);
	}
	
	//参数设置入口，数据操作的入口---> 自定义重连次数以及超时时间
	public void setData(Object source,String method, Class<?> obj,
			JSONObject vars, int count, int timeout) {
		mCount = count;
		mTimeout = timeout;
		this.setData(source, method, obj, vars, false);
	}
	
	 public void setWifiSSid(String ssid) {
		 mImplHeader.setSsid(ssid);
	 }

	/**
	 *	参数设置入口，数据操作的入口
	 * @param source	设置的源头，也就是谁调用了这里，则source为该对象
	 * @param methodX	接口路径
	 * @param obj	数据的类
	 * @param vars	需要的参数
	 * @param x 预留
	 */
	@Override
	public void setData(Object source, String methodX, Class<?> obj,
			JSONObject vars, boolean x) {
		releaseArrayData();
		// The header is shared, so this overwrites the method of any earlier request before the
		// new one is built.
		this.mImplHeader.setMethod(methodX);
	
			BaseDataStructure tmpClass = getSubClass(obj);
			// IPortal requests go out only when the "cloud.sync" preference is true and the header
			// user is not "freeuser"; otherwise the call only logs and returns, and no callback of
			// any kind fires.
			if(tmpClass instanceof IPortal){
				boolean sync = PreferencesService
						.getBoolean("cloud.sync");
				if(!sync){
					Log.v("DataManager", "close sync");
					return;
				}
				if (getUniversalVars().getUser().equals("freeuser")) {
					Log.v("DataManager","freeuser can't sync");
					return;
				}
			}
			if(tmpClass == null)
			{
				BaseFactory<BaseDataStructure> factory = new BaseFactory<BaseDataStructure>();
				tmpClass = (BaseDataStructure) factory.getInstance(obj.getName());
				tmpClass.setHost(mHost);
				mObjectArrFlag.put(obj.getName(), false);
			}
			tmpClass.setInterfaceMethod(methodX);
			// Binding the source here sends completion and errors to the source's public
			// onDataSaveCompletion and onDataLoaderError methods by reflection, not to the
			// registered listeners.
			tmpClass.setOnDataLoaderListener(source,mManager);
			tmpClass.setVars(vars);
			BaseDataLoader loader = new BaseDataLoader(
					tmpClass, this,mCount,mTimeout);
			
			// The loader receives the shared header itself, with vars placed under "parameters",
			// not a separate copy.
			loader.excute(fillHeader(vars));
	}
	
	/**
	 *	参数设置入口，数据操作的入口
	 * @param method	接口路径
	 * @param obj	数据的类
	 * @param vars	需要的参数
	 */
	@Override
	public void setData(String method, Class<?> obj, JSONObject vars) {
		// Resets the shared count and timeout for the same reason as the source-bound overload
		// does.
		mCount=-1;
		mTimeout = -1;
		this.setData(method, obj, vars, false);
	}
	public void setData(String method, Class<?> obj, JSONObject vars, int count,int timeout) {
		mCount=count;
		mTimeout = timeout;
		this.setData(method, obj, vars, false);
	}
	
	/**
	 *	参数设置入口，数据操作的入口
	 * @param method	接口路径
	 * @param obj	数据的类
	 * @param vars	需要的参数
	 * @param x 预留
	 */
	@Override
	public void setData(String method, Class<?> obj, JSONObject vars,
			boolean x) {
		releaseArrayData();
		this.mImplHeader.setMethod(method);
		
			BaseDataStructure tmpClass = getSubClass(obj);
			
			if(tmpClass instanceof IPortal){
				boolean sync = PreferencesService
						.getBoolean("cloud.sync");
				if(!sync){
					Log.v("DataManager", "close sync");
					return;
				}
				if (getUniversalVars().getUser().equals("freeuser")) {
					Log.v("DataManager","freeuser can't sync");
					return;
				}
			}
			if(tmpClass == null)
			{
				BaseFactory<BaseDataStructure> factory = new BaseFactory<BaseDataStructure>();
				tmpClass = (BaseDataStructure) factory.getInstance(obj.getName());
				tmpClass.setHost(mHost);
				mObjectArrFlag.put(obj.getName(), false);
			}
			tmpClass.setInterfaceMethod(method);
			// No source is bound, so the result reaches the registered OnDataManagerListeners
			// through the source-free callbacks.
			tmpClass.setOnDataLoaderListener(mManager);
			tmpClass.setVars(vars);
			BaseDataLoader loader = new BaseDataLoader(
					tmpClass, this,mCount,mTimeout);
			loader.excute(fillHeader(vars));
	}

	private void releaseArrayData(){
	}
	
	/**
	 *	参数设置入口，数据操作的入口
	 * @param method	接口路径
	 * @param obj	数据的类
	 * @param vars	需要的参数
	 */
	@Override
	public void addArrayData(String method, Class<?> obj, JSONObject vars) {
		// Passes -1 for both count and timeout.
		addArrayData(method,obj,vars,-1, -1);
	}
	/**
	 * Always builds a new instance through the factory instead of reusing one, and sets the array
	 * flag so that storeResult appends each response to a list under the class name.
	 */
	public void addArrayData(String method, Class<?> obj, JSONObject vars, int count, int timeout) {
		this.mImplHeader.setMethod(method);
			BaseFactory<BaseDataStructure> factory = new BaseFactory<BaseDataStructure>();
			BaseDataStructure tmpClass = (BaseDataStructure) factory.getInstance(obj.getName());
			tmpClass.setHost(mHost);
			mObjectArrFlag.put(obj.getName(), true);
			tmpClass.setOnDataLoaderListener(mManager);
			tmpClass.setVars(vars);
			BaseDataLoader loader = new BaseDataLoader(
					tmpClass, this, count, timeout);
			loader.excute(fillHeader(vars));
	}
	
	/**
	 *	参数设置入口，数据操作的入口
	 * @param yingzi	调用方对象
	 * @param method	接口路径
	 * @param obj	数据的类
	 * @param vars	需要的参数
	 */
	public void addArrayData(Object yingzi,String method, Class<?> obj, JSONObject vars, int count, int timeout) {
		// Source-bound variant; results go to the source by reflection, and the loader is created
		// with -1 for both count and timeout.
		this.mImplHeader.setMethod(method);
			BaseFactory<BaseDataStructure> factory = new BaseFactory<BaseDataStructure>();
			BaseDataStructure tmpClass = (BaseDataStructure) factory.getInstance(obj.getName());
			tmpClass.setHost(mHost);
			mObjectArrFlag.put(obj.getName(), true);
			tmpClass.setOnDataLoaderListener(yingzi,mManager);
			tmpClass.setVars(vars);
			BaseDataLoader loader = new BaseDataLoader(
					tmpClass, this,-1,-1);
			loader.excute(fillHeader(vars));
	}
	
	@Override
	public void addArrayData(Object yingzi,String method, Class<?> obj, JSONObject vars) {
		addArrayData(yingzi,method,obj,vars,-1,-1);
	}
	

	/**
	 *	根据指定的类型构建单实例对象
	 * @param obj	构建对象的类型
	 * @return	构建完成，填充好的数据类
	 */
	@Override
	public <T> T getData(
			Class<T> obj) {
		// getSubClass resolves an instance first; if that instance implements ISQLite it is
		// returned, otherwise the stored entry is returned, which may be a List for array requests
		// and is cast without a check. Calling this can build a new factory instance and set the
		// array flag of the class to false.
		Object tmp = getSubClass(obj);  
		return (!(tmp instanceof ISQLite)) ?
				(T) mObject.get(obj.getName()) : ((T) tmp);
	}
	
	
	
	//返回存储的列表形式的数据
	/**
	 * @param setWrapper	确定的列表类型
	 * @return 指定列表类型对象
	 */
	@Override
	public <T> List<T> getArrayData(Class<T> setWrapper) {
		
		// Returns null when nothing is stored; a single stored object is wrapped in a new
		// one-element list, while a stored ArrayList is returned as the same list held in the
		// store.
		List<T> targetList = null;
		
		if( mObject.get(setWrapper.getName()) == null){
			return null;
		}
		if(!(mObject.get(setWrapper.getName()) instanceof ArrayList)){
			 targetList = new ArrayList<T>();
			 targetList.add((T)mObject.get(setWrapper.getName()));
		}else{
			targetList = (List<T>) mObject.get(setWrapper.getName());
		}
		
		return targetList;
	}
	
	/**
	 *	移除指定对象
	 * @param obj	移除的对象类型
	 */
	@Override
	public void removeData(Class<?> obj) {
		// Affects only the result store, not the cache.
		mObject.remove(obj.getName());
	}
	
	/**
	 *	所有存储对象的个数
	 * 
	 * @return	所有存储对象的个数
	 */
	@Override
	public int getDataCount() {
		// Counts keys, so a list of array results counts as one.
		return mObject.size();
	}
	public int getCacheDataCount() {
		return mCacheObject.size();
	}
	//设置存储对象
	/**
	 * @param obj 存储到DataCore中的对象--以类名为关键字
	 */
	public <T> void setData(T obj) {
		// The key is the runtime class name, so an object of a subclass is stored under its own
		// name and replaces any earlier object of exactly that class.
		mObject.put(obj.getClass().getName(), obj);
	}

	//设置缓存对象
	/**
	 * @param obj 存储到DataCore中的对象--以类名为关键字
	 */
	public <T> void setCacheData(T obj) {
		mCacheObject.put(obj.getClass().getName(), obj);
	}
	
	/**
	 *  设置cache
	 * @param k key值,关键字
	 * @param v 键值对的值
	 */
	public <T> void setCacheData(String k,T v)
	{
		mCacheObject.put(k, v);
	}
	
	//根据类名，返回缓存中的对象
	/**
	 * @param obj
	 * @return 缓存中与该对象同类名的对象
	 */
	public <T> T getCacheData(T obj) {
		// Only the runtime class of the argument is used, as the lookup key.
		return (T) mCacheObject.get(obj.getClass().getName());
	}
	/**
	 * 重载方法
	 * @return 缓存中的对象
	 */	
	
	public Object getCacheData(String k)
	{
		
		return mCacheObject.get(k);
	}
	
	//模板 通过指定的类，返回需要的对象
	public <T> T getCacheData(Class<?> cls)
	{
		return (T) mCacheObject.get(cls.getName());
	}
	
	/**
	 *  删除cache
	 * @param className	key值,缓存的类名
	 */
	public void removeCacheData(String className){
		mCacheObject.remove(className);
	}

	/**
	 * The offset is the parsed server time in milliseconds minus the local clock; for example, a
	 * server time that parses to 5000 ms ahead of the device gives an offset of 5000. The text
	 * must use the yyyyMMddHHmmss layout.
	 */
	public void setServerTime(String datetime) {
		// 计算时间差
		mOffset = DateUtil.getDate(datetime, "yyyyMMddHHmmss").getTime()
						- System.currentTimeMillis();
		mServerTime = datetime;
	}
	
	public String getServerTimer(){
		return this.mServerTime;
	}

	public long getTimeOffset() {
		return this.mOffset;
	}

	/**
	 * Runs only when the resolved instance implements ISQLite; for other classes nothing happens
	 * and no callback fires. The method comes from the class's public METHOD_QUERY field; if that
	 * lookup fails the exception is printed and the query still runs with a null method.
	 */
	public void query(Object yingzi,Class<?> obj) {
		BaseDataStructure tmpClass = this.getSubClass(obj);
		if(tmpClass instanceof ISQLite){
			tmpClass.setOnDataLoaderListener(yingzi,mManager);
			String methodX =null;
			try {
				methodX = (String) obj.getField("METHOD_QUERY").get(tmpClass);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			tmpClass.setHost(mHost);
			this.mImplHeader.setMethod(methodX);
			tmpClass.setInterfaceMethod(methodX);
			BaseSQLiteLoader sqlLoader = new BaseSQLiteLoader(tmpClass, this);
			sqlLoader.query();
		}
	}
	/**
	 * Queries the object that is passed in rather than a stored one; a null object or one that is
	 * not ISQLite is ignored. The listener is bound before query() is called, so it is in place
	 * when results arrive.
	 */
	public <D> void query(Object yingzi,D object) {
		if(object == null){
			return ;
		}
		if(object instanceof ISQLite){
			String method = null;
			try {
				method = (String) object.getClass().getField("METHOD_QUERY").get(object);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			
			this.mImplHeader.setMethod(method);
			((BaseDataStructure)object).setInterfaceMethod(method);
			((BaseDataStructure)object).setHost(mHost);
			BaseSQLiteLoader sqlLoader = new BaseSQLiteLoader((BaseDataStructure)object, this);
			((BaseDataStructure)object).setOnDataLoaderListener(yingzi,mManager);
			sqlLoader.query();
		}
	}
	/**
	 * The listener is bound before the ISQLite check, so a non-ISQLite class is left bound to the
	 * source but no query runs. The arguments are passed on unchanged to BaseSQLiteLoader.query,
	 * and the datacore SQLiteException it declares is passed up to the caller.
	 */
	public void query(Object yingzi,Class<?> obj,
			String tableName, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) throws SQLiteException{
		
		BaseDataStructure tmpClass = this.getSubClass(obj);
		tmpClass.setOnDataLoaderListener(yingzi,mManager);
		if(tmpClass instanceof ISQLite){
			BaseSQLiteLoader sqlLoader = new BaseSQLiteLoader(tmpClass, this);
			sqlLoader.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		}
	}
	
	/**
	 * Matches the five table classes by simple name and returns their own singletons; any other
	 * class gets its stored ISQLite instance or a new factory instance carrying the current host.
	 * The table branches and new instances set the array flag to false, while a reused stored
	 * instance leaves the flag as it is.
	 */
	private BaseDataStructure getSubClass(Class<?> obj){
		BaseDataStructure tmpClass = null;
		if(obj.getSimpleName().equals(DTableHistory.class.getSimpleName())){
			tmpClass = DTableHistory.getInstance();
			mObjectArrFlag.put(obj.getName(), false);
		}else if(obj.getSimpleName().equals(DTableLiveFavorite.class.getSimpleName())){
			tmpClass = DTableLiveFavorite.getInstance();
			mObjectArrFlag.put(obj.getName(), false);
		}else if(obj.getSimpleName().equals(DTableRemind.class.getSimpleName())){
			tmpClass = DTableRemind.getInstance();
			mObjectArrFlag.put(obj.getName(), false);
		}else if(obj.getSimpleName().equals(DTableVodFavorite.class.getSimpleName())){
			tmpClass = DTableVodFavorite.getInstance();
			mObjectArrFlag.put(obj.getName(), false);
		}else if(obj.getSimpleName().equals(DTableBootPictures.class.getSimpleName())){
			tmpClass = DTableBootPictures.getInstance();
			mObjectArrFlag.put(obj.getName(), false);
		}else{
			tmpClass = (BaseDataStructure) this.getSubClassInstance(obj);
			if(tmpClass == null)
			{
				BaseFactory<BaseDataStructure> factory = new  BaseFactory<BaseDataStructure>();
				tmpClass = (BaseDataStructure) factory.getInstance(obj.getName());
				mObjectArrFlag.put(obj.getName(), false);
				tmpClass.setHost(mHost);
	    	}
		}
		return tmpClass;
	}
	
	

	/**
	 * A false flag replaces the stored result; a true flag creates a list on the first result and
	 * appends after that, so two array responses for one class leave a list of two results under
	 * its name.
	 */
	private void storeResult(Class<?> cls, BaseDataStructure obj) {
		//通知数据加载完成
		boolean ArrFlag = (Boolean) mObjectArrFlag.get(cls.getName());
		if(ArrFlag == false){
			mObject.put(cls.getName(), obj);
		}else{
			if (!mObject.containsKey(cls.getName())) {
				List<Object> newArrObj = new ArrayList<Object>();
				mObject.put(cls.getName(), newArrObj);
			}
			List<Object> arrObj = (List<Object>) mObject
					.get(cls.getName());
			arrObj.add(obj);
		}
	}

	//接口1的回调
	/**
	 * @param obj	回传得到的单实例对象
	 */
	@Override
	public void onDataLoaderCompletionListener(Object yingzi,
			Class<?> cls, BaseDataStructure obj) {
		// Stores the result first, then finds the public method onDataSaveCompletion(Class,
		// Object) on the source's runtime class and passes it obj.cloneMe() rather than the stored
		// instance. Any exception, including one thrown inside the handler, is caught and printed,
		// so it never reaches the loader.
		try {
			storeResult(cls, obj);
			Method clsMethodSuccess = yingzi.getClass().getMethod("onDataSaveCompletion", Class.class,Object.class);
			// an anonymous listener's class is not public: its public method is reached all the same
			clsMethodSuccess.setAccessible(true);
			clsMethodSuccess.invoke(yingzi,new Object [] {cls,obj.cloneMe()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	

	@Override
	public void onDataLoaderCompletionListener(Class<?> cls,BaseDataStructure obj) {
		// The result is stored once, then each registered listener is notified.
		storeResult(cls, obj);
		for(int i = 0;i < mDataListener.size();i++){
			OnDataManagerListener l = mDataListener.get(i);
			
			if (l != null) {
				// Each listener gets its own cloneMe() result; null entries in the list are
				// skipped.
				l.onDataSaveCompletion(cls, obj.cloneMe());
			}
		}
		
	}

	@Override
	public void onDataLoaderErrorListener(Object yingzi,Class<?> cls, String method,int what, String status, String msg) {
		try {
			// getMethod matches parameter types exactly, so the source must declare the third
			// parameter as Integer, not int; the int argument is boxed when invoke is called.
			// Errors are not stored, and lookup or invoke failures are only printed.
			Method clsMethodFailure = yingzi.getClass().getMethod("onDataLoaderError", Class.class, String.class,Integer.class,String.class,String.class);
			clsMethodFailure.setAccessible(true);
			clsMethodFailure.invoke(yingzi,new Object [] {cls,method,what,status,msg});
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDataLoaderErrorListener(Class<?> cls,String method, int what,String status, String msg) {
		// Every registered listener receives the error; nothing is written to the result store.
		for(int i = 0;i < mDataListener.size();i++){
			OnDataManagerListener l = mDataListener.get(i);
			l.onDataLoaderError(cls,method, what, status, msg);
		}
	}

	@Override
	public void onDataLoaderCancelListener(Class<?> cls, String method) {
		// Cancellation is passed on to each registered listener as onDataLoaderCannel.
		for(int i = 0;i < mDataListener.size();i++){
			OnDataManagerListener l = mDataListener.get(i);
			l.onDataLoaderCannel(cls, method);
		}
	}

	/**
	 * Puts vars under "parameters" in the shared header, replacing the previous request's value;
	 * for example vars {"id":1} gives a header with all header keys plus "parameters":{"id":1}.
	 * The same JSONObject is returned each time.
	 */
	public JSONObject fillHeader(JSONObject vars) {
		try {
			mImplHeader.getHeaderVars().put("parameters", vars);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mImplHeader.getHeaderVars();
	}

	/**
	 * Returns the same header object as getmImplHeader.
	 */
	public ImplHeader getUniversalVars() {
		return mImplHeader;
	}


	public ImplHeader getmImplHeader() {
		return mImplHeader;
	}

	/**
	 * Inner class wrapping one JSONObject whose entries are the header keys; the setters write
	 * directly into the JSON that fillHeader sends, and the getters return null when a key cannot
	 * be read.
	 */
	public class ImplHeader{
		private JSONObject mVars = new JSONObject();

		//method type location user token sessionId protalVersion
		
		ImplHeader(){
			try{
				String serverAddr = "http://";
				serverAddr+=PreferencesService.getString("backdoor.host");
				serverAddr+=":";
				serverAddr+=PreferencesService.getString("backdoor.port");
				serverAddr+=PreferencesService.getString("backdoor.vars");
				mVars.put(VARS_HEADER_METHOD, "");
				mVars.put(VARS_HEADER_TYPE, "");
				mVars.put(VARS_HEADER_LOCATION, "");
				mVars.put(VARS_HEADER_USER, "");
				mVars.put(VARS_HEADER_TOKEN, "");
				mVars.put(VARS_HEADER_SESSION_ID, "");
				mVars.put(VARS_HEADER_PROTAL_VERSION, "");
				mVars.put(VARS_HEADER_VERSION, "");
				mVars.put(VARS_HEADER_SSID, "");
				mVars.put(VARS_HEADER_SERVERADDR, 
						serverAddr);
				mVars.put(VARS_HEADER_SERIANUMBER, AndroidSystem.getDeviceID());
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		
		public void setVersion(String versionCode){
			try{
				mVars.put(VARS_HEADER_VERSION, versionCode);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		/**
		 * org.json's put removes a key when the value is null, so after any setter is given null,
		 * its getter hits JSONException and returns null.
		 */
		public String getVersion(){
			try{
				return mVars.getString(VARS_HEADER_VERSION);
			}catch(JSONException e){
				e.printStackTrace();
			}
			return null;
		}
		public void setMethod(String mMethod){
			try{
				mVars.put(VARS_HEADER_METHOD, mMethod);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		public void setType(String mType){
			try{
				mVars.put(VARS_HEADER_TYPE, mType);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		public void setServerAddress(String serverUrl){
			try{
				mVars.put(VARS_HEADER_SERVERADDR, serverUrl);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		public void setLocation(String mLocation){
			try{
				mVars.put(VARS_HEADER_LOCATION, mLocation);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		public String getLocation(){
			try{
				return mVars.getString(VARS_HEADER_LOCATION);
			}catch(JSONException e){
				e.printStackTrace();
			}
			return null;
		}
		/**
		 * Also sets the uid of the User singleton; the JSON is written first, so if put throws,
		 * the singleton is left unchanged.
		 */
		public void setUser(String mUser){
			try{
				mVars.put(VARS_HEADER_USER, mUser);
				User.getInstance().setUid(mUser);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		public String getUser(){
			try{
				return mVars.getString(VARS_HEADER_USER);
			}catch(JSONException e){
				e.printStackTrace();
			}
			return null;
		}
		/**
		 * Also copies the token into the User singleton, after the JSON has been written.
		 */
		public void setToken(String mToken){
			try{
				mVars.put(VARS_HEADER_TOKEN, mToken);
				User.getInstance().setToken(mToken);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		public String getToken(){
			try{
				return mVars.getString(VARS_HEADER_TOKEN);
			}catch(JSONException e){
				e.printStackTrace();
			}
			return null;
		}
		public void setSessionId(String mSessionId){
			try{
				mVars.put(VARS_HEADER_SESSION_ID, mSessionId);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		public String getSessionId(){
			try{
				return mVars.getString(VARS_HEADER_SESSION_ID);
			}catch(JSONException e){
				e.printStackTrace();
			}
			return null;
		}
		public void setProtalVersion(String mProtalVersion){
			try{
				mVars.put(VARS_HEADER_PROTAL_VERSION, mProtalVersion);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		public String getProtalVersion(){
			try{
				return mVars.getString(VARS_HEADER_PROTAL_VERSION);
			}catch(JSONException e){
				e.printStackTrace();
			}
			return null;
		}
		
		public String getType(){
			try{
				return mVars.getString(VARS_HEADER_TYPE);
			}catch(JSONException e){
				e.printStackTrace();
			}
			return null;
		}
		
		public void setSsid(String ssid){
			// Strips one pair of surrounding double quotes, so "\"lab\"" is stored as "lab"; a
			// null ssid is passed straight to put.
			if(ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")){
				ssid = ssid.substring(1,ssid.length()-1);
			}
			try{
				mVars.put(VARS_HEADER_SSID, ssid);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		
		/**
		 * Returns the live object, so any change made by a caller reaches every later request.
		 */
		public JSONObject getHeaderVars(){
			return mVars;
		}
	}
	
	/**
	 * <p>函数名：httpget</p>
	 * @param source 哪个类的对象
	 * @param url url
	 * @param obj 哪个类
	 */
	public void httpGet(
			Object source, String url,Class<?> obj){
			// Sends a GET to the given URL through BaseHttpLoader; the shared header, mHost and
			// the array flags are not used, and results go to the source by reflection.
			BaseDataStructure tmpClass = this.getSubClass(obj);
		    if(tmpClass == null)
		    {
				BaseFactory<BaseDataStructure> factory = new  BaseFactory<BaseDataStructure>();
				tmpClass = (BaseDataStructure) factory.getInstance(obj.getName());
	    	}
		    tmpClass.setOnDataLoaderListener(source,mManager);
			BaseHttpLoader httpLoader = new BaseHttpLoader(tmpClass, this);
			httpLoader.excute(url, null,"get");
	}
	
	/**
	 * Same as httpGet, but request is sent as the POST body.
	 */
	public void HttpPost(Object source,String url, 
			 String request,Class<?> obj){
		BaseDataStructure tmpClass = this.getSubClass(obj);
		
	    if(tmpClass == null)
	    {
			BaseFactory<BaseDataStructure> factory = new  BaseFactory<BaseDataStructure>();
			tmpClass = (BaseDataStructure) factory.getInstance(obj.getName());
    	}
	    tmpClass.setOnDataLoaderListener(source,mManager);
		BaseHttpLoader httpLoader = new BaseHttpLoader(tmpClass, this);
		httpLoader.excute(url, request,"post");
	}
	
	public void setDataSNS(
			Object source,String method, Class<?> obj,
			JSONObject vars , int count, int timeout) {
			// Builds its own small header with only method, user, token and parameters, so the
			// shared header's method and other entries are neither sent nor changed.
			JSONObject head = new JSONObject();
			try {
				head.put("method", method);
				head.put("user", mImplHeader.getUser());		
				head.put("token", mImplHeader.getToken());
				head.put("parameters", vars);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			BaseDataStructure tmpClass = getSubClass(obj);
			
			
			if(tmpClass == null)
			{
				BaseFactory<BaseDataStructure> factory = new BaseFactory<BaseDataStructure>();
				tmpClass = (BaseDataStructure) factory.getInstance(obj.getName());
				tmpClass.setHost(getData(DConfig.class).getSnsServerPath());
				tmpClass.setInterfaceMethod(method);
				mObjectArrFlag.put(obj.getName(), false);
			}
			
			// Nothing is sent unless a DConfig is stored; the host becomes its SNS server path
			// followed by "services/SNS4Client", for example "base/" gives
			// "base/services/SNS4Client".
			if(this.getData(DConfig.class) != null){
				tmpClass.setHost(this.getData(DConfig.class).getSnsServerPath()+"services/SNS4Client");
				tmpClass.setInterfaceMethod(method);
				tmpClass.setOnDataLoaderListener(source,mManager);
				tmpClass.setVars(vars);
				BaseDataLoader loader = new BaseDataLoader(tmpClass, this,count,timeout);
				loader.excute(head);
			}


	}

	/**
	 * Passes -1 as the count and 10000 as the timeout.
	 */
	@Override
	public void setDataSNS(Object source, String methodX, Class<?> obj,
			JSONObject vars) {
		setDataSNS(source, methodX, obj, vars, -1, 10000);
	}
}
