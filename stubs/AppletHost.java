/*
 * Stand-in for the browser that hosts an applet, and nothing more: no applet host runs here (the JDK
 * has had no appletviewer since version 11). It is not part of the program.
 *
 *   java -cp target/classes AppletHost SpritePlayer width=320 height=240 file=sample/demo.zip
 *
 * Parameters come from the name=value arguments; the document and code base are the current folder.
 * showDocument and showStatus print a line on standard output.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class AppletHost extends Frame implements AppletStub, AppletContext {

    private Applet applet;
    private Hashtable parameters = new Hashtable();
    private URL base;

    AppletHost(Applet a, String[] args) throws IOException {
        super(args[0]);
        applet = a;
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            parameters.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        base = new File(".").getCanonicalFile().toURI().toURL();
        applet.setStub(this);
        add(applet);
        appletResize(Integer.parseInt(getParameter("width")), Integer.parseInt(getParameter("height")));
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        applet.init();
        applet.start();
        setVisible(true);
    }

    public static void main(String[] args) throws Exception {
        new AppletHost((Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance(), args);
    }

    /**
     * Always true in this stub; in a browser an applet is active only from just before start until
     * just before stop.
     */
    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return base;
    }

    public URL getCodeBase() {
        return base;
    }

    public String getParameter(String name) {
        return (String) parameters.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        applet.setPreferredSize(new Dimension(width, height));
        pack();
    }

    /**
     * Null for every URL here, where a browser's context loads a playable AudioClip from it.
     */
    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        return null;
    }

    /**
     * Null for any name; a browser's context returns the applet on the page with that name.
     */
    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration getApplets() {
        Vector applets = new Vector();
        applets.addElement(applet);
        return applets.elements();
    }

    public void showDocument(URL url) {
        System.out.println("showDocument " + url);
    }

    public void showDocument(URL url, String target) {
        System.out.println("showDocument " + url + " " + target);
    }

    public void showStatus(String status) {
        System.out.println("showStatus " + status);
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator getStreamKeys() {
        return Collections.emptyIterator();
    }
}
