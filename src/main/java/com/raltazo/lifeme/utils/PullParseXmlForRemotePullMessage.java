/*
 * Turns UTF-8 XML bytes into lists in one forward pass of an XmlPullParser. PullParseInfoXML
 * groups date entries under their month, while PullParseMessageInfoXML flattens message ids,
 * titles and web URLs into one string list in document order. Both create their result on
 * START_DOCUMENT, the parser's first event, so the list exists before any tag is read.
 */
package com.raltazo.lifeme.utils;

import com.raltazo.lifeme.entity.MyPullException;
import com.raltazo.lifeme.entity.PullMessageInfoOfDate;
import com.raltazo.lifeme.entity.PullMessageInfoOfMonth;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PullParseXmlForRemotePullMessage {
	/**
	 * Carries the current month, its date list and the current date across events: start tags open
	 * them, number text fills the open date, and end tags attach each date to its month and each
	 * month to the result. All three caught failure types become MyPullException, so callers
	 * cannot tell them apart.
	 */
	public ArrayList<PullMessageInfoOfMonth> PullParseInfoXML(byte[] data) throws MyPullException {
		try {
			ArrayList<PullMessageInfoOfMonth> list = null;
			ArrayList<PullMessageInfoOfDate> dateslist = null;
			PullMessageInfoOfMonth pullMessageInfoOfMonth = null;
			PullMessageInfoOfDate pullMessageInfoOfDate = null;
			InputStream sbs = new ByteArrayInputStream(data);
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			xmlPullParser.setInput(sbs, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			try {
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String nodeName = xmlPullParser.getName();
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						list = new ArrayList<PullMessageInfoOfMonth>();
						break;
					case XmlPullParser.START_TAG:
						if ("month".equals(nodeName)) {
							// A fresh date list per month keeps dates from one month out of the
							// next.
							dateslist = new ArrayList<PullMessageInfoOfDate>();
							pullMessageInfoOfMonth = new PullMessageInfoOfMonth();
							pullMessageInfoOfMonth.setMonth(xmlPullParser.getAttributeValue(null, "id"));
						} else if ("date".equals(nodeName)) {
							pullMessageInfoOfDate = new PullMessageInfoOfDate();
							pullMessageInfoOfDate.setDate(xmlPullParser.getAttributeValue(null, "id"));
						} else if ("number".equals(nodeName) && pullMessageInfoOfDate != null) {
							String s = xmlPullParser.nextText();
							pullMessageInfoOfDate.setNumbers(s);
						}
						break;
					case XmlPullParser.END_TAG:
						if ("date".equals(nodeName)) {
							// Requires date elements to sit inside a month, since dateslist is
							// only created at a month start tag.
							dateslist.add(pullMessageInfoOfDate);
							// Clearing the date makes a later stray number tag fail the null check
							// above.
							pullMessageInfoOfDate = null;
						} else if ("month".equals(nodeName)) {
							pullMessageInfoOfMonth.setPullMessageInfoOfDates(dateslist);
							// For <month id="3"><date id="7"><number>12</number></date></month>
							// the result holds month "3" with one date "7" whose numbers are "12".
							list.add(pullMessageInfoOfMonth);
							pullMessageInfoOfMonth = null;
						}
						break;
					default:
						break;
					}
					eventType = xmlPullParser.next();
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				throw new MyPullException();
			} catch (IOException e) {
				e.printStackTrace();
				throw new MyPullException();
			}
			return list;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw new MyPullException();
		}
	}

	// 解析消息的id、title和webUrl
	public ArrayList<String> PullParseMessageInfoXML(byte[] data) throws Exception {
		try {
			ArrayList<String> list = null;
			InputStream sbs = new ByteArrayInputStream(data);
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			xmlPullParser.setInput(sbs, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			L.i("bczpull", "解析器：0");
			while (eventType != XmlPullParser.END_DOCUMENT) {
				try {
					String nodeName = xmlPullParser.getName();
					L.i("bczpull", "解析器：1");
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						list = new ArrayList<String>();
						break;
					case XmlPullParser.START_TAG:
						if ("messageInfo".equals(nodeName)) {
							String id = xmlPullParser.getAttributeValue(null, "id");
							L.i("bczpull", "解析的id=" + id);
							// A missing id attribute adds null, which keeps the later positions in
							// step.
							list.add(id);
						} else if ("title".equals(nodeName)) {
							String title = xmlPullParser.nextText();
							L.i("bczpull", "解析的title=" + title);
							list.add(title);
						} else if ("webUrl".equals(nodeName)) {
							String webUrl = xmlPullParser.nextText();
							L.i("bczpull", "解析的webUrl=" + webUrl);
							list.add(webUrl);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					default:
						break;
					}
					eventType = xmlPullParser.next();
				} catch (Exception e) {
					e.printStackTrace();
					L.i("bczpullerror", "e0=" + e.toString());
					throw e;
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			L.i("bczpullerror", "e1=" + e.toString());
			throw e;
		}
	}
}
