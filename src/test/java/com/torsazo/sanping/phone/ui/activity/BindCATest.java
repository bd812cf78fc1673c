/*
 * Logs in, opens the user center and binds CA cards through RelateCADlg. First an unknown number
 * fails and keeps the dialog open. Then a scanned number binds, and a typed number for the second
 * operator binds even though its dialog is cancelled before the answer. Each bound card adds a
 * tvUCGuanlian line of customer id, operator and card numbers. Finally DelRelateDlg ticks every
 * customer, and unbinding empties that text.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;
import com.torsazo.sanping.phone.widget.DelRelateDlg;
import com.torsazo.sanping.phone.widget.RelateCADlg;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * In the user center a CA card is bound by scanning it (the scanner hands back what the test gives
 * it) or typing it; its customer then shows among the user's numbers, and all the ticked numbers,
 * two of them of one operator, are gone after unbinding. A card number the portal doesn't know binds
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class BindCATest {

	@Test
	public void bindScannedCardThenUnbind() throws Exception {
		// The tester account starts with one customer holding two cards; this line is the baseline
		// the later ones grow from.
		UserCenterActivity uc = BusinessDriver.openUserCenter(BusinessDriver.homeLoggedIn("tester", "123456"));
		assertEquals("1001000001 云港有线: 8100000001, 8100000002", BusinessDriver.text(uc, R.id.tvUCGuanlian));

		uc.findViewById(R.id.tvUCAddGuanl).performClick();
		RelateCADlg relate = (RelateCADlg) ShadowDialog.getLatestDialog();
		Spinner operators = (Spinner) relate.findViewById(R.id.spinner_operator);
		// The operator list fills asynchronously; waiting for exactly two entries means index 1,
		// used further down, exists.
		StartDriver.idleUntil(() -> operators.getAdapter() != null && operators.getAdapter().getCount() == 2);
		assertEquals("云港有线", operators.getSelectedItem());
		EditText number = (EditText) relate.findViewById(R.id.edt_number);
		((EditText) relate.findViewById(R.id.edt_user)).setText("李四");

		// a number the portal doesn't know
		number.setText("8100009999");
		relate.findViewById(R.id.btnOk).performClick();
		// Only the toast's prefix is checked, and String.valueOf turns a missing toast into the
		// text null instead of throwing.
		StartDriver.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("关联失败"));
		// A failed bind leaves the dialog showing, so the same dialog and number field are reused
		// for the scan.
		assertTrue(relate.isShowing());

		// scan the card: the scan icon opens the scanner for a result on the user center
		CaptureActivity.scanNext("8100000003");
		// An ACTION_UP at the field's right edge (x width - 1, y 1) is how the scan icon is hit;
		// Math.max keeps x at 0 when the field has no width, e.g. width 0 gives 0, not -1.
		long now = SystemClock.uptimeMillis();
		number.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, Math.max(0, number.getWidth() - 1), 1, 0));
		// The scanner is started for a result on the user center, not on the dialog, so its result
		// goes back to uc.
		ShadowActivity.IntentForResult scan = shadowOf(uc).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// Hands the scanner's result code and intent to the user center as the system would on
		// return.
		shadowOf(uc).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		// The scanned text reaches the field only after the result is handled, so it is polled
		// for.
		StartDriver.idleUntil(() -> "8100000003".equals(number.getText().toString()));
		assertEquals("8100000003", number.getText().toString());

		relate.findViewById(R.id.btnOk).performClick();
		// The new customer 1001000002 appears as a second line once the binding is confirmed.
		StartDriver.idleUntil(() -> BusinessDriver.text(uc, R.id.tvUCGuanlian).contains("1001000002"));
		// A successful bind closes the dialog, unlike the failure above.
		assertFalse(relate.isShowing());
		assertEquals("1001000001 云港有线: 8100000001, 8100000002\n1001000002 云港有线: 8100000003",
				BusinessDriver.text(uc, R.id.tvUCGuanlian));

		// a card of the other operator, typed in
		uc.findViewById(R.id.tvUCAddGuanl).performClick();
		RelateCADlg other = (RelateCADlg) ShadowDialog.getLatestDialog();
		Spinner otherOperators = (Spinner) other.findViewById(R.id.spinner_operator);
		StartDriver.idleUntil(() -> otherOperators.getAdapter() != null && otherOperators.getAdapter().getCount() == 2);
		// Index 1 is the second operator, whose customer later shows as 海城广电.
		otherOperators.setSelection(1);
		((EditText) other.findViewById(R.id.edt_user)).setText("王五");
		((EditText) other.findViewById(R.id.edt_number)).setText("8200000001");
		other.findViewById(R.id.btnOk).performClick();
		// closed before the answer: the binding still lands
		other.findViewById(R.id.btnCancel).performClick();
		// Cancel came right after OK, yet the new customer line must still appear.
		StartDriver.idleUntil(() -> BusinessDriver.text(uc, R.id.tvUCGuanlian).contains("2001000001"));
		assertEquals("1001000001 云港有线: 8100000001, 8100000002\n1001000002 云港有线: 8100000003\n"
				+ "2001000001 海城广电: 8200000001", BusinessDriver.text(uc, R.id.tvUCGuanlian));

		// unbind all three: two numbers of one operator go in one request, the other's in its own
		uc.findViewById(R.id.tvUCGuanlianDel).performClick();
		DelRelateDlg del = (DelRelateDlg) ShadowDialog.getLatestDialog();
		ListView customers = (ListView) del.findViewById(R.id.list_customer);
		// One row per customer, three after the bindings above.
		assertEquals(3, customers.getAdapter().getCount());
		for (int i = 0; i < customers.getAdapter().getCount(); i++) {
			// Ticks every row, so all three customers are selected, two of them under one
			// operator.
			customers.getAdapter().getView(i, null, customers).findViewById(R.id.check_box).performClick();
		}
		del.findViewById(R.id.btnOk).performClick();
		// An empty text means every customer was unbound; the dialog must be closed by then.
		StartDriver.idleUntil(() -> BusinessDriver.text(uc, R.id.tvUCGuanlian).isEmpty());
		assertFalse(del.isShowing());
		assertEquals("", BusinessDriver.text(uc, R.id.tvUCGuanlian));
	}
}
