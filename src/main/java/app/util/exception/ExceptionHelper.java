/*
 * Records one throwable as suppressed by another through reflection.
 * Throwable.addSuppressed(Throwable) is looked up once in a nested holder class. When the
 * runtime's Throwable has no such method, addSuppressed does nothing. Failures from the null
 * checks or the reflective call are rethrown unchanged and unwrapped.
 */
package app.util.exception;

import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public class ExceptionHelper {

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            // Reading this field runs ThrowableMethods' static initializer on first use, so the
            // lookup happens only once per class load.
            Method method = ThrowableMethods.addSuppressed;
            // Null when no matching method was found, which makes the call a no-op.
            if (method != null) {
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // Method.invoke wraps errors from the target: passing the same throwable as both
            // arguments makes addSuppressed throw IllegalArgumentException, which arrives here
            // inside an InvocationTargetException and is rethrown as is.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class ThrowableMethods {

        public static final Method addSuppressed;

        static {
            new ThrowableMethods();
            Method[] throwableMethods = Throwable.class.getMethods();
            Method targetMethod = null;

            // Fetch method
            Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
            // Stops at the first match; when there is none, targetMethod stays null.
            for (Method next : throwableMethods) {
                Intrinsics.checkNotNullExpressionValue(next, "it");
                if (Intrinsics.areEqual(next.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = next.getParameterTypes();

                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    // singleOrNull gives null for zero or several parameters, so only the overload
                    // with exactly one Throwable parameter matches.
                    if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                        targetMethod = next;
                        break;
                    }
                }
            }
            addSuppressed = targetMethod;

            for (Method throwableMethod : throwableMethods) {
                Intrinsics.checkNotNullExpressionValue(throwableMethod, "it");
                if (Intrinsics.areEqual(throwableMethod.getName(), "getSuppressed")) {
                    break;
                }
            }
        }
    }
}
