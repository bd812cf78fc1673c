/*
 * Shows an about screen with a back button and a feedback button, plus a hidden panel for editing
 * host, port and extra values kept in preferences. onCreate fills the panel's fields from
 * preferences, keeps the screen size for the feedback dialog and hides the panel. onBackDoorClick
 * reveals the panel after a fast run of taps. The panel's OK button saves the three values, using
 * string resources when a field is left empty, and hides the panel again; setSkin recolours the
 * fixed views through SkinManager.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.widget.FeedBackDialog;

public class AboutUsActivity extends Activity implements View.OnClickListener {
    private Button mBtnOk;
    private EditText mEdtIp;
    private EditText mEdtOther;
    private EditText mEdtPort;
    private int mHeightPixels;
    private LinearLayout mLlBackDoor;
    private int mWidthPixels;
    /**
     * Length of the current run of quick taps minus one; it resets when a tap comes more than 500
     * ms after the previous one.
     */
    private int times = 0;
    /**
     * Time of the previous tap; starting at zero makes the first tap always reset the run.
     */
    private long lastCilck = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        setContentView(R.layout.about_us);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        this.mWidthPixels = outMetrics.widthPixels;
        this.mHeightPixels = outMetrics.heightPixels;
        ImageView btnBack = (ImageView) findViewById(R.id.imgbtnAboutUsBack);
        Button mBtnFedback = (Button) findViewById(R.id.btnAboutUsFedback);
        this.mLlBackDoor = (LinearLayout) findViewById(R.id.llBackDoor);
        btnBack.setOnClickListener(this);
        mBtnFedback.setOnClickListener(this);
        this.mEdtIp = (EditText) findViewById(R.id.edtAboutUsIp);
        // Each field is prefilled only when its stored value is non-empty, so otherwise the
        // layout's own text stays.
        if (!StringUtil.isEmpty(PreferencesService.getString("backdoor.host"))) {
            this.mEdtIp.setText(PreferencesService.getString("backdoor.host"));
        }
        this.mEdtPort = (EditText) findViewById(R.id.edtAboutUsPort);
        if (!StringUtil.isEmpty(PreferencesService.getString("backdoor.port"))) {
            this.mEdtPort.setText(PreferencesService.getString("backdoor.port"));
        }
        this.mEdtOther = (EditText) findViewById(R.id.edtOther);
        if (!StringUtil.isEmpty(PreferencesService.getString("backdoor.vars"))) {
            this.mEdtOther.setText(PreferencesService.getString("backdoor.vars"));
        }
        this.mBtnOk = (Button) findViewById(R.id.btnAboutUsOk);
        this.mBtnOk.setOnClickListener(this);
        this.mLlBackDoor.setVisibility(8);
        setSkin();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgbtnAboutUsBack) {
            finish();
        } else if (v.getId() == R.id.btnAboutUsOk) {
            String strIp = this.mEdtIp.getText().toString();
            String strPort = this.mEdtPort.getText().toString();
            String strOther = this.mEdtOther.getText().toString();
            // An empty field is replaced by its resource default before saving, so the default is
            // what gets stored.
            if (StringUtil.isEmpty(strIp)) {
                strIp = getString(R.string.default_ip);
            }
            if (StringUtil.isEmpty(strPort)) {
                strPort = getString(R.string.default_port);
            }
            if (StringUtil.isEmpty(strOther)) {
                strOther = getString(R.string.default_other);
            }
            PreferencesService.setValueById(this, "backdoor.host", strIp);
            PreferencesService.setValueById(this, "backdoor.port", strPort);
            PreferencesService.setValueById(this, "backdoor.vars", strOther);
            _showBackDoor(false);
        } else if (v.getId() == R.id.btnAboutUsFedback) {
            // The screen width and height captured in onCreate size the dialog.
            FeedBackDialog fb = new FeedBackDialog(this, R.style.mydialog, this.mWidthPixels, this.mHeightPixels);
            fb.setCanceledOnTouchOutside(true);
            fb.show();
        }
    }

    private void _showBackDoor(boolean isShow) {
        if (isShow) {
            this.mLlBackDoor.setVisibility(0);
        } else {
            this.mLlBackDoor.setVisibility(8);
        }
    }

    /**
     * Not registered as a listener in this class. Example: 32 taps, each within 500 ms of the
     * last, give times 0, 1, up to 31, so the 32nd tap passes the > 30 check and shows the panel.
     * One slow gap starts the count again from zero.
     */
    public void onBackDoorClick(View view) {
        if (System.currentTimeMillis() - this.lastCilck > 500) {
            this.times = 0;
        } else {
            this.times++;
        }
        this.lastCilck = System.currentTimeMillis();
        if (this.times > 30) {
            _showBackDoor(true);
        }
    }

    /**
     * Must run after setContentView, because it looks up each view by ID and applies colours and
     * drawables from SkinManager. The feedback drawable serves as both the button background and
     * the icon image.
     */
    private void setSkin() {
        ((LinearLayout) findViewById(R.id.ll)).setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
        ((TextView) findViewById(R.id.tvAboutUsMsg2)).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
        ((LinearLayout) findViewById(R.id.llTitle)).setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_head_titlebg));
        ((ImageButton) findViewById(R.id.imgbtnAboutUsBack)).setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_button_back));
        ((Button) findViewById(R.id.btnAboutUsFedback)).setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_feedback_1));
        ((Button) findViewById(R.id.btnAboutUsFedback)).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_6));
        ((TextView) findViewById(R.id.tvAboutUsTitle)).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_2));
        ((ImageView) findViewById(R.id.imgAboutUsIcon)).setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_feedback_1));
        ((TextView) findViewById(R.id.tvAboutUsMsg)).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
    }
}
