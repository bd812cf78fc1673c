/*
 * A login with a password the server rejects must end in an error rather than a save, and must
 * leave the universal user unchanged.
 */
package com.torsazo.ivideo.datacore;

import static org.junit.Assert.assertEquals;

import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.datastructure.DLogin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginWrongPasswordTest extends DataCoreTestBase {

	@Test
	public void wrongPasswordGivesServerStatusAndKeepsFreeuser() throws Exception {
		final Listener screen = new Listener();
		JSONObject vars = new JSONObject().put("user", "tester")
				.put("password", StringUtil.digestPassword("654321")).put("protected", "1");
		DataManager.getInstance().setData(screen, "login", DLogin.class, vars, 1, 5000);
		waitFor(() -> screen.errorStatus.containsKey(DLogin.class));

		// Status "1" comes from the server. No DLogin reaches the screen, and the user stays
		// "freeuser".
		assertEquals("1", screen.errorStatus.get(DLogin.class));
		assertEquals(0, screen.count(DLogin.class));
		assertEquals("freeuser", DataManager.getInstance().getUniversalVars().getUser());
	}
}
