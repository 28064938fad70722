package com.wellaria.huolala.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses flat XML replies such as WeChat Pay's
 * {@code <xml><return_code>SUCCESS</return_code><prepay_id>wx..</prepay_id></xml>}.
 */
public class XmlUtil {

    /**
     * Returns tag name to text for the leaf elements below the root (CDATA included). The root
     * and elements holding other elements are left out. Null or malformed input yields what was
     * read before the error (possibly an empty map); it never throws.
     */
    public static Map<String, String> decodeXml(String content) {
        Map<String, String> result = new HashMap<String, String>();
        if (content == null) return result;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int depth = 0;
            String name = null;
            StringBuilder text = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    depth++;
                    name = depth >= 2 ? parser.getName() : null;
                    text = new StringBuilder();
                } else if (event == XmlPullParser.TEXT && text != null) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    if (name != null && name.equals(parser.getName())) {
                        result.put(name, text.toString().trim());
                    }
                    name = null;
                    text = null;
                    depth--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
