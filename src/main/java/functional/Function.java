/*
 * Callback type that takes one argument and returns one result of type R.
 */
package functional;

public interface Function<P1, R> {

    R apply(P1 p1);

}
