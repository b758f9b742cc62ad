/*
 * Turns asynchronous calls on a DependencyManagementActorImpl into blocking calls for the caller's
 * thread. Each public method posts a write or read transaction to the actor and chains the actor's
 * promises inside it. It then waits on an InterruptableCountDownLatch for up to TIMEOUT_SECONDS; a
 * success counts the latch down and a failure interrupts it, so either outcome releases the
 * waiting thread. fillWithVetoingReasonsFor then turns the returned vetoable operations into a
 * heading paragraph and a bulleted list of hyperlinks.
 */
package com.calnolio.identifiable.database.model;

import com.calnolio.actor.async.Promise;
import com.calnolio.actor.objectbase.Transaction;
import com.calnolio.base.collection.set.ISet;
import com.calnolio.fi_api.common.GenericIdentifiableRef;
import com.calnolio.fi_api.common.Ref;
import com.calnolio.fi_dependency.DefaultVetoableOperationType;
import com.calnolio.fi_dependency.DependencyManagementActorImpl;
import com.calnolio.fi_dependency.VetoableOperation;
import com.calnolio.identifiable.database.model.util.InterruptableCountDownLatch;
import com.calnolio.lisa.applicationframe.navigation.InternalURL;
import com.calnolio.lisa.doc.html.HyperlinkContent;
import com.calnolio.lisa.doc.html.ListBlock;
import com.calnolio.lisa.doc.html.ListBulletBlock;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TextContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import ln.base_data.i18n.UIText;
import ln.base_util.ObjectHolder;

import org.jetbrains.annotations.NotNull;

public final class DependencyManagementHelperImpl
    implements DependencyManagementHelper
{
  /**
   * Actor that holds the dependency data; every query and change here is posted to it inside a
   * transaction rather than called directly.
   */
  private final DependencyManagementActorImpl actor;

  /**
   * The constructor is private, so this factory is the only way to create the helper.
   */
  public static DependencyManagementHelperImpl of(@NotNull final DependencyManagementActorImpl actor)
  {
    return new DependencyManagementHelperImpl(actor);
  }

  private DependencyManagementHelperImpl(final DependencyManagementActorImpl actor)
  {
    this.actor = actor;
  }

  @Override
  public void deregisterAllSovereignsIfPresent(final long identifiableOid)
  {
    // Count of one: released by countDown on success, or by interrupt when any promise in the
    // chain fails.
    final var latch = new InterruptableCountDownLatch(1);
    actor.postRunnable(Transaction.write(() -> {
      final var ref = GenericIdentifiableRef.of(identifiableOid);
      // Deregistration runs only when the identifiable is registered as a dependent; otherwise an
      // already completed void promise lets the chain reach countDown at once.
      actor.isDependentRegistered(ref)
        .thenAwait(registered -> registered
                                   ? actor.deregisterAllSovereignsFor(ref)
                                   : Promise.okVoid())
        .thenDontWait(latch::countDown)
        .catchThenDontWait(latch::interrupt);
    }));
    // the actor works asynchronously, so wait for its result
    if (!latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS) || latch.isInterrupted())
      throw new IllegalStateException(Objects.requireNonNull(latch.getFailure()).message());
  }

  /**
   * The retrieve of the vetoers is async and we have to wait until the reasons could be build
   */
  @Override
  public void fillWithVetoingReasonsFor(final long oid, @NotNull final DefaultVetoableOperationType type,
                                        @NotNull final List<MediaBlock> vetoingReasons) {
    // Carries the vetoer set from the actor's callback to this thread; it is set before countDown,
    // so it is filled when the wait ends successfully.
    final var holder = new ObjectHolder();
    final var latch = new InterruptableCountDownLatch(1);

    actor.postRunnable(Transaction.read(() ->
        actor.getVetoers(GenericIdentifiableRef.of(oid))
          .thenDontWait(vetoers -> {
            holder.setObject(vetoers);
            latch.countDown();
          })
          .catchThenDontWait(latch::interrupt)));

    // The condition covers both a wait that ran past TIMEOUT_SECONDS and a failure the actor
    // reported through interrupt.
    if (!latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS) || latch.isInterrupted())
      throw new IllegalStateException(Objects.requireNonNull(latch.getFailure()).message());

    // Unchecked cast of the holder's Object; a null result from the actor is rejected here with
    // the given message.
    final var vetoers = Objects.requireNonNull((ISet<VetoableOperation>) holder.getObject(),
                                               "vetoable operations == null not allowed!");
    // Reasons are appended, so entries already in the caller's list are kept.
    vetoingReasons.addAll(buildVetoingReasons(vetoers, type));
  }

  private List<MediaBlock> buildVetoingReasons(final ISet<VetoableOperation> vetoableOperations,
                                               final DefaultVetoableOperationType type)
  {
    final List<MediaBlock> vetoingReasons = new ArrayList<>(vetoableOperations.size());
    // Caps the number of hyperlinked bullets; matching operations past this cap are only counted.
    int maxListed = 10;
    final var list = new ListBlock(false);
    // Counts every operation of the requested type, including those past maxListed; it chooses the
    // singular or plural heading and the size of the overflow bullet.
    int counter = 0;
    for (final var vetoableOperation : vetoableOperations)
    {
      if (vetoableOperation.getType().equals(type))
      {
        if (counter < maxListed)
        {
          // The dependent is resolved by its oid to get its name, and the link target is the
          // internal URL built from the same oid.
          final Ref dependentBeamable = (Ref) vetoableOperation.getDependentBeamable();
          final var dep = IdentifiableManager.current()
                                             .getIdentifiableThrowRuntimeException(dependentBeamable.oid);
          list.addBullet(new ListBulletBlock(new ParagraphBlock(
              new HyperlinkContent(dep.getName(), InternalURL.create(dependentBeamable.oid).toString()))));
        }
        ++counter;
      }
    }

    // When no operation matched the type the list has no children, nothing is added and the
    // returned list is empty.
    if (list.getChildCount() > 0)
    {
      vetoingReasons.add(new ParagraphBlock(new TextContent(
          (counter > 1 ? UIText.DE("Es bestehen noch folgende Abhängigkeiten:")
           : UIText.DE("Es besteht noch folgende Abhängigkeit:")))));

      // Example: 13 matching operations give 10 linked bullets, a plural heading and a last bullet
      // reading "3 weitere..."; a single match gives the singular heading and one bullet.
      if (counter > maxListed)
        list.addBullet(new ListBulletBlock(new ParagraphBlock(new TextContent(UIText
            .textDE("%1 weitere...")
            .param("%1", Math.abs(counter - maxListed))
            .build()))));

      vetoingReasons.add(list);
    }

    return vetoingReasons;
  }

  /**
   * Upper bound in seconds for both blocking waits.
   */
  private static final int TIMEOUT_SECONDS = 30;
}
