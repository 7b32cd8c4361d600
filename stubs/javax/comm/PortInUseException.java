package javax.comm;

/**
 * Stands in for the Java Communications API: another opener holds the port.
 */
@SuppressWarnings("serial")
public class PortInUseException extends Exception {

    public PortInUseException(String message) {
        super(message);
    }
}
