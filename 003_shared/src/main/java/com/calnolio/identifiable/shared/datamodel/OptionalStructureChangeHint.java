package com.calnolio.identifiable.shared.datamodel;

/**
 * A hint about the scope of a structure change, e.g. a removal, that viewer caches and view
 * synchronisation may use to do less work. Hints are optional: an empty set is always valid.
 */
public interface OptionalStructureChangeHint {
}
