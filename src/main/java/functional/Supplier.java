/*
 * Callback type that takes no arguments and returns one result of type R.
 */
package functional;

public interface Supplier<R> {

    R get();

}
