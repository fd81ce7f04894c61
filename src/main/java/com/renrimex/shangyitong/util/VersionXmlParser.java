/*
 * Pull-parses a stream into a map from each element's tag name to its trimmed text, skipping the
 * root element.
 */
package com.renrimex.shangyitong.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads the update description (version.xml): the text of each element under the root, by tag
 * name (version, update, updateState, name, url). UpdateUtils hands the app key (the root's name)
 * where a charset would go; a name that is no charset leaves the encoding to the XML declaration.
 */
public class VersionXmlParser {
    public HashMap<String, String> parse(InputStream in, String encoding) throws Exception {
        HashMap<String, String> values = new HashMap<String, String>();
        XmlPullParser parser = Xml.newPullParser();
        // A null or unsupported encoding passes null, which leaves the parser to find the encoding
        // itself.
        parser.setInput(in, encoding != null && java.nio.charset.Charset.isSupported(encoding) ? encoding : null);
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            // Depth above 1 skips the root, but deeper nested elements count too, and a later tag
            // with the same name overwrites the earlier value.
            if (event == XmlPullParser.START_TAG && parser.getDepth() > 1) {
                String name = parser.getName();
                // Only text reported right after the start tag is stored; an empty element goes
                // straight to END_TAG and adds nothing.
                if (parser.next() == XmlPullParser.TEXT) {
                    values.put(name, parser.getText().trim());
                }
            }
            event = parser.next();
        }
        return values;
    }
}
