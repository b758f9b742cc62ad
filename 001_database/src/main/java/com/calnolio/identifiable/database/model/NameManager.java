package com.calnolio.identifiable.database.model;

import com.calnolio.identifiable.server.modelaccess.IllegalUserActionException;
import com.calnolio.identifiable.server.modelaccess.NameNotUniqueException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Name;
import ln.base_data.text.NameData;
import ln.base_data.text.Text;

/**
 * Keeps the managed names unique within their namespace, case-insensitively: the owner's
 * PersistentManagedNameEntry rows in both name indices follow its names to manage. Called by
 * NameManagerPostDatabaseAccessRunner when the access ends. The flag decides what happens to a
 * name another owner holds: false refuses it, true replaces it by a free one.
 */
final class NameManager {

    private NameManager() {}

    /**
     * A new owner.
     */
    static void objectCreated(ManagedNameIdentifiable owner, boolean replaceTakenName) {
        update(owner, replaceTakenName);
    }

    /**
     * An owner whose name or namespace changed.
     */
    static void nameChanged(ManagedNameIdentifiable owner, boolean replaceTakenName) {
        update(owner, replaceTakenName);
    }

    /**
     * A killed owner: its rows go.
     */
    static void objectKilled(ManagedNameIdentifiable owner) {
        for (PersistentManagedNameEntry entry : entriesOf(owner)) {
            entry.removeFromIndices();
        }
    }

    /**
     * An owner without namespace manages no names. Additional names cannot be replaced, so a taken
     * one is always refused; they are checked before the main name may be renamed.
     */
    private static void update(ManagedNameIdentifiable owner, boolean replaceTakenName) {
        String namespace = owner.getNamespace();
        Set<String> namesInLowerCase = new LinkedHashSet<>();
        if (namespace != null) {
            if (owner instanceof MultiManagedNameIdentifiable) {
                for (String additionalName : ((MultiManagedNameIdentifiable) owner).getAdditionalNamesToManage()) {
                    if (isTaken(additionalName, namespace, owner)) {
                        throw notUnique(additionalName);
                    }
                    namesInLowerCase.add(additionalName.toLowerCase());
                }
            }
            Optional<String> nameToManage = owner.getOptionalNameToManage();
            if (nameToManage.isPresent()) {
                String name = nameToManage.get();
                if (isTaken(name, namespace, owner)) {
                    if (!replaceTakenName) {
                        throw notUnique(name);
                    }
                    name = freeName(name, namespace, owner);
                    ((DefaultIdentifiable) owner).setNameWithoutFiring((NameData) Name.valueOf(name));
                }
                namesInLowerCase.add(name.toLowerCase());
            }
        }
        for (PersistentManagedNameEntry entry : entriesOf(owner)) {
            if (!namesInLowerCase.remove(entry.getOwnerNameInLowerCase())) {
                entry.removeFromIndices();
            }
        }
        IdentifiableIndexManager indexManager = AbstractModelRoot.current().getIdentifiableIndexManager();
        for (String name : namesInLowerCase) {
            PersistentManagedNameEntry entry = new PersistentManagedNameEntry(owner, name);
            indexManager.getPersistentManagedNameEntryByOwnerIndex().getOrAdd(entry);
            indexManager.getPersistentManagedNameEntryByNameIndex().getOrAdd(entry);
        }
    }

    /**
     * Rows of owners killed in this access no longer count.
     */
    private static boolean isTaken(String name, String namespace, ManagedNameIdentifiable owner) {
        AbstractModelRoot modelRoot = AbstractModelRoot.current();
        Iterator<PersistentManagedNameEntry> entries = modelRoot.getIdentifiableIndexManager().getPersistentManagedNameEntryByNameIndex().getElements(name.toLowerCase());
        while (entries.hasNext()) {
            PersistentManagedNameEntry entry = entries.next();
            if (!entry.getOwner().equals(owner) && namespace.equals(entry.getNamespace()) && !entry.getOwner().isDeleted(modelRoot)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The name with " (2)", " (3)" ... appended, the first that neither a row nor a pending name
     * operation of this access holds.
     */
    private static String freeName(String name, String namespace, ManagedNameIdentifiable owner) {
        NameManagerPostDatabaseAccessRunner pending = NameManagerPostDatabaseAccessRunner.getInstance();
        for (int i = 2; ; i++) {
            String candidate = name + " (" + i + ")";
            if (!isTaken(candidate, namespace, owner) && !pending.hasNameInNamespace(candidate, namespace)) {
                return candidate;
            }
        }
    }

    private static IllegalUserActionException notUnique(String name) {
        return new IllegalUserActionException(new NameNotUniqueException(
                UIText.textDE("Der Name '%1' ist bereits vergeben.").param("%1", Text.safeValueOf(name)).build()));
    }

    private static List<PersistentManagedNameEntry> entriesOf(ManagedNameIdentifiable owner) {
        List<PersistentManagedNameEntry> entries = new ArrayList<>();
        AbstractModelRoot.current().getIdentifiableIndexManager().getPersistentManagedNameEntryByOwnerIndex().getElements(owner).forEachRemaining(entries::add);
        return entries;
    }
}
