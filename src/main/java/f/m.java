package f;

/**
 * Marks a lazy value that is not set yet.
 */
final class m {
    static final m a = new m();

    private m() {
    }
}
