/*
 * Passes port settings, streams and closing straight to the wrapped jSerialComm port, and turns
 * each jSerialComm data-available event into a DATA_AVAILABLE event for the single registered
 * listener.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import com.fazecast.jSerialComm.SerialPortDataListener;

/**
 * Stands in for the Java Communications API: an open serial port whose work jSerialComm does.
 */
public class SerialPort extends CommPort {

    public static final int DATABITS_8 = 8;
    public static final int STOPBITS_1 = 1;     //jSerialComm.ONE_STOP_BIT
    public static final int PARITY_NONE = 0;    //jSerialComm.NO_PARITY

    private final com.fazecast.jSerialComm.SerialPort port;
    private final String name;
    private SerialPortEventListener listener = null;

    SerialPort(com.fazecast.jSerialComm.SerialPort port, String name) {
        this.port = port;
        this.name = name;
    }

    public void setSerialPortParams(int baud, int databits, int stopbits, int parity)
            throws UnsupportedCommOperationException {
        if (!port.setComPortParameters(baud, databits, stopbits, parity)) {
            throw new UnsupportedCommOperationException(name + ": " + baud + " " + databits + " " + stopbits + " " + parity);
        }
    }

    public InputStream getInputStream() throws IOException {
        return port.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return port.getOutputStream();
    }

    public void addEventListener(SerialPortEventListener listener) throws TooManyListenersException {
        if (this.listener != null) {
            throw new TooManyListenersException();
        }
        this.listener = listener;
    }

    //od teď každý příchod dat zavolá posluchače s událostí DATA_AVAILABLE
    public void notifyOnDataAvailable(boolean enable) {
        port.removeDataListener();
        if (enable) {
            port.addDataListener(new SerialPortDataListener() {
                public int getListeningEvents() {
                    return com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
                }

                public void serialEvent(com.fazecast.jSerialComm.SerialPortEvent event) {
                    listener.serialEvent(new SerialPortEvent(SerialPortEvent.DATA_AVAILABLE));
                }
            });
        }
    }

    public void removeEventListener() {
        port.removeDataListener();
        listener = null;
    }

    public void close() {
        port.closePort();
    }

    public String getName() {
        return name;
    }
}
