package com.calnolio.identifiable.database.model.util.usage;

import com.calnolio.identifiable.database.model.AbstractModelRoot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public interface UsageOwner {
    Iterator<? extends ElementUser> getPossibleElementUsers();

    boolean isDeleted(AbstractModelRoot modelRoot);

    /**
     * Call, when usage of this object has changed and should generate a new model edit event.
     */
    void scheduleModelEditEvent();

    /**
     * Collects every using element without the row limit, so "hasMore" in the result is always
     * false.
     */
    default Map<String, Object> loadAllUsages() {
        Map<String, Object> usageData = new HashMap<>();
        UsageFactory.addUsageToPanelData(this, usageData, false);
        return usageData;
    }
}
