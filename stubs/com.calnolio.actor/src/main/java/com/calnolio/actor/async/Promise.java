// Stand-in for the outside module com.calnolio.actor: the future result of an actor call, either a value or a
// Failure; callbacks run when it settles.
package com.calnolio.actor.async;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.Consumer;
import java.util.function.Function;

public final class Promise<T> {

  private final CompletableFuture<T> future;

  private Promise(CompletableFuture<T> future) {
    this.future = future;
  }

  public static <T> Promise<T> ok(T value) {
    return new Promise<>(CompletableFuture.completedFuture(value));
  }

  public static Promise<Void> okVoid() {
    return ok(null);
  }

  public static <T> Promise<T> failed(Failure failure) {
    return new Promise<>(CompletableFuture.failedFuture(new FailureException(failure)));
  }

  /** Continues with the promise the function returns for the value. */
  public <R> Promise<R> thenAwait(Function<? super T, Promise<R>> next) {
    return new Promise<>(future.thenCompose(value -> next.apply(value).future));
  }

  public Promise<T> thenDontWait(Consumer<? super T> action) {
    return new Promise<>(future.thenApply(value -> {
      action.accept(value);
      return value;
    }));
  }

  public Promise<T> thenDontWait(Runnable action) {
    return thenDontWait(value -> action.run());
  }

  /** Hands the failure of this promise (or of a callback before it) to the action. */
  public Promise<T> catchThenDontWait(Consumer<Failure> action) {
    future.whenComplete((value, error) -> {
      if (error != null)
        action.accept(failureOf(error));
    });
    return this;
  }

  private static Failure failureOf(Throwable error) {
    final Throwable cause = error instanceof CompletionException && error.getCause() != null ? error.getCause() : error;
    return cause instanceof FailureException ? ((FailureException) cause).failure : new Failure(500, String.valueOf(cause));
  }

  private static final class FailureException extends RuntimeException {

    private final Failure failure;

    private FailureException(Failure failure) {
      super(failure.message(), null, false, false);
      this.failure = failure;
    }
  }
}
