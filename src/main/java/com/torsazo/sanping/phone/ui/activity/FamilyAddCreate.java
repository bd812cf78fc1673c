/*
 * Shows the entry screen for adding or creating a family group. The layout is inflated and the
 * clickable views are wired up. Colors and backgrounds are then applied from the current skin. The
 * back image closes the screen, and the add row opens the creation activity by its intent action.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.R;

public class FamilyAddCreate extends Activity implements View.OnClickListener{
	private ImageView mBack;
	private LinearLayout mAddCreate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is called before setContentView so that the left_in/right_out animation applies to
		// this transition.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
		setContentView(R.layout.family_create_add);
		initViews();
		setSkin();
	}
	
	private void initViews(){
		 mBack =(ImageView)findViewById(R.id.absview_myorder_imgbtnBack);
		 mAddCreate = (LinearLayout)findViewById(R.id.ll_add_family);
		 mBack.setOnClickListener(this);
		 mAddCreate.setOnClickListener(this);
	}
	/**
	 * Colors and backgrounds come from SkinManager at runtime instead of the layout, so the active
	 * skin decides them. It must run after setContentView because it looks the views up.
	 */
	private void setSkin(){
		LinearLayout mLayout = (LinearLayout)findViewById(R.id.ll);
		mLayout.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		LinearLayout isTop = (LinearLayout) findViewById(R.id.llTitle);
		Drawable dd = SkinManager.getManager().getImageDrawable(R.drawable.commen_head_titlebg);
		isTop.setBackgroundDrawable(dd);
		TextView title= (TextView) findViewById(R.id.tvTitle);
		title.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_2));
		TextView mCreate = (TextView)findViewById(R.id.tv_create_add);
		mCreate.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_12));
		LinearLayout divider2 = (LinearLayout)findViewById(R.id.divider_2);
		divider2.setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_1_a));
		TextView mHint = (TextView)findViewById(R.id.tv_create_hint);
		mHint.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==mBack.getId()){
			finish();
		}else if(v.getId()==mAddCreate.getId()){
			// Opens the creation screen by its intent action and leaves this screen on the back
			// stack beneath it.
			Intent it = new Intent("com.torsazo.sanping.phone.FamilyAddCreateImpl");
			startActivity(it);
		}
	}

}
