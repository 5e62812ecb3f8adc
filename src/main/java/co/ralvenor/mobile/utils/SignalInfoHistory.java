package co.ralvenor.mobile.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Signal values history helper
 */

public class SignalInfoHistory implements Parcelable {
	/**
	 * addValue drops the oldest entry once the list reaches HISTORY_LENGTH - 1, so at most 99
	 * values are kept.
	 */
	private static final int HISTORY_LENGTH = 100;
	private int size;
	private float min;
	private float max;
	private float sum = 0;

	private List<Float> history;

	public static final Parcelable.Creator<SignalInfoHistory> CREATOR = new Parcelable.Creator<SignalInfoHistory>() {
		public SignalInfoHistory createFromParcel(Parcel in) {
			return new SignalInfoHistory(in);
		}

		public SignalInfoHistory[] newArray(int size) {
			return new SignalInfoHistory[size];
		}
	};

	private SignalInfoHistory(int size) {
		this.size = size;
		this.history = new ArrayList<>(size);
	}

	/**
	 * Fields must be read in exactly the order writeToParcel writes them.
	 */
	private SignalInfoHistory(Parcel in) {
		this.size = in.readInt();
		this.min = in.readFloat();
		this.max = in.readFloat();
		this.sum = in.readFloat();
		int historySize = in.readInt();
		float[] historyAsArray = new float[historySize];
		in.readFloatArray(historyAsArray);
		this.history = new ArrayList<>(historySize);
		for (float value : historyAsArray) {
			this.history.add(value);
		}
	}

	public SignalInfoHistory() {
		this(HISTORY_LENGTH);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(size);
		dest.writeFloat(min);
		dest.writeFloat(max);
		dest.writeFloat(sum);
		dest.writeInt(history.size());
		float[] historyAsArray = new float[history.size()];
		for (int i = 0; i < historyAsArray.length; i++) {
			historyAsArray[i] = history.get(i);
		}
		dest.writeFloatArray(historyAsArray);
	}

	/**
	 * Add value to history list
	 *
	 * @param value value which need to add
	 */
	public void addValue(float value) {
		if (history.isEmpty()) {
			// init min and max values by first value
			min = value;
			max = value;
		}
		if (min > value) {
			// if passed value less, than minimum
			min = value;
		}
		if (max < value) {
			// if passed value greater, than maximum
			max = value;
		}
		// min and max are never recomputed when an entry is dropped. They cover every value ever
		// added, while sum and the average cover only the kept window.
		if (history.size() == size - 1) {
			// is list full
			sum -= history.remove(0);
		}
		// save current value
		history.add(value);
		// calculate the sum of values
		sum += value;
	}

	/**
	 * @return minimum of all added values
	 */
	public float getMin() {
		return min;
	}

	/**
	 * @return maximum of all added values
	 */
	public float getMax() {
		return max;
	}

	/**
	 * @return value of arithmetic mean of all values
	 */
	public float getAverage() {
		// For example, kept values 2, 4 and 9 give a sum of 15 and an average of 5.
		return history.isEmpty() ? 0 : sum / history.size();
	}

	/**
	 * @return Last added value
	 */
	public float getLast() {
		return history.isEmpty() ? 0 : history.get(history.size() - 1);
	}

	public boolean hasItems() {
		return !history.isEmpty();
	}
}
