package f.t.b;

/**
 * Marks the constructor that fills in default arguments.
 */
public final class d_2 {
}
