// Stand-in for the outside module ln.xml: reads and writes attribute values; a missing attribute reads as "" or 0.
package ln.xml;

import ln.base_data.Data;
import ln.base_encode.DecodingException;
import ln.base_encode.Encodings;

public final class XMLUtil {

    private XMLUtil() {
    }

    public static String toString(String value) {
        return value;
    }

    public static String toString(long value) {
        return Long.toString(value);
    }

    public static String toString(int value) {
        return Integer.toString(value);
    }

    public static String getString(LNElement element, String attribute) {
        return getString(element, attribute, "");
    }

    public static String getString(LNElement element, String attribute, String defaultValue) {
        return element.getAttributes().getOrDefault(attribute, defaultValue);
    }

    public static long getLong(LNElement element, String attribute) {
        String value = getString(element, attribute);
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }

    public static int getInteger(LNElement element, String attribute) {
        String value = getString(element, attribute);
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    /** Decodes XML text written by Encodings.encodeToXML; IllegalArgumentException on bad input. */
    public static Data fromXMLStringDE(String xml) {
        try {
            return Encodings.tryDecodeFromXML(xml, Data.class);
        } catch (DecodingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
