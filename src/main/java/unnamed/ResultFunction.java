package unnamed;

/**
 * The result of a permission request: invoked with Boolean true when every permission is granted.
 */
public interface ResultFunction {
    Object invoke(Object result);
}
