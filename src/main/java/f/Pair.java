/*
 * Immutable two-value holder with structural equality: two pairs are equal when both elements are
 * equal, compared null-safely. The hash combines the elements as 31 * hash(first) + hash(second),
 * with null counting as 0. component1 and component2 return the same values as getFirst and
 * getSecond, for destructuring.
 */
package f;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class Pair<A, B> implements Serializable {
    private final A b;
    private final B c;

    public Pair(A first, B second) {
        this.b = first;
        this.c = second;
    }

    public final A getFirst() {
        return this.b;
    }

    public final B getSecond() {
        return this.c;
    }

    public final A component1() {
        return this.b;
    }

    public final B component2() {
        return this.c;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Pair) {
                Pair pair = (Pair) obj;
                if (Intrinsics.areEqual(this.b, pair.b) && Intrinsics.areEqual(this.c, pair.c)) {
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
        // Prints as "(a, b)", with "null" for a missing element.
        return "(" + this.b + ", " + this.c + ")";
    }
}
