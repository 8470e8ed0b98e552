/*
 * Unit tests for the app.values types and StyleableIds. They check that each supplier follows its
 * own JVM system property, that the registry keeps its order, that ResponseNotifier forwards its
 * response untouched, and that every StyleableIds array is strictly ascending.
 */
package app.values;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.attrs.StyleableIds;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ValuesTest {

    @Test
    public void suppliersReturnTheirFlagsAndAreRegistered() {
        // The finally block clears both properties even when an assertion fails, so later tests
        // start without them.
        try {
            System.setProperty("zzlv.zzc", "true");
            assertEquals(true, DefaultValueSupplier.INSTANCE.get());
            assertEquals(false, AlternateValueSupplier.INSTANCE.get());
            // Setting the second property before clearing the first shows that each supplier
            // follows only its own: DefaultValueSupplier follows zzlv.zzc and
            // AlternateValueSupplier follows zzkr.zzd.
            System.setProperty("zzkr.zzd", "true");
            System.clearProperty("zzlv.zzc");
            assertEquals(false, DefaultValueSupplier.INSTANCE.get());
            assertEquals(true, AlternateValueSupplier.INSTANCE.get());
        } finally {
            System.clearProperty("zzlv.zzc");
            System.clearProperty("zzkr.zzd");
        }
        assertEquals(Arrays.asList(DefaultValueSupplier.INSTANCE, AlternateValueSupplier.INSTANCE), ValueRegistry.entries);
    }

    @Test
    public void notifierHandsItsResponseOnUnchanged() {
        Throwable error = new IllegalStateException();
        byte[] body = {1, 2};
        Map<String, List<String>> headers = Collections.singletonMap("a", Collections.singletonList("b"));
        // Slots 0 to 4 record the url, status, error, body and headers that the handler receives.
        Object[] handled = new Object[5];
        ResponseHandler handler = (url, statusCode, e, b, h) -> {
            handled[0] = url;
            handled[1] = statusCode;
            handled[2] = e;
            handled[3] = b;
            handled[4] = h;
        };

        // Null options are accepted, and run() calls the handler before returning, so the slots
        // can be checked right after.
        new ResponseNotifier("http://localhost/x", handler, 404, error, body, headers, null).run();

        assertEquals("http://localhost/x", handled[0]);
        assertEquals(404, handled[1]);
        // assertSame checks identity: the error, body and headers must be the very objects passed
        // in, not copies.
        assertSame(error, handled[2]);
        assertSame(body, handled[3]);
        assertSame(headers, handled[4]);
        // A null handler fails at construction, even when options are given.
        assertThrows(NullPointerException.class,
                () -> new ResponseNotifier("u", null, 200, null, null, null, new CallbackOptions()));
    }

    @Test
    public void styleableIdArraysAreStrictlyAscending() throws IllegalAccessException {
        // Assumes every public field of StyleableIds is a static int array; field.get(null) or the
        // cast fails otherwise.
        for (Field field : StyleableIds.class.getFields()) {
            int[] ids = (int[]) field.get(null);
            for (int i = 1; i < ids.length; i++) {
                // The comparison is strict, so a repeated id fails just as a descending one does.
                assertTrue(field.getName() + " at " + i, ids[i - 1] < ids[i]);
            }
        }
    }
}
