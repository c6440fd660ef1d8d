/*
 * Reads the userId, sourceId and version elements of the SourceInfo XML into a SourceInfo.
 */
package com.elsavia.utils;

import android.util.Xml;

import com.elsavia.moduel.init.SourceInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Parses CWSDK/SourceInfo.xml.
 */
public class XmlUtil {

    /** @return the parsed entry, or null on a parse error */
    public static SourceInfo parseSourceInfo(InputStream in) {
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, "UTF-8");
            SourceInfo info = new SourceInfo();
            // Walks every event to the end of the document, so a tag that appears twice keeps its
            // last value.
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = p.getName();
                if ("userId".equals(tag)) {
                    // nextText reads the element's text; a non-number makes the parse throw, so
                    // the whole result becomes null.
                    info.userId = Integer.parseInt(p.nextText().trim());
                } else if ("sourceId".equals(tag)) {
                    info.sourceId = Integer.parseInt(p.nextText().trim());
                } else if ("version".equals(tag)) {
                    info.version = Float.parseFloat(p.nextText().trim());
                }
            }
            // A tag missing from the file leaves that field as a new SourceInfo has it.
            return info;
        } catch (Exception e) {
            LogUtil.errorLog("XmlUtil", "parseSourceInfo:" + e);
            return null;
        }
    }
}
