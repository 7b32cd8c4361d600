/*
 * Builds the control window for the sorting line and wires its three buttons to a Communicator,
 * which it creates after the components and hands itself to. Connecting opens the selected port at
 * 9600 Bd, 8 data bits, 1 stop bit and no parity, then sets up the streams and the listener only
 * if no connect failure is flagged. After either connect or disconnect, the buttons are re-enabled
 * from the Communicator's connected state. Sending passes the text field's contents to the
 * Communicator unchanged.
 */
package zenratix;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.comm.SerialPort;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Main window: picks and connects the serial port, shows the state of the line's parts and its
 * alarms as Communicator reports them, logs the traffic and sends typed commands.
 */
@SuppressWarnings("serial")
public class Gui extends JFrame {

    //atributy
    Communicator communicator = null;       //komunikace se sériovým portem
    /**
     * Read by the connect handler right after connect(); when true, neither the streams nor the
     * listener are set up. Nothing in this class sets it.
     */
    boolean failWithConnect = false;        //příznak chyby spojení

    //prvky formuláře
    JComboBox<String> jComboBox1 = new JComboBox<>();
    JButton jButton1 = new JButton("Připojit");
    JButton jButton2 = new JButton("Odpojit");
    JTextArea jTextArea1 = new JTextArea(10, 50);
    JTextField jTextField1 = new JTextField(30);
    JButton jButton3 = new JButton("Odeslat");
    JLabel status_vibrator = new JLabel("-");
    JLabel status_dopravnik = new JLabel("-");
    JLabel status_podavac = new JLabel("-");
    JLabel status_ventilator = new JLabel("-");
    JLabel status_buzz = new JLabel("-");
    JLabel status_rgb = new JLabel("-");
    JLabel alarmLog = new JLabel("");
    Pict2 pict21 = new Pict2();             //logo
    Pict3 pict31 = new Pict3();             //obrázek linky

    //konstruktor formuláře
    public Gui() {
        initComponents();
        // Created only after initComponents, so every component already exists when the
        // Communicator receives this window; the button lambdas read the field only when clicked,
        // so they see this instance.
        communicator = new Communicator(this);
        communicator.searchForPorts();      //naplní jComboBox1 porty
    }

    //rozložení prvků a obsluha tlačítek
    private void initComponents() {
        setTitle("Třídicí linka");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        pict21.setPreferredSize(new Dimension(150, 50));
        JPanel jPanel1 = new JPanel();                      //výběr portu
        jPanel1.add(pict21);
        jPanel1.add(new JLabel("Port:"));
        jPanel1.add(jComboBox1);
        jPanel1.add(jButton1);
        jPanel1.add(jButton2);

        JPanel jPanel2 = new JPanel(new GridLayout(0, 2, 10, 0));  //stav částí linky
        jPanel2.add(new JLabel("Vibrátor:"));
        jPanel2.add(status_vibrator);
        jPanel2.add(new JLabel("Dopravník:"));
        jPanel2.add(status_dopravnik);
        jPanel2.add(new JLabel("Podavač:"));
        jPanel2.add(status_podavac);
        jPanel2.add(new JLabel("Ventilátor:"));
        jPanel2.add(status_ventilator);
        jPanel2.add(new JLabel("Bzučák:"));
        jPanel2.add(status_buzz);
        jPanel2.add(new JLabel("RGB:"));
        jPanel2.add(status_rgb);
        jPanel2.add(new JLabel("Alarmy:"));
        jPanel2.add(alarmLog);

        pict31.setPreferredSize(new Dimension(400, 200));
        JPanel jPanel3 = new JPanel(new BorderLayout());    //linka a její stav
        jPanel3.add(pict31, BorderLayout.CENTER);
        jPanel3.add(jPanel2, BorderLayout.EAST);

        JPanel jPanel4 = new JPanel();                      //odeslání příkazu
        jPanel4.add(jTextField1);
        jPanel4.add(jButton3);

        JPanel jPanel5 = new JPanel(new BorderLayout());    //výpis komunikace
        jPanel5.add(new JScrollPane(jTextArea1), BorderLayout.CENTER);
        jPanel5.add(jPanel4, BorderLayout.SOUTH);

        getContentPane().add(jPanel1, BorderLayout.NORTH);
        getContentPane().add(jPanel3, BorderLayout.CENTER);
        getContentPane().add(jPanel5, BorderLayout.SOUTH);

        jTextArea1.setEditable(false);
        // Nothing is connected at start, so only the connect button is usable.
        jButton2.setEnabled(false);
        jButton1.addActionListener(evt -> {                 //připojení: 9600 Bd, 8 datových bitů, 1 stop bit, bez parity
            communicator.connect(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
            // The && short-circuits, so initIOStream is not called after a flagged failure, and
            // the listener is attached only when the streams opened.
            if (!failWithConnect && communicator.initIOStream()) {
                communicator.initListener();
            }
            // Runs whether or not the connection succeeded, so a failed attempt leaves connect
            // enabled and disconnect disabled.
            toggleControls();
        });
        jButton2.addActionListener(evt -> {                 //odpojení
            communicator.disconnect();
            toggleControls();
        });
        // Runs on the event thread; the field's text is sent as typed, even when empty or while no
        // port is open.
        jButton3.addActionListener(evt -> communicator.writeString(jTextField1.getText()));
        // Called after every panel is added, so the window size comes from the preferred sizes set
        // above, such as 150×50 for the logo and 400×200 for the line picture.
        pack();
    }

    //připojit lze jen odpojený port, odpojit jen připojený
    private void toggleControls() {
        // Both buttons follow the same getConnected value, so exactly one of them is enabled at a
        // time.
        jButton1.setEnabled(!communicator.getConnected());
        jButton2.setEnabled(communicator.getConnected());
    }

    public static void main(String args[]) {
        // The window is built and shown on the event dispatch thread, as Swing requires.
        java.awt.EventQueue.invokeLater(() -> new Gui().setVisible(true));
    }
}
