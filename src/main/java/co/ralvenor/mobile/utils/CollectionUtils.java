/*
 * Maps each element of a collection through a function into a new list in iteration order; a null
 * collection gives an immutable empty list.
 */
package co.ralvenor.mobile.utils;

import android.arch.core.util.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CollectionUtils {

	public static <I, O> List<O> map(Collection<I> from, Function<I, O> mapper) {
		if (from == null) {
			return Collections.emptyList();
		}
		List<O> result = new ArrayList<>(from.size());
		for (I item : from) {
			result.add(mapper.apply(item));
		}
		return result;
	}
}
