package javax.comm;

/**
 * Stands in for the Java Communications API: the port refuses the requested settings.
 */
@SuppressWarnings("serial")
public class UnsupportedCommOperationException extends Exception {

    public UnsupportedCommOperationException(String message) {
        super(message);
    }
}
