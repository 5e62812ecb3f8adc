package co.ralvenor.mobile.utils;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.Patterns;

import co.ralvenor.mobile.components.RoundedBackgroundSpan;

import java.util.ArrayList;
import java.util.List;

public final class SpansHelper {

	private List<RoundedBackgroundSpan> existed = new ArrayList<>();
	private final Context context;

	public SpansHelper(final Context context) {
		this.context = context;
	}

	/**
	 * Check text for new spans and existed spans which need to remove.
	 * @param text text to tokenize into e-mail address spans
	 * @return Pair of list of spans to remove and span to insert
	 */
	public Pair<List<RoundedBackgroundSpan>, List<RoundedBackgroundSpan>> getToRemoveAndToAdd(String text) {
		// Every span from the previous call is handed back for removal, and the spans are rebuilt
		// from scratch.
		List<RoundedBackgroundSpan> toRemove = new ArrayList<>(existed);
		existed.clear();

		String[] tokens = text.split("[, ;]");
		int offset = 0;
		for (String token : tokens) {
			if (token.matches(Patterns.EMAIL_ADDRESS.pattern())) {
				// The start offset is the token's own position, counted over the preceding tokens
				// and their single-character delimiters.
				int start = offset;
				existed.add(new RoundedBackgroundSpan(context, token, start, start + token.length()));
			}
			offset += token.length() + 1;
		}
		// The second element is the internal list itself, which the next call clears and refills.
		return new Pair<>(toRemove, existed);
	}

}
