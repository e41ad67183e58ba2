package unnamed;

/**
 * The return type of a result callback that gives nothing back.
 */
public final class NoResult {
    private NoResult() {
    }
}
