/*
 * Contract for turning a value into JSON text and reading a T back from it.
 */
package co.ralvenor.mobile.tools.models;

public interface JsonSerializable<T> {

    String toJson();

    T fromJson(String json);
}
