// Stands in for Cling 1.x's DIDLParser: writes and reads the DIDL-Lite XML a ContentDirectory
// Browse answers with (containers, items, their resources).
package org.teleal.cling.support.contentdirectory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.UpnpServiceImpl;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DIDLParser {
	/**
	 * This stub's generate takes a plain list and its parse returns one; Cling's DIDLParser works
	 * on a DIDLContent for both.
	 */
	public String generate(List<? extends DIDLObject> objects) {
		StringBuilder s = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
				+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
		for (DIDLObject o : objects) {
			String tag = o instanceof Container ? "container" : "item";
			s.append('<').append(tag).append(" id=\"").append(esc(o.getId())).append("\" parentID=\"")
					.append(esc(o.getParentID())).append("\" restricted=\"").append(o.isRestricted() ? 1 : 0);
			if (o instanceof Container) {
				s.append("\" childCount=\"").append(((Container) o).getChildCount());
			}
			s.append("\"><dc:title>").append(esc(o.getTitle())).append("</dc:title><dc:creator>")
					.append(esc(o.getCreator())).append("</dc:creator><upnp:class>")
					.append(o.getClazz().getValue()).append("</upnp:class>");
			for (Res r : o.getResources()) {
				s.append("<res protocolInfo=\"").append(esc(r.getProtocolInfo())).append('"');
				if (r.getSize() != null) {
					s.append(" size=\"").append(r.getSize()).append('"');
				}
				if (r.getDuration() != null) {
					s.append(" duration=\"").append(esc(r.getDuration())).append('"');
				}
				if (r.getResolution() != null) {
					s.append(" resolution=\"").append(esc(r.getResolution())).append('"');
				}
				s.append('>').append(esc(r.getValue())).append("</res>");
			}
			s.append("</").append(tag).append('>');
		}
		return s.append("</DIDL-Lite>").toString();
	}

	public List<DIDLObject> parse(String xml) throws Exception {
		List<DIDLObject> objects = new ArrayList<DIDLObject>();
		Element root = UpnpServiceImpl.parse(xml.getBytes(StandardCharsets.UTF_8)).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element e = (Element) n;
			DIDLObject.Class clazz = new DIDLObject.Class(text(e, "class"));
			// This stub never reads the restricted attribute, so parsed objects keep the default
			// true; Cling's parser reads it.
			if ("container".equals(e.getLocalName())) {
				String count = e.getAttribute("childCount");
				objects.add(new Container(e.getAttribute("id"), e.getAttribute("parentID"), text(e, "title"),
						text(e, "creator"), clazz, count.isEmpty() ? null : Integer.valueOf(count)));
			} else {
				NodeList resList = e.getElementsByTagNameNS("*", "res");
				Res[] res = new Res[resList.getLength()];
				for (int i = 0; i < res.length; i++) {
					Element r = (Element) resList.item(i);
					res[i] = new Res(r.getAttribute("protocolInfo"),
							r.hasAttribute("size") ? Long.valueOf(r.getAttribute("size")) : null, r.getTextContent());
					if (r.hasAttribute("duration")) {
						res[i].setDuration(r.getAttribute("duration"));
					}
					if (r.hasAttribute("resolution")) {
						res[i].setResolution(r.getAttribute("resolution"));
					}
				}
				objects.add(new Item(e.getAttribute("id"), e.getAttribute("parentID"), text(e, "title"),
						text(e, "creator"), clazz, res));
			}
		}
		return objects;
	}

	private static String text(Element e, String tag) {
		NodeList l = e.getElementsByTagNameNS("*", tag);
		return l.getLength() == 0 ? null : l.item(0).getTextContent();
	}

	private static String esc(String s) {
		return s == null ? "" : UpnpServiceImpl.escape(s);
	}
}
