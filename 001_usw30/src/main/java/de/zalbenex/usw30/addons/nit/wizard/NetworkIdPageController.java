/*
 * Wizard page for editing the network id and name of the NIT held by NITWizardManager.
 * wasSetVisible loads both values, upper-cases the id and shows it as hex or decimal according to
 * the shared display flag. A generated NIT missing either value falls back to
 * NITProcessingUtility. HexToggleListener calls setHexMode, which stores the flag and converts the
 * field text. pressedNextButton writes the id in hex form and the name back, marks the NIT changed
 * if either differs from what was loaded, and advances. In express mode Next is pressed
 * automatically.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.wizard.AbstractWizardPageController;
import de.zalbenex.common.swing.base.wizard.AbstractWizardPagePanel;
import de.zalbenex.common.swing.base.wizard.WizardController;
import de.zalbenex.usw30.addons.nit.data.NIT;
import de.zalbenex.usw30.addons.nit.process.NITProcessingUtility;

import java.awt.event.ActionListener;
import java.util.Locale;

final class NetworkIdPageController extends AbstractWizardPageController
{
  private String originalNetworkId;
  private String originalNetworkName;
  /**
   * Kept in a field so that dispose can detach the same instance.
   */
  private ActionListener hexToggleListener;

  protected final AbstractWizardPagePanel createWizardPagePanel()
  {
    return new NetworkIdPage();
  }

  public final void init()
  {
    super.init();
    // listener for hex checkbox
    hexToggleListener = new HexToggleListener(this);
    ((NetworkIdPage)panel).getHexCheck().addActionListener(hexToggleListener);
  }

  public final String getPageName()
  {
    return INITWizardConstants.NAME_PAGE_3;
  }

  public final void pressedBackButton()
  {
    NITWizardManager.getInstance().setNextPagePressed(false);
    throw (new IllegalStateException("BACK is not supported"));
  }

  public final void pressedNextButton()
  {
    NITWizardManager.getInstance().setNextPagePressed(true);
    // get data
    String networkId = ((NetworkIdPage)panel).getNetworkIdField().getText();
    String networkName = ((NetworkIdPage)panel).getNetworkNameField().getText();
    NIT nit = NITWizardManager.getInstance().getNIT();
    // Hex-mode text is stored as typed. Decimal text is converted to hex form, and text that fails
    // to parse as decimal is stored as typed.
    if (NITWizardManager.getInstance().isDisplayHex())
    {
      nit.setNetworkID(networkId);
    }
    else
    {
      try
      {
        nit.setNetworkID(HexCodeUtility.toString(Integer.parseInt(networkId), 4, false));
      }
      catch (NumberFormatException ignore)
      {
        nit.setNetworkID(networkId);
      }
    }
    nit.setNetworkName(networkName);
    // signal wizard manager
    boolean sameIdAndName = nit.getNetworkID().equalsIgnoreCase(originalNetworkId) && networkName.equals(originalNetworkName);
    NITWizardManager.getInstance().setChangedNIT(!sameIdAndName);
    WizardController.getInstance().displayNextPage();
  }

  public final void pressedCancelButton()
  {
    NITWizardManager.getInstance().setNextPagePressed(null);
    NITWizardManager.getInstance().setNIT(null);
    NITWizardManager.getInstance().setGeneratedNIT(true);
    NITWizardManager.getInstance().setChangedNIT(false);
    WizardController.getInstance().setVisible(false);
    WizardController.getInstance().dispose();
  }

  public final void wasSetVisible()
  {
    panel.getNextButton().requestFocus();

    ((NetworkIdPage)panel).getNetworkIdField().setText("");

    // load display mode
    setHexMode(NITWizardManager.getInstance().isDisplayHex());

    // load nit content from manager
    NIT nit = NITWizardManager.getInstance().getNIT();
    originalNetworkId = nit.getNetworkID();
    originalNetworkName = nit.getNetworkName();

    if (NITWizardManager.getInstance().isGeneratedNIT())
    {
      // Only a generated NIT falls back, and both values are replaced if either one is missing.
      if ((originalNetworkId == null) || (originalNetworkName == null))
      {
        originalNetworkId = NITProcessingUtility.getNITNetworkID();
        originalNetworkName = NITProcessingUtility.getNITNetworkName();
      }
    }
    // A null id becomes an empty string, which then fails to parse and leaves the field empty.
    if (originalNetworkId == null)
    {
      originalNetworkId = "";
    }
    else
    {
      originalNetworkId = originalNetworkId.toUpperCase(Locale.ENGLISH);
    }

    // stored network id is hex; show it as decimal unless hex display is selected
    if (((NetworkIdPage)panel).getHexCheck().isSelected())
    {
      ((NetworkIdPage)panel).getNetworkIdField().setText(originalNetworkId);
    }
    else
    {
      try
      {
        // The stored id is read as base 16; for example "1A" shows as "26".
        int intId = Integer.parseInt(originalNetworkId, 16);
        ((NetworkIdPage)panel).getNetworkIdField().setText(String.valueOf(intId));
      }
      catch (NumberFormatException noNumber)
      {
        ((NetworkIdPage)panel).getNetworkIdField().setText("");
      }
    }
    ((NetworkIdPage)panel).getNetworkNameField().setText(originalNetworkName);

    // Advances immediately from within wasSetVisible, using the values just loaded.
    if (NITWizardManager.getInstance().isExpressMode())
    {
      pressedNextButton();
    }
  }

  public final void setHexMode(boolean hexMode)
  {
    // The checkbox is synced with setSelected, which fires no ActionEvent, so HexToggleListener
    // does not run again.
    NITWizardManager.getInstance().setDisplayHex(hexMode);
    ((NetworkIdPage)panel).getHexCheck().setSelected(hexMode);

    String text = ((NetworkIdPage)panel).getNetworkIdField().getText();
    // network name is not affected
    if (hexMode)
    {
      try
      {
        // Decimal text is converted to hex form. Text that does not parse, such as "1A", is left
        // unchanged.
        int intId = Integer.parseInt(text);
        ((NetworkIdPage)panel).getNetworkIdField().setText(HexCodeUtility.toString(intId, 4, false));
      }
      catch (NumberFormatException noNumber)
      {
        // ignore
      }
    }
    else
    {
      try
      {
        // Hex text is converted to decimal; for example "1A" becomes "26". Unparseable text is
        // left as it is.
        int intId = Integer.parseInt(text, 16);
        ((NetworkIdPage)panel).getNetworkIdField().setText(String.valueOf(intId));
      }
      catch (NumberFormatException noNumber)
      {
        // ignore
      }
    }
  }

  public final void dispose()
  {
    // Detaches only if init attached a listener.
    if (hexToggleListener != null)
    {
      ((NetworkIdPage)panel).getHexCheck().removeActionListener(hexToggleListener);
      hexToggleListener = null;
    }
    super.dispose();
  }
}
