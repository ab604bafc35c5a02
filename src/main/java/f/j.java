package f;

import java.io.Serializable;

final class j<T> implements e_2<T>, Serializable {
    private f.t.a.a<? extends T> b;
    private final Object d;
    private volatile Object c;

    public j(f.t.a.a<? extends T> initializer, Object lock) {
        f.t.b.f_2.c(initializer, "initializer");
        this.b = initializer;
        this.c = m.a;
        this.d = lock == null ? this : lock;
    }

    // Default-argument form: bit 2 of mask means the lock was omitted.
    public j(f.t.a.a initializer, Object lock, int mask, f.t.b.d_2 marker) {
        this(initializer, (mask & 2) != 0 ? null : lock);
    }

    @Override // f.e_2
    public T getValue() {
        T result;
        T current = (T) this.c;
        if (current != m.a) {
            return current;
        }
        synchronized (this.d) {
            T stored = (T) this.c;
            if (stored == m.a) {
                f.t.a.a<? extends T> initializer = this.b;
                if (initializer == null) {
                    f.t.b.f_2.g();
                    throw null;
                }
                result = initializer.b();
                this.c = result;
                this.b = null;
            } else {
                result = stored;
            }
        }
        return result;
    }

    public boolean a() {
        return this.c != m.a;
    }

    @Override // java.lang.Object
    public String toString() {
        return a() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
