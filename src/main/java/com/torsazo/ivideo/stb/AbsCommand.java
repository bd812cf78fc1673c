/*
 * Builds and checks the byte frames exchanged with a set-top box. Subclasses supply only the
 * command byte and the JSON payload. builder stamps this device's terminal type and device ID into
 * frame, which also assigns the next serial number and appends the checksum. parse runs the
 * reverse checks on an answer and returns its JSON payload or null.
 */
package com.torsazo.ivideo.stb;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.Hex;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机、pad与机顶盒之间的命令帧（直连机顶盒和经XMPP的ShareScreen都用它）。
 *
 * <pre>
 * 偏移        长度  内容
 * 0           2    帧头 0xAA 0x55
 * 2           1    协议版本 1
 * 3           1    发送方终端类型 1手机 2pad 3机顶盒
 * 4           32   发送方设备号，ASCII，不足补0
 * 36          2    流水号，高位在前
 * 38          1    命令类型，见COMMAND_*、RESPONSE_*
 * 39          4    扩展数据长度n，高位在前
 * 43          n    扩展数据，UTF-8的JSON：{"command":1推屏/2拉屏,"parameters":{...}}
 * 43+n        1    校验码，前面所有字节按byte累加
 * </pre>
 */
public abstract class AbsCommand {

	/** 查询对方当前播放 */
	public static final byte COMMAND_CURRENT_APP = 5;
	/** 推屏：让对方播放parameters里的节目 */
	public static final byte COMMAND_PUSH = 6;
	/** 拉屏：要对方当前播放的节目 */
	public static final byte COMMAND_PULL = 7;
	/** 应答 = 0x80 | 请求 */
	public static final byte RESPONSE_PUSH = (byte) (0x80 | COMMAND_PUSH);
	/**
	 * Like RESPONSE_PUSH (0x86), this is 0x87 cast to byte, so it compares equal to the signed
	 * command byte read from an answer frame.
	 */
	public static final byte RESPONSE_PULL = (byte) (0x80 | COMMAND_PULL);

	/** JSON里的command */
	public static final int EXTRA_PUSH = 1;
	public static final int EXTRA_PULL = 2;

	public static final int TERMINAL_STB = 3;

	public static final int INDEX_COMMAND = 38;
	public static final int INDEX_LENGTH = 39;
	public static final int INDEX_EXTRA = 43;
	/**
	 * 43 header bytes plus the checksum, which is the size of a frame with an empty payload.
	 */
	public static final int MIN_FRAME_LENGTH = 44;

	private static final byte[] FRAME_HEAD = { (byte) 0xAA, 0x55 };
	private static final byte VERSION = 1;
	private static final int DEVICE_ID_LENGTH = 32;
	/**
	 * Shared by all commands; only nextSerial touches it, under the class lock.
	 */
	private static int mSerial = 0;

	protected abstract byte getCommandType();

	/** 扩展数据，即帧里的JSON */
	protected abstract byte[] getExtraData();

	/** 本机发出的完整帧 */
	public byte[] builder() {
		// PLATFORM_TYPE must be a decimal number, or parseInt throws NumberFormatException; the
		// value is then written as a single byte.
		return frame(getCommandType(), Integer.parseInt(AppConfig.PLATFORM_TYPE),
				AndroidSystem.getDeviceID(), getExtraData());
	}

	public static byte[] frame(byte commandType, int terminalType, String deviceId, byte[] extra) {
		// New arrays are zero-filled, which supplies the zero padding of the device ID field.
		byte[] frame = new byte[MIN_FRAME_LENGTH + extra.length];
		System.arraycopy(FRAME_HEAD, 0, frame, 0, FRAME_HEAD.length);
		frame[2] = VERSION;
		frame[3] = (byte) terminalType;
		if (deviceId != null) {
			// Encoded with the platform default charset; bytes past 32 are dropped, and a null ID
			// leaves all 32 bytes zero.
			byte[] id = deviceId.getBytes();
			System.arraycopy(id, 0, frame, 4, Math.min(id.length, DEVICE_ID_LENGTH));
		}
		int serial = nextSerial();
		// Serial 300 (0x012C) is written as 0x01 and then 0x2C.
		frame[36] = (byte) (serial >> 8);
		frame[37] = (byte) serial;
		frame[INDEX_COMMAND] = commandType;
		System.arraycopy(Hex.int2Byte(extra.length), 0, frame, INDEX_LENGTH, 4);
		System.arraycopy(extra, 0, frame, INDEX_EXTRA, extra.length);
		byte check = 0;
		// Byte addition wraps modulo 256: e.g. 0xAA + 0x55 + 0x01 is 0x100, which leaves 0.
		for (int i = 0; i < frame.length - 1; i++) {
			check += frame[i];
		}
		frame[frame.length - 1] = check;
		return frame;
	}

	/**
	 * 取出帧里的JSON；长度不够、长度字段不对或校验错时返回null。帧后多出的字节不管。
	 */
	public static JSONObject parse(byte[] frame) {
		if (frame == null || frame.length < MIN_FRAME_LENGTH) {
			return null;
		}
		byte[] len = new byte[4];
		System.arraycopy(frame, INDEX_LENGTH, len, 0, 4);
		int extraLength = Hex.byte2Int(len);
		// A negative length is rejected, and the upper bound keeps the checksum inside the array;
		// e.g. a 50-byte frame allows at most 6 payload bytes, with the checksum at index 49.
		if (extraLength < 0 || extraLength > frame.length - MIN_FRAME_LENGTH) {
			return null;
		}
		int end = INDEX_EXTRA + extraLength;
		byte check = 0;
		for (int i = 0; i < end; i++) {
			check += frame[i];
		}
		// Both the sum and the comparison use signed bytes, the same way frame computes the
		// checksum.
		if (check != frame[end]) {
			return null;
		}
		try {
			// A payload that is not a JSON object also yields null, so callers treat bad data and
			// a bad checksum alike.
			return new JSONObject(new String(frame, INDEX_EXTRA, extraLength, "UTF-8"));
		} catch (JSONException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** {"command":command,"parameters":parameters}的UTF-8字节 */
	protected static byte[] extra(int command, JSONObject parameters) {
		try {
			JSONObject json = new JSONObject();
			json.put("command", command);
			json.put("parameters", parameters);
			return json.toString().getBytes("UTF-8");
		} catch (JSONException e) {
			// Callers get an unchecked exception rather than an empty payload.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static synchronized int nextSerial() {
		// Counts 1, 2, up to 65535, then wraps to 0; the first frame of a process carries serial
		// 1.
		mSerial = (mSerial + 1) & 0xffff;
		return mSerial;
	}
}
