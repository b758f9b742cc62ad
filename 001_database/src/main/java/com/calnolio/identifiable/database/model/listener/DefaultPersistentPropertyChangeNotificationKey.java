/*
 * A persistent notification key with no fields of its own, which listeners can register for
 * through the PersistentNotificationKey contract. Both element constructors hand their element to
 * DefaultPersistentObject. The no-argument constructor makes a plain new instance.
 */
package com.calnolio.identifiable.database.model.listener;

import com.calnolio.identifiable.database.model.AbstractModelRoot;

import ln.imdb.persistent.DefaultPersistentObject;
import ln.imdb.persistent.LogConstructorElement;
import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.snapshot.api.InstanceConstructorElement;

public class DefaultPersistentPropertyChangeNotificationKey extends DefaultPersistentObject implements PersistentNotificationKey, DefaultObjectGraphMember {

    private static int count = 0;

    public DefaultPersistentPropertyChangeNotificationKey(){}

    /**
     * Answers false for any model root and never consults an index, so this key never reports
     * itself as deleted.
     */
    @Override
    public boolean isDeleted(AbstractModelRoot abstractModelRoot) {
        return false;
    }


    public DefaultPersistentPropertyChangeNotificationKey(LogConstructorElement element) {
        super(element);
    }

    public DefaultPersistentPropertyChangeNotificationKey(InstanceConstructorElement element) {
        super(element);
    }
}
