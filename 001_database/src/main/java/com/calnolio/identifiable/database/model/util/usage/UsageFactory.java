/*
 * Builds the usage table for a UsageOwner's panel data. It takes the owner's possible element
 * users, filters them lazily to those whose used objects contain the owner, and caps the result at
 * 100 rows unless told otherwise. Each accepted user becomes one row with a navigable name, its
 * type and its parent path. The table and a flag saying whether rows were cut off are stored under
 * "usage" and "hasMore".
 */
package com.calnolio.identifiable.database.model.util.usage;

import com.calnolio.identifiable.shared.datamodel.TranslatableView;
import com.calnolio.lisa.applicationframe.navigation.NavigationException;
import com.calnolio.lisa.report.SimpleTableReport;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.NameData;
import ln.base_util.IteratorUtil;

public class UsageFactory {

    /**
     * Filters element users down to those that use a given owner, with an optional row limit.
     * Callers must call hasNext exactly once before each next, because in limited mode every
     * hasNext call uses up one slot of the limit.
     */
    private static class UsageIterator implements Iterator<ElementUser> {

        static final int LIMIT = 100;
        private int count;
        private final boolean limited;
        private IteratorUtil.FilterIterator<ElementUser> filtered;

        public UsageIterator(final UsageOwner usageOwner, Iterator<? extends ElementUser> elementUsers, boolean limited) {
            super();
            filtered = new IteratorUtil.FilterIterator<ElementUser>(elementUsers) {
                @Override
                public boolean accept(ElementUser e) {
                    return e.getUsedObjects().contains(usageOwner);
                }
            };
            this.limited = limited;
            this.count = 0;
        }

        @Override
        public boolean hasNext() {
            // With limited set, count rises on every call. For count values 0 to 99 the check
            // passes, which allows 100 rows, and the 101st call returns false without consulting
            // the filter. When limited is false, the short-circuit skips count++ and count stays
            // 0.
            return (!limited || count++ < LIMIT) && filtered.hasNext();
        }

        @Override
        public ElementUser next() {
            return filtered.next();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("not supported");
        }

        public boolean hasMoreThanLimit() {
            // Valid only after the loop has ended. If 3 users match, the loop stops with count 4
            // and this returns false. With 100 matches, count reaches 101 but no further match
            // exists, so it returns false. With 101 or more matches, it returns true. In unlimited
            // mode count stays 0, so it always returns false.
            return count >= LIMIT && filtered.hasNext();
        }
    }

    private UsageFactory() {
        // Throwing here also blocks instantiation through reflection.
        throw new IllegalStateException("not ment to be used! Util class!");
    }

    /**
     * The default form caps the table at UsageIterator.LIMIT rows.
     */
    public static void addUsageToPanelData(UsageOwner usageOwner, Map<String, Object> pd) {
        addUsageToPanelData(usageOwner, pd, true);
    }

    public static void addUsageToPanelData(UsageOwner usageOwner, Map<String, Object> pd, boolean limited) {
        UsageIterator usages = createUsageIterator(usageOwner, usageOwner.getPossibleElementUsers(), limited);
        SimpleTableReport table = new SimpleTableReport();
        table.addLeftColumn(UIText.DE("Name"));
        table.addLeftColumn(UIText.DE("Typ"));
        table.addLeftColumn(UIText.DE("Pfad"));

        while (usages.hasNext()) {
            ElementUser user = usages.next();
            SimpleTableReport.Row row = table.addRow();
            String url = navigationUrl(user);
            // The first cell carries the name, ID, symbol and link together. The link may be null
            // when navigation fails, and the row is still added.
            row.addValue(new TranslatableView(user.getNameData(), user.getObjectID()), user.getSymbol(), url);
            row.addValue(user.getType());
            row.addValue(pathToString(user.getPathToParent()));
        }
        pd.put("usage", table);
        // This is read after the loop, because hasMoreThanLimit depends on the count that the loop
        // left behind.
        pd.put("hasMore", usages.hasMoreThanLimit());
    }

    private static UsageIterator createUsageIterator(UsageOwner usageOwner, Iterator<? extends ElementUser> elementUsers, boolean limited) {
        return new UsageIterator(usageOwner, elementUsers, limited);
    }

    /**
     * A path of [A, B, C] gives "A -> B -> C". A single element gives just its name, and an empty
     * list gives an empty string.
     */
    private static String pathToString(List<NameData> pathToParent) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<NameData> it = pathToParent.iterator(); it.hasNext();) {
            sb.append(DisplayDataFormatContextManager.toDisplayString((Data) it.next()));
            if (it.hasNext()) {
                sb.append(" -> ");
            }
        }
        return sb.toString();
    }

    private static String navigationUrl(ElementUser user) {
        try {
            return user.createNavigationPoint().getInternalURL().toInternalForm(false);
        } catch (NavigationException ex) {
            // Returning null means a user whose navigation point cannot be built still gets
            // listed, only without a link.
            return null;
        }
    }
}
