/*
 * Captures a generic Java type as a key that can be compared. The no-argument constructor reads T
 * from the generic superclass of the anonymous subclass, and the other constructor takes a Type
 * directly. Both constructors render the type into a canonical string with the recursive
 * buildTypeName and derive a raw Class with buildClass. Equality and hashing use only that string,
 * so two instances for the same type match however they were created. createInstance then
 * instantiates the raw class by reflection.
 */
package com.renrovo.commons.ioc;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

public abstract class TN<T> {

    private final String value;
    private final Class<?> rawType;

    public TN() {
        // The cast works only when the concrete class directly fixes T, as in new
        // TN<List<String>>() {}. If the generic superclass is a plain Class instead, it throws
        // ClassCastException.
        final ParameterizedType superclass = (ParameterizedType) getClass().getGenericSuperclass();
        final Type type = superclass.getActualTypeArguments()[0];

        final StringBuilder sb = new StringBuilder();
        buildTypeName(type, sb);
        this.value = sb.toString();

        rawType = buildClass(type);
    }

    public TN(final Type type) {
        final StringBuilder sb = new StringBuilder();
        buildTypeName(type, sb);
        this.value = sb.toString();

        rawType = buildClass(type);
    }

    /**
     * A ParameterizedType such as List<String> yields List. Any generic array yields
     * java.lang.reflect.Array, not the array class of its element. Type variables and wildcards
     * throw.
     */
    private Class<?> buildClass(final Type type){
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            ParameterizedType ptype = (ParameterizedType) type;
            return (Class<?>) ptype.getRawType();
        } else if (type instanceof GenericArrayType) {
            GenericArrayType t = (GenericArrayType) type;
            return Array.class;
        }
        throw new RuntimeException("unhandled type not suited for dependency injection: " + type);
    }

    /**
     * Each type argument gets its own pair of angle brackets, with no commas. For example,
     * Map<String, List<Integer>> renders as
     * java.util.Map<java.lang.String><java.util.List<java.lang.Integer>>.
     */
    private StringBuilder buildTypeName(final Type type, final StringBuilder sb){
        if (type instanceof Class) {
            sb.append(((Class<?>) type).getName());

        } else if (type instanceof TypeVariable) {
            TypeVariable<?> ttype = (TypeVariable<?>) type;
            sb.append(ttype.getName());

        } else if (type instanceof ParameterizedType) {
            ParameterizedType ptype = (ParameterizedType) type;
            buildTypeName(ptype.getRawType(), sb);
            for (final Type t : ptype.getActualTypeArguments()) {
                sb.append("<");
                buildTypeName(t, sb);
                sb.append(">");
            }
        } else if (type instanceof WildcardType) { // wildcard
            WildcardType wtype = (WildcardType) type;
            boolean first = true;
            for (final Type t : wtype.getLowerBounds()) {
                if (!first) { sb.append("/"); }
                first = false;
                buildTypeName(t, sb);
            }
            sb.append(" - ");
            first = true;
            for (final Type t : wtype.getUpperBounds()) {
                if (!first) { sb.append("/"); }
                first = false;
                buildTypeName(t, sb);
            }
        } else if (type instanceof GenericArrayType) { // array
            GenericArrayType atype = (GenericArrayType) type;
            sb.append("[");
            buildTypeName(atype.getGenericComponentType(), sb);
            sb.append("]");
        } else {
            throw new RuntimeException("unhandled type not suited for dependency injection: " + type);
        }
        return sb;
    }

    public static TN<?> of(Type type) {
        // The Type constructor is used here, so the generic superclass of this raw anonymous
        // subclass is never read.
        return new TN(type) {};
    }

    public static <T> TN<T> of(Class<T> type) {
        return new TN<T>(type) {};
    }

    /**
     * Calls the no-argument constructor of the raw class. On instantiation or access failure it
     * prints the stack trace and returns null, so callers must handle null.
     */
    public Object createInstance(){
        try {
            return rawType.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean equals(final Object obj) {
        // Two instances compare only by their rendered names, whatever their concrete subclasses
        // are.
        if (obj instanceof TN<?>) {
            return ((TN<?>)obj).value.equals(value);
        }
        return false;
    }

    public Class<?> getRawType(){
        return rawType;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
