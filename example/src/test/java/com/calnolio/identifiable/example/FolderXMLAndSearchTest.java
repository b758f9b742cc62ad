/*
 * Checks that a folder tree written to XML can be rebuilt in a second model, and that the search
 * layer walks, resolves, matches and sorts the same kind of tree. Each test builds its tree inside
 * Example.write, using the folder, element and DOC helpers from FolderTest. The XML test uses one
 * Database for two models: model 1 writes the tree out, and model 2 reads the same LNElement back
 * after its class name has been rewritten.
 */
package com.calnolio.identifiable.example;

import static com.calnolio.identifiable.example.FolderTest.DOC;
import static com.calnolio.identifiable.example.FolderTest.element;
import static com.calnolio.identifiable.example.FolderTest.folder;
import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.identifiable.database.model.folder.FolderXMLFactory;
import com.calnolio.identifiable.database.model.search.SearchElement;
import com.calnolio.identifiable.database.model.search.SearchElementStructureManager;
import com.calnolio.identifiable.server.model.XMLClassNameConverter;
import com.calnolio.identifiable.shared.datamodel.IdentifiableView;
import com.calnolio.lisa.util.SearchContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ln.base_data.other.Symbol;
import ln.base_data.text.Name;
import ln.base_data.uri.URIPath;
import ln.imdb.Database;
import ln.xml.LNElement;

import org.junit.jupiter.api.Test;

class FolderXMLAndSearchTest {

    @Test
    void xmlRoundTrip() {
        Database database = new Database();
        // The tree is Top holding Sub and X, with E under Sub, and the callable's result becomes
        // the root's LNElement.
        LNElement xml = Example.write(Example.openModel(database, 1), "to XML", () -> {
            ExampleFolder top = folder("Top", null), sub = folder("Sub", top);
            element("E", sub);
            element("X", top);
            // Sub gets a non-default symbol, row format and description so each value can be
            // traced through the XML and back.
            sub.setSymbol(Symbol.valueOf(5));
            sub.setRowFormatID(7);
            sub.setDescription(DOC);
            return top.getLNXMLElement("Folder");
        });
        // Child elements follow the order the children were attached, so index 0 is Sub and index
        // 1 is X.
        LNElement subXml = xml.getChildren("ChildElement").get(0);
        Map<String, String> x = xml.getChildren("ChildElement").get(1).getAttributes();
        // the root's stored icon and row format, not the ones it reports
        assertEquals(List.of(ExampleFolder.class.getName(), "1", "4"), List.of(xml.getAttributes().get("implementationClassName"),
                xml.getAttributes().get("persistentIcon"), xml.getAttributes().get("rowFormatID")));
        // Values are written as strings, so symbol 5 appears as persistentIcon "5" and row format
        // 7 as rowFormatID "7".
        assertEquals(List.of("5", "7"), List.of(subXml.getAttributes().get("persistentIcon"), subXml.getAttributes().get("rowFormatID")));
        // A folder child is tagged with implementationClassName and an element child with
        // elementClassName, never both.
        assertFalse(subXml.getAttributes().containsKey("elementClassName") || x.containsKey("implementationClassName"));
        assertEquals("ExampleElement", x.get("elementClassName"));

        // The root now names a class that does not exist, so rebuilding it as an ExampleFolder
        // depends on this converter mapping.
        XMLClassNameConverter.add("com.calnolio.legacy.T7Folder", ExampleFolder.class.getName());
        xml.setAttribute("implementationClassName", "com.calnolio.legacy.T7Folder");
        // Model 2 on the same Database is a separate model, so everything it holds comes from the
        // XML alone.
        Example.write(Example.openModel(database, 2), "from XML", () -> {
            ExampleFolder top = (ExampleFolder) FolderXMLFactory.create(xml), sub = (ExampleFolder) top.getChildren().get(0);
            // The restored values are the name, the parent link, symbol 5, row format 7, the
            // description read back as the media document, and the grandchild E.
            assertEquals(List.of("Top", top, Symbol.valueOf(5), 7, DOC, "E"), List.of(top.getNameAsString(), sub.getParent(), sub.getSymbol(),
                    sub.getRowFormatID(), sub.getMediaDocument(), sub.getChildren().get(0).getNameAsString()));
            assertEquals("X", ((ExampleElement) top.getChildren().get(1)).getNameAsString());
            return null;
        });
    }

    @Test
    void search() {
        Example.write(Example.openModel(new Database(), 1), "search", () -> {
            ExampleFolder top = folder("Top", null), a = folder("A1", top);
            ExampleElement e1 = element("E1", a), e2 = element("E2", top);
            List<SearchElement> walked = new ArrayList<>();
            // The tree iterator goes depth first and lists a folder before its children, so E1
            // under A1 comes before E2 under Top.
            top.getTreeIterator().forEachRemaining(walked::add);
            assertEquals(List.of(top, a, e1, e2), walked);

            SearchElementStructureManager manager = new SearchElementStructureManager(top);
            // getNode returns the live node for a view of it, not a copy.
            assertSame(e1, manager.getNode(e1.createIdentifiableView(), top));
            // A view with OID 0 matches no node, and the call then falls back to the root it was
            // given.
            assertSame(top, manager.getNode(new IdentifiableView(0, Name.valueOf("x"), "x", URIPath.NIL), top));
            // a folder asks the attributable delegate, which matches nothing; an element matches its name
            SearchContext context = new SearchContext("1");
            // A1 and E1 both contain the search text "1", so the false/true result comes from the
            // kind of node and not from its name.
            assertEquals(List.of(a, List.of(e1), false, true),
                    List.of(manager.getParent(e1), manager.getChildren(a), manager.match(context, a), manager.match(context, e1)));
            List<SearchElement> sorted = new ArrayList<>(List.of(top, e2, a));
            // The comparator orders by name, which gives "A1" < "E2" < "Top" whatever order the
            // list starts in.
            sorted.sort(SearchElementStructureManager.ALPHABETICAL_COMPARATOR);
            assertEquals(List.of(a, e2, top), sorted);
            return null;
        });
    }
}
