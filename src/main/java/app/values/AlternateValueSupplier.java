package app.values;

import com.google.android.gms.internal.measurement.zzkr;

import java.util.List;

public final class AlternateValueSupplier implements ValueSupplier {

    public static final ValueSupplier INSTANCE = new AlternateValueSupplier();

    @Override
    public final Object get() {
        // Reading the field makes sure ValueRegistry is initialized first.
        List entries = ValueRegistry.entries;
        // The registry read above must stay before this call to keep that initialization order.
        return zzkr.zzd();
    }
}
