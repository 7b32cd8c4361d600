package javax.comm;

import java.util.EventListener;

/**
 * Stands in for the Java Communications API: receives the events of a SerialPort.
 */
public interface SerialPortEventListener extends EventListener {

    void serialEvent(SerialPortEvent event);
}
