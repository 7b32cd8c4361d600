package javax.comm;

import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.locks.LockSupport;

/**
 * Stands in for the Java Communications API: names a port and opens it through jSerialComm. The
 * ports are jSerialComm's list of this machine's ports, plus each path in the system property
 * javax.comm.ports (paths separated by ':'), as jSerialComm does not list pseudo-terminals.
 */
public class CommPortIdentifier {

    public static final int PORT_SERIAL = 1;

    private final String name;      //cesta portu, např. /dev/ttyUSB0

    private CommPortIdentifier(String name) {
        this.name = name;
    }

    public static Enumeration getPortIdentifiers() {
        Vector<CommPortIdentifier> ids = new Vector<>();
        for (com.fazecast.jSerialComm.SerialPort port : com.fazecast.jSerialComm.SerialPort.getCommPorts()) {
            ids.add(new CommPortIdentifier(port.getSystemPortPath()));
        }
        for (String path : System.getProperty("javax.comm.ports", "").split(":")) {
            if (!path.isEmpty()) {
                ids.add(new CommPortIdentifier(path));
            }
        }
        return ids.elements();
    }

    public String getName() {
        return name;
    }

    //jSerialComm zná jen sériové porty
    public int getPortType() {
        return PORT_SERIAL;
    }

    /**
     * Tries to open the port until timeout ms have passed; jSerialComm opens ports exclusively, so
     * a port that stays closed is held by another opener.
     */
    public CommPort open(String owner, int timeout) throws PortInUseException {
        com.fazecast.jSerialComm.SerialPort port = com.fazecast.jSerialComm.SerialPort.getCommPort(name);
        long end = System.currentTimeMillis() + timeout;
        while (!port.openPort(0)) {
            if (System.currentTimeMillis() >= end) {
                throw new PortInUseException(name + " nelze otevřít pro " + owner);
            }
            LockSupport.parkNanos(100000000L);     //další pokus za 100 ms
        }
        return new SerialPort(port, name);
    }
}
