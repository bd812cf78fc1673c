/*
 * Turns a program description into a push command whose type is always COMMAND_PUSH and whose
 * extra payload is the DTO's JSON under EXTRA_PUSH.
 */
package com.torsazo.ivideo.stb.command;

import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.stb.dto.AbsDTO;

/**
 * 推屏：让对方（机顶盒或好友的手机）播放dto描述的节目
 */
public class MiddleAppCommand extends AbsCommand {

	private AbsDTO mDTO;

	public MiddleAppCommand(AbsDTO dto) {
		mDTO = dto;
	}

	@Override
	protected byte getCommandType() {
		return COMMAND_PUSH;
	}

	@Override
	protected byte[] getExtraData() {
		// The JSON is rebuilt from the DTO on every call, so DTO changes made after construction
		// are carried.
		return extra(EXTRA_PUSH, mDTO.toJSON());
	}
}
