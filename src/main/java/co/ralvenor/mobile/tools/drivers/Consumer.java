package co.ralvenor.mobile.tools.drivers;

/**
 * Turns one value into another, e.g. a read answer into an interaction result.
 */
public interface Consumer<I, O> {
    O consume(I input);
}
