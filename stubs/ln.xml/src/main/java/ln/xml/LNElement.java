// Stand-in for the outside module ln.xml: an XML element with attributes and child elements; toString gives its XML text.
package ln.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LNElement {

    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final List<LNElement> children = new ArrayList<>();

    public LNElement(String name) {
        this.name = name;
    }

    /** The compression hint has no effect here. */
    public LNElement(String name, boolean addCompressionHint) {
        this(name);
    }

    public String getName() {
        return name;
    }

    /** A null value removes the attribute. */
    public void setAttribute(String attribute, String value) {
        if (value == null) {
            attributes.remove(attribute);
        } else {
            attributes.put(attribute, value);
        }
    }

    public Map<String, String> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    public void addChild(LNElement child) {
        children.add(child);
    }

    /** The first child of that name, or null. */
    public LNElement getChild(String childName) {
        List<LNElement> found = getChildren(childName);
        return found.isEmpty() ? null : found.get(0);
    }

    public List<LNElement> getChildren(String childName) {
        List<LNElement> found = new ArrayList<>();
        for (LNElement child : children) {
            if (child.name.equals(childName)) {
                found.add(child);
            }
        }
        return found;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("<").append(name);
        attributes.forEach((k, v) -> sb.append(' ').append(k).append("=\"").append(escape(v)).append('"'));
        if (children.isEmpty()) {
            return sb.append("/>").toString();
        }
        sb.append('>');
        children.forEach(sb::append);
        return sb.append("</").append(name).append('>').toString();
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
            case '&' -> sb.append("&amp;");
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '"' -> sb.append("&quot;");
            case '\n', '\r', '\t' -> sb.append("&#").append((int) c).append(';');
            default -> sb.append(c);
            }
        }
        return sb.toString();
    }
}
