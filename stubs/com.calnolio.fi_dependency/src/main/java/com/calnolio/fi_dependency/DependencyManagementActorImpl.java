// Stand-in for the outside module com.calnolio.fi_dependency: an actor holding which dependent vetoes which
// operation on which sovereign. Posted transactions run on the actor's own thread; queries answer with promises.
// Host calls: registerVeto (as the host registers dependencies), failWith (every query fails) and setAnswering
// (false: posted work is dropped, so callers time out).
package com.calnolio.fi_dependency;

import com.calnolio.actor.async.Failure;
import com.calnolio.actor.async.Promise;
import com.calnolio.actor.objectbase.Transaction;
import com.calnolio.base.collection.set.ISet;
import com.calnolio.fi_api.common.Ref;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public final class DependencyManagementActorImpl {

  private final ExecutorService thread = Executors.newSingleThreadExecutor(work -> {
    final Thread t = new Thread(work, "dependency-actor");
    t.setDaemon(true);
    return t;
  });
  private final Set<VetoableOperation> vetoes = new LinkedHashSet<>();
  private volatile Failure failure;
  private volatile boolean answering = true;

  public void postRunnable(Transaction transaction) {
    if (answering)
      thread.execute(transaction);
  }

  public Promise<Boolean> isDependentRegistered(Ref dependent) {
    return answer(() -> vetoes.stream().anyMatch(v -> v.dependent.equals(dependent)));
  }

  public Promise<Void> deregisterAllSovereignsFor(Ref dependent) {
    return answer(() -> {
      vetoes.removeIf(v -> v.dependent.equals(dependent));
      return null;
    });
  }

  /** The vetoes of all dependents on the sovereign. */
  public Promise<ISet<VetoableOperation>> getVetoers(Ref sovereign) {
    return answer(() -> ISet.copyOf(vetoes.stream().filter(v -> v.sovereign.equals(sovereign)).collect(Collectors.toList())));
  }

  public synchronized void registerVeto(Ref dependent, DefaultVetoableOperationType type, Ref sovereign) {
    vetoes.add(new VetoableOperation(type, sovereign, dependent));
  }

  /** With a failure, every query fails with it; null answers again. */
  public void failWith(Failure failure) {
    this.failure = failure;
  }

  public void setAnswering(boolean answering) {
    this.answering = answering;
  }

  private synchronized <T> Promise<T> answer(Supplier<T> result) {
    final Failure f = failure;
    return f != null ? Promise.failed(f) : Promise.ok(result.get());
  }
}
