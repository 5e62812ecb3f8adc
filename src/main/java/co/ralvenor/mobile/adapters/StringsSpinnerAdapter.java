package co.ralvenor.mobile.adapters;

import java.util.List;

/**
 * Simple primitive strings spinner adapter.
 * Useful for displaying basic captions with no logic behind.
 */
public class StringsSpinnerAdapter extends MimosaSimpleSpinnerAdapter<String> {

    /**
     * Strings are used as their own captions, unchanged.
     */
    public StringsSpinnerAdapter(List<String> itemsIn) {
        super(itemsIn);
    }

    // display as is
    @Override
    protected String getCaption(String item, int position) {
        return item;
    }
}
