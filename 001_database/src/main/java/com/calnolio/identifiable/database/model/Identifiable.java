package com.calnolio.identifiable.database.model;

import com.calnolio.identifiable.shared.datamodel.IdentifiableView;
import com.calnolio.identifiable.shared.datamodel.OptionalStructureChangeHint;
import com.calnolio.identifiable.shared.notification.NotificationKey;
import com.calnolio.lisa.doc.html.MediaBlock;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import ln.base_data.permission.Permission;
import ln.base_data.text.NameData;
import ln.base_data.text.URIPathSegment;
import ln.imdb.Persistent;
import ln.imdb.locking.Lockable;
import ln.imdb.txn.Transaction;
import ln.imdb.veto.KillingVetoable;
import ln.imdb.veto.RestrictedWriteAccess;

import calnolio.api.rest.Skinnable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Classes implementing this interface have identifying capabilities, i.e. an ID.
 * Identifiables can be killed, i.e. they are removed from the model root.
 */
@Persistent
public interface Identifiable extends Comparable, Indexable, Lockable, KillingVetoable, Skinnable, RestrictedWriteAccess {
  URIPathSegment IMDB_URI_PATH_SEGMENT = URIPathSegment.valueOf("imdb");

  void scheduleModelEditEvent();

  void scheduleModelInsertEvent(Identifiable insertedElement, int index);

  void scheduleModelRemoveEvent(Identifiable removedElement, int index);

  long getObjectID();

  int getDomainID();

  void setDomainID(int domainID);

  @Deprecated
  String getNameAsString();

  /**
   * Returns the NameData object with the (persistent) name of this Identifiable.
   *
   * @return the NameData object
   */
  @NotNull
  NameData<?> getNameData();

  @NotNull
  NameData getModelLocaleName();

  /**
   * Returns the common notification key for this {@link Identifiable}.
   */
  NotificationKey getNotificationKey();

  Optional<List<MediaBlock>> getKillRejectingReasons();

  Optional<List<MediaBlock>> getKillRejectingReasonsForDelayedExecution();

  /**
   * If the identifiable is still present, kills the identifiable and all referenced subjects.
   * If no model root is available or the identifiable was already killed, the method will
   * silently decline all operations, i.e. it must be safe to schedule this method.
   *
   * @param structureChangeHints hints about the scope of the removal which will be used to simplify the viewer cache and view synchronization services; can be empty
   */
  void kill(Set<OptionalStructureChangeHint> structureChangeHints);

  /**
   * If the identifiable is still present, kills the identifiable and all referenced subjects.
   * If no model root is available or the identifiable was already killed, the method will
   * silently decline all operations, i.e. it must be safe to schedule this method.
   */
  default void kill()
  {
    // The empty set is a permitted value for the hints parameter of the overload.
    kill(Collections.emptySet());
  }

  void deleteOnUserActionRequest();

  /**
   * @return <code>true</code> if an external component started and is still within a <em>singular coherent operation</em>
   * resulting in identifiables being <em>killed</em>
   */
  @SuppressWarnings("unused")
  boolean isWithinKillContext();

  /**
   * @return <code>true</code> if the {@link Identifiable} is already or currently in the decoration process because
   * its kill method was already invoked and is in execution
   */
  @SuppressWarnings("unused")
  boolean isKillingInProgress();

  IdentifiableView createIdentifiableView();

  /**
   * Creates a view representation of an identifiable or returns {@code null} if the identifiable was {@code null}.
   *
   * @param maybeIdentifiable
   *     the maybe identifiable to be created as view
   * @return the represented identifiable view or {@code null}
   */
  default IdentifiableView createIdentifiableView(Identifiable maybeIdentifiable)
  {
    // Null-tolerant helper: a null argument yields null rather than an exception.
    return maybeIdentifiable == null
           ? null
           : maybeIdentifiable.createIdentifiableView();
  }

  @Nullable
  Set<Permission> getWriteAccessPermissions();

  /**
   * Write access is granted if either flag is set in the current transaction. Each flag counts as
   * false when it is absent.
   */
  default boolean contextAllowsWriteAccess() {
    Transaction txn = Transaction.current();
    return txn.getContext(txn, "listenerSubjectEdited", false) || txn.getContext(txn, "workspaceEdit", false);
  }

  /**
   * A null permission set always denies. An empty set always allows. A non-empty set is checked
   * against the model root.
   */
  default boolean objectAllowsWriteAccess() {
    Set<Permission> writeAccessPerms = getWriteAccessPermissions();

    if (writeAccessPerms == null) {
      return false;
    }
    else if (writeAccessPerms.isEmpty()) {
      return true;
    }
    else {
      AbstractModelRoot modelRoot = AbstractModelRoot.current();
      // With no model root, or one not yet initialized, the permissions are not checked and access
      // is granted.
      return modelRoot == null || !modelRoot.isInitialized() || modelRoot.checkPermissions(writeAccessPerms);
    }
  }

  /**
   * Alias of getObjectID; both return the same value.
   */
  default long getID() {
      return getObjectID();
  }
}
