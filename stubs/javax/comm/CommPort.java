package javax.comm;

/**
 * Stands in for the Java Communications API, which no registry serves: the port that
 * CommPortIdentifier.open hands out; the program uses it only as a SerialPort.
 */
public abstract class CommPort {
}
