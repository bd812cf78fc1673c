/*
 * Logs in against PortalServer, uses the returned token for userInfo, then logs out and sees
 * userInfo fail. Each request's answer reaches Listener, and waitFor polls its counts or errors.
 */
package com.torsazo.ivideo.datacore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.beans.BeanUserInfo;
import com.torsazo.ivideo.datacore.datastructure.DLogin;
import com.torsazo.ivideo.datacore.datastructure.DUniversalDataLoader;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginTest extends DataCoreTestBase {

	@Test
	public void loginSetsUserAndToken_userInfoAndLogoutFollow() throws Exception {
		final Listener screen = new Listener();
		JSONObject vars = new JSONObject().put("user", "tester")
				.put("password", StringUtil.digestPassword("123456")).put("protected", "1");
		DataManager.getInstance().setData(screen, "login", DLogin.class, vars, 1, 5000);
		waitFor(() -> screen.count(DLogin.class) == 1);

		// The token is read from the delivered DLogin. DataManager's universal vars must hold the
		// same user and token afterwards.
		String token = ((DLogin) screen.last(DLogin.class)).getToken();
		assertFalse(token.isEmpty());
		assertEquals("tester", DataManager.getInstance().getUniversalVars().getUser());
		assertEquals(token, DataManager.getInstance().getUniversalVars().getToken());
		// The token must differ from the device ID.
		assertNotEquals(AndroidSystem.getDeviceID(), token);

		// userInfo is answered for the user and token now in the header
		DataManager.getInstance().setData(screen, "userInfo", DUserInfo.class, null, 1, 5000);
		// The answer is read from DataManager's own DUserInfo, not from the delivered object. Its
		// fields come from the server's data.
		waitFor(() -> screen.count(DUserInfo.class) == 1);
		BeanUserInfo user = DataManager.getInstance().getData(DUserInfo.class).getBean();
		assertEquals("测试用户", user.getNickname());
		assertEquals("1990-10-01", user.getBirtaday());

		// after logout the token no longer gives user info
		DataManager.getInstance().setData(screen, "logout", DUniversalDataLoader.class, null);
		// Logout is sent without vars and answers through DUniversalDataLoader.
		waitFor(() -> screen.count(DUniversalDataLoader.class) == 1);
		DataManager.getInstance().setData(screen, "userInfo", DUserInfo.class, null, 1, 5000);
		// Any error for DUserInfo ends the wait. A status other than "0" shows the request was
		// refused after logout.
		waitFor(() -> screen.errorStatus.containsKey(DUserInfo.class));
		assertNotEquals("0", screen.errorStatus.get(DUserInfo.class));
	}
}
