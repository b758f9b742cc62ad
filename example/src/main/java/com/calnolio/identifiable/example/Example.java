/*
 * Demonstrates the model library end to end: two IMDBs are opened on one Database, and a folder
 * tree is built, printed, edited, written to XML, rebuilt from that XML in the second IMDB and
 * partly killed. Each step that reads or changes model objects runs inside write, which wraps its
 * lambda in a WriteAccess on the given IMDB and hands back the lambda's result. That is how
 * objects such as projects, and strings such as the XML, cross from one access into the next.
 * openModel has to run on an IMDB before any other access there, because it sets the model root.
 */
package com.calnolio.identifiable.example;

import com.calnolio.identifiable.database.model.folder.AbstractIdentifiableFolder;
import com.calnolio.identifiable.database.model.folder.FolderElement;
import com.calnolio.identifiable.database.model.folder.FolderXMLFactory;
import com.calnolio.identifiable.server.modelaccess.IllegalUserActionException;

import java.util.concurrent.Callable;

import ln.base_data.num.Int32;
import ln.base_data.text.Name;
import ln.imdb.Database;
import ln.imdb.IMDB;
import ln.imdb.WriteAccess;
import ln.xml.XMLReader;

/**
 * The library's start: opens an in-memory IMDB, builds a small folder tree in a few accesses, edits
 * it, writes it to XML, rebuilds it from that XML in a second IMDB and kills parts of it.
 */
public final class Example {

    private Example() {
    }

    public static void main(String[] args) {
        Database database = new Database();
        IMDB imdb = openModel(database, 1);

        // The indexes used below rely on the children list keeping the order of the setParent
        // calls here: 0 Archive, 1 Alpha, 2 Beta.
        ExampleFolder projects = write(imdb, "build the tree", () -> {
            ExampleFolder top = new ExampleFolder(Name.valueOf("Projects"));
            ExampleFolder archive = new ExampleFolder(Name.valueOf("Archive"));
            archive.setParent(top);
            new ExampleElement(Name.valueOf("Alpha")).setParent(top);
            new ExampleElement(Name.valueOf("Beta")).setParent(top);
            new ExampleElement(Name.valueOf("Gamma")).setParent(archive);
            return top;
        });
        System.out.println("tree:\n" + write(imdb, "print", () -> tree(projects, "  ")));

        // Index 2 is Beta, renamed to Delta; then Alpha (index 1) moves into Archive (index 0),
        // which leaves Projects with Archive and Delta.
        write(imdb, "rename and move", () -> {
            ((ExampleElement) projects.getChildren().get(2)).setName(Name.valueOf("Delta"));
            projects.getChildren().get(1).setParent((ExampleFolder) projects.getChildren().get(0));
            return null;
        });
        System.out.println("after renaming Beta to Delta and moving Alpha to Archive:\n" + write(imdb, "print", () -> tree(projects, "  ")));

        String xml = write(imdb, "to XML", () -> projects.getLNXMLElement("Folder").toString());
        System.out.println("XML:\n" + xml);

        IMDB copyImdb = openModel(database, 2);
        // FolderXMLFactory runs inside IMDB 2's access, so the rebuilt objects belong to that
        // model, not to IMDB 1.
        System.out.println("rebuilt from the XML in IMDB 2:\n" + write(copyImdb, "from XML",
                () -> tree(FolderXMLFactory.create(new XMLReader(xml).getRootElement()), "  ")));

        try {
            // Projects has no parent, and killing such a folder is refused with an
            // IllegalUserActionException (see KillRejectingReasonsTest), so the tree stays whole.
            write(imdb, "kill root folder", () -> {
                projects.kill();
                return null;
            });
        } catch (IllegalUserActionException e) {
            System.out.println("killing 'Projects' refused: " + e.getMessage());
        }
        // Archive is now index 0, and Gamma is its first child because Alpha joined it after
        // Gamma.
        write(imdb, "kill leaf", () -> {
            ((AbstractIdentifiableFolder) projects.getChildren().get(0)).getChildren().get(0).kill();
            return null;
        });
        System.out.println("after killing Gamma:\n" + write(imdb, "print", () -> tree(projects, "  ")));
    }

    /** Opens an IMDB of the given ID and creates its model root in a first access. */
    static IMDB openModel(Database database, int id) {
        IMDB imdb = new IMDB(database, Int32.valueOf(id));
        write(imdb, "create model", () -> {
            // Multiplying by a long literal keeps the ID in long range; ID 1 gives root OID
            // 1,000,000, and ID 2 gives 2,000,000.
            ExampleModelRoot root = new ExampleModelRoot(id * 1_000_000L, Name.valueOf("Example model " + id));
            imdb.setRoot(root);
            // ExampleFolder asks for WRITE on write access, and the root's checkPermissions passes
            // only permissions in its granted set.
            root.grantPermission(ExampleFolder.WRITE);
            // Set last: AccessTest shows that while a root is not initialized, its accesses to
            // other IMDBs run unblocked.
            root.setInitialized();
            return root;
        });
        return imdb;
    }

    static <E> E write(IMDB imdb, String name, Callable<E> callable) {
        return imdb.execute(WriteAccess.createWriteAccess(name, callable));
    }

    /**
     * Recursive: it prints one line "name [OID n]" per element, and each level is indented two
     * spaces more, so a child of Projects printed at "  " starts at "    ".
     */
    private static String tree(FolderElement element, String indent) {
        StringBuilder text = new StringBuilder(indent + element.getNameAsString() + " [OID " + element.getObjectID() + "]\n");
        if (element instanceof AbstractIdentifiableFolder folder) {
            folder.getChildren().forEach(child -> text.append(tree(child, indent + "  ")));
        }
        return text.toString();
    }
}
