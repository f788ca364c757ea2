/*
 * Builds a mutable list from varargs; Arrays.asList alone gives a fixed-size list.
 */
package com.priratra.enlibs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ListUtils {
    private ListUtils() {}

    @SafeVarargs
    static <T> List<T> asList(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
