/*
 * Tests how the usages of an owner become panel data. The owner offers candidate users, and only
 * those whose used objects contain it become rows of a table stored under "usage". A "hasMore"
 * flag is stored beside it and set when a limit cuts the list short. Owner and Pump are model
 * elements, while Lost is a bare user with no model object behind it; the last test checks which
 * owners the updater edits when owners and users change in one access.
 */
package com.calnolio.identifiable.example;

import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.identifiable.database.model.folder.Folder;
import com.calnolio.identifiable.database.model.util.usage.ElementUser;
import com.calnolio.identifiable.database.model.util.usage.UsageFactory;
import com.calnolio.identifiable.database.model.util.usage.UsageOwner;
import com.calnolio.identifiable.database.model.util.usage.UsageUpdater;
import com.calnolio.identifiable.shared.datamodel.IdentifiableView;
import com.calnolio.lisa.applicationframe.navigation.InternalNavigationPoint;
import com.calnolio.lisa.applicationframe.navigation.NavigationException;
import com.calnolio.lisa.report.SimpleTableReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ln.base_data.other.Symbol;
import ln.base_data.text.Name;
import ln.base_data.text.NameData;
import ln.imdb.Database;
import ln.imdb.IMDB;

import org.junit.jupiter.api.Test;

class UsageTest {

    /**
     * Offers its candidate users in insertion order; the table keeps only those that actually use
     * it.
     */
    static class Owner extends ExampleElement implements UsageOwner {
        final List<ElementUser> users = new ArrayList<>();

        Owner(String name, Folder folder) {
            super(Name.valueOf(name));
            setParent(folder);
        }

        public Iterator<? extends ElementUser> getPossibleElementUsers() {
            return users.iterator();
        }
    }

    /**
     * A user whose used set is filled by the test, with a fixed path, type and empty panel data.
     */
    static class Pump extends ExampleElement implements ElementUser {
        final Set<Owner> used = new HashSet<>();

        Pump(String name, Folder folder) {
            super(Name.valueOf(name));
            setParent(folder);
        }

        public Set<Owner> getUsedObjects() {
            return used;
        }

        public List<NameData> getPathToParent() {
            return List.of(Name.valueOf("Plant"), Name.valueOf("Pumps"));
        }

        public NameData getType() {
            return Name.valueOf("Pumpe");
        }

        public Map<String, Object> getPanelData() {
            return Map.of();
        }
    }

    /**
     * A user outside the model: fixed ID 7, empty path, no view, and navigation that throws; its
     * row has no link.
     */
    record Lost(Set<UsageOwner> getUsedObjects) implements ElementUser {
        public long getObjectID() { return 7; }
        public NameData getNameData() { return Name.valueOf("Lost"); }
        public String getNameAsString() { return "Lost"; }
        public List<NameData> getPathToParent() { return List.of(); }
        public IdentifiableView createIdentifiableView() { return null; }
        public InternalNavigationPoint createNavigationPoint() throws NavigationException { throw new NavigationException("nowhere"); }
        public NameData getType() { return Name.valueOf("Verloren"); }
        public Map<String, Object> getPanelData() { return Map.of(); }
        public Symbol getSymbol() { return Symbol.NIL; }
    }

    @Test
    void usageTableListsTheUsersOfTheOwnerWithLinkTypeAndPath() {
        IMDB imdb = Example.openModel(new Database(), 1);
        Example.write(imdb, "usages", () -> {
            ExampleFolder pumps = new ExampleFolder(Name.valueOf("Pumps"));
            Owner motor = new Owner("Motor", pumps);
            Pump p1 = new Pump("P1", pumps);
            p1.used.add(motor);
            // Of three candidates the Lost with an empty set does not use the motor, so two rows
            // remain.
            motor.users.addAll(List.of(p1, new Lost(Set.of()), new Lost(Set.of(motor))));

            Map<String, Object> data = new HashMap<>();
            UsageFactory.addUsageToPanelData(motor, data);
            SimpleTableReport table = (SimpleTableReport) data.get("usage");
            assertEquals(2, table.getRows().size());
            List<SimpleTableReport.Cell> row = table.getRows().get(0).getCells();
            // The link is built from the user's object ID.
            assertEquals("/object/" + p1.getObjectID(), row.get(0).link());
            assertEquals(Name.valueOf("Pumpe"), row.get(1).value());
            // The path elements are joined with " -> ".
            assertEquals("Plant -> Pumps", row.get(2).value());
            row = table.getRows().get(1).getCells();
            assertNull(row.get(0).link());
            // An empty path gives an empty string.
            assertEquals("", row.get(2).value());
            assertEquals(false, data.get("hasMore"));
            return null;
        });
    }

    /**
     * Renders the row count and the hasMore flag as text, e.g. "100 false", from either the
     * limited panel data or loadAllUsages.
     */
    static String rows(Owner owner, boolean limited) {
        Map<String, Object> data = new HashMap<>();
        if (limited) {
            UsageFactory.addUsageToPanelData(owner, data);
        } else {
            data = owner.loadAllUsages();
        }
        return ((SimpleTableReport) data.get("usage")).getRows().size() + " " + data.get("hasMore");
    }

    @Test
    void theTableStopsAtHundredMatchingUsersUnlessUnlimited() {
        IMDB imdb = Example.openModel(new Database(), 1);
        Example.write(imdb, "usages", () -> {
            Owner owner = new Owner("Motor", new ExampleFolder(Name.valueOf("Top")));
            // 200 candidates, of which 100 use the owner.
            for (int i = 0; i < 100; i++) {
                owner.users.add(new Lost(Set.of(owner)));
                owner.users.add(new Lost(Set.of()));
            }
            // Exactly 100 matches fill the table without setting hasMore.
            assertEquals("100 false", rows(owner, true));
            owner.users.add(new Lost(Set.of(owner)));
            // A 101st match is cut off and sets hasMore.
            assertEquals("100 true", rows(owner, true));
            // loadAllUsages applies no limit.
            assertEquals("101 false", rows(owner, false));
            return null;
        });
    }

    @Test
    void updaterEditsChangedOwnersAndTheOwnersOfChangedUsersButNoDeletedOnes() {
        IMDB imdb = Example.openModel(new Database(), 1);
        Object[] objects = Example.write(imdb, "usages", () -> {
            ExampleFolder folder = new ExampleFolder(Name.valueOf("Top"));
            Owner a = new Owner("A", folder), b = new Owner("B", folder), c = new Owner("C", folder);
            Pump pump = new Pump("P", folder);
            // The null in the used set is tolerated.
            pump.used.addAll(Arrays.asList(b, c, null));
            return new Object[] {a, b, c, pump};
        });
        // Collects the Owner objects edited during the access, in order.
        List<Object> edited = DescriptionTest.editedIn(Owner.class, () -> Example.write(imdb, "change", () -> {
            ((Owner) objects[2]).kill();
            ((Pump) objects[3]).setName(Name.valueOf("P2"));
            // A null owner is ignored.
            UsageUpdater.current().addChangedUsageOwner(null);
            UsageUpdater.current().addChangedUsageOwners(List.of((Owner) objects[0], (Owner) objects[2]));
            return null;
        }));
        // A is edited because it was named, and B because the renamed pump uses it. C is left out
        // because it was killed, even though it was named and used.
        assertEquals(List.of(objects[0], objects[1]), edited);
    }
}
