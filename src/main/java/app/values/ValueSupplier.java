/*
 * Single-method supplier of an untyped value, so a lambda can implement it.
 */
package app.values;

/**
 * Supplies one value; DefaultValueSupplier and AlternateValueSupplier read theirs from flags.
 */
public interface ValueSupplier {
    Object get();
}
