/* Stand-in for the maker's dev4 library class XmlReader: parses an XML text or file with dom4j and reads values by XPath, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.io.File;
import java.io.StringReader;

import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.DOMWriter;
import org.dom4j.io.SAXReader;

import com.calbedor.dev4.jdk16.exception.WrappedException;

public class XmlReader {

	private final Document document;
	/** The same document as a W3C DOM, for the JDK's XPath engine (dom4j's own needs jaxen). */
	private org.w3c.dom.Document domDocument;

	/** Parses the XML text; text that is not XML throws WrappedException. */
	public XmlReader(String xmlText) {
		try {
			document = new SAXReader().read(new StringReader(xmlText == null ? "" : xmlText));
		} catch (DocumentException e) {
			throw new WrappedException("not a valid XML text: " + e.getMessage(), e);
		}
	}

	/** Parses the XML file; a file that is missing or not XML throws WrappedException. */
	public XmlReader(File xmlFile) {
		try {
			document = new SAXReader().read(xmlFile);
		} catch (DocumentException e) {
			throw new WrappedException("not a valid XML file: " + xmlFile + ", " + e.getMessage(), e);
		}
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * The string value of the XPath (the text of the first node it selects); "" when nothing
	 * matches. An invalid expression throws WrappedException.
	 */
	public synchronized String getStringByXPath(String xpath) {
		if (xpath == null || xpath.trim().length() == 0) {
			return "";
		}
		try {
			if (domDocument == null) {
				domDocument = new DOMWriter().write(document);
			}
			return XPathFactory.newInstance().newXPath().evaluate(xpath, domDocument);
		} catch (DocumentException e) {
			throw new WrappedException("fail to convert the XML document: " + e.getMessage(), e);
		} catch (XPathExpressionException e) {
			throw new WrappedException("invalid XPath [" + xpath + "]: " + e.getMessage(), e);
		}
	}
}
