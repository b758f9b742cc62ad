// Stand-in for the outside module ln.xml: writes a Data value as XML text, an element named after its data type
// with the type's fields as attributes, and reads it back.
package ln.base_encode;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.xml.LNElement;
import ln.xml.XMLReader;

public final class Encodings {

    private Encodings() {
    }

    public static String encodeToXML(Data data) {
        LNElement element = new LNElement(data.getDataType().getName());
        data.getDataType().encode(data).forEach(element::setAttribute);
        return element.toString();
    }

    /** Throws DecodingException when the text is no encoded data or not of the expected class. */
    public static <T> T tryDecodeFromXML(String xml, Class<T> expected) throws DecodingException {
        Data data;
        try {
            LNElement element = new XMLReader(xml).getRootElement();
            data = DataType.forName(element.getName()).decode(element.getAttributes());
        } catch (RuntimeException | ClassNotFoundException e) {
            throw new DecodingException("cannot decode data from: " + xml, e);
        }
        if (!expected.isInstance(data)) {
            throw new DecodingException("not a " + expected.getName() + ": " + xml, null);
        }
        return expected.cast(data);
    }
}
