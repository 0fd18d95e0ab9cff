/*
 * Null-tolerant helpers for collection emptiness and size, equality, and short object labels. The
 * private constructor keeps the class from being instantiated.
 */
package com.brametro.dalvetor.v1.utils;

import java.util.Collection;

public class ClassUtils {

    private ClassUtils() {

    }

    public static boolean isEmpty(Collection<?> col) {
        return col == null || col.isEmpty();
    }

    /**
     * Returns true for the same reference, including two nulls, and otherwise calls equals on
     * whichever argument is non-null.
     */
    public static boolean checkEquals(Object a, Object b) {
        if (a == b) {
            return true;
        }

        if (a != null) {
            return a.equals(b);
        } else if (b != null) {
            return b.equals(a);
        }

        return false;
    }

    public static String shortName(Class<?> clz) {
        return clz != null ? clz.getSimpleName() : null;
    }

    /**
     * Joins the simple class name and the decimal hashCode, so a String whose hashCode is 97 gives
     * "String@97". Null input gives null.
     */
    public static String shortName(Object obj) {
        return obj != null ? shortName(obj.getClass()) + "@" + obj.hashCode() : null;
    }

    public static int size(Collection<?> col) {
        return col != null ? col.size() : 0;
    }

}
