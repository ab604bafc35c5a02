/*
 * Holds a major.minor.patch version and compares, hashes and equates versions by one packed int,
 * with major in the high byte, minor in the middle byte and patch in the low byte. The constructor
 * computes that int once, so ordering is a single integer comparison, while toString prints the
 * three parts as given.
 */
package f;

import kotlin.jvm.internal.Intrinsics;

public final class KotlinVersion implements Comparable<KotlinVersion> {
    private final int b;
    private final int c;
    private final int d;
    private final int e;
    public static final KotlinVersion CURRENT = new KotlinVersion(1, 3, 71);

    public KotlinVersion(int major, int minor, int patch) {
        this.c = major;
        this.d = minor;
        this.e = patch;
        this.b = e(major, minor, patch);
    }

    // Packs the three components into one comparable int; each must fit in 0..255.
    private final int e(int major, int minor, int patch) {
        boolean inRange = false;
        if (major >= 0 && 255 >= major && minor >= 0 && 255 >= minor && patch >= 0 && 255 >= patch) {
            inRange = true;
        }
        if (inRange) {
            // For example, 1.3.71 gives 65536 + 768 + 71 = 66375; a component above 255 would
            // spill into the next byte, hence the range check.
            return (major << 16) + (minor << 8) + patch;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Version components are out of range: ");
        sb.append(major);
        sb.append('.');
        sb.append(minor);
        sb.append('.');
        sb.append(patch);
        throw new IllegalArgumentException(sb.toString());
    }

    @Override // java.lang.Comparable
    public int compareTo(KotlinVersion other) {
        Intrinsics.checkParameterIsNotNull(other, "other");
        // The subtraction cannot overflow, because both packed values lie in 0..16777215.
        return this.b - other.b;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KotlinVersion)) {
            obj = null;
        }
        KotlinVersion version = (KotlinVersion) obj;
        if (version != null) {
            return this.b == version.b;
        }
        return false;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return this.b;
    }

    @Override // java.lang.Object
    public String toString() {
        return this.c + "." + this.d + "." + this.e;
    }
}
