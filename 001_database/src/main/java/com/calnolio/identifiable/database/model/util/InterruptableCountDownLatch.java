/*
 * Wraps a CountDownLatch so that waiting can end early with a recorded Failure. Workers call
 * countDown, a caller waits with await, and interrupt releases all waiters at once. After a wait,
 * isInterrupted and getFailure tell how it ended.
 */
package com.calnolio.identifiable.database.model.util;

import com.calnolio.actor.async.Failure;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InterruptableCountDownLatch {

	private final CountDownLatch countDownLatch;
	private final AtomicBoolean interrupted = new AtomicBoolean(false);

	private Failure failure;

	public InterruptableCountDownLatch(int count) {
		this.countDownLatch = new CountDownLatch(count);
	}

	/**
	 * Counting down to zero releases every waiter, so await then returns true; callers must check
	 * isInterrupted to tell this apart from normal completion.
	 */
	public void interrupt(@NotNull Failure failure) {
		this.failure = failure;
		interrupted.set(true);
		while (countDownLatch.getCount() > 0)
			countDownLatch.countDown();
	}

	public void countDown() {
		countDownLatch.countDown();
	}

	public boolean isInterrupted() {
		return interrupted.get();
	}

	/**
	 * On timeout, the failure names the wait, e.g. a timeout of 5 with TimeUnit.SECONDS gives "5
	 * seconds". An InterruptedException returns false with a failure built from its message.
	 */
	public boolean await(long timeout, @NotNull TimeUnit unit) {
		try {
			if (countDownLatch.await(timeout, unit))
				return true;
			failure = Failure.badRequest("Couldn't handle operation within " + timeout + " " + unit.name().toLowerCase(Locale.getDefault()) + "! Please try again.");
		} catch (InterruptedException e) {
			failure = Failure.badRequest(e.getMessage());
		}
		return false;
	}

	@Nullable
	public Failure getFailure() {
		return failure;
	}
}
