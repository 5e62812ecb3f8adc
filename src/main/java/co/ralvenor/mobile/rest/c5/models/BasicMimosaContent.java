package co.ralvenor.mobile.rest.c5.models;

import com.google.gson.annotations.SerializedName;

/**
 * The "mimosa_content" of a REST answer that carries its data under "values".
 */
public class BasicMimosaContent<V> {

    @SerializedName("values")
    private V values;

    public BasicMimosaContent() {
    }

    public V getValues() {
        return values;
    }

    public void setValues(V values) {
        this.values = values;
    }
}
