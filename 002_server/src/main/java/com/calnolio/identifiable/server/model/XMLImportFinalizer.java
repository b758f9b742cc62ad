/*
 * Keeps named queues of deferred actions per thread, so that objects built during an XML import
 * can be completed after all input has been read. On construction each instance registers itself
 * under its name in a thread-local map, and current and createIfNotSet look it up there. Added
 * finalizers are kept in insertion order and also indexed by class. executeSingleFinalizer or
 * executeAllFinalizer runs them oldest first, and executeAllFinalizer then unregisters the name.
 */
package com.calnolio.identifiable.server.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Durch diesen Finalizer werden im XML-Import erzeugte Objekte erst nach dem kompletten Einlesen ausgeführt
 */
public class XMLImportFinalizer {

    private static final String GLOBAL_KEY = "GLOBAL_XML_IMPORT_FINALIZER";
    /**
     * Each thread has its own map, so a finalizer registered on one thread cannot be found by
     * lookups on another.
     */
    private static final ThreadLocal<Map<String, XMLImportFinalizer>> FINALIZERS_BY_NAME = ThreadLocal.withInitial(HashMap::new);

    private final String name;
    private final List<Finalizer> finalizers = new ArrayList<>();
    /**
     * A live read-only view: callers see later additions and removals but cannot change the list.
     */
    private final List<Finalizer> readOnlyFinalizers = Collections.unmodifiableList(finalizers);
    /**
     * Keyed by exact runtime class; every add and remove updates this index together with
     * finalizers.
     */
    private final Map<Class<? extends Finalizer>, List<Finalizer>> finalizersByType = new HashMap<>();

    public XMLImportFinalizer(String name) {
        this.name = name;
        // Replaces any earlier instance of the same name on this thread.
        FINALIZERS_BY_NAME.get().put(name, this);
    }

    public static void createGlobalXMLImportFinalizer() {
        new XMLImportFinalizer(GLOBAL_KEY);
    }

    public static XMLImportFinalizer getGlobalXMLImportFinalizer() {
        return current(GLOBAL_KEY);
    }

    public static XMLImportFinalizer current(String name) {
        XMLImportFinalizer finalizer = FINALIZERS_BY_NAME.get().get(name);
        if (finalizer == null) {
            // Thrown before the instance exists, or once executeAllFinalizer has unregistered it.
            throw new IllegalStateException("Can only be called by while " + name + " is active!!");
        }
        return finalizer;
    }

    public static XMLImportFinalizer createIfNotSet(String name) {
        if (existsFinalizer(name)) {
            return current(name);
        }
        return new XMLImportFinalizer(name);
    }

    public static boolean existsFinalizer(String name) {
        return FINALIZERS_BY_NAME.get().containsKey(name);
    }

    public static void clearAllFinalizers() {
        // Drops this thread's whole map; the next access starts with a fresh empty HashMap from
        // withInitial.
        FINALIZERS_BY_NAME.remove();
    }

    public boolean executeSingleFinalizer() {
        if (finalizers.size() > 0) {
            // The oldest finalizer runs first, and it is removed before execute, so one that
            // throws is not run again.
            Finalizer finalizer = finalizers.remove(0);
            finalizersByType.get(finalizer.getClass()).remove(finalizer);
            finalizer.execute();
        }
        // Returns true once the queue is empty, so callers can loop until done; an empty queue
        // returns true at once.
        return finalizers.isEmpty();
    }

    public void executeAllFinalizer() {
        try {
            Iterator<Finalizer> iterator = finalizers.iterator();
            while (iterator.hasNext()) {
                Finalizer finalizer = iterator.next();
                finalizer.execute();
                // Removed only after execute returns, so if one throws, it and every later
                // finalizer stay queued.
                iterator.remove();
                finalizersByType.get(finalizer.getClass()).remove(finalizer);
            }
        } finally {
            // Runs even on failure, so current(name) throws afterwards until a new instance is
            // created.
            FINALIZERS_BY_NAME.get().remove(name);
        }
    }

    public void addFinalizer(Finalizer finalizer) {
        this.finalizers.add(finalizer);
        // Exact class key: getFinalizers(Base.class) does not return instances of subclasses.
        finalizersByType.computeIfAbsent(finalizer.getClass(), type -> new ArrayList<>()).add(finalizer);
    }

    public List<Finalizer> getFinalizers() {
        return readOnlyFinalizers;
    }

    public <T extends Finalizer> List<T> getFinalizers(Class<T> type) {
        // An unknown type stores an empty list; the cast holds because each list only holds
        // instances of its own key class.
        @SuppressWarnings("unchecked") var result = (List<T>) this.finalizersByType.computeIfAbsent(type, k -> new ArrayList<>());
        return Collections.unmodifiableList(result);
    }

    public static void checkIfAllFinalizerListsAreEmpty() {
        for (var entry : FINALIZERS_BY_NAME.get().entrySet()) {
            String key = entry.getKey();
            XMLImportFinalizer value = entry.getValue();
            if (!value.finalizers.isEmpty()) {
                // Fails on the first instance that still has pending finalizers.
                throw new IllegalArgumentException("snh: Not all finalizers have been executed for the key  \"" + key + "\"!");
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    @FunctionalInterface
    public interface Finalizer {
        void execute();
    }
}
