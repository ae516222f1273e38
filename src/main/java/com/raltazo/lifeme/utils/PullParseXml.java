/*
 * Fetches an XML document over HTTP GET with 4-second connect and read timeouts and pull-parses it
 * into a list of UpdateInfo. An opening update tag starts a new object, the text of an info tag is
 * stored in it, and the closing update tag adds it to the list. A socket timeout is rethrown to
 * the caller. Other failures are printed, and the method returns whatever has been collected.
 */
package com.raltazo.lifeme.utils;

import com.raltazo.lifeme.entity.UpdateInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PullParseXml {

	public List<UpdateInfo> PullParseInfoXML(String baseurl) throws SocketTimeoutException {
		UpdateInfo info = null;
		List<UpdateInfo> infos = null;
		InputStream xmlStream = null;
		int eventType;
		try {
			URL url = new URL(baseurl);
			HttpURLConnection connection1 = (HttpURLConnection) url
					.openConnection();
			connection1.setRequestMethod("GET");
			connection1.setConnectTimeout(4 * 1000); // 设置连接超时为4秒钟
			connection1.setReadTimeout(4 * 1000);
			xmlStream = connection1.getInputStream();

			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			parser.setInput(xmlStream, "UTF-8");// 设置读取xml编码输入

			eventType = parser.getEventType();// 获取当前事件
			while (eventType != XmlPullParser.END_DOCUMENT) {// 未到文档结束
				String name = parser.getName();// 获取name
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					infos = new ArrayList<UpdateInfo>();
					break;
				case XmlPullParser.START_TAG:
					if ("update".equals(name)) {// 查找是否有 update
						info = new UpdateInfo();
					}
					if (("info").equals(name)) {
						info.setInfo(parser.nextText());// nextText 获取
					}
					break;
				case XmlPullParser.END_TAG:
					if ("update".equals(name)) {
						infos.add(info);// 跳出之前将数据加入到infos
						info = null;// 清空
					}
					break;
				}

				// Advancing the parser is required for the loop to end. After nextText, the parser
				// sits on info's end tag, which this switch ignores.
				eventType = parser.next();// 最终一定要调用,否则死循环,
			}

		} catch (SocketTimeoutException ste) {
			throw ste;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns null if the connection or parser fails before the START_DOCUMENT event creates
		// the list, and a partial list if parsing fails partway through.
		return infos;

	}
}
