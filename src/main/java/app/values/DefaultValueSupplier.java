package app.values;

import com.google.android.gms.internal.measurement.zzlv;

import java.util.List;

public final class DefaultValueSupplier implements ValueSupplier {

    /**
     * One shared instance; the class keeps no state, so all callers may reuse it.
     */
    public static final ValueSupplier INSTANCE = new DefaultValueSupplier();

    @Override
    public final Object get() {
        // Reading the field makes sure ValueRegistry is initialized first.
        List entries = ValueRegistry.entries;
        // The registry read above must stay before this call to keep that initialization order.
        return zzlv.zzc();
    }
}
