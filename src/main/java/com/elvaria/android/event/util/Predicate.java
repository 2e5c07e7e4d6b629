/*
 * Single-method interface: apply returns a typed value for a matching input and null for any
 * other.
 */
package com.elvaria.android.event.util;

/**
 * Maps an input to a typed result, or to null when the input does not match.
 */
public interface Predicate<T> {

    T apply(Object input);
}
