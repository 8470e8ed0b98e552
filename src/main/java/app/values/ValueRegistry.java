/*
 * Holds a fixed-size, ordered list of the two supplier singletons; ValuesTest checks that order.
 */
package app.values;

import java.util.Arrays;
import java.util.List;

/**
 * The app's registered suppliers, listed when this class initializes.
 */
public final class ValueRegistry {
    public static final List<ValueSupplier> entries =
            Arrays.asList(DefaultValueSupplier.INSTANCE, AlternateValueSupplier.INSTANCE);

    private ValueRegistry() {
    }
}
