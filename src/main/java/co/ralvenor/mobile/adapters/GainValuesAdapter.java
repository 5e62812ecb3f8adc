package co.ralvenor.mobile.adapters;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter that displays gain values from lowest to highest.
 */
public class GainValuesAdapter extends MimosaSimpleSpinnerAdapter<Integer> {

     private static final int MIN_GAIN_VALUE = 0;
     private static final int MAX_GAIN_VALUE = 36;

    public GainValuesAdapter() {
        super(generateRange(MIN_GAIN_VALUE, MAX_GAIN_VALUE));
    }

    @Override
    protected String getCaption(Integer item, int position) {
        return String.valueOf(item);
    }

    private static List<Integer> generateRange(int start, int end) {
        // Both bounds are inclusive, so 0..36 yields 37 values.
        List<Integer> range = new ArrayList<>(end - start);
        for (int i = start; i <= end; i++) range.add(i);
        return range;
    }

    /**
     * @return position of the given gain value, or 0 if it is not in the list
     */
    public int getPosition(int gain) {
        // indexOf gives -1 for a gain outside 0..36; clamping selects the first entry. Position
        // equals gain here because the range starts at 0.
        return Math.max(0, items.indexOf(gain));
    }
}
