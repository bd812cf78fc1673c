/*
 * Walks the login screen's two account flows against the portal the test application serves. One
 * is registration through RegisterDialog, confirmed by RegSucessDlg; the other is a password fetch
 * for an existing account through FetchPswDlg. Both need an SMS code, which the test reads back
 * through SettingsMethods.smsTo after tapping the code button. Each account is then proven by
 * logging in from LoginActivity and seeing its name on the home menu. The fetched password is
 * tested first, and a logout comes before the registered account's login.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.sanping.phone.MenuDriver;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartTestApplication;
import com.torsazo.sanping.phone.widget.FetchPswDlg;
import com.torsazo.sanping.phone.widget.RegSucessDlg;
import com.torsazo.sanping.phone.widget.RegisterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import portal.SettingsMethods;

/**
 * Register from the login screen (the SMS code the stand-in sent), then the new account logs in;
 * fetch password for an account, then it logs in with the new password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RegisterFromLoginTest {

	@Test
	public void registeredAccountAndFetchedPasswordLogIn() throws Exception {
		// SettingsMethods wraps the portal so the test can read the SMS codes it sent.
		SettingsMethods portal = SettingsMethods.of(StartTestApplication.portal);
		// A controller is kept rather than the activity, so the home can be paused and resumed
		// later.
		ActivityController<HomeActivity> home = MenuDriver.firstRunHome("云港市");
		TextView menuUser = (TextView) home.get().findViewById(R.id.tvSpaceUserName);

		LoginActivity login = MenuDriver.open(home.get(), R.id.tvSpaceLogin, LoginActivity.class).get();
		login.findViewById(R.id.tvRegister).performClick();
		RegisterDialog reg = MenuDriver.waitForDialog(RegisterDialog.class);
		((EditText) reg.findViewById(R.id.etDlgUserName)).setText("newviewer");
		((EditText) reg.findViewById(R.id.etDlgPhone)).setText("13900000009");
		// The code exists only once the portal has handled this request, so the test waits for
		// smsTo before typing it.
		reg.findViewById(R.id.tv_token_btn).performClick();
		assertTrue(StartDriver.idleUntil(() -> portal.smsTo("13900000009") != null));
		((EditText) reg.findViewById(R.id.etDlgToken)).setText(portal.smsTo("13900000009"));
		((EditText) reg.findViewById(R.id.etDlgPasswd)).setText("abc12345");
		((EditText) reg.findViewById(R.id.etDlgPasswd2)).setText("abc12345");
		((CheckBox) reg.findViewById(R.id.chkboxDlg)).setChecked(true);
		// The agreement box is ticked before OK.
		reg.findViewById(R.id.btnOk).performClick();
		RegSucessDlg ok = MenuDriver.waitForDialog(RegSucessDlg.class);
		ok.findViewById(R.id.btnOk).performClick();
		// Once the success dialog closes, the login screen's name box holds the new account's
		// name.
		assertEquals("newviewer", ((EditText) login.findViewById(R.id.edtName)).getText().toString());

		// fetch the password of another account: its phone gets the code
		((EditText) login.findViewById(R.id.edtName)).setText("zhangsan");
		// The fetch is for zhangsan, the name typed in the login screen before the dialog opens,
		// with the phone 13800000002.
		login.findViewById(R.id.tv_fetch_psw).performClick();
		FetchPswDlg fetch = MenuDriver.waitForDialog(FetchPswDlg.class);
		((EditText) fetch.findViewById(R.id.etDlgPhone)).setText("13800000002");
		fetch.findViewById(R.id.tv_token_btn).performClick();
		assertTrue(StartDriver.idleUntil(() -> portal.smsTo("13800000002") != null));
		((EditText) fetch.findViewById(R.id.etDlgToken)).setText(portal.smsTo("13800000002"));
		((EditText) fetch.findViewById(R.id.etDlgPasswd)).setText("newpass99");
		((EditText) fetch.findViewById(R.id.etDlgPasswd2)).setText("newpass99");
		fetch.findViewById(R.id.btnOk).performClick();
		// waitForToast is true once the password-changed toast shows.
		assertTrue(MenuDriver.waitForToast(login.getString(R.string.changepswOK)));

		((EditText) login.findViewById(R.id.edtPsw)).setText("newpass99");
		login.findViewById(R.id.tvLogin).performClick();
		// A successful login finishes LoginActivity.
		assertTrue(StartDriver.idleUntil(() -> login.isFinishing()));
		// The home is paused and resumed, as it is when the login screen closes, before the menu's
		// user name is read.
		home.pause().resume();
		assertEquals("zhangsan", menuUser.getText().toString());

		// the registered account logs in too
		home.get().findViewById(R.id.tvSpaceLogout).performClick();
		assertTrue(MenuDriver.waitForToast(home.get().getString(R.string.logoutok)));
		LoginActivity again = MenuDriver.open(home.get(), R.id.tvSpaceLogin, LoginActivity.class).get();
		((EditText) again.findViewById(R.id.edtName)).setText("newviewer");
		((EditText) again.findViewById(R.id.edtPsw)).setText("abc12345");
		again.findViewById(R.id.tvLogin).performClick();
		assertTrue(StartDriver.idleUntil(() -> again.isFinishing()));
		home.pause().resume();
		assertEquals("newviewer", menuUser.getText().toString());
	}
}
