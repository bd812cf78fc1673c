/*
 * Lets the user pick how pushed content is handled and stores the choice as the display text of
 * the chosen option under the preference key xmpp.receive. On creation, each option's check image
 * is set by comparing the stored text with the three strings. A click saves the new text, calls
 * the listener so the settings screen can refresh, and closes the dialog.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.R;

/**
 * 接收推送的处理方式：直接播放、提示、忽略。
 * 选中项的显示文字存入xmpp.receive（XMPPIQReceiverService按文字比较），然后通知设置页。布局dialog_pull_setting。
 */
public class DialogPullSetting extends Dialog implements View.OnClickListener {

	public interface OnChangeSettingListener {
		void OnChangeSetting();
	}

	private OnChangeSettingListener mListener;

	public DialogPullSetting(Context context, int theme) {
		super(context, theme);
	}

	public void setListener(OnChangeSettingListener listener) {
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pull_setting);
		findViewById(R.id.ll_play).setOnClickListener(this);
		findViewById(R.id.ll_prompt).setOnClickListener(this);
		findViewById(R.id.ll_ignore).setOnClickListener(this);
		// If nothing is stored, or the stored text matches none of the current strings (for
		// example after a language change), no option shows as checked.
		String current = PreferencesService.getString("xmpp.receive");
		setCheck(R.id.img_play, getContext().getString(R.string.pull_setting_play).equals(current));
		setCheck(R.id.img_prompt, getContext().getString(R.string.pull_setting_prompt).equals(current));
		setCheck(R.id.img_ignore, getContext().getString(R.string.pull_setting_ignore).equals(current));
	}

	/**
	 * Swaps between the checked and unchecked drawables fetched through SkinManager.
	 */
	private void setCheck(int id, boolean checked) {
		((ImageView) findViewById(id)).setImageDrawable(SkinManager.getManager().getImageDrawable(
				checked ? R.drawable.pc_button_nosingle_yes : R.drawable.pc_button_nosingle));
	}

	@Override
	public void onClick(View v) {
		int text;
		// Any view other than ll_play and ll_ignore, which here means ll_prompt, selects prompt.
		if (v.getId() == R.id.ll_play) {
			text = R.string.pull_setting_play;
		} else if (v.getId() == R.id.ll_ignore) {
			text = R.string.pull_setting_ignore;
		} else {
			text = R.string.pull_setting_prompt;
		}
		// The localized text is saved, not an id or index, so readers must compare against the
		// same strings.
		PreferencesService.putString("xmpp.receive", getContext().getString(text));
		if (mListener != null) {
			mListener.OnChangeSetting();
		}
		dismiss();
	}
}
