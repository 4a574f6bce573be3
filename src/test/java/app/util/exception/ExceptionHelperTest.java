/*
 * Tests that ExceptionHelper attaches a suppressed exception through reflection and passes
 * failures on as they are thrown, without unwrapping them.
 */
package app.util.exception;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationTargetException;

import org.junit.Test;

/** Suppressed exceptions are attached through the reflective Throwable.addSuppressed. */
public class ExceptionHelperTest {

    @Test
    public void attachesSuppressedAndPassesFailuresUnwrapped() {
        ExceptionHelper helper = new ExceptionHelper();
        Exception main = new Exception("main");
        Exception other = new IllegalStateException("other");
        helper.addSuppressed(main, other);
        assertArrayEquals(new Throwable[]{other}, main.getSuppressed());

        // Throwable rejects suppressing itself with IllegalArgumentException, and the reflective
        // call delivers that wrapped in InvocationTargetException.
        Throwable self = assertThrows(Throwable.class, () -> helper.addSuppressed(main, main));
        assertTrue(self instanceof InvocationTargetException);
        assertTrue(self.getCause() instanceof IllegalArgumentException);
        // A null target fails with NullPointerException.
        assertThrows(NullPointerException.class, () -> helper.addSuppressed(null, other));
    }
}
