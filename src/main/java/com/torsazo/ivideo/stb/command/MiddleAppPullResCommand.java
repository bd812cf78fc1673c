/*
 * Builds the pull response in one of two shapes chosen by constructor: the DTO form sends a
 * program's JSON, the Context form sends whatever the context's getAdditionalData returns.
 */
package com.torsazo.ivideo.stb.command;

import android.content.Context;

import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.stb.dto.AbsDTO;

/**
 * 拉屏应答。带dto（已setIsPull(true)）时交出本机正在播放的节目；
 * 用Context构造时是接收服务的回复（没有在播放或不分享），JSON由该服务的getAdditionalData()给出。
 */
public class MiddleAppPullResCommand extends AbsCommand {

	private AbsDTO mDTO;
	private Context mContext;

	public MiddleAppPullResCommand(AbsDTO dto) {
		mDTO = dto;
	}

	public MiddleAppPullResCommand(Context context) {
		mContext = context;
	}

	@Override
	protected byte getCommandType() {
		return RESPONSE_PULL;
	}

	@Override
	protected byte[] getExtraData() {
		// Each constructor sets only its own field, so a non-null DTO means the DTO constructor
		// was used.
		if (mDTO != null) {
			return extra(EXTRA_PULL, mDTO.toJSON());
		}
		// Shares the reflective lookup with the push response, so the context's class must expose
		// a public no-argument getAdditionalData returning byte[].
		return MiddleAppPushResCommand.getAdditionalData(mContext);
	}
}
