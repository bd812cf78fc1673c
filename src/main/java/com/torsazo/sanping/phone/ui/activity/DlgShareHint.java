/*
 * Shows a dialog that offers to jump to content shared with the user, and closes by itself after
 * about five seconds without input. The text and the share payload come from intent extras. A
 * Handler runnable counts the seconds down, and any button click restarts the count. OK parses the
 * JSON payload in goPlaying and either broadcasts to the player already on top or starts the
 * matching player activity. Both buttons close the dialog.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.sanping.phone.R;

import org.json.JSONObject;

public class DlgShareHint extends Activity implements View.OnClickListener{

	private Button mOk;
	private Button mCancel;
	private TextView mMsg;
	private String mShareMsg;
	private String mTopActivityName;
	private Context mContext;
	private Handler mHandler = new Handler();
	/**
	 * Seconds left before the dialog closes itself. Every button click resets it to 5.
	 */
	private int mTime = 5;
	private BeanChannelInfoList mBeanChannelInfoList;
	// Counts down once per second and closes the dialog when the time runs out
	Runnable decreaseTime = new Runnable() {
        public void run() {
           // Trace from 5: the runs at 1s to 4s leave 4, 3, 2 and 1 and each posts itself again.
           // The run at 5s reaches 0 and calls finish.
           mTime--;
           if (mTime > 0) {
        	   if(mHandler!=null){
        		   mHandler.postDelayed(this, 1000);
        	   }
           }else
           {
        	   finish();
           }
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_hint);
		mContext=this;
		mOk = (Button)findViewById(R.id.btnOk);
		mCancel = (Button)findViewById(R.id.btnCancel);
		mMsg = (TextView)findViewById(R.id.gm_dlg_msg);
		
		LinearLayout llLayout= (LinearLayout) findViewById(R.id.ll);
	    llLayout.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.dialog_background_style));
		
	    mMsg.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_11));
	    mOk.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_11));
	    mCancel.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_11));
	    
		mShareMsg = getIntent().getStringExtra("SHAREMESSAGE");
		String hintMsg = getIntent().getStringExtra("HINTMESSAGE");
		String ProgramName = getIntent().getStringExtra("PROGRAMNAME");
		// The shown text is the hint, then the share_hint string, then the program name inside 《》,
		// then a closing question.
		hintMsg+=getString(R.string.share_hint)+"《"+ProgramName+"》，"+"是否跳转？";
		
		mTopActivityName = getIntent().getStringExtra("TOPACTIVITY");
		mMsg.setText(hintMsg);
		mOk.setOnClickListener(this);
		mCancel.setOnClickListener(this); 
		if(mHandler!=null){
			mHandler.postDelayed(decreaseTime, 1000);
		}
	}
	
	public void goPlaying() {
		JSONObject jsonObject;
		try {
			// mShareMsg must be a JSON object with an int "command" and an object "parameters".
			// Only command 1 with a parameters "type" of 1, 2, 3 or 5 does anything. Any other
			// value just falls through to finish().
			jsonObject = new JSONObject(mShareMsg);
			int command = jsonObject.getInt("command");		
			JSONObject parametersJsonObject = jsonObject.getJSONObject("parameters");
			if (command == 1)
			{
				int type = parametersJsonObject.getInt("type");
				if (type == 1)
				{
					// If the top activity is already the live player, a ShareBroadcastAction
					// broadcast is sent instead of starting another player. Type 2 does the same
					// with VodPlayerActivity and the VODPLAYER action, and only types 2 and 3 add
					// FLAG_ACTIVITY_NEW_TASK.
					if (mTopActivityName.contains("LivePlayerActivity"))
					{
						Intent it=new Intent("ShareBroadcastAction");
						mContext.sendBroadcast(it);
					}else
					{
						Intent it=new Intent("com.torsazo.sanping.phone.LIVEPLAYERSD");	
						mContext.startActivity(it);
					}
					
				}else if (type == 2)
				{
					if (mTopActivityName.contains("VodPlayerActivity"))
					{
						Intent it=new Intent("ShareBroadcastAction");
						mContext.sendBroadcast(it);
					}else
					{
						Intent it=new Intent("com.torsazo.sanping.phone.VODPLAYER");
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(it);
					}
				}else if (type == 3)
				{
					if (mTopActivityName.contains("LivePlayerActivity"))
					{
						Intent it=new Intent("ShareBroadcastAction");
						mContext.sendBroadcast(it);
					}else
					{
						Intent it=new Intent("com.torsazo.sanping.phone.LIVEPLAYERSD");	
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(it);
					}
				}else if (type == 5)
				{
					if (mTopActivityName.contains("LivePlayerActivity"))
					{
						Intent it=new Intent("ShareBroadcastAction");
						mContext.sendBroadcast(it);
					}else
					{
						Intent it=new Intent("com.torsazo.sanping.phone.LIVEPLAYERSD");	
						mContext.startActivity(it);
					}
					
				}
			}
		} catch (Exception e) {
		}
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// A click restarts the countdown from 5 before the button is handled, although both
		// buttons then close the dialog.
		mHandler.removeCallbacks(decreaseTime);
		mHandler.postDelayed(decreaseTime, 1000);
		mTime = 5;
		if(v.getId()==mOk.getId()){
			goPlaying();
			
		}
		if(v.getId()==mCancel.getId()){
			finish();
		}
		
	}
}
