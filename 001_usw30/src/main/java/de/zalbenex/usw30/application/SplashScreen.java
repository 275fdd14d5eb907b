package de.zalbenex.usw30.application;

import de.zalbenex.usw30.plugins.parser.IParserConfigProcessorListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * Ein Fenster fuer die Anzeige von Informationen waehrend des Hochfahrens der
 * Anwendung.
 * <p/>
 * Die Klasse ist konzipiert als Singleton-Pattern.
 */
public final class SplashScreen
extends JDialog
implements IParserConfigProcessorListener
{
  private static final Logger logger = Logger.getLogger(SplashScreen.class);

  private final static Object lock = new Object();

  /**
   * dispose() clears this, so a later getInstance with arguments builds a new screen.
   */
  private static SplashScreen instance;
  private final int maxCount;
  private int stopCounter = 0;
  final int closeDelay;
  String versionText;
  private String imagePath;
  private JProgressBar progressBar;
  private Thread closeThread;

  /**
   * Gib Referenz auf das Singleton-Objekt zurueck.
   * 
   * @return  The single object.
   */
  public static SplashScreen getInstance()
  {
    // Returns null before the four-argument getInstance has run and again after dispose().
    return instance;
  }

  /**
   * Gib Referenz auf das Singleton-Objekt zurueck.
   * 
   * @param pPath       Der relative Pfad zum Hintergrundbild.
   * @param pInfoText   Die Informationsangabe fuer die Version.
   * @param pCloseDelay Wartezeit in Millisekunden vor dem Schliessen.
   * @param pMaxCount   Die Anzahl der anzuzeigenden Informationen (Zum Erstellen des
   *                    Fortschrittsbalkens).
   * 
   * @return The single object.
   */
  public static SplashScreen getInstance(final String pPath,
      		                               final String pInfoText, 
      		                               final int pCloseDelay,
      																		 final int pMaxCount)
  {
    // While an instance exists, the arguments of later calls are ignored.
    synchronized (lock)
    {
      if (instance == null)
      {
        instance = new SplashScreen(pPath, pInfoText, pCloseDelay, pMaxCount);
      }
      return instance;
    }
  }

  /**
   * Erzeugt einen Splash-Screen.
   * 
   * @param pPath       Der relative Pfad zum Hintergrundbild.
   * @param pInfoText   Die Informationsangabe fuer die Version.
   * @param pCloseDelay Wartezeit in Millisekunden vor dem Schliessen.
   * @param pMaxCount   Die Anzahl der anzuzeigenden Informationen (Zum Erstellen des
   *                    Fortschrittsbalkens).
   */
  private SplashScreen(final String pPath,
      								 final String pInfoText, 
      								 final int pCloseDelay,
      								 final int pMaxCount)
  {
    versionText = pInfoText;
    maxCount = pMaxCount;
    closeDelay = pCloseDelay;
    imagePath = pPath;
    // Never started as a thread. incStopCounter hands it to invokeAndWait, so SplashScreenCloser
    // runs on the event thread.
    closeThread = new Thread(new SplashScreenCloser(this), "Splash Screen Close Thread");
    
    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setUndecorated(true);
    
    BufferedImage image = null;
    try
    {
      // A failed read is logged and the panel receives a null image.
      image = ImageIO.read(SplashScreen.class.getResource(imagePath));
    }
    catch(IOException e)
    {
      logger.error("SplashScreen.initWindow(): Unable to load splash image!", e);
    }
    catch(IllegalArgumentException e)
    {
      logger.error("SplashScreen.initWindow(): Unable to load splash image!", e);
    }
        
    final SplashPanel splashPanel = new SplashPanel(this, image);
     
    progressBar = new JProgressBar();
    // The bar runs from 0 to maxCount, one step per incStopCounter call.
    progressBar.setMaximum(maxCount);
    progressBar.setStringPainted(true);
     
    final JPanel content = new JPanel(new BorderLayout());
    content.add(splashPanel, BorderLayout.CENTER);
    content.add(progressBar, BorderLayout.SOUTH);
    
    setContentPane(content);
    pack();
    setToScreenCenter();
    // Constructing the screen already shows it.
    setVisible(true);
  }
  
  private void setToScreenCenter()
  {
    final Toolkit toolkit = Toolkit.getDefaultToolkit();
    final Dimension screen = toolkit.getScreenSize();
    final Dimension splashScreenSize = this.getSize();
    // Centres the dialog: a 400x300 dialog on a 1920x1080 screen goes to (760, 390).
    this.setLocation(screen.width/2 - splashScreenSize.width/2,
                     screen.height/2 - splashScreenSize.height/2);
  }

  /**
   * Setzt den Informationstext fuer die Version.
   * 
   * @param pName Der Informations-Text.
   */
  public final void setVersionText(final String pName)
  {
    versionText = pName;
  }

  /**
   * Setzt den Text, der im Fortschrittsbalken angezeigt wird.
   * 
   * @param pName
   *          Der Label-Text
   */
  public final void setInfoLabel(final String pName)
  {
    progressBar.setString(pName);
  }

  /**
   * Zum Freigeben der UI-Ressourcen des Splash-Screens.
   */
  public final void dispose()
  {
    if ((closeThread != null) && (closeThread.isAlive()))
    {
      closeThread.interrupt();
    }
    closeThread = null;
    progressBar = null;
    imagePath = null;

    // getInstance() returns null from here on.
    instance = null;
    setVisible(false);
    super.dispose();
  }

  /**
   * Erhoeht den Zaehler beim initialen Fensteraufbau, wird
   * zum Aktualisieren des Fortschritsbalkens verwendet. <br>
   * <br>
   * Bei Erreichen der im Konstruktor dieses Splash-Screens maximal uebergebenen
   * Anzahl, wird der Splash-Screen im AWT-Thread geschlossen.
   */
  public final void incStopCounter()
  {
    stopCounter++;
    // progressBar is null after dispose, so later calls only count.
    if (progressBar != null)
    {
      progressBar.setValue(stopCounter);
    }

    // Every call from maxCount onward runs the closer again until dispose. Must not be called on the event
    // thread, because invokeAndWait rejects that with an Error, which this catch does not handle.
    if ((stopCounter >= maxCount) && (closeThread != null))
    {
      try
      {
        SwingUtilities.invokeAndWait(closeThread);
      }
      catch (Exception e)
      {
        logger.error("SplashScreen.incStopCounter(): ", e);
      }
    }
  }

  public final void loadingPlugin(final String pName)
  {
    // Goes through the static instance, not this object, to set the progress text.
    SplashScreen.getInstance().setInfoLabel("Loading Plug-in for '" + pName + "' ...");
  }

}
