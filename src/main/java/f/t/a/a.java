package f.t.a;

/**
 * Computes a value with no arguments; the initializer of a lazy value.
 */
public interface a<R> {
    R b();
}
