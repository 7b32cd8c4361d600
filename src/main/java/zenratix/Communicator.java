/*
 * Communicator drives a serial link for the Gui window: it lists serial ports into jComboBox1,
 * opens the selected port with the given parameters, and then attaches the port's streams and
 * registers itself as the port's event listener. Calls must come in this order: searchForPorts,
 * connect, initIOStream and initListener. Only then do serialEvent and writeString have streams to
 * use, and disconnect has something to close. Incoming text is gathered in prvni until a chunk
 * ends with 'E'. The full message is then matched against short status codes that set the Gui's
 * status labels and alarm log. The window's failWithConnect flag carries the outcome of each
 * connection step.
 */
package zenratix;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.TooManyListenersException;

import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

public class Communicator implements SerialPortEventListener {

    //atributy
    Gui window = null;                                              //odkaz na "window" z GUI
    private Enumeration ports = null;                               //seznam portu
    /**
     * Keys are the port names shown in the combo box and values are their identifiers. connect
     * looks up the selected name here, so searchForPorts must run first. Searching again adds
     * duplicate names to the combo box but only overwrites map entries.
     */
    private HashMap portMap = new HashMap();                        //mapa portu
    private CommPortIdentifier selectedPortIdentifier = null;       //identifikator vybraného portu
    private SerialPort serialPort = null;                           //port 
    private InputStream input = null;                               //vstupní proud RS232 výbava
    private OutputStream output = null;                             //výstupní proud RS232 výbava
    /**
     * This becomes true only after open succeeds. It returns to false when the parameters are
     * rejected or disconnect completes.
     */
    private boolean bConnected = false;                             //informace o stavu spojení

    //konstanty
    final static int SPACE_ASCII = 32;          //mezera v ASCII
    final static int DASH_ASCII = 45;           //pomlčka v ASCII
    final static int NEW_LINE_ASCII = 10;       //nový řádek v ACII

    /**
     * This holds the latest status message. Each handler overwrites it and then appends it to
     * jTextArea1.
     */
    String logText = "";    //návratový řetězec

    /**
     * Odkaz na GUI
     *
     * @param window parametr pro odkaz na primární formulář
     */
    public Communicator(Gui window) {
        this.window = window;
    }

    /**
     * Only PORT_SERIAL identifiers are kept, so other port types never reach the combo box or
     * portMap.
     */
    public void searchForPorts() {
        ports = CommPortIdentifier.getPortIdentifiers();    //načtení nalezených portů
        while (ports.hasMoreElements()) {          //projdi celý seznam a přidej porty do combo boxu
            CommPortIdentifier curPort = (CommPortIdentifier) ports.nextElement();
            if (curPort.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                window.jComboBox1.addItem(curPort.getName());
                portMap.put(curPort.getName(), curPort);
            }
        }
    }

    /**
     * The four ints go unchanged to setSerialPortParams. If nothing is selected, portMap.get(null)
     * gives null and the open call throws NullPointerException. The generic Exception branch
     * catches that and logs it as an open failure.
     */
    public void connect(int baud, int databits, int stopbits, int parity) {       //připojení k portu
        String selectedPort = (String) window.jComboBox1.getSelectedItem();
        selectedPortIdentifier = (CommPortIdentifier) portMap.get(selectedPort); //načti vybraný port do proměnné
        CommPort commPort = null;
        try {
            // The port is opened under the owner name "cteni_zapis_app" with a 2000 ms wait.
            // PortInUseException follows if another owner still holds it after that time.
            commPort = selectedPortIdentifier.open("cteni_zapis_app", 2000);    //pokus otevřít port
            serialPort = (SerialPort) commPort;
            setConnected(true);
            logText = selectedPort + " otevřen úspěšně.";
            window.jTextArea1.setForeground(Color.black);
            window.jTextArea1.append(logText + "\n");
            // The flag must be cleared on success, otherwise a failure from an earlier attempt
            // would block the parameter step below.
            window.failWithConnect = false;                                     //nastaví příznak chyby
        } catch (PortInUseException e) {
            logText = selectedPort + " je používán. (" + e.toString() + ")";
            window.failWithConnect = true;                                      //nastaví příznak chyby
            window.jTextArea1.setForeground(Color.RED);
            window.jTextArea1.append(logText + "\n");
        } catch (Exception e) {
            logText = "Problém s otevřením portu " + selectedPort + "(" + e.toString() + ")";
            window.jTextArea1.append(logText + "\n");
            window.jTextArea1.setForeground(Color.RED);
            window.failWithConnect = true;
        }

        try { //nastavení parametrů portu
            // This guard skips the parameter step after a failed open, when serialPort is not the
            // freshly opened port.
            if (!window.failWithConnect) {
                // A rejected parameter set closes the port again and is logged as a failure.
                serialPort.setSerialPortParams(baud, databits, stopbits, parity);
            }
        } catch (UnsupportedCommOperationException ex) {
            // When parameters are rejected, the port is closed and the flag is set, so the caller
            // sees the same failure signal as a failed open.
            serialPort.close();
            setConnected(false);
            window.failWithConnect = true;                                      //nastaví příznak chyby
            logText = "Parametry portu " + selectedPort + " nelze nastavit. (" + ex.toString() + ")";
            window.jTextArea1.setForeground(Color.red);
            window.jTextArea1.append(logText + "\n");
        }
    }

    /**
     * This needs serialPort from a successful connect. It returns true only when both the input
     * and output streams were obtained.
     */
    public boolean initIOStream() {       //metoda pro zajištění přístupu na vstpně|výstupní sériový port
        boolean successful = false;
        try {
            input = serialPort.getInputStream();        //obdrž IO Stream
            output = serialPort.getOutputStream();
            successful = true;
            return successful;
        } catch (IOException e) {
            window.failWithConnect = true;              //nastaví příznak chyby
            logText = "I/O Stream se nepodařilo otevřít. (" + e.toString() + ")";
            window.jTextArea1.setForeground(Color.red);
            window.jTextArea1.append(logText + "\n");
            return successful;
        }
    }

    /**
     * This must follow initIOStream because serialEvent reads from input. Calling it twice without
     * disconnect raises TooManyListenersException, since the port accepts one listener.
     */
    public void initListener() {    //zajištění čtení ze sériového portu
        try {
            serialPort.addEventListener(this);
            serialPort.notifyOnDataAvailable(true);
        } catch (TooManyListenersException e) {
            logText = "Příliš mnoho posluchačů. (" + e.toString() + ")";
            window.jTextArea1.setForeground(Color.red);
            window.jTextArea1.append(logText + "\n");
        }
    }

    /**
     * The listener is removed first so no data events arrive while the streams close. An exception
     * at any step skips the rest, leaving bConnected true.
     */
    public void disconnect() {
        try {
            serialPort.removeEventListener();
            serialPort.close();
            input.close();
            output.close();
            setConnected(false);
            logText = "Odpojen.";
            window.jTextArea1.setForeground(Color.red);
            window.jTextArea1.append(logText + "\n");
        } catch (Exception e) {
            logText = "Chyba při zavření portu " + serialPort.getName() + "(" + e.toString() + ")";
            window.jTextArea1.setForeground(Color.red);
            window.jTextArea1.append(logText + "\n");
        }
    }

    public final boolean getConnected() {
        return bConnected;
    }

    public void setConnected(boolean bConnected) {
        this.bConnected = bConnected;
    }

    /**
     * prvni keeps the chunks that have not yet ended with 'E'; vystup holds the last assembled
     * message.
     */
    String prvni = "";
    String vystup = "";
    int sn = 0;

    /**
     * Získání dat z portu (sériová komunikace)
     *
     * @param event SerialPortEvent event
     */
    public void serialEvent(SerialPortEvent event) {
        // Only DATA_AVAILABLE is handled. Every line-state and error event type falls through to
        // break and is ignored.
        switch (event.getEventType()) {
            case SerialPortEvent.BI:
            case SerialPortEvent.OE:
            case SerialPortEvent.FE:
            case SerialPortEvent.PE:
            case SerialPortEvent.CD:
            case SerialPortEvent.CTS:
            case SerialPortEvent.DSR:
            case SerialPortEvent.RI:
            case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
                break;
            case SerialPortEvent.DATA_AVAILABLE:
                // we get here if data has been received
                try {
                    // The loop keeps reading while bytes are available. Each read becomes its own
                    // chunk, decoded with the platform default charset, so one message may arrive
                    // split over several chunks or events.
                    int nb = input.available();
                    while (nb > 0) {
                        byte[] readBuffer = new byte[nb];
                        input.read(readBuffer);
                        String str = new String(readBuffer);
                        window.jTextArea1.append(str + "\n");
                        // An 'E' at the end of a chunk closes a message. A chunk without it
                        // is added to prvni, so "v1", "d1" and "p1E" give "v1d1p1 ".
                        if (str.endsWith("E")) {        //pokud je na konci dat znak E, roztřídí je podmínky níže
                            // The message is the buffered chunks plus this one. For example, prvni
                            // "v1d" plus "1E" gives "v1d1E", which becomes "v1d1 ".
                            vystup = prvni + str;
                            // Every 'E' in the message becomes a space, not only the final one.
                            vystup = vystup.replace('E', ' ');
                            // The buffer is cleared so the next message starts empty.
                            prvni = "";
                            System.out.println("vystupE: " + vystup);
                            window.jTextArea1.append(vystup + "\n");
                            window.jTextArea1.append(str + "\n");

                            // Each test is an independent substring check, so one message can set
                            // several labels. For the same label, the later test wins: "v0v1 "
                            // leaves status_vibrator at ON. "ve0" and "ve1" do not contain "v0" or
                            // "v1", so ventilator codes leave the vibrator label alone.
                            if (vystup.contains("v0")) {
                                window.status_vibrator.setText("OFF");
                            }
                            if (vystup.contains("v1")) {
                                window.status_vibrator.setText("ON");
                            }
                            if (vystup.contains("d0")) {
                                window.status_dopravnik.setText("OFF");
                            }
                            if (vystup.contains("d1")) {
                                window.status_dopravnik.setText("ON");
                            }
                            if (vystup.contains("p0")) {
                                window.status_podavac.setText("LEFT");
                            }
                            if (vystup.contains("p1")) {
                                window.status_podavac.setText("RIGHT");
                            }
                            if (vystup.contains("ve0")) {
                                window.status_ventilator.setText("OFF");
                            }
                            if (vystup.contains("ve1")) {
                                window.status_ventilator.setText("ON");
                            }
                            // The buzz codes map the other way from the other pairs: b0 shows ON
                            // and b1 shows OFF.
                            if (vystup.contains("b0")) {
                                window.status_buzz.setText("ON");
                            }
                            if (vystup.contains("b1")) {
                                window.status_buzz.setText("OFF");
                            }

                            // Colour codes are checked in the order n, r, g, y, w, b, u. If a
                            // message has several, the last match in that order sets status_rgb.
                            if (vystup.contains("cn")) {
                                window.status_rgb.setText("NONE");
                            }
                            if (vystup.contains("cr")) {
                                window.status_rgb.setText("RED");
                            }
                            if (vystup.contains("cg")) {
                                window.status_rgb.setText("GREEN");
                            }
                            if (vystup.contains("cy")) {
                                window.status_rgb.setText("YELLOW");
                            }
                            if (vystup.contains("cw")) {
                                window.status_rgb.setText("WHITE");
                            }
                            if (vystup.contains("cb")) {
                                window.status_rgb.setText("BLUE");
                            }
                            if (vystup.contains("cu")) {
                                window.status_rgb.setText("??");
                            }
                            // Alarm texts are appended to the existing alarmLog text. A repeated
                            // alarm adds its text again rather than replacing it.
                            if (vystup.contains("AL1")) {
                                window.alarmLog.setText(window.alarmLog.getText() + " Buffer warning;");
                            }
                            if (vystup.contains("AL2")) {
                                window.alarmLog.setText(window.alarmLog.getText() + " Buffer is empty;");
                            }
                            if (vystup.contains("AL3")) {
                                window.alarmLog.setText(window.alarmLog.getText() + " High Temp");
                            }

                        } else {       // jinak se data přidají k první části zprávy
                            // A chunk without a trailing 'E' waits here until a terminated chunk
                            // arrives, possibly in a later event.
                            prvni += str;
                        }
                        nb = input.available();
                    }
                } catch (IOException e) {
                    // A read error ends this event's loop. Any partial text already in prvni stays
                    // and is joined to the next terminated chunk.
                    logText = "Problém se čtením dat. (" + e.toString() + ")";
                    window.jTextArea1.setForeground(Color.red);
                    window.jTextArea1.append(logText + "\n");
                }
                break;
        }
    }

    //metoda pro zapsání řetězce na sériový port
    public void writeString(String s) {
        // The string is sent as bytes in the platform default charset and flushed at once. Any
        // failure, including a null output stream before initIOStream, is caught and logged in red
        // instead of being thrown.
        try {
            output.write(s.getBytes());                     //zápis řetězce
            output.flush();
            window.jTextArea1.append("Odesláno: " + s + "\n");
        } catch (Exception e) {
            logText = "Problém se zápisem dat. (" + e.toString() + ")";
            window.jTextArea1.setForeground(Color.red);
            window.jTextArea1.append(logText + "\n");
        }
    }
}
