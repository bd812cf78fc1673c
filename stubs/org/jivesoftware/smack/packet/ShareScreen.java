/*
 * Replacement for a custom class of the customised smack build the app used (not part of Smack
 * 3.2.1): the push/pull-screen IQ. It carries one Base64 payload (a binary stb command frame) in a
 * <base64Value> child: <sharescreen xmlns="torsazo:iq:sharescreen"><base64Value>...</base64Value>
 * </sharescreen>. Provider parses incoming IQs with that child back into a ShareScreen;
 * com.torsazo.ivideo.ConnectionUtils registers it with smack's ProviderManager.
 */
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class ShareScreen extends IQ {

	public static final String ELEMENT = "sharescreen";
	public static final String NAMESPACE = "torsazo:iq:sharescreen";
	public static final String VALUE = "base64Value";

	private String base64String;

	public String getBase64String() {
		return base64String;
	}

	public void setBase64String(String base64String) {
		this.base64String = base64String;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append("\">");
		// 没有内容时不带<base64Value>，接收方据此忽略这种包（如服务器退回的错误应答）
		if (base64String != null) {
			buf.append("<").append(VALUE).append(">").append(StringUtils.escapeForXML(base64String))
					.append("</").append(VALUE).append(">");
		}
		buf.append("</").append(ELEMENT).append(">");
		return buf.toString();
	}

	/** Parses <sharescreen> children into a ShareScreen; the parser stands on the start tag. */
	public static class Provider implements IQProvider {

		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			ShareScreen iq = new ShareScreen();
			while (true) {
				int event = parser.next();
				if (event == XmlPullParser.START_TAG && VALUE.equals(parser.getName())) {
					iq.setBase64String(parser.nextText());
				} else if (event == XmlPullParser.END_TAG && ELEMENT.equals(parser.getName())) {
					return iq;
				} else if (event == XmlPullParser.END_DOCUMENT) {
					return iq;
				}
			}
		}
	}
}
