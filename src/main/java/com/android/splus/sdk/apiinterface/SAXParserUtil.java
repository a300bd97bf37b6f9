/*
 * Parses an XML stream with SAX into a flat Properties map from each element name to its trimmed
 * text.
 */
package com.android.splus.sdk.apiinterface;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.SAXParserFactory;

/**
 * 读取 assets/splusconfig.xml：每个元素的文本放在它的名字下
 */
public class SAXParserUtil {

	public Properties pareSAXXml(InputStream inputStream) throws IOException {
		final Properties properties = new Properties();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(inputStream, new DefaultHandler() {
				StringBuilder text = new StringBuilder();

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					// Clearing the buffer at every start and end drops text between elements. So a
					// parent whose content was all in child elements records an empty string.
					text.setLength(0);
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					text.append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					// A repeated element name overwrites the earlier value, so the last occurrence
					// wins.
					properties.setProperty(qName, text.toString().trim());
					text.setLength(0);
				}
			});
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// Parser and SAX errors are wrapped as IOException, so callers handle a single
			// exception type.
			throw new IOException(e);
		}
		return properties;
	}
}
