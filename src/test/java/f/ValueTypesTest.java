package f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

public class ValueTypesTest {

    @Test
    public void versionChecksRangeOrdersAndPrints() {
        assertEquals("1.3.71", d_2.f_4.toString());
        assertTrue(new d_2(1, 4, 0).compareTo(new d_2(1, 3, 255)) > 0);
        assertTrue(new d_2(0, 255, 255).compareTo(new d_2(1, 0, 0)) < 0);
        assertEquals(new d_2(2, 0, 1), new d_2(2, 0, 1));
        assertEquals(new d_2(2, 0, 1).hashCode(), new d_2(2, 0, 1).hashCode());
        assertThrows(IllegalArgumentException.class, () -> new d_2(256, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> new d_2(1, -1, 0));
        assertThrows(IllegalArgumentException.class, () -> d_2.f_4.compareTo(null));
    }

    @Test
    public void pairComparesBothPartsNullSafely() {
        i<String, Integer> pair = new i<>("a", 1);
        assertEquals("a", pair.a());
        assertEquals(Integer.valueOf(1), pair.d());
        assertEquals(pair, new i<>("a", 1));
        assertEquals(new i<>(null, null), new i<>(null, null));
        assertEquals(0, new i<>(null, null).hashCode());
        assertNotEquals(pair, new i<>("a", 2));
        assertNotEquals(pair, new i<>(null, 1));
        assertEquals("(a, 1)", pair.toString());
    }

    @Test
    public void lazyValueIsComputedOnceAndReportsIt() {
        AtomicInteger calls = new AtomicInteger();
        j<String> lazy = new j<>(() -> "v" + calls.incrementAndGet(), null);
        assertFalse(lazy.a());
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        assertEquals("v1", lazy.getValue());
        assertEquals("v1", lazy.getValue());
        assertEquals(1, calls.get());
        assertTrue(lazy.a());
        assertEquals("v1", lazy.toString());
        assertThrows(IllegalArgumentException.class, () -> new j<String>(null, null));
        assertEquals("x", new j<String>(() -> "x", "lock", 2, null).getValue());
    }
}
