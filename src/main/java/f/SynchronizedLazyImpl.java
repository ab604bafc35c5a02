/*
 * Computes a value at most once, on first request, and shares it across threads. The volatile
 * field holds a sentinel until the initializer has run. getValue reads that field without locking,
 * and takes the chosen monitor only while the sentinel is still there; the monitor is this object
 * when no lock is given.
 */
package f;

import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

final class SynchronizedLazyImpl<T> implements Lazy<T>, Serializable {
    private Function0<? extends T> b;
    private final Object d;
    private volatile Object c;

    public SynchronizedLazyImpl(Function0<? extends T> initializer, Object lock) {
        Intrinsics.checkParameterIsNotNull(initializer, "initializer");
        this.b = initializer;
        this.c = UNINITIALIZED_VALUE.INSTANCE;
        this.d = lock == null ? this : lock;
    }

    // Default-argument form: bit 2 of mask means the lock was omitted.
    public SynchronizedLazyImpl(Function0 initializer, Object lock, int mask, DefaultConstructorMarker marker) {
        this(initializer, (mask & 2) != 0 ? null : lock);
    }

    @Override // kotlin.Lazy
    public T getValue() {
        T result;
        T current = (T) this.c;
        if (current != UNINITIALIZED_VALUE.INSTANCE) {
            return current;
        }
        synchronized (this.d) {
            T stored = (T) this.c;
            // The check is repeated under the lock because another thread may have stored the
            // value between the unlocked read and entering this block.
            if (stored == UNINITIALIZED_VALUE.INSTANCE) {
                Function0<? extends T> initializer = this.b;
                if (initializer == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                result = initializer.invoke();
                this.c = result;
                // Dropping the initializer lets whatever it captured be collected; if invoke
                // throws, neither field changes and the next call tries again.
                this.b = null;
            } else {
                result = stored;
            }
        }
        return result;
    }

    @Override // kotlin.Lazy
    public boolean isInitialized() {
        return this.c != UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override // java.lang.Object
    public String toString() {
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
