/*
 * Tests XMLImportFinalizer, a per-thread registry of named queues whose finalizers run oldest
 * first. Each test uses a queue name of its own, and clearAllFinalizers empties the registry after
 * every test, so a queue left holding a finalizer, as the failing one is, does not leak into the
 * next test.
 */
package com.calnolio.identifiable.server.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class XMLImportFinalizerTest {

    /**
     * Every finalizer appends its name here, so the list shows which ones ran and in what order.
     */
    private final List<String> executed = new ArrayList<>();

    @AfterEach
    void clear() {
        XMLImportFinalizer.clearAllFinalizers();
    }

    /**
     * A finalizer with a class of its own, so getFinalizers can pick it out by class, which the
     * lambdas cannot be.
     */
    private static final class Named implements XMLImportFinalizer.Finalizer {
        private final List<String> log;
        private final String name;

        Named(List<String> log, String name) {
            this.log = log;
            this.name = name;
        }

        @Override
        public void execute() {
            log.add(name);
        }
    }

    @Test
    void finalizersAddedDuringAnImportRunOnceOldestFirst() {
        XMLImportFinalizer.createGlobalXMLImportFinalizer();
        XMLImportFinalizer.getGlobalXMLImportFinalizer().addFinalizer(() -> executed.add("first"));
        XMLImportFinalizer.getGlobalXMLImportFinalizer().addFinalizer(() -> executed.add("second"));

        XMLImportFinalizer.getGlobalXMLImportFinalizer().executeAllFinalizer();

        assertEquals(List.of("first", "second"), executed);
        // Running all finalizers of the global queue also unregisters it, so a later lookup of the
        // global queue throws.
        assertFalse(XMLImportFinalizer.existsFinalizer("GLOBAL_XML_IMPORT_FINALIZER"));
        assertThrows(IllegalStateException.class, XMLImportFinalizer::getGlobalXMLImportFinalizer);
    }

    @Test
    void singleExecutionRunsTheOldestAndKeepsTheNameRegistered() {
        XMLImportFinalizer finalizer = XMLImportFinalizer.createIfNotSet("import");
        assertSame(finalizer, XMLImportFinalizer.createIfNotSet("import"));
        finalizer.addFinalizer(new Named(executed, "a"));
        finalizer.addFinalizer(new Named(executed, "b"));

        // The result tells whether the queue is empty afterwards: false while b is still queued,
        // true once b has run.
        assertFalse(finalizer.executeSingleFinalizer());
        assertEquals(List.of("a"), executed);
        assertEquals(1, finalizer.getFinalizers(Named.class).size());
        assertTrue(finalizer.executeSingleFinalizer());
        assertEquals(List.of("a", "b"), executed);
        // Emptying the queue one finalizer at a time, unlike executeAllFinalizer, leaves the name
        // registered.
        assertSame(finalizer, XMLImportFinalizer.current("import"));
    }

    @Test
    void leftoverFinalizersAreRefusedAndAThrowingOneStaysQueued() {
        XMLImportFinalizer finalizer = new XMLImportFinalizer("failing");
        finalizer.addFinalizer(() -> {
            throw new IllegalStateException("boom");
        });

        // The exception passes through, and the throwing finalizer stays in the queue.
        assertThrows(IllegalStateException.class, finalizer::executeAllFinalizer);
        assertEquals(1, finalizer.getFinalizers().size());
        new XMLImportFinalizer("other").addFinalizer(() -> { });
        // A registered queue still holds a finalizer, so the check fails with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, XMLImportFinalizer::checkIfAllFinalizerListsAreEmpty);
    }

    @Test
    void finalizersAreKeptPerThread() throws InterruptedException {
        XMLImportFinalizer.createIfNotSet("threaded");
        AtomicBoolean seenElsewhere = new AtomicBoolean(true);
        // The flag starts as true, so the assertion fails unless the other thread ran and found no
        // queue of that name.
        Thread thread = new Thread(() -> seenElsewhere.set(XMLImportFinalizer.existsFinalizer("threaded")));
        thread.start();
        thread.join();
        assertFalse(seenElsewhere.get());
    }

    @Test
    void getFinalizersGroupsByClass() {
        XMLImportFinalizer finalizer = new XMLImportFinalizer("typed");
        Named named = new Named(executed, "n");
        finalizer.addFinalizer(named);
        finalizer.addFinalizer(() -> { });

        assertEquals(List.of(named), finalizer.getFinalizers(Named.class));
        assertEquals(2, finalizer.getFinalizers().size());
        // Matching is by exact class: Named and the lambda both implement Finalizer, yet neither
        // has Finalizer itself as class, so the list is empty.
        assertTrue(finalizer.getFinalizers(XMLImportFinalizer.Finalizer.class).isEmpty());
    }
}
