/*
 * Lets an object hold an int domain ID, and either register an existing positive ID or obtain a
 * new one.
 */
package com.calnolio.identifiable.server.model;

public interface DomainIdentifiable {

    int getDomainID();

    void setDomainID(int domainID);

    int createDomainID();

    void removeDomainID();

    void registerDomainID();

    default void setNewDomainID() {
        setDomainID(createDomainID());
    }

    default void handleDomainID() {
        // Zero or a negative value counts as unset.
        if (getDomainID() > 0) {
            registerDomainID();
        } else {
            setDomainID(createDomainID());
        }
    }

}
