package zenratix;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Panel that paints res/logo.png, resolved relative to the zenratix package, stretched to the
 * panel's current size.
 */
@SuppressWarnings("serial")
public class Pict2 extends JPanel {
    //Třída, kterou se do prvku JPanel načte obrázek

    private BufferedImage obr;

    //nastavení obr
    public void setObr(BufferedImage obr) {
        this.obr = obr;
    }

    //získání obr
    public BufferedImage getObr() {
        return obr;
    }

    //konstruktor třídy
    public Pict2() {
        loadObr();
    }

    //přemalování od nuly
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.drawImage(obr, 0, 0, getWidth(), getHeight(), this);
    }

    //metoda pro načítání obrázku
    private void loadObr() {
        // If the resource is missing or unreadable, obr stays null and only the background is
        // painted.
        try {
            obr = ImageIO.read(getClass().getResource("res/logo.png"));
        } catch (Exception e) {

        }
    }
}
