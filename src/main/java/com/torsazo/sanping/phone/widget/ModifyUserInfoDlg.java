/*
 * A dialog that shows the cached user profile from DataManager and lets the user edit the
 * nickname, signature, birthday and sex. onCreate must run before anything else, because it binds
 * every view, fills the fields from the DUserInfo bean and builds the birthday DatePickerDialog.
 * The dialog is also its own OnDataManagerListener. Pressing OK sends the fields to DataManager as
 * an "updateUserInfo" call, and the result comes back through onDataSaveCompletion or
 * onDataLoaderError. On success the dialog closes and broadcasts a "refreshuserinfo" intent.
 */
package com.torsazo.sanping.phone.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanUserInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUniversalDataLoader;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserInfoDlg extends Dialog implements View.OnClickListener,OnDataManagerListener{
	private EditText mEdtSig;
	private EditText mEdtNickName;
	private EditText mEdtBirthday;
	private CheckBox mChkMale;
	private CheckBox mChkFemale;
	private Button mTvOk;
	private Button mTvCancel ;
	private DatePickerDialog mDateDlg;
	private int mWidthPixels ;
	private Context mContext;

    /**
     * The picker reports a zero-based month, so 1 is added. For example, year 1990, monthOfYear 9
     * and day 1 give "1990-10-1", with no zero padding.
     */
    private DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear,
                int dayOfMonth) {
            String date = new StringBuilder().append(myyear).append("-").append((monthOfYear + 1)).append("-").append(dayOfMonth).toString();
            mEdtBirthday.setText(date);
        }
    };
    
	/**
	 * onCreate reads both mWidthPixels and mContext, for the window width and for the date picker.
	 * Only this constructor assigns them.
	 */
	public ModifyUserInfoDlg(Context context, int theme,int widthPixels) {
		super(context, theme);
		mWidthPixels = widthPixels;
		mContext = context;
	}

	public ModifyUserInfoDlg(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
    public ModifyUserInfoDlg(Context context) {
        super(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.modify_userinfo_dialog);
        // The width is 39/40 of the given pixels, computed with integer division. For example,
        // 1080 gives 42120/40 = 1053 px. The height wraps the content.
        getWindow().setLayout(mWidthPixels*39/40, android.view.WindowManager.LayoutParams.WRAP_CONTENT); 
        mEdtNickName = (EditText)findViewById(R.id.edt_nickname);
        mEdtSig = (EditText)findViewById(R.id.edt_sig);
        mEdtBirthday = (EditText)findViewById(R.id.edt_birthday);
        mChkMale =(CheckBox)findViewById(R.id.chk_male);
        mChkFemale = (CheckBox)findViewById(R.id.chk_female);
        // Each box sets the other to the opposite state on every click, so the pair behaves like
        // radio buttons. After any click exactly one of them is checked.
        mChkMale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mChkMale.isChecked()){
					mChkFemale.setChecked(false);
				}else{
					mChkFemale.setChecked(true);
				}
			}
		});
        mChkFemale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mChkFemale.isChecked()){
					mChkMale.setChecked(false);
				}else{
					mChkMale.setChecked(true);
				}
			}
		});
        mTvOk=  (Button)findViewById(R.id.btnOk);
        mTvCancel = (Button)findViewById(R.id.btnCancel);
        mTvOk.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        
        // The fields are prefilled from the DUserInfo bean already held by DataManager, so the
        // dialog assumes that data is loaded.
        BeanUserInfo bean = DataManager.getInstance().getData(DUserInfo.class).getBean();

        mEdtNickName.setText(bean.getNickname());
        mEdtSig.setText(bean.getPersonalitySignature());
        mEdtBirthday.setText(bean.getBirtaday());
        // An empty sex checks male, and "female" checks female. Any other value changes neither
        // box here.
        if(TextUtils.isEmpty(bean.getSex())){
        	mChkMale.setChecked(true);
        }else if(bean.getSex().equals("female")){
        	mChkFemale.setChecked(true);
        }
        // The picker always opens at 1 Oct 1990, whatever birthday is stored. Calendar.MONTH is
        // zero-based, giving 9, which is what DatePickerDialog expects.
        Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        
        Date mydate = DateUtil.getDate("1990-10-01", "yyyy-MM-dd");
        mycalendar.setTime(mydate);
        int year = mycalendar.get(Calendar.YEAR);
        int month = mycalendar.get(Calendar.MONTH);
        int day = mycalendar.get(Calendar.DAY_OF_MONTH);
		mDateDlg = new DatePickerDialog(mContext, onDateSet, year, month, day);
		// onTouch fires for every MotionEvent, so show() may be called several times per tap.
		// Returning false lets the EditText still handle the touch itself.
		mEdtBirthday.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				mDateDlg.show();
		    	return false;
			}
		});
    }

  

    @Override
	public void onClick(View v) {
        // Buttons are told apart by view id, because this dialog is the click listener for both.
        if (mTvOk.getId() == v.getId()) {
        	String nick = mEdtNickName.getText().toString();
        	String sig = mEdtSig.getText().toString();
        	String birthday = mEdtBirthday.getText().toString();
        	// Sex is "male" unless the female box is checked. Only the nickname is trimmed; the
        	// signature and birthday are sent as typed.
        	String sex = "male";
        	if(mChkFemale.isChecked()){
        		sex = "female";
        	}
        	nick = nick.trim();
        	updateInfo(nick,sex,birthday,sig);
        } else if(mTvCancel.getId() == v.getId()){
            this.dismiss();
        }
    }
    
    /**
     * The JSON keys repeat the bean property names, including "birtaday". Passing this as listener
     * routes the outcome to the callbacks below.
     */
    private void updateInfo(String nick,String sex,String birthday,String signature){

		JSONObject vars = new JSONObject();
		try {
			vars.put("nickname", nick);
			vars.put("sex", sex);
			vars.put("birtaday", birthday);
			vars.put("personalitySignature", signature);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this,"updateUserInfo", DUniversalDataLoader.class, vars);
    }

	@Override
	public void onDataSaveCompletion(Class<?> dataCls, Object obj) {
		// Results are matched by simple class name, so only DUniversalDataLoader saves close the
		// dialog and trigger the refresh broadcast.
		if (dataCls.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())) {	
			SanpingToast.show("修改成功");
			ModifyUserInfoDlg.this.dismiss();
			Intent it = new Intent("refreshuserinfo");
			getContext().sendBroadcast(it);
		}
	
	}

	@Override
	public void onDataLoaderError(Class<?> dataCls, String method, Integer what,
			String status, String msg) {
		if (dataCls.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())) {	
			// On failure only a toast appears, and the dialog stays open with its fields kept so
			// the user can retry.
			SanpingToast.show("修改失败");
		}
	}

	/**
	 * A cancelled request is ignored, so the dialog stays open.
	 */
	@Override
	public void onDataLoaderCannel(Class<?> dataCls, String method) {
	}
}
