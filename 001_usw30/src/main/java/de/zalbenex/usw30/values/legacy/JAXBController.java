/*
 * Reads an XML file of module carriers through JAXB and turns it into the application's carrier
 * and channel unit value objects. readFromFileAndConvertToValues drives the whole path:
 * readModuleCarriers unmarshals the file, and each carrier becomes a CarrierValues. Each occupied
 * slot becomes a ChannelUnitValues, filled first by convertParameters through reflective getter
 * calls, then adjusted per card type by putIndexOfValue, putParsedInt and inline code. The
 * resulting list is then handed to SystemValueController for casting. Failures are logged and
 * reported as a null return rather than thrown, and a malformed XML file also brings up an error
 * dialog.
 */
package de.zalbenex.usw30.values.legacy;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.plugins.PluginController;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.values.CarrierValues;
import de.zalbenex.usw30.values.ChannelUnitValues;
import de.zalbenex.usw30.values.SystemValueController;
import de.zalbenex.usw30jaxb.channelUnit.ChannelUnitType;
import de.zalbenex.usw30jaxb.channelUnit.ModuleCarrierType;
import de.zalbenex.usw30jaxb.channelUnit.ModuleCarriers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;

/**********************************************************************************************
 * @brief JAXB-Controller-Klasse
 * @class JAXBController
 *
 * Diese Klasse wird bei Bedarf als Singleton angelegt und dient dazu, die Benutzung von
 * JAXB zu kapseln.
 *********************************************************************************************/
public final class JAXBController
{
   /**
    * Shared by all static helpers; the error messages name older method names, so a search by
    * message text will not lead to the current method.
    */
   private final static Logger logger = Logger.getLogger(JAXBController.class);

   /**
    * Built once when the class is loaded, from a base name with the configured language appended,
    * so GeneralPrefs must already be usable the first time this class is touched.
    */
   private final static ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.usw30" + GeneralPrefs.getInstance().getLanguage());

   /**
    * Private monitor for getInstance, so outside code cannot hold the lock that guards creation.
    */
   private static final Object lock = new Object();
   private static JAXBController instance;

   /*!***** Konstruktor ***********************************************************************/
   private JAXBController()
   {
   }

   /*!***** getInstance ***********************************************************************/
   public static JAXBController getInstance()
   {
      // Creation and return happen under one lock, so concurrent first callers still get the same
      // instance; the class keeps no per-instance state, so the instance only gives callers a
      // single access point.
      synchronized (lock)
      {
         if (instance == null)
            instance = new JAXBController();

         return instance;
      }
   }

   /*!***** readFromFileAndConvertToValues ****************************************************
    * @brief Liest das übergebene File ein und konvertiert den Inhalt in Values
    * @param file Zu lesendes File
    * @return Werte-Liste (Null bei Fehler)
    */
   public final List readFromFileAndConvertToValues(File file)
   {
      // A null here covers every read failure (missing file, malformed XML, wrong root type); the
      // cause has already been logged or shown.
      ModuleCarriers moduleCarriers = readModuleCarriers(file);

      if (moduleCarriers == null)
         return null;

      List<CarrierValues> carrierValuesList = new ArrayList<CarrierValues>();

      for (ModuleCarrierType moduleCarrier : moduleCarriers.getModuleCarrier())
      {
         // One CarrierValues is created per carrier element and added to the list before its slots
         // are filled, so a carrier with no usable slots still appears in the result.
         CarrierValues carrierValues = new CarrierValues(moduleCarrier.getModulCarrierNumber());

         carrierValuesList.add(carrierValues);

         for (ChannelUnitType channelUnit : moduleCarrier.getChannelUnit())
         {
            // The file value is narrowed to a signed byte, so values above 127 wrap negative, e.g.
            // 200 becomes -56; that is why the case labels below are negative.
            byte channelUnitType = (byte)channelUnit.getChannelunittyp();

            if (channelUnitType == 0) // leerer Steckplatz
               continue;

            // The slot position from the file is shifted down by one, so position 1 becomes index
            // 0. The values object is created and named before the type check below, so an unknown
            // card type still leaves a named entry in the carrier with nothing else set.
            ChannelUnitValues channelUnitValues = carrierValues.createChannelUnitValues(channelUnit.getChannelunitposition() - 1, channelUnitType);
            channelUnitValues.setName(channelUnit.getChannelunitname());

            // Looked up only to find out whether a plugin knows this type; convertParameters
            // repeats the lookup to get the parameter list.
            ChannelUnit grafixChannelUnit = PluginController.getInstance().getChannelUnit(channelUnitType, false);

            if (grafixChannelUnit == null) // unbekannte Kartenart
            {
               logger.info("JAXBController.readFromFileAndConvertToValues(...): Found unknown channel unit type: " + HexCodeUtility.toString(channelUnitType, 2, true));
               continue;
            }

            channelUnitValues.setFwVersion(channelUnit.getChannelunitfwversion());
            // Marks the freshly loaded unit as changed relative to whatever state the rest of the
            // program tracks.
            channelUnitValues.setDirty(true);

            // The boolean result is ignored: if a getter fails, the parameters stored before the
            // failure stay in place and the type-specific handling below still runs on a partly
            // filled unit.
            convertParameters(channelUnit, channelUnitValues);

            // Jetzt noch über die Besonderheiten (GUI-Komponenten) der einzelnen Karten bearbeiten:

            switch (channelUnitValues.getType())
            {
               case -121:
               case -116:
               {
                  String valuesList[] = {"SAT-Signal", "PRBS"};

                  // Modulation is stored as a position in this list, e.g. "PRBS" gives 1; any text
                  // not in the list, including null, gives -1.
                  putIndexOfValue(channelUnit.getModulationA(), valuesList, channelUnitValues, "qamModulation");
                  putParsedInt(channelUnit.getSatNameA(), channelUnitValues, "satID");
                  break;
               }

               case -112:
               case -111:
               case -104:
               case -93:
               case -89:
               {
                  putParsedInt(channelUnit.getSatNameA(), channelUnitValues, "satID");
                  break;
               }

               case -110:
               case -103:
               case -94:
               {
                  putParsedInt(channelUnit.getSatNameA(), channelUnitValues, "satIDA");
                  putParsedInt(channelUnit.getSatNameB(), channelUnitValues, "satIDB");
                  break;
               }

               case -109:
               case -102:
               case -88:
               {
                  // Compared with exact, case-sensitive equals, so the spelling "Sat-Signal" here
                  // differs from "SAT-Signal" in other cases; a file must use each list's own
                  // spelling.
                  String valuesList[] = {"Sat-Signal", "PRBS", "CW", "Sat-PRBS"};

                  putIndexOfValue(channelUnit.getModulationA(), valuesList, channelUnitValues, "qamModulationA");
                  putIndexOfValue(channelUnit.getModulationB(), valuesList, channelUnitValues, "qamModulationB");
                  putParsedInt(channelUnit.getSatNameA(), channelUnitValues, "satIDA");
                  putParsedInt(channelUnit.getSatNameB(), channelUnitValues, "satIDB");
                  break;
               }

               case -107:
               {
                  putParsedInt(channelUnit.getSatNameA(), channelUnitValues, "satID");
                  // Here the modulation is parsed as a number rather than looked up in a list, so
                  // a text such as "PRBS" would be stored as -1.
                  putParsedInt(channelUnit.getModulationA(), channelUnitValues, "qamModulation");

                  try
                  {
                     // Relies on convertParameters having stored "stuffing"; if that value is not
                     // a Byte or cannot be unboxed, the exception is caught below and neither
                     // symbol rate key is written.
                     byte stuffing = (Byte)channelUnitValues.getValue("stuffing");

                     // Only one of the two keys receives the file's symbol rate; the other keeps
                     // whatever convertParameters stored, if anything.
                     if (stuffing == 1) // stuffing ein
                     {
                        channelUnitValues.putValue("outputSymbolRateON", channelUnit.getOutputSymbolRateA());
                     }
                     else
                     // stuffing aus
                     {
                        channelUnitValues.putValue("outputSymbolRateOFF", channelUnit.getOutputSymbolRateA());
                     }
                  }
                  catch (Exception e)
                  {
                     // kein gültiger Stuffing-Wert: Symbolrate wird nicht übernommen
                  }

                  break;
               }

               case -99:
               {
                  putParsedInt(channelUnit.getSatNameA(), channelUnitValues, "satID");
                  putParsedInt(channelUnit.getModulationA(), channelUnitValues, "qamModulation");
                  break;
               }

               case -98:
               {
                  putParsedInt(channelUnit.getSatNameA(), channelUnitValues, "satID");
                  break;
               }

               case -97:
               {
                  putParsedInt(channelUnit.getSatNameA(), channelUnitValues, "satIDA");
                  putParsedInt(channelUnit.getSatNameB(), channelUnitValues, "satIDB");
                  break;
               }

               case -96:
               {
                  putParsedInt(channelUnit.getSatNameA(), channelUnitValues, "satID");
                  break;
               }

               case -85:
               {
                  String valuesList[] = {"SAT-Signal", "PRBS", "CW-Mode"};

                  putIndexOfValue(channelUnit.getModulationA(), valuesList, channelUnitValues, "qamModulationA");
                  putIndexOfValue(channelUnit.getModulationB(), valuesList, channelUnitValues, "qamModulationB");
                  putParsedInt(channelUnit.getSatNameA(), channelUnitValues, "satIDA");
                  putParsedInt(channelUnit.getSatNameB(), channelUnitValues, "satIDB");
                  break;
               }

               case -84:
               {
                  String valuesList[] = {"DVB-T-Signal", "PRBS", "CW-Mode"};
                  putIndexOfValue(channelUnit.getModulationA(), valuesList, channelUnitValues, "qamModulationA");
                  putIndexOfValue(channelUnit.getModulationB(), valuesList, channelUnitValues, "qamModulationB");
                  break;
               }

               case -81:
               {
                  String valuesList[] = {"SAT-Signal", "PRBS", "CW-Mode"};

                  putIndexOfValue(channelUnit.getModulationA(), valuesList, channelUnitValues, "qamModulation");
                  putParsedInt(channelUnit.getSatNameA(), channelUnitValues, "satID");
                  break;
               }

               case -80:
               case -75:
               {
                  putParsedInt(channelUnit.getSatNameA(), channelUnitValues, "satIDA");
                  putParsedInt(channelUnit.getSatNameB(), channelUnitValues, "satIDB");

                  // One integer packs two indices: for example 23 gives teletext index 3 and DVB
                  // index 2, and 7 gives 7 and 0. Because Java's remainder keeps the sign, a
                  // negative input gives negative indices.
                  int id = channelUnit.getTvSubtitleSwitchA();

                  // Einerstelle: Teletext-Index, Zehnerstelle: DVB-Index
                  byte teletextIndex = (byte)(id % 10);
                  // The narrowing cast keeps only the low eight bits, so a value of 1280 or more
                  // would wrap instead of keeping the tens digit as it is.
                  byte dvbIndex = (byte)(id / 10);

                  channelUnitValues.putValue("teletextSubtitleSwitchA", teletextIndex);
                  channelUnitValues.putValue("dvbSubtitleSwitchA", dvbIndex);

                  id = channelUnit.getTvSubtitleSwitchB();

                  byte teletextIndexB = (byte)(id % 10);
                  byte dvbIndexB = (byte)(id / 10);

                  channelUnitValues.putValue("teletextSubtitleSwitchB", teletextIndexB);
                  channelUnitValues.putValue("dvbSubtitleSwitchB", dvbIndexB);

                  // Placeholders are written first so both "current" keys exist even when no
                  // subtitle is switched on; only one of them is then overwritten.
                  channelUnitValues.putValue("currentTeletextSubtitleA", "---");
                  channelUnitValues.putValue("currentTeletextSubtitleB", "---");
                  channelUnitValues.putValue("currentDVBSubtitleA", "---");
                  channelUnitValues.putValue("currentDVBSubtitleB", "---");

                  String language = channelUnit.getTvSubtitleLanguageA();
                  String key;

                  // Teletext wins when both indices are non-zero: with id 23 the language goes to
                  // the teletext key and the DVB key stays "---".
                  if (teletextIndex != 0)
                  {
                     key = "currentTeletextSubtitleA";
                     channelUnitValues.putValue(key, language);
                  }
                  else if (dvbIndex != 0)
                  {
                     key = "currentDVBSubtitleA";
                     channelUnitValues.putValue(key, language);
                  }

                  // Channel B follows the same rule as channel A, with the B switch value and the
                  // B language.
                  language = channelUnit.getTvSubtitleLanguageB();

                  if (teletextIndexB != 0)
                  {
                     key = "currentTeletextSubtitleB";
                     channelUnitValues.putValue(key, language);
                  }
                  else if (dvbIndexB != 0)
                  {
                     key = "currentDVBSubtitleB";
                     channelUnitValues.putValue(key, language);
                  }
                  break;
               }

               case -79:
               {
                  putParsedInt(channelUnit.getSatNameA(), channelUnitValues, "satID");

                  // Same packing as the two-channel cards, but stored under keys without an A or B
                  // suffix.
                  int id = channelUnit.getTvSubtitleSwitchA();

                  byte teletextIndex = (byte)(id % 10);
                  byte dvbIndex = (byte)(id / 10);

                  channelUnitValues.putValue("teletextSubtitleSwitch", teletextIndex);
                  channelUnitValues.putValue("dvbSubtitleSwitch", dvbIndex);

                  channelUnitValues.putValue("currentTeletextSubtitle", "---");
                  channelUnitValues.putValue("currentDVBSubtitle", "---");

                  String language = channelUnit.getTvSubtitleLanguageA();

                  String key;

                  // As above, a non-zero teletext index takes precedence, and the DVB key is set
                  // only when the teletext index is zero.
                  if (teletextIndex != 0)
                  {
                     key = "currentTeletextSubtitle";
                     channelUnitValues.putValue(key, language);
                  }
                  else if (dvbIndex != 0)
                  {
                     key = "currentDVBSubtitle";
                     channelUnitValues.putValue(key, language);
                  }
                  break;
               }

               case -77:
               {
                  String valuesList[] = {"SAT-Signal", "PRBS", "CW-Mode"};

                  // Under the key "qamMode" this card stores the modulation index, while the
                  // file's QAM mode goes to "qamStep" below.
                  putIndexOfValue(channelUnit.getModulationA(), valuesList, channelUnitValues, "qamMode");
                  putParsedInt(channelUnit.getSatNameA(), channelUnitValues, "satID");

                  final byte QAM_STEP_OFFSET = 4;

                  // The stored step is the file value minus 4, e.g. 6 becomes 2; a file value
                  // below 4 gives a negative step.
                  channelUnitValues.putValue("qamStep", (byte)(channelUnit.getQamModeA() - QAM_STEP_OFFSET));
                  break;
               }

               case -76:
               {
                  String valuesList[] = {"SAT-Signal", "PRBS", "CW-Mode"};

                  putIndexOfValue(channelUnit.getModulationA(), valuesList, channelUnitValues, "qamModulationA");
                  putIndexOfValue(channelUnit.getModulationB(), valuesList, channelUnitValues, "qamModulationB");
                  putParsedInt(channelUnit.getSatNameA(), channelUnitValues, "satIDA");
                  putParsedInt(channelUnit.getSatNameB(), channelUnitValues, "satIDB");

                  final byte QAM_STEP_OFFSET = 4;

                  // On this card the offset-adjusted values are stored under "qamModeA" and
                  // "qamModeB", not under a step key as in the neighbouring cases.
                  channelUnitValues.putValue("qamModeA", (byte)(channelUnit.getQamModeA() - QAM_STEP_OFFSET));
                  channelUnitValues.putValue("qamModeB", (byte)(channelUnit.getQamModeB() - QAM_STEP_OFFSET));
                  break;
               }

               case -74:
               {
                  String valuesList[] = {"SAT-Signal", "PRBS", "CW-Mode"};

                  putIndexOfValue(channelUnit.getModulationA(), valuesList, channelUnitValues, "qamMode");
                  putParsedInt(channelUnit.getSatNameA(), channelUnitValues, "satIDA");
                  putParsedInt(channelUnit.getSatNameB(), channelUnitValues, "satIDB");

                  final byte QAM_STEP_OFFSET = 4;

                  // Only channel A's QAM mode is used here, although two satellite IDs are read.
                  channelUnitValues.putValue("qamStep", (byte)(channelUnit.getQamModeA() - QAM_STEP_OFFSET));
                  break;
               }

               // Types not listed keep only what convertParameters produced.
               default:
                  break;
            }
         }
      }

      // A null result from the cast is treated as a failure of the whole load: every carrier built
      // so far is disposed and the list is emptied, so no partial result is returned.
      List vObj = SystemValueController.getInstance().castValues(carrierValuesList);

      if (vObj == null)
      {
         // Komplett aufräumen
         for (CarrierValues carrierValues : carrierValuesList)
            carrierValues.dispose();

         carrierValuesList.clear();

         return null;
      }

      // The method returns the cast list, not carrierValuesList, so its element type depends on
      // castValues.
      return vObj;
   }

   // _________________________________ Private Methoden ___________________________________

   /*!***** convertParameters *****************************************************************
    * @brief Konvertiert die JAXB-Werte in Values
    * @param channelUnit JAXB-Objekt
    * @param values Werte-Behälter
    * @return true = Alles ok, false = Fehler
    */
   private static boolean convertParameters(final ChannelUnitType channelUnit, final ChannelUnitValues values)
   {
      // The type is taken back from the values object rather than from the JAXB object, so it
      // matches the byte used to create the entry.
      byte channelUnitType = values.getType();

      ChannelUnit grafixChannelUnit = PluginController.getInstance().getChannelUnit(channelUnitType, false);

      if (grafixChannelUnit == null) // unbekannte Kartenart
      {
         logger.error("JAXBController.convertAllValues(...): Unknown channel unit type: " + HexCodeUtility.toString(channelUnitType, 2, true));
         return false;
      }

      // Each plugin parameter that names a JAXB getter is copied by calling that getter
      // reflectively; parameters without a getter name are left for other code to fill.
      for (Parameter parameter : grafixChannelUnit.getParameters())
      {
         String jaxbGetName = parameter.getJAXBGetName();

         if (jaxbGetName == null) // kein JAXB-Parameter
            continue;

         Object result; // Hier wird es dann aufgenommen

         try
         {
            // The lookup finds only a public method with no parameters, including inherited ones;
            // the name must match the generated getter exactly, case included.
            Method method = channelUnit.getClass().getMethod(jaxbGetName, (Class[])null); // Beispiel: getQamModeA (=Methode) -> QamModeA (= Wert aus dem Datenfeld)

            // A primitive return value arrives boxed, e.g. an int getter yields an Integer, and is
            // stored under the parameter's own name, which may differ from the getter name.
            result = method.invoke(channelUnit, (Object[])null);
         }
         catch (NoSuchMethodException e) // Methode nicht vorhanden
         {
            logger.error("JAXBController.convertAllValues(...): Method to be called not found: " + jaxbGetName, e);
            // Each failure ends the whole conversion at the first failing parameter; later
            // parameters are not read.
            return false;
         }
         catch (SecurityException e) // Security exception
         {
            logger.error("JAXBController.convertAllValues(...): Security exception while calling method: " + jaxbGetName, e);
            return false;
         }
         catch (IllegalArgumentException e) // Falsches Argument (eigentlich: Wrong target object class) übergeben
         {
            logger.error("JAXBController.convertAllValues(...): Method call failed (illegal argument): " + jaxbGetName, e);
            return false;
         }
         catch (IllegalAccessException e) // Falsches Argument (eigentlich: The underlying method is inaccessible) übergeben
         {
            logger.error("JAXBController.convertAllValues(...): Method call failed (illegal access): " + jaxbGetName, e);
            return false;
         }
         catch (InvocationTargetException e) // Falsches Argument (eigentlich: The underlying method throws an exception) übergeben
         {
            logger.error("JAXBController.convertAllValues(...): Method call failed (invocation target): " + jaxbGetName, e);
            return false;
         }

         // put Value:
         values.putValue(parameter.getName(), result);
      }

      // Reached only when every getter-backed parameter has been stored.
      return true;
   }

   /*!***** putIndexOfValue *******************************************************************
    * @brief Erzeugt einen Wert
    * @param value Zu suchender Wert
    * @param valuesList Werte-Liste
    * @param val Empfänger für das Ergebnis (Index in der Werte-Liste, -1 wenn nicht gefunden)
    * @param key Schlüssel für das Ergebnis
    */
   private static void putIndexOfValue(String value, String valuesList[], ChannelUnitValues val, String key)
   {
      // Linear search returning the first exact match; with a null value no entry matches, so -1
      // is stored.
      for (int i = 0; i < valuesList.length; i++)
      {
         if (valuesList[i].equals(value))
         {
            // The index is narrowed to byte, which is enough for the short lists used above.
            val.putValue(key, (byte)i);
            return;
         }
      }

      // -1 is always written when there is no match, so the key is never left unset by this
      // method.
      val.putValue(key, (byte)-1);
   }

   /*!***** putParsedInt **********************************************************************
    * @brief Erzeugt einen Wert
    * @param value Ganzzahliger Wert als Zeichenkette
    * @param val Empfänger für das Ergebnis
    * @param key Schlüssel für das Ergebnis
    */
   private static void putParsedInt(String value, ChannelUnitValues val, String key)
   {
      // Unlike a failed parse, a missing value writes nothing, so a value stored earlier by
      // convertParameters under the same key stays.
      if (value == null)
         return;

      try
      {
         int i = Integer.parseInt(value);
         // The narrowing cast wraps large numbers, e.g. "300" becomes 44, and a parsed "-1" cannot
         // be told apart from a parse failure.
         val.putValue(key, (byte)i);
      }
      catch (NumberFormatException e)
      {
         // Non-numeric text such as "abc" or an empty string ends up as -1.
         val.putValue(key, (byte)-1);
      }
   }

   /*!***** readModuleCarriers *****************************************************************
    * @brief Liest JAXB-Objekte
    * @param file Zu lesendes File
    * @return JAXB-Objekt (Null bei Fehler)
    */
   private static ModuleCarriers readModuleCarriers(File file)
   {
      FileInputStream fileInputStream = null;
      XMLStreamReader xmlStreamReader = null;

      try
      {
         // The JAXB context is created anew on every call, bound to the generated package that
         // holds ModuleCarriers.
         JAXBContext jaxbCtx = JAXBContext.newInstance("de.zalbenex.usw30jaxb.channelUnit");
         Unmarshaller jaxbUnmarshaller = jaxbCtx.createUnmarshaller();
         // Externe Entitäten nicht auflösen
         XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
         xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
         fileInputStream = new FileInputStream(file);
         // The StAX reader is created from the configured factory, so the entity setting above
         // applies to this parse; the stream is opened only after the factory has been configured.
         xmlStreamReader = xmlInputFactory.createXMLStreamReader(fileInputStream);
         Object object = jaxbUnmarshaller.unmarshal(xmlStreamReader);
         // If the root element maps to another type, the ClassCastException is caught by the
         // general handler below, so the method returns null without showing a dialog.
         ModuleCarriers moduleCarriers = (ModuleCarriers)object;

         return moduleCarriers;
      }
      catch (UnmarshalException e)
      {
         logger.error("JAXBController.createModuleCarriersFromFile(...): ", e);

         String text = resourceBundle.getString("MessageDialog.text.openFileXMLError");
         // Only unmarshalling failures are shown to the user; file-access and other errors are
         // logged only.
         USW30Frame.getInstance().showJOptionPaneAsSheet(new JOptionPane(text, JOptionPane.ERROR_MESSAGE), null);
         return null;
      }
      catch (Exception e) // Alle weiteren Exceptions
      {
         logger.error("JAXBController.createModuleCarriersFromFile(...): ", e);
         // Covers cases such as a missing file, an unreadable file or a failing context creation.
         return null;
      }
      finally
      {
         try
         {
            // The reader is closed first; under the StAX contract closing it does not close the
            // underlying input, which is why the file stream is closed separately afterwards.
            if (xmlStreamReader != null)
               xmlStreamReader.close();
         }
         catch (Exception e)
         {
            // Schließen fehlgeschlagen: ignorieren
         }

         try
         {
            // Runs even when opening the reader failed, so an opened file handle is released on
            // every path.
            if (fileInputStream != null)
               fileInputStream.close();
         }
         catch (IOException e)
         {
            // Schließen fehlgeschlagen: ignorieren
         }
      }
   }
}
