/*
 * Checks three value types by what they visibly do. It covers version ordering, range checks and
 * printing, pair equality, hashing and printing with nulls, and a lazy value that runs its
 * supplier only once. Each test builds its own objects, so nothing is shared between tests.
 */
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
        assertEquals("1.3.71", KotlinVersion.CURRENT.toString());
        // The minor part outweighs the patch part: 1.4.0 comes after 1.3.255.
        assertTrue(new KotlinVersion(1, 4, 0).compareTo(new KotlinVersion(1, 3, 255)) > 0);
        // The major part outweighs the rest: 0.255.255 comes before 1.0.0.
        assertTrue(new KotlinVersion(0, 255, 255).compareTo(new KotlinVersion(1, 0, 0)) < 0);
        assertEquals(new KotlinVersion(2, 0, 1), new KotlinVersion(2, 0, 1));
        assertEquals(new KotlinVersion(2, 0, 1).hashCode(), new KotlinVersion(2, 0, 1).hashCode());
        // Each part must lie in 0..255, so 256 and -1 are refused.
        assertThrows(IllegalArgumentException.class, () -> new KotlinVersion(256, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> new KotlinVersion(1, -1, 0));
        // Comparing with null throws IllegalArgumentException, not NullPointerException.
        assertThrows(IllegalArgumentException.class, () -> KotlinVersion.CURRENT.compareTo(null));
    }

    @Test
    public void pairComparesBothPartsNullSafely() {
        Pair<String, Integer> pair = new Pair<>("a", 1);
        assertEquals("a", pair.getFirst());
        assertEquals(Integer.valueOf(1), pair.component2());
        assertEquals(pair, new Pair<>("a", 1));
        assertEquals(new Pair<>(null, null), new Pair<>(null, null));
        // A pair of two nulls hashes to 0.
        assertEquals(0, new Pair<>(null, null).hashCode());
        assertNotEquals(pair, new Pair<>("a", 2));
        assertNotEquals(pair, new Pair<>(null, 1));
        assertEquals("(a, 1)", pair.toString());
    }

    @Test
    public void lazyValueIsComputedOnceAndReportsIt() {
        AtomicInteger calls = new AtomicInteger();
        // The supplier counts its runs and tags the value with the count, so "v1" on both reads
        // proves it ran exactly once.
        SynchronizedLazyImpl<String> lazy = new SynchronizedLazyImpl<>(() -> "v" + calls.incrementAndGet(), null);
        assertFalse(lazy.isInitialized());
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        assertEquals("v1", lazy.getValue());
        assertEquals("v1", lazy.getValue());
        assertEquals(1, calls.get());
        assertTrue(lazy.isInitialized());
        assertEquals("v1", lazy.toString());
        // A null supplier is refused at construction.
        assertThrows(IllegalArgumentException.class, () -> new SynchronizedLazyImpl<String>(null, null));
        assertEquals("x", new SynchronizedLazyImpl<String>(() -> "x", "lock", 2, null).getValue());
    }
}
