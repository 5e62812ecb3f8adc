/*
 * Supplies a value of type T on demand through a single get call.
 */
package co.ralvenor.mobile.tools.models;

public interface Provider<T> {

    T get();
}
