/*
 * Parses an XML string into a DOM, keeps the root element, and looks up direct children by name; a
 * failed parse leaves any earlier root in place.
 */
package com.alvolix;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XmlReader {
	private Element root;

	/** False for null or bad XML. */
	public boolean parse(String xml) {
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public Element getRootNode() {
		return root;
	}

	/** The text of the node's first child of that name, null when there is none or no node. */
	public String getChildText(Element node, String name) {
		if (node != null)
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
				if (child.getNodeName().equals(name))
					return child.getTextContent();
		return null;
	}
}
