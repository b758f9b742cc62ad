/*
 * Adds no searchable fields and no facets, and ignores deletion requests. Each identifiable still
 * gets a unique key field built from its object ID.
 */
package com.calnolio.identifiable.database.model.util.empty;

import com.calnolio.identifiable.database.model.DefaultIdentifiable;
import com.calnolio.identifiable.database.model.Identifiable;
import com.calnolio.identifiable.database.model.util.FullTextSearchDelegate;
import com.calnolio.lisa.widgets.selectionsearch.Fields;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import ln.base_data.Data;
import ln.imdb.search.LNField;

import org.jetbrains.annotations.NotNull;

/**
 * Empty implementation for full text indexes: no fields will be indexed.
 */
public class EmptyFullTextSearchDelegate implements FullTextSearchDelegate {

    /**
     * Leaves the passed list untouched.
     */
    @Override
    public void fillIndexable(@NotNull List<LNField> fields, @NotNull Identifiable identifiable) {
    }

    @Override
    @NotNull
    public LNField getUniqueField(@NotNull Identifiable identifiable) {
        // The OID field carries the object ID as decimal text typed NUMBER; for object ID 42 the
        // value is "42".
        return new LNField(Fields.OID.name(), Long.toString(identifiable.getObjectID()), LNField.Type.NUMBER);
    }

    @Override
    @NotNull
    public Map<String, Data> getFacets(@NotNull DefaultIdentifiable object) {
        // An empty, immutable map, so callers cannot add facets to it.
        return Collections.emptyMap();
    }

    /**
     * No-op: nothing is queued for removal from the index.
     */
    @Override
    public void addObjectToDeleteFromIndex(@NotNull Identifiable identifiable) {
    }
}
