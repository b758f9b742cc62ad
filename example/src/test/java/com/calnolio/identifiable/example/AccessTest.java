/*
 * Tests the access factories of AbstractModelRoot and its readFromImdb and writeToImdb, which run
 * code in another IMDB of the same Database and return the result. Models are set up with
 * Example.openModel, whose root OID is the IMDB ID times one million. Small subclasses each
 * observe or change one hook: NamingModelRoot records the names of the accesses it creates,
 * IndexingModelRoot swaps in its own full-text delegate, and IndexedElement adds its own index
 * field. The full-text tests also pin down the defaults an ExampleElement reports under an example
 * root.
 */
package com.calnolio.identifiable.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.identifiable.database.model.AbstractModelRoot;
import com.calnolio.identifiable.database.model.DefaultIdentifiable;
import com.calnolio.identifiable.database.model.Identifiable;
import com.calnolio.identifiable.database.model.IdentifiableManager;
import com.calnolio.identifiable.database.model.util.FullTextSearchDelegate;
import com.calnolio.identifiable.database.model.util.empty.EmptyFullTextSearchDelegate;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import ln.base_data.Data;
import ln.base_data.num.Int32;
import ln.base_data.text.Name;
import ln.base_data.text.NameData;
import ln.imdb.Database;
import ln.imdb.DatabaseAccess;
import ln.imdb.IMDB;
import ln.imdb.ReadAccess;
import ln.imdb.WriteAccess;
import ln.imdb.search.LNField;
import ln.imdb.txn.WriteTransaction;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

class AccessTest {

    /**
     * The ID of the IMDB that Example.openModel(database, 2) opens, used as the target of every
     * cross-IMDB access here.
     */
    private static final Int32 TWO = Int32.valueOf(2);

    @Test
    void accessesRunTheirCodeWithTheModelCurrent() {
        IMDB imdb = Example.openModel(new Database(), 1);
        AbstractModelRoot root = (AbstractModelRoot) imdb.getRoot();
        List<Boolean> ran = new ArrayList<>();
        // Records whether the root is current while the code runs; the list must gain one true per
        // access.
        DatabaseAccess.Executable executable = () -> ran.add(AbstractModelRoot.current() == root);
        Callable<Object> current = AbstractModelRoot::current;

        // The three write forms, with an explicit priority, with the default, and direct, must
        // each make the root current.
        imdb.execute(root.createWriteAccess("c", "w", WriteTransaction.ExecutionPriority.NORMAL, executable));
        imdb.execute(root.createWriteAccess("c", "w", executable));
        imdb.execute(root.createDirectWriteAccess("c", "d", executable));
        assertEquals(List.of(true, true, true), ran);
        // The Callable forms return the callable's result, here the current root itself, for
        // write, direct write, read and unblocked read.
        assertSame(root, imdb.execute(root.createWriteAccess("c", "w", current)));
        assertSame(root, imdb.execute(root.createDirectWriteAccess("c", "d", current)));
        assertSame(root, imdb.execute(root.createReadAccess("c", "r", current)));
        assertSame(root, imdb.execute(root.createUnblockedReadAccess("c", "u", current)));
    }

    @Test
    void readAndWriteRunOnAnotherImdbAndReturnItsResult() {
        Database database = new Database();
        IMDB imdb = Example.openModel(database, 1);
        IMDB other = Example.openModel(database, 2);
        long[] oids = Example.write(imdb, "other IMDB", () -> {
            AbstractModelRoot root = AbstractModelRoot.current();
            // Runs in IMDB 2, where the current root is that model's root, OID 2,000,000.
            long otherRoot = root.readFromImdb("c", "read", TWO, () -> AbstractModelRoot.current().getObjectID());
            // The folder is created in IMDB 2, and only its OID comes back, to be looked up there
            // in later accesses.
            long created = root.writeToImdb("c", "write", TWO, () -> new ExampleFolder(Name.valueOf("Remote")).getObjectID());
            root.writeToImdb("c", "write", TWO, () -> {
                // IdentifiableManager.current() resolves the OID within IMDB 2, where the folder
                // was created.
                new ExampleElement(Name.valueOf("Child")).setParent(IdentifiableManager.current().getIdentifiable(created));
            });
            return new long[] {otherRoot, created};
        });
        assertEquals(2_000_000L, oids[0]);
        // Reading from IMDB 2 afterwards shows the child was written there.
        assertEquals("Child", Example.write(other, "check",
                () -> IdentifiableManager.current().<ExampleFolder>getIdentifiable(oids[1]).getChildren().get(0).getNameAsString()));
    }

    @Test
    void otherImdbAccessesGetTheCategoryAndTaskNameAsGiven() {
        Database database = new Database();
        // IMDB 1 is given a NamingModelRoot instead of an example root so that its accesses are
        // recorded; IMDB 2 is a plain example model serving as the target.
        IMDB imdb = new IMDB(database, Int32.valueOf(1));
        Example.openModel(database, 2);
        NamingModelRoot root = Example.write(imdb, "create model", () -> {
            NamingModelRoot created = new NamingModelRoot();
            imdb.setRoot(created);
            created.setInitialized();
            return created;
        });
        Example.write(imdb, "names", () -> {
            root.readFromImdb("category", "read", TWO, () -> 1);
            root.writeToImdb("category", "write", TWO, () -> 1);
            return null;
        });
        // readFromImdb goes through createReadAccess and writeToImdb through createWriteAccess of
        // the calling root, with category and name passed on unchanged.
        assertEquals(List.of("category/read", "category/write"), root.accesses);
    }

    /** A model root that notes the category and task name of each access it creates for another IMDB. */
    static class NamingModelRoot extends ExampleModelRoot {

        /**
         * One "category/name" entry per access created, in call order.
         */
        final List<String> accesses = new ArrayList<>();

        NamingModelRoot() {
            super(1_000_000L, Name.valueOf("naming"));
        }

        @Override
        public <E> ReadAccess createReadAccess(String category, String name, Callable<E> callable) {
            accesses.add(category + "/" + name);
            return super.createReadAccess(category, name, callable);
        }

        @Override
        public <E> WriteAccess createWriteAccess(String category, String name, Callable<E> callable) {
            accesses.add(category + "/" + name);
            return super.createWriteAccess(category, name, callable);
        }
    }

    @Test
    void otherImdbAccessIsUnblockedWhereTheCallerIsOrTheModelIsNotInitialized() {
        Database database = new Database();
        IMDB imdb = Example.openModel(database, 1);
        Example.openModel(database, 2);
        ExampleModelRoot root = (ExampleModelRoot) imdb.getRoot();
        // From a normal write access on an initialized root, neither access on IMDB 2 is
        // unblocked.
        assertEquals(List.of(false, false), Example.write(imdb, "blocked", () -> unblockedOnOther(root)));
        // From an unblocked read access, both are unblocked.
        assertEquals(List.of(true, true), imdb.execute(root.createUnblockedReadAccess("c", "u", () -> unblockedOnOther(root))));

        // IMDB 3's root is never set initialized, which alone makes its accesses to IMDB 2
        // unblocked, even from a normal write access.
        IMDB uninitialized = new IMDB(database, Int32.valueOf(3));
        ExampleModelRoot newRoot = Example.write(uninitialized, "create model", () -> {
            ExampleModelRoot created = new ExampleModelRoot(3_000_000L, Name.valueOf("not initialized"));
            uninitialized.setRoot(created);
            return created;
        });
        assertEquals(List.of(true, true), Example.write(uninitialized, "blocked", () -> unblockedOnOther(newRoot)));
    }

    private static List<Boolean> unblockedOnOther(AbstractModelRoot root) {
        // Reports, for a read and then a write on IMDB 2, whether the access running there is
        // unblocked.
        return List.of(root.readFromImdb("c", "read", TWO, () -> DatabaseAccess.current().isUnblockedAccess()),
                root.writeToImdb("c", "write", TWO, () -> DatabaseAccess.current().isUnblockedAccess()));
    }

    @Test
    void failuresOnAnotherImdbReachTheCaller() {
        Database database = new Database();
        IMDB imdb = Example.openModel(database, 1);
        Example.openModel(database, 2);
        IllegalArgumentException failure = new IllegalArgumentException("refused");
        Example.write(imdb, "failures", () -> {
            AbstractModelRoot root = AbstractModelRoot.current();
            // An unchecked exception reaches the caller as the same instance, from read and write
            // alike.
            assertSame(failure, assertThrows(IllegalArgumentException.class, () -> root.readFromImdb("c", "read", TWO, () -> {
                throw failure;
            })));
            assertSame(failure, assertThrows(IllegalArgumentException.class, () -> root.writeToImdb("c", "write", TWO, () -> {
                throw failure;
            })));
            IllegalStateException checked = assertThrows(IllegalStateException.class,
                    () -> root.writeToImdb("c", "write", TWO, (DatabaseAccess.Executable) () -> {
                        throw new IOException("disk");
                    }));
            assertInstanceOf(IOException.class, checked.getCause().getCause());
            // No IMDB with ID 9 was opened in this Database, so the access fails with an
            // IllegalStateException.
            assertThrows(IllegalStateException.class, () -> root.readFromImdb("c", "read", Int32.valueOf(9), () -> 1));
            return null;
        });
    }

    @Test
    void fullTextHooksOfAnElement() throws ReflectiveOperationException {
        Example.write(Example.openModel(new Database(), 1), "full text", () -> {
            ExampleElement element = new ExampleElement(Name.valueOf("Alpha"));
            List<LNField> fields = new ArrayList<>();
            // Under an example root with the empty full-text delegate, an element adds no fields
            // and has no facets. Its unique field is its OID as a NUMBER, and it reports the facet
            // type "Sonstiges", the workspace "unbekannt" and that it is searchable.
            element.fillIndexable(fields);
            assertEquals(List.of(), fields);
            assertEquals("OID " + element.getObjectID() + " NUMBER", text(element.getUniqueField()));
            assertEquals(Map.of(), element.getFacets());
            assertEquals("Sonstiges", element.getFacetType().toString());
            assertEquals("unbekannt", element.getWorkspaceName().toString());
            assertTrue(element.isSearchable());
            return null;
        });
    }

    /**
     * Reads the private name, value and type of an LNField by reflection and joins them with
     * spaces; SHARED, for example, gives "shared 1 NUMBER".
     */
    private static String text(LNField field) throws ReflectiveOperationException {
        StringBuilder text = new StringBuilder();
        for (String name : List.of("name", "value", "type")) {
            Field part = LNField.class.getDeclaredField(name);
            part.setAccessible(true);
            text.append(' ').append(part.get(field));
        }
        // substring(1) drops the space placed before the first part.
        return text.substring(1);
    }

    @Test
    void fullTextHooksAskTheCurrentRootsDelegateFirst() {
        IMDB imdb = new IMDB(new Database(), Int32.valueOf(1));
        Example.write(imdb, "create model", () -> {
            ExampleModelRoot root = new IndexingModelRoot();
            imdb.setRoot(root);
            root.setInitialized();
            return root;
        });
        Example.write(imdb, "full text", () -> {
            IndexedElement element = new IndexedElement(Name.valueOf("Alpha"));
            List<LNField> fields = new ArrayList<>();
            element.fillIndexable(fields);
            // The delegate's field comes first and the element's own field second, so the root's
            // delegate is asked before doFillIndexable.
            assertEquals(List.of(IndexingModelRoot.SHARED, IndexedElement.OWN), fields);
            // Facets now come from the delegate, keyed "type" with the element's facet type.
            assertEquals(Map.of("type", element.getFacetType()), element.getFacets());
            return null;
        });
    }

    /** A model root whose full-text delegate adds a field and facets of its own. */
    static class IndexingModelRoot extends ExampleModelRoot {

        /**
         * A fixed field the delegate adds for every identifiable; the test compares it by equals
         * within the collected list.
         */
        static final LNField SHARED = new LNField("shared", "1", LNField.Type.NUMBER);

        /**
         * Overrides only the two hooks this test checks; the others keep the empty behaviour.
         */
        private final FullTextSearchDelegate delegate = new EmptyFullTextSearchDelegate() {
            @Override
            public void fillIndexable(@NotNull List<LNField> fields, @NotNull Identifiable identifiable) {
                fields.add(SHARED);
            }

            @Override
            public @NotNull Map<String, Data> getFacets(@NotNull DefaultIdentifiable object) {
                return Map.of("type", object.getFacetType());
            }
        };

        IndexingModelRoot() {
            super(1_000_000L, Name.valueOf("indexing"));
        }

        @Override
        public @NotNull FullTextSearchDelegate getFullTextSearchDelegate() {
            return delegate;
        }
    }

    /** An element that adds a field of its own to the index. */
    static class IndexedElement extends ExampleElement {

        static final LNField OWN = new LNField("own", "3", LNField.Type.NUMBER);

        IndexedElement(NameData name) {
            super(name);
        }

        /**
         * Its field lands after the ones the root's delegate added, as the test asserts.
         */
        @Override
        protected void doFillIndexable(List<LNField> fields) {
            fields.add(OWN);
        }
    }
}
