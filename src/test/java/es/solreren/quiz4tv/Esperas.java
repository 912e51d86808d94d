package es.solreren.quiz4tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper, its clock included, while work on other threads (HTTP) goes on, until a
 * condition holds.
 */
public final class Esperas {
    private Esperas() {
    }

    public static void hasta(BooleanSupplier condicion) {
        long limite = System.currentTimeMillis() + 20000;
        while (!condicion.getAsBoolean()) {
            assertTrue("la condición no se cumplió a tiempo", System.currentTimeMillis() < limite);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
