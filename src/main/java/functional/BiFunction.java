/*
 * Callback type that takes two arguments and returns one result of type R.
 */
package functional;

public interface BiFunction<P1, P2, R> {

    R apply(P1 p1, P2 p2);

}
