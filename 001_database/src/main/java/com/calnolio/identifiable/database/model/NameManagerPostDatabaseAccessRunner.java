/*
 * Collects pending name-management requests per object during a database access and replays them
 * to NameManager when run is called. Each object keeps at most one operation: a new request is
 * merged into the pending one, so plain changes, forced updates and kills collapse into a single
 * notification. getInstance registers one runner per current DatabaseAccess under a fixed key, and
 * hasNameInNamespace lets callers see names that are queued but not yet passed to NameManager.
 */
package com.calnolio.identifiable.database.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import ln.base_util.Util;
import ln.imdb.DatabaseAccess;
import ln.imdb.PostDatabaseAccessRunner;

public class NameManagerPostDatabaseAccessRunner implements PostDatabaseAccessRunner {

  /**
   * LinkedHashMap keeps first-registration order; putting an existing key again keeps its
   * position, so run notifies objects in the order they were first touched.
   */
  private final Map<ManagedNameIdentifiable, NameOperation> operations = new LinkedHashMap<>();
  
  private NameManagerPostDatabaseAccessRunner() {
  }
    
  /**
   * Synchronized so that two threads cannot both create and register a runner for the same access.
   */
  public static synchronized NameManagerPostDatabaseAccessRunner getInstance() {
    NameManagerPostDatabaseAccessRunner runner = (NameManagerPostDatabaseAccessRunner) DatabaseAccess.current().getPostDatabaseAccessRunner("NameManagerPostModelAccessRunner");
    if (runner == null) {
      runner = new NameManagerPostDatabaseAccessRunner();
      DatabaseAccess.current().addPostDatabaseAccessRunner("NameManagerPostModelAccessRunner", runner);
    }
    return runner;
  }
  
  public void nameSpaceChanged(ManagedNameIdentifiable object, boolean setNameData) {
    // The setNameData flag becomes the operation's force flag.
    PlainOperation newOp = new PlainOperation(setNameData);
    operations.put(object, this.mergeWithPending(object, newOp));
  }
  
  public void nameChanged(ManagedNameIdentifiable managedNameIdentifiable, boolean updateObject) {
    PlainOperation newOp = new PlainOperation(updateObject);
    operations.put(managedNameIdentifiable, this.mergeWithPending(managedNameIdentifiable, newOp));
  }
  
  @Override
  public void run() {
    for (Map.Entry<ManagedNameIdentifiable, NameOperation> entry : operations.entrySet()) {
      entry.getValue().notifyNameManager(entry.getKey());
    }
  }
    
  /**
   * Reads each queued object's current name and namespace on every call, including objects queued
   * for a kill.
   */
  boolean hasNameInNamespace(String name, String namespace) {
    for (ManagedNameIdentifiable o : operations.keySet()) {
      Optional<String> optName = o.getOptionalNameToManage();
      Optional<String> optNS = Optional.ofNullable(o.getNamespace());
      
      if (optName.isPresent() && Util.equals(name, optName.get())
              && Util.equals(namespace, optNS.orElse(null))) {
        return true;
      }
    }
    return false;
  }
  
  void forceNameUpdate(ManagedNameIdentifiable obj) {
    ForceOperation newOp = new ForceOperation(true);
    operations.put(obj, this.mergeWithPending(obj, newOp));
  }
  
  void kill(ManagedNameIdentifiable obj) {
    KillOperation newOp = new KillOperation();
    operations.put(obj, this.mergeWithPending(obj, newOp));
  }
    
  private NameOperation mergeWithPending(final ManagedNameIdentifiable id,
      final NameOperation newOperation) {
    
    final NameOperation pendingOperation = this.operations.get(id);
    // A kill replaces whatever is pending, and a first request is stored unchanged.
    if(pendingOperation == null || newOperation instanceof KillOperation) {
      return newOperation;
    }
    // The pending operation decides the merged type, and force becomes the AND of both flags, e.g.
    // forceNameUpdate(o) then nameChanged(o, false) yields ForceOperation(false), so run calls
    // NameManager.objectCreated(o, false); any non-kill request after a kill throws
    // UnsupportedOperationException.
    return pendingOperation.mergeOperation(newOperation);
  }
  
  private abstract static class NameOperation {
    private final boolean force;
    
    protected NameOperation(final boolean force) {
      this.force = force;
    }
    
    protected boolean isForceOperation() {
      return this.force;
    }
    
    protected abstract NameOperation mergeOperation(final NameOperation other);
    
    protected abstract void notifyNameManager(final ManagedNameIdentifiable id);
  }
  
  private static final class ForceOperation extends NameOperation {
    private ForceOperation(final boolean force) {
      super(force);
    }

    @Override
    protected NameOperation mergeOperation(final NameOperation other) {
      return new ForceOperation(this.isForceOperation() && other.isForceOperation());
    }

    @Override
    protected void notifyNameManager(final ManagedNameIdentifiable id) {
      NameManager.objectCreated(id, this.isForceOperation());
    }
  }
  
  private static final class PlainOperation extends NameOperation {
    private PlainOperation(final boolean force) {
      super(force);
    }

    @Override
    protected NameOperation mergeOperation(final NameOperation other) {
      return new PlainOperation(this.isForceOperation() && other.isForceOperation());
    }

    @Override
    protected void notifyNameManager(final ManagedNameIdentifiable id) {
      NameManager.nameChanged(id, this.isForceOperation());
    }
  }
  
  private static final class KillOperation extends NameOperation {
    private KillOperation() {
      super(true);
    }

    @Override
    protected NameOperation mergeOperation(final NameOperation other) {
      throw new UnsupportedOperationException("No Operation after kill allowed");
    }

    @Override
    protected void notifyNameManager(final ManagedNameIdentifiable id) {
      NameManager.objectKilled(id);
    }
  }
}
