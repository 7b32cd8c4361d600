/*
 * Drives the window end to end against a pseudo-terminal pair made by a shell script. The program
 * opens one end through the javax.comm.ports property, and the test reads and writes the other end
 * as the line's controller. Each test builds a Gui on the event thread and presses buttons with
 * invokeAndWait, so a handler has finished before its results are checked. Effects that arrive
 * asynchronously from the serial listener are polled with waitFor. The teardown disconnects and
 * disposes the window, then kills the script.
 */
package zenratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the window against stubs/line.sh: the program gets one end of a pseudo-terminal pair
 * through javax.comm.ports, the test plays the controller on the other.
 */
public class GuiTest {

    private Process line;
    private String port;
    private String dev;
    private Gui gui;

    @Before
    public void startLine() throws Exception {
        // A fresh temporary directory per test keeps the pty paths of different tests apart.
        Path dir = Files.createTempDirectory("linka");
        port = dir + "/ttyLINE";
        dev = dir + "/ttyDEV";
        line = new ProcessBuilder("sh", "stubs/line.sh", port, dev).inheritIO().start();
        // The script creates both paths asynchronously, so the test polls for them before anything
        // tries to open the port.
        waitFor(() -> Files.exists(Path.of(port)) && Files.exists(Path.of(dev)));
        // CommPortIdentifier.getPortIdentifiers appends the paths from this property after
        // jSerialComm's own ports, so the program can see the pseudo-terminal.
        System.setProperty("javax.comm.ports", port);
    }

    @After
    public void stopLine() throws Exception {
        if (gui != null) {
            // Disconnecting on the event thread releases the exclusive open, so the next test's
            // script and port can be used.
            onEdt(() -> {
                if (gui.communicator.getConnected()) {
                    gui.communicator.disconnect();
                }
                gui.dispose();
                return null;
            });
        }
        line.destroy();
    }

    @Test
    public void startListsConfiguredPort() throws Exception {
        Gui.main(new String[0]);
        waitFor(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof Gui && f.isShowing()));
        // Disposed frames from earlier tests still appear in getFrames but are not showing, so
        // only the frame just built by main is picked.
        gui = (Gui) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof Gui && f.isShowing()).findFirst().get();
        // The property path is appended after the listed ports, so it is expected as the last
        // combo box entry.
        assertEquals(port, gui.jComboBox1.getItemAt(gui.jComboBox1.getItemCount() - 1));
    }

    @Test
    public void connectOpensPort() throws Exception {
        connect();
        assertTrue(log().contains(port + " otevřen úspěšně."));
        assertTrue(!gui.jButton1.isEnabled() && gui.jButton2.isEnabled());
    }

    @Test
    public void connectReportsMissingOrHeldPort() throws Exception {
        gui = onEdt(Gui::new);
        // Index -1 clears the selection, so connecting has no port name to open.
        onEdt(() -> { gui.jComboBox1.setSelectedIndex(-1); return null; });
        click(gui.jButton1);
        assertTrue(log().contains("Problém s otevřením portu"));

        // jSerialComm opens ports exclusively, so holding the port here makes the program's open
        // attempt time out with PortInUseException.
        com.fazecast.jSerialComm.SerialPort held = com.fazecast.jSerialComm.SerialPort.getCommPort(port);
        assertTrue(held.openPort());
        try {
            onEdt(() -> { gui.jComboBox1.setSelectedItem(port); return null; });
            click(gui.jButton1);
            assertTrue(log().contains("je používán"));
            // A refused open must leave the buttons in the disconnected state.
            assertTrue(gui.jButton1.isEnabled() && !gui.jButton2.isEnabled());
        } finally {
            held.closePort();
        }
    }

    @Test
    public void receivedMessageSetsLabels() throws Exception {
        connect();
        sendFromController("v1d0p1ve1b0crAL1E");
        // Waits until the alarm label shows the expected text, then checks all six state labels
        // against the values this message should produce.
        waitFor(() -> gui.alarmLog.getText().equals(" Buffer warning;"));
        assertEquals(Arrays.asList("ON", "OFF", "RIGHT", "ON", "ON", "RED"), labels());
    }

    @Test
    public void messageInThreePiecesKeepsItsStart() throws Exception {
        connect();
        sendFromController("v1");
        // Waiting for each piece to be logged makes it arrive as a separate read, so the test
        // checks that earlier pieces are kept until the closing E.
        waitFor(() -> log().contains("v1\n"));
        sendFromController("d1");
        waitFor(() -> log().contains("d1\n"));
        sendFromController("p1E");
        waitFor(() -> gui.status_podavac.getText().equals("RIGHT"));
        assertEquals("ON", gui.status_vibrator.getText());
        assertEquals("ON", gui.status_dopravnik.getText());
    }

    @Test
    public void sentTextReachesController() throws Exception {
        connect();
        try (InputStream in = new FileInputStream(dev)) {
            onEdt(() -> { gui.jTextField1.setText("v1d1E"); return null; });
            click(gui.jButton3);
            // Polls until all 5 bytes of "v1d1E" can be read, then reads whatever is available and
            // compares it as one string.
            waitFor(() -> available(in) >= 5);
            byte[] got = new byte[in.available()];
            in.read(got);
            assertEquals("v1d1E", new String(got));
        }
        assertTrue(log().contains("Odesláno: v1d1E"));
    }

    @Test
    public void sendWhileNotConnectedIsReported() throws Exception {
        gui = onEdt(Gui::new);
        click(gui.jButton3);
        assertTrue(log().contains("Problém se zápisem dat."));
    }

    @Test
    public void disconnectClosesPort() throws Exception {
        connect();
        click(gui.jButton2);
        assertTrue(log().contains("Odpojen."));
        assertTrue(gui.jButton1.isEnabled() && !gui.jButton2.isEnabled());
    }

    @Test
    public void picturesLoad() throws Exception {
        gui = onEdt(Gui::new);
        assertNotNull(gui.pict21.getObr());
        assertNotNull(gui.pict31.getObr());
    }

    private void connect() throws Exception {
        gui = onEdt(Gui::new);
        onEdt(() -> { gui.jComboBox1.setSelectedItem(port); return null; });
        click(gui.jButton1);
    }

    private void sendFromController(String text) throws Exception {
        // Opened and closed on every call, so each call's bytes are written and flushed as a unit.
        try (OutputStream out = new FileOutputStream(dev)) {
            out.write(text.getBytes());
        }
    }

    private String log() {
        return gui.jTextArea1.getText();
    }

    private java.util.List<String> labels() {
        return Arrays.asList(gui.status_vibrator.getText(), gui.status_dopravnik.getText(), gui.status_podavac.getText(),
                gui.status_ventilator.getText(), gui.status_buzz.getText(), gui.status_rgb.getText());
    }

    private static int available(InputStream in) {
        try {
            return in.available();
        } catch (Exception e) {
            // -1 never satisfies the >= 5 check, so a failing stream keeps waitFor polling until
            // its timeout.
            return -1;
        }
    }

    private static void click(JButton button) throws Exception {
        EventQueue.invokeAndWait(button::doClick);
    }

    private static <T> T onEdt(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        // task.get rethrows a failure from the call, wrapped in ExecutionException, on the test
        // thread, so errors on the event thread fail the test.
        EventQueue.invokeAndWait(task);
        return task.get();
    }

    //čeká nejvýše 5 s
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms; after 5000 ms the assertion fails with "nedočkal se" instead of
        // hanging.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("nedočkal se", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
