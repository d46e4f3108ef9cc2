package com.swabunga.util;

import com.swabunga.spell.engine.Word;

import java.util.Iterator;
import java.util.List;

public class VectorUtility {

	/**
	 * Adds all the WordItems in the src list to the dest list
	 */
	public static List<Word> addAll(List<Word> dest, List<Word> src) {
		// Keeps duplicates. dest is changed in place and returned.
		return addAll(dest, src, true);
	}

	public static List<Word> addAll(List<Word> dest, List<Word> src, boolean allow_duplicates) {

		Iterator<Word> e = src.iterator();
		while (e.hasNext()) {
			Word wi = e.next();

			// Duplicates are found with equals, so a repeat within src is also skipped once its
			// first copy has been added.
			if (allow_duplicates || !dest.contains(wi)) {
				dest.add(wi);
			}
		}
		return dest;
	}

}
