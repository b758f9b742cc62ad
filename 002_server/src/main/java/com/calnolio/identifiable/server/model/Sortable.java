package com.calnolio.identifiable.server.model;

import java.util.List;

/**
 * Objects whose children of type E can be sorted, optionally by name depending on the sort option.
 */
public interface Sortable<E> {

    /**
     * Setzen der Option nach Namen zu sortieren
     *
     * @param sortAlphabetically true oder false
     */
    void setSortAlphabetically(boolean sortAlphabetically);

    /**
     * Liefert Option nach Namen zu sortieren
     *
     * @return true oder false
     */
    boolean isSortAlphabetically();

    /**
     * Sortierung
     *
     * @param newOrder übergebene E-Liste mit den zu sortierden Objekten
     */
    boolean sort(List<E> newOrder);

    /**
     * Liefert alle sortierbaren Objekte zurück
     *
     * @return sortierbare Objekte
     */
    List<E> getSortableChildren();

}
