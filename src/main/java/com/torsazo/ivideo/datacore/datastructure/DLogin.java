/*
 * Handles the login response. It keeps the token, stores the user and token in DataManager's
 * universal vars, saves the ads-security flag, and then starts four DataManager queries for the
 * user's history, reminders, VOD favorites and live favorites. Each query first clears its table
 * singleton and sets that singleton's selection and args, then passes this object as the listener.
 * The user must be stored before the queries start, because their filters read it back through
 * getUser.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.CoreUtils;
import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录接口
 * 
 */
public class DLogin extends BaseDataStructure implements OnDataManagerListener{
	public static final String METHOD = "login";
	
	private String token = "";
	
	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		// Token is required: a missing key throws before the user or token is stored and before
		// any sync starts.
		this.token = obj.getString("token");
		
		//设定user、token
		DataManager.getInstance().getUniversalVars().setUser(mVars.getString("user"));
		DataManager.getInstance().getUniversalVars().setToken(token);
		//用户SP存入广告验证开关
		JSONObject userSecurity = obj.optJSONObject("userSecurity");
		if (userSecurity != null) {
			// Defaults to "1" when userSecurity lacks adSecurity; nothing is saved when
			// userSecurity itself is absent.
			String logonAdsSecurity = userSecurity.optString("adSecurity", "1");
			PreferencesService.putString("logonAdsSecurity", logonAdsSecurity);
		}
        //登陆后请求云端数据(观看历史、收藏、提醒)
        syncCloud();
	}
	
	  private void syncCloud(){
	      syncHistory();
	      syncRemind();
	      syncVodFav();
	      syncLiveFav();
	  }
	  
	  private void syncHistory(){
	  	// Clears data held by the history singleton, then sets the uid filter that the query below
	  	// uses.
	  	DTableHistory.getInstance().clearData();
        DTableHistory.getInstance().selection = "uid = ?";
        DTableHistory.getInstance().selectionArgs = new String[1];
        DTableHistory.getInstance().selectionArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
        DataManager.getInstance().query(this, DTableHistory.class);
    }
    private void syncRemind(){
      	DTableRemind.getInstance().clearData();
        // Reminders are filtered by user and by a remindTime later than a cutoff held in the
        // second argument.
        DTableRemind.getInstance().selection = "uid = ? and remindTime > ?";
        DTableRemind.getInstance().selectionArgs = new String[2];
        DTableRemind.getInstance().selectionArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
      
        long currentTime = System.currentTimeMillis();
        //判断是否请求过后缀配置
        if(DataManager.getInstance().getData(DConfig.class)!=null){
        	int maxDay = DataManager.getInstance().getData(DConfig.class).getMaxDay();
        	// The cutoff is now minus maxDay days converted by CoreUtils.dayToMillis. With
        	// DConfig's default "7" and no "41" override, it equals the 7-day fallback used when
        	// the config has not been loaded.
        	DTableRemind.getInstance().selectionArgs[1] = String.valueOf(currentTime - CoreUtils.dayToMillis(maxDay));
        }else{
        	DTableRemind.getInstance().selectionArgs[1] = String.valueOf(currentTime - CoreUtils.dayToMillis(7));
        }
        
        DataManager.getInstance().query(this, DTableRemind.class);
    }
    private void syncVodFav(){
    	DTableVodFavorite.getInstance().clearData();
        DTableVodFavorite.getInstance().selection = "uid = ?";
        DTableVodFavorite.getInstance().selectionArgs = new String[1];
        DTableVodFavorite.getInstance().selectionArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
        DataManager.getInstance().query(this, DTableVodFavorite.class);
    }
    private void syncLiveFav(){
    	DTableLiveFavorite.getInstance().clearData();
        DTableLiveFavorite.getInstance().selection = "uid = ?";
        DTableLiveFavorite.getInstance().selectionArgs = new String[1];
        DTableLiveFavorite.getInstance().selectionArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
        DataManager.getInstance().query(this, DTableLiveFavorite.class);
    }
    
    /**
     * The listener callbacks are empty, so save results, errors and cancels of the sync queries
     * are all ignored here.
     */
    @Override
    public void onDataSaveCompletion(Class<?> tableClass, Object extra) {
    }
    @Override
    public void onDataLoaderError(Class<?> classes, String method, Integer errorCode, String who, String msg) {
    }
    @Override
    public void onDataLoaderCannel(Class<?> classes, String method) {
    }

	public String getToken() {
		return token;
	}
	
	/**
	 * Returns this object, so callers read the token through the same instance that parse filled.
	 */
	public DLogin getBean() {
		return this;
	}

}
