/*
 * Test helper that alternates main-looper time with short real sleeps until a condition holds, so
 * asynchronous SDK work can finish.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper while the SDK's worker threads talk to the server stand-in. */
public final class Settle {

	private Settle() {
	}

	/** Idles the main looper until the condition holds or five seconds pass; returns the condition. */
	public static boolean until(BooleanSupplier done) {
		// Each of at most 100 rounds moves the main looper 50 ms on its clock and sleeps 20 ms of
		// real time for worker threads. 100 × 50 ms gives the five seconds.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is restored; the loop keeps going.
				Thread.currentThread().interrupt();
			}
		}
		// A last idle runs whatever was posted in the final round, even when the condition already
		// held.
		shadowOf(Looper.getMainLooper()).idle();
		return done.getAsBoolean();
	}
}
