package com.swabunga.util;

import com.swabunga.spell.engine.WordItem;

import java.util.Iterator;
import java.util.List;

public class VectorUtility {

	/**
	 * Adds all the WordItems in the src list to the dest list
	 */
	public static List<WordItem> addAll(List<WordItem> dest, List<WordItem> src) {
		return addAll(dest, src, true);
	}

	public static List<WordItem> addAll(List<WordItem> dest, List<WordItem> src, boolean allow_duplicates) {

		Iterator<WordItem> e = src.iterator();
		while (e.hasNext()) {
			WordItem wi = e.next();

			if (allow_duplicates || !dest.contains(wi)) {
				dest.add(wi);
			}
		}
		return dest;
	}

}
