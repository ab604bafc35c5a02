package f;

/**
 * A value that may be computed on first use.
 */
public interface e_2<T> {
    T getValue();
}
