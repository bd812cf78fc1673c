/*
 * Builds the request asking the peer what it is playing. setPull(true) switches the command type
 * to a pull request, and either way the extra payload is an empty JSON object under EXTRA_PULL.
 */
package com.torsazo.ivideo.stb.command;

import com.torsazo.ivideo.stb.AbsCommand;

import org.json.JSONObject;

/**
 * 询问对方当前播放的节目；setPull(true)时是拉屏请求，对方用拉屏应答把节目交过来
 */
public class CurrentAppCommand extends AbsCommand {

	private boolean mPull = false;

	public void setPull(boolean pull) {
		mPull = pull;
	}

	@Override
	protected byte getCommandType() {
		return mPull ? COMMAND_PULL : COMMAND_CURRENT_APP;
	}

	@Override
	protected byte[] getExtraData() {
		return extra(EXTRA_PULL, new JSONObject());
	}
}
