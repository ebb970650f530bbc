/*
 * Copies a list of Integer into an int array by unboxing; a null element throws
 * NullPointerException.
 */
package io.bluemoon.utils;

import java.util.List;

public class ArrayUtil {

	public static int[] convertIntegers(List<Integer> list) {
		int[] ret = new int[list.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = list.get(i);
		}
		return ret;
	}
}
