/*
 * Extracts text from an XML response with a SAX parser. The static parse overloads turn a String
 * or byte array into a stream and run a fresh handler over it. They return the concatenated
 * character data of every element whose tag name is "string". The callbacks share the tag field,
 * which is set on each start tag, and the response buffer that collects the text.
 */
package com.norrefen.bluetooth.netwok;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SAXHandler extends DefaultHandler {

	private StringBuilder response = new StringBuilder();
	private String tag;
	
	/**
	 * Each call makes its own handler and factory, so the buffer starts empty and no state is
	 * shared between calls; parser errors propagate to the caller.
	 */
	public static String parse(InputStream inputStream) throws Exception{
		SAXHandler handler = new SAXHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Do not resolve external entities from the response
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		parser.parse(inputStream, handler);
		return handler.getResponse();
	}
	 
	public static String parse(String input) throws Exception {
		// getBytes encodes with the platform default charset before parsing.
		return parse(input.getBytes());
	}
	
	public static String parse(byte[] input) throws Exception {
		return parse(new ByteArrayInputStream(input));
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		// tag holds the most recent start tag and is cleared by endElement, so text after a
		// closing tag is not attributed to that tag.
		if ("string".equals(tag)) {
			// SAX may deliver one text node in several chunks, so appending keeps the whole text
			// rather than only its last piece.
			response.append(new String(ch, start, length));
		}
	}

	@Override
	public void endDocument() {
	}

	public void endElement(String uri, String localName, String name, Attributes attr) {
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		tag = null;
	}

	public String getResponse() {
		return response.toString();
	}

	@Override
	public void startDocument() {
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attr) {
		tag = name;
	}
}
