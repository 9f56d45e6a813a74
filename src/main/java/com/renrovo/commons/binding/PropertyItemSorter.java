/*
 * Orders arbitrary objects by the value of one named property, read through Reflector on every
 * comparison. compare applies the descending flag on top of ascendingCompare, which does the
 * actual ordering. An empty property name makes every pair compare as equal.
 */
package com.renrovo.commons.binding;

import com.renrovo.commons.reflection.Reflector;

import java.util.Comparator;

/**
 * Utility class Useful for sortings by certain property
 *
 */
public class PropertyItemSorter implements Comparator<Object> {

    private String propertyName;
    private boolean sort;
    private boolean desc;

    public PropertyItemSorter(String propertyName){
        this(propertyName, false);
    }

    /**
     * Nulls sort before non-nulls. Same-class Integer, Long, Short and Boolean values compare
     * numerically, and anything else compares by lowercased toString, so 9 precedes 10 as Integers
     * but "10" precedes "9" as strings; "apple" precedes "Banana" because case is ignored.
     */
    private int ascendingCompare(Object item1, Object item2)
    {
        if (!sort)
        {
            return 0;
        }
        Object v1 = Reflector.getValue(item1, propertyName);
        Object v2 = Reflector.getValue(item2, propertyName);
        if (v1 == v2) return 0;
        if (v1 == null)	// v2 != null
        {
            return -1;
        }
        if (v2 == null)	// v1 != null
        {
            return 1;
        }
        if (v1.equals(v2)) return 0;		// v1 != v2
        if (v1.getClass() == v2.getClass())
        {
            if (v1 instanceof Integer)
            {
                return Integer.compare((Integer)v1, (Integer)v2);
            }
            if (v1 instanceof Long)
            {
                return Long.compare((Long)v1, (Long)v2);
            }
            if (v1 instanceof Short)
            {
                return (Short)v1 - (Short)v2;
            }
            if (v1 instanceof Boolean)
            {
                // false maps to 0 and true to 1, so false sorts first.
                return (((Boolean)v1).booleanValue() ? 1 : 0)-(((Boolean)v2).booleanValue() ? 1 : 0);
            }
        }
        return v1.toString().toLowerCase().compareTo(v2.toString().toLowerCase());
    }

    @Override
    public int compare(Object item1, Object item2) {
        // Negating the whole result also moves nulls to the end in descending order.
        if (desc) return -ascendingCompare(item1, item2);
        return ascendingCompare(item1, item2);
    }

    public PropertyItemSorter(String propertyName, boolean desc) {
        this.propertyName = propertyName;
        this.sort = !propertyName.equals("");

        this.desc = desc;
    }
}
