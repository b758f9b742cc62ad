/*
 * A value wrapper around a listener subject whose equality and hash code follow the wrapped
 * subject. Two wrappers of equal subjects are interchangeable as set or map keys.
 */
package com.calnolio.identifiable.database.model.listener;

@SuppressWarnings("WeakerAccess")
public class ListenerSubjectNotificationKey {

    private PersistentListenerSubject subject;

    public ListenerSubjectNotificationKey(PersistentListenerSubject subject) {
        this.subject = subject;
    }

    public PersistentListenerSubject getSubject() {
        return subject;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ListenerSubjectNotificationKey)) return false;

        ListenerSubjectNotificationKey that = (ListenerSubjectNotificationKey) o;

        // Two wrappers with null subjects are equal, and a null subject hashes to 0.
        return subject != null ? subject.equals(that.subject) : that.subject == null;
    }

    @Override
    public int hashCode() {
        return subject != null ? subject.hashCode() : 0;
    }
}
