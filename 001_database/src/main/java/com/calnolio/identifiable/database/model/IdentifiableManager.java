/*
 * Resolves numeric object ids to identifiables through one persistent unique index of
 * DefaultIdentifiable keyed by the objectID property. Objects enter and leave the index only
 * through addNewIdentifiable and deleteIdentifiable, and every lookup reads that same index. On a
 * miss, getIdentifiable throws a checked not-found exception, the Optional variant returns empty,
 * and the ThrowRuntimeException variants turn the miss into an unchecked exception, for one id, a
 * batch or a resource ID. The _ln_ methods expose the index as field 0.
 */
package com.calnolio.identifiable.database.model;

import com.calnolio.identifiable.server.modelaccess.IdentifiableNotFoundException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import ln.base_data.Data;
import ln.base_data.identifier.OID;
import ln.base_data.text.ID;
import ln.base_util.ExceptionDescriptionGenerator;
import ln.imdb.Persistent;
import ln.imdb.persistent.DefaultPersistentObject;
import ln.imdb.persistent.LogConstructorElement;
import ln.imdb.persistent.indices.MapBasedUniqueSingleKeyIndex;
import ln.imdb.persistent.indices.UniqueSingleKeyIndex;
import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.snapshot.api.InstanceConstructorElement;
import ln.imdb.txn.Transaction;

import org.jetbrains.annotations.NotNull;

@Persistent
public class IdentifiableManager extends DefaultPersistentObject implements DefaultObjectGraphMember {

  /**
   * Long object id to DefaultIdentifiable; the manager's only persistent field, reported at index
   * 0 by the _ln_ accessors.
   */
  private UniqueSingleKeyIndex<Long, DefaultIdentifiable> defaultIdentifiableIndex;

  // persistent field indices and field count
  private static int defaultIdentifiableIndexFieldIndex = 0;
  private static int persistentFieldCount = 1;

  /**
   * Works only where AbstractModelRoot.current() resolves a model root.
   */
  public static IdentifiableManager current() {
    return AbstractModelRoot.current().getIdentifiableManager();
  }

  IdentifiableManager() {
    // Keys the index by objectID, so lookups by long id match the value each added identifiable
    // carries in that property.
    defaultIdentifiableIndex = new MapBasedUniqueSingleKeyIndex<>(DefaultIdentifiable.class, "objectID");
  }

  @NotNull
  public <E extends Identifiable> E getIdentifiable(OID oid) throws IdentifiableNotFoundException {
    return getIdentifiable(oid.longValue());
  }

  @SuppressWarnings("unchecked")
  @NotNull
  public <E extends  Identifiable> E getIdentifiable(long objectId) throws IdentifiableNotFoundException {
    // Null means the id is unknown or has been removed.
    final Identifiable elementByObjectId = defaultIdentifiableIndex.getElement(objectId);

    if (elementByObjectId == null) {
      throw new IdentifiableNotFoundException(objectId);
    }

    // Unchecked cast: E is not checked here, so a mismatched type fails with ClassCastException
    // where the caller uses the result.
    return (E) elementByObjectId;
  }

  @SuppressWarnings({"unchecked", "OptionalIsPersistent"})
  @NotNull
  public <E extends Identifiable> Optional<E> getIdentifiableOptional(long objectId) {
    // Empty when the index has no entry; as in getIdentifiable, the element type is not checked.
    return (Optional<E>) Optional.ofNullable(defaultIdentifiableIndex.getElement(objectId));
  }

  @SuppressWarnings({"unchecked", "unused"})
  public <E extends Identifiable> E getIdentifiableResourceThrowRuntimeException(final ID resourceIdentifier, Class<E> expectedType) {
    // The ID's string value must parse as a long, e.g. "42" looks up object 42; a non-numeric
    // value throws NumberFormatException, and an unknown id throws the not-found exception's
    // runtime form.
    final Identifiable resultElement = current().getIdentifiableThrowRuntimeException(Long.parseLong(resourceIdentifier.stringValue()));
    // Unlike the other getters this one checks the type: expectedType or a subclass passes,
    // anything else raises IllegalStateException.
    if (!expectedType.isAssignableFrom(resultElement.getClass())) {
      throw new IllegalStateException("Invalid result, resource-element is expected to be of type '" + expectedType.getName() +
          "', but is of type '" + resultElement.getClass().getName() + "'");
    }
    return (E) resultElement;
  }

  @NotNull
  public <E extends Identifiable> E getIdentifiableThrowRuntimeException(OID oid) {
    return getIdentifiableThrowRuntimeException(oid.longValue());
  }

  @NotNull
  public <E extends  Identifiable> E getIdentifiableThrowRuntimeException(long objectId) {
    // A null generator makes the not-found case rethrow the exception's own runtime form
    // unwrapped.
    return getIdentifiableThrowRuntimeException(objectId, null);
  }

  @NotNull
  public <E extends  Identifiable> E getIdentifiableThrowRuntimeException(long objectId, ExceptionDescriptionGenerator runtimeExceptionDescriptionGenerator) {
    try {
      return getIdentifiable(objectId);
    }
    catch (IdentifiableNotFoundException exception) {
      RuntimeException runtimeException;
      // With a generator, its description becomes the message of a new RuntimeException wrapping
      // that runtime form.
      if (runtimeExceptionDescriptionGenerator != null)
        runtimeException = new RuntimeException(runtimeExceptionDescriptionGenerator.generateExceptionDescription(), exception.getRuntimeException());
      else
        runtimeException = exception.getRuntimeException();

      throw runtimeException;
    }
  }

  @NotNull
  public <E extends Identifiable> List<E> getIdentifiablesThrowRuntimeException(Collection<Long> objectIds) {
    List<E> result = new ArrayList<>();
    // Fails on the first missing id, so no partial list is returned; order follows the
    // collection's iteration; a null element throws NullPointerException when unboxed to long.
    for (Long objectId : objectIds) {
      result.add(getIdentifiableThrowRuntimeException(objectId));
    }
    return result;
  }

  public boolean isDeleted(long objectId) {
    // True for any id absent from the index, including ids that were never added.
    return defaultIdentifiableIndex.getElement(objectId) == null;
  }

  public void addNewIdentifiable(DefaultIdentifiable identifiable) {
    defaultIdentifiableIndex.getOrAdd(identifiable);
  }

  public void deleteIdentifiable(final DefaultIdentifiable identifiable) {
    defaultIdentifiableIndex.remove(identifiable);
  }

  public Object _ln_getFieldValue(int index) {
    // Index 0 is the only valid field; any other index throws IllegalStateException, here and in
    // the other _ln_ methods.
    switch (index) {
      case 0:
        return defaultIdentifiableIndex;
      default:
        break;
    }
    throw new IllegalStateException("wrong index: " + index);
  }

  @SuppressWarnings("unchecked")
  public void _ln_setFieldValue(int index, Object value) {
    switch (index) {
      case 0:
        defaultIdentifiableIndex = (UniqueSingleKeyIndex<Long, DefaultIdentifiable>) value;
        return;
      default:
        break;
    }
    throw new IllegalStateException("wrong index: " + index);
  }

  @Override
  public int _ln_getFieldCount() {
    // Must stay in step with the cases handled by the _ln_ switch statements.
    return 1;
  }

  public String _ln_getFieldName(int index) {
    switch (index) {
      case 0:
        return "defaultIdentifiableIndex";
      default:
        break;
    }
    throw new IllegalStateException("wrong index: " + index);
  }

  public boolean _ln_isSwappedField(int index) {
    switch (index) {
      case 0:
        return false;
      default:
        break;
    }
    throw new IllegalStateException("wrong index: " + index);
  }

  // field access through the change manager of the given transaction
  private Object readFieldValue(int index, Transaction transaction) {
    return _ln_getChangeManager(transaction).getFieldValue(this, index, transaction);
  }

  private void writeFieldValue(Object value, int index, Transaction transaction) {
    _ln_getChangeManager(transaction).setFieldValue(this, index, value, transaction);
  }

  // swap data is addressed behind the fields of the super class
  private Object readSwappedFieldValue(int index, Transaction transaction) {
    return transaction.readSwapData(this, index + super._ln_getFieldCount());
  }

  private void writeSwappedFieldValue(Object value, int index, Transaction transaction) {
    transaction.writeSwapData(this, index + super._ln_getFieldCount(), (Data) value);
  }

  public IdentifiableManager(LogConstructorElement element) {
    super(element);
  }

  /**
   * Neither element constructor creates the index; it stays null until _ln_setFieldValue assigns
   * field 0.
   */
  public IdentifiableManager(InstanceConstructorElement element) {
    super(element);
  }
}
