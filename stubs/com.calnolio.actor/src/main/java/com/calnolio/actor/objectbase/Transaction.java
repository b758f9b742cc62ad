// Stand-in for the outside module com.calnolio.actor: work posted to an actor, reading or writing its state; the
// stand-in actor runs all work on one thread, so both kinds run alike.
package com.calnolio.actor.objectbase;

public final class Transaction implements Runnable {

  private final Runnable work;

  private Transaction(Runnable work) {
    this.work = work;
  }

  public static Transaction read(Runnable work) {
    return new Transaction(work);
  }

  public static Transaction write(Runnable work) {
    return new Transaction(work);
  }

  @Override
  public void run() {
    work.run();
  }
}
