package com.st.components.pdscmanager.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers shared by the pdsc file (PdscPackages) and the Modes and Configs files (XmlManager).
 */
public final class XmlDom {

	private XmlDom() {
	}

	/** A document builder with secure processing on. */
	public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Turns on the JAXP processing limits for every document read here.
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		return factory.newDocumentBuilder();
	}

	/** The direct child elements of parent with that tag (any tag when null); none when parent is null. */
	public static List<Element> children(Element parent, String tag) {
		List<Element> result = new ArrayList<>();
		if (parent != null) {
			NodeList nodes = parent.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				// Only element nodes count; text and comments are skipped. The tag is compared
				// with the node name, prefix included, and document order is kept.
				if (node.getNodeType() == Node.ELEMENT_NODE && (tag == null || tag.equals(node.getNodeName()))) {
					result.add((Element) node);
				}
			}
		}
		return result;
	}
}
