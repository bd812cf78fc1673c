/*
 * Logs in, opens the user center and edits the nickname through its dialog. The dialog must open
 * with the current nickname, the padded input must show trimmed, and the signature must not
 * change.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;
import com.torsazo.sanping.phone.widget.ModifyUserInfoDlg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The sliding menu's user center shows the logged-in user's nickname, and a changed one after editing it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class UserCenterTest {

	@Test
	public void changedNicknameShows() throws Exception {
		UserCenterActivity uc = BusinessDriver.openUserCenter(BusinessDriver.homeLoggedIn("tester", "123456"));
		assertEquals("测试用户", BusinessDriver.text(uc, R.id.tvUCName));
		assertEquals("看电视的人", BusinessDriver.text(uc, R.id.tvUCSignature));

		uc.findViewById(R.id.tvModifyInfo).performClick();
		// The edit dialog is taken as the latest dialog Robolectric recorded, so no other dialog
		// may open between the click and this line.
		ModifyUserInfoDlg dlg = (ModifyUserInfoDlg) ShadowDialog.getLatestDialog();
		EditText nick = (EditText) dlg.findViewById(R.id.edt_nickname);
		assertEquals("测试用户", nick.getText().toString());
		// The spaces around the name are deliberate: the expected name below has none, so the
		// screen must show the trimmed value.
		nick.setText(" 看球的人 ");
		dlg.findViewById(R.id.btnOk).performClick();

		// The result of the wait is not checked; the assertion on the next line reports a timeout.
		StartDriver.idleUntil(() -> "看球的人".equals(BusinessDriver.text(uc, R.id.tvUCName)));
		assertEquals("看球的人", BusinessDriver.text(uc, R.id.tvUCName));
		assertEquals("看电视的人", BusinessDriver.text(uc, R.id.tvUCSignature));
	}
}
