/*
 * Builds the push response, whose payload comes entirely from a public getAdditionalData method on
 * the given context. That method is found and invoked by reflection, and the static helper is also
 * used by the pull response.
 */
package com.torsazo.ivideo.stb.command;

import android.content.Context;

import com.torsazo.ivideo.stb.AbsCommand;

import java.lang.reflect.Method;

/**
 * 推屏应答：收到推屏后告诉推送方结果。JSON由接收推屏的服务（context）的
 * getAdditionalData()给出：result 1成功，0失败（message "3"忽略，"4"解析失败）。
 */
public class MiddleAppPushResCommand extends AbsCommand {

	private Context mContext;

	public MiddleAppPushResCommand(Context context) {
		mContext = context;
	}

	@Override
	protected byte getCommandType() {
		return RESPONSE_PUSH;
	}

	@Override
	protected byte[] getExtraData() {
		return getAdditionalData(mContext);
	}

	/** 调用context的public byte[] getAdditionalData() */
	static byte[] getAdditionalData(Context context) {
		try {
			// getMethod finds only public methods, inherited ones included. Lookup failure, access
			// failure, an exception thrown inside the call and a failed byte[] cast all land in
			// the catch below.
			Method method = context.getClass().getMethod("getAdditionalData");
			return (byte[]) method.invoke(context);
		} catch (Exception e) {
			// Every failure becomes an unchecked exception naming the context class instead of a
			// null payload.
			throw new IllegalStateException(context.getClass().getName()
					+ " gives no getAdditionalData()", e);
		}
	}
}
