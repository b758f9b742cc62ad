// Stand-in for the outside module ln.xml: an XML element tree that prints and parses XML text, attribute
// helpers, and the XML encoding of Data values (package ln.base_encode).
module ln.xml {
    requires transitive ln.base_data;
    requires java.xml;
    exports ln.xml;
    exports ln.base_encode;
}
