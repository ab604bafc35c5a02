package f;

import java.io.Serializable;

public final class i<A, B> implements Serializable {
    private final A b;
    private final B c;

    public i(A first, B second) {
        this.b = first;
        this.c = second;
    }

    public final A a() {
        return this.b;
    }

    public final B b() {
        return this.c;
    }

    public final A c() {
        return this.b;
    }

    public final B d() {
        return this.c;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof i) {
                i pair = (i) obj;
                if (f.t.b.f_2.a(this.b, pair.b) && f.t.b.f_2.a(this.c, pair.c)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        A first = this.b;
        int hashCode = first != null ? first.hashCode() : 0;
        B second = this.c;
        return (hashCode * 31) + (second != null ? second.hashCode() : 0);
    }

    public String toString() {
        return "(" + this.b + ", " + this.c + ")";
    }
}
