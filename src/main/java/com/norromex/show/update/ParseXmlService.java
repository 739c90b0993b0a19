/*
 * Parses the stream as a DOM and turns the root's direct child elements into a map from tag name
 * to trimmed text. Text and comment nodes between the elements are skipped.
 */
package com.norromex.show.update;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the update description: each element under the root becomes name -> text
 * (version, title, message, ok, cancel, url).
 */
public class ParseXmlService {

	public HashMap<String, String> parseXml(InputStream inStream) throws Exception {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Any parser or I/O error is thrown to the caller.
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inStream);
		NodeList nodes = document.getDocumentElement().getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				// Nested elements are not kept separately, because getTextContent joins all
				// descendant text. A repeated tag keeps the last value: two url children leave the
				// second one's text.
				hashMap.put(node.getNodeName(), node.getTextContent().trim());
			}
		}
		return hashMap;
	}
}
