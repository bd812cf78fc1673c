/*
 * Wraps the Android Application. Construction stores it in a static field, opens the "ivideo"
 * SQLite database at version 1 and creates the image directory. The static helpers read that
 * field, so they work only after the constructor has run.
 */
package com.torsazo.ivideo;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torsazo.ivideo.data.User;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.database.SQLiteManager;

import java.io.File;

public class LibAppApplication {

	private static Application instance;

	public LibAppApplication(Application instance) {

		LibAppApplication.instance = instance;

		initDataBase(instance);
		File file = new File(CoreIvideoConfig.IMAGE_PATH);
		if (!file.exists()) {
			// mkdir creates only the last path element and does not create missing parent
			// directories.
			file.mkdir();
		}
	}

	public static Application getInstance() {
		return instance;
	}

	private void initDataBase(Context context) {
		SQLiteManager.getInstance(context, "ivideo", null, 1);
	}
	
	public static boolean checkWifiStatus() {
		ConnectivityManager conMan =
			(ConnectivityManager) instance
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		// Any state other than DISCONNECTED, including connecting, counts as Wi-Fi being up.
		if (NetworkInfo.State.DISCONNECTED == wifi) {
			return false;
		} else {
			return true;
		}
	}
	
	public static User getUser(){
		User user = DataManager.getInstance().getData(User.class);
        // Falls back to User.getInstance() when DataManager holds no stored User.
        if(null == user){
            user = User.getInstance();
        }
        return user;
	}

}
