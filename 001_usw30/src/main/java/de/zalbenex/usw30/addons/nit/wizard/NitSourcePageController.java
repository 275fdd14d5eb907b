/*
 * Drives the wizard's source page, where the user either starts a new NIT or opens an existing
 * file; on Next the choice becomes state on the NITWizardManager singleton before WizardController
 * advances. init creates the page's action listeners and attaches them to the panel's controls,
 * and dispose detaches the same instances, so the two must stay paired. wasSetVisible preselects a
 * radio button depending on whether channel units can be accessed. Opening a file picks
 * PsiFileReader or NITFileReader by suffix, may strip LCN data and stores the result; an invalid
 * path or a read failure keeps the user on this page.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.swing.base.wizard.AbstractWizardPageController;
import de.zalbenex.common.swing.base.wizard.AbstractWizardPagePanel;
import de.zalbenex.common.swing.base.wizard.WizardController;
import de.zalbenex.usw30.addons.nit.data.NIT;
import de.zalbenex.usw30.addons.nit.file.NITFileReader;
import de.zalbenex.usw30.addons.nit.process.NITMode;
import de.zalbenex.usw30.addons.nit.psi.PsiFileReader;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;

import org.apache.log4j.Logger;

//**********************************************************************************************************************
/**
 * Controller for the first page (NIT source selection) of the NIT wizard.
 */
class NitSourcePageController extends AbstractWizardPageController
{

  // **************************************************************************
  // MEMBERS
  // **************************************************************************

  private static final Logger logger = Logger.getLogger(NitSourcePageController.class);

  /**
   * The listeners are kept as fields so that dispose can remove exactly the instances that init
   * attached.
   */
  private ActionListener readOnlyChoiceListener;
  private ActionListener createChoiceListener;
  private ActionListener modeCheckListener;
  private ActionListener browseListener;
  private ActionListener lcnCheckListener;



  // **************************************************************************
  // METHODS
  // **************************************************************************

  @Override
  protected AbstractWizardPagePanel createWizardPagePanel()
  {
    // Every other method casts panel to NitModePage, so this page type must stay in step with
    // those casts.
    return new NitModePage();
  }

  @Override
  public String getPageName()
  {
    return "Page01";
  }

  @Override
  public void pressedBackButton()
  {
    NITWizardManager.getInstance().setNextPagePressed(false);
    // Back is rejected on this first page with an IllegalStateException, but the next-page flag is
    // cleared to false before the throw.
    throw new IllegalStateException("BACK is not supported");
  }

  @Override
  public void pressedNextButton()
  {
    // Clears any red highlight left by an earlier failed attempt before the path is checked again.
    NITWizardManager.getInstance().setNextPagePressed(true);
    ((NitModePage)panel).getPathField().setBackground( Color.WHITE );

    // Despite its name, this is true when the create radio button is selected, not the express
    // check box.
    boolean expressMode = ((NitModePage)panel).getCreateRadio().isSelected();
    if (expressMode)
    {
      // Create branch: no NIT is read, it is flagged as generated and unchanged, and express mode
      // comes from the express check box.
      NITWizardManager.getInstance().setNIT( null );
      NITWizardManager.getInstance().setGeneratedNIT( true );
      NITWizardManager.getInstance().setChangedNIT( false );
      NITWizardManager.getInstance().setExpressMode( ((NitModePage)panel).getExpressCheck().isSelected() );
      WizardController.getInstance().displayNextPage();
    }
    else
    {

      // Express mode is always off when an existing file is opened.
      NITWizardManager.getInstance().setExpressMode( false );

      String filePath = ((NitModePage)panel).getPathField().getText();
      File openFile = new File( filePath );
      // A missing path or a directory fails this test and falls through to the red-field branch.
      if (openFile.exists() && openFile.isFile() )
      {
        NITMode nitMode = null;
        NIT nit;
        try
        {
          // determine file reader type based on file name suffix
          boolean isPsiFile = openFile.getName().toLowerCase( Locale.ENGLISH ).endsWith(".psi");
          // Lowercasing with Locale.ENGLISH makes "list.PSI" match just like "list.psi",
          // independent of the default locale; any other name, such as "list.nit", goes to
          // NITFileReader.
          if( isPsiFile )
          {
            PsiFileReader psiFileReader = new PsiFileReader();
            nit = psiFileReader.readFile( openFile );
          }
          else
          {
            NITFileReader nitFileReader = new NITFileReader();
            nit = nitFileReader.readFile( openFile );
            nitMode = nitFileReader.getNitMode();
          }
        }
        catch (Exception e)
        {
          logger.error("NITWizardPageController1.pressedNextButton(...): Reading the NIT file failed: " + filePath, e);

          // Index 0 holds the message key and index 1 the exception text. The return leaves the
          // wizard on this page with the NIT state on the manager untouched.
          String message[] = new String[2];
          message[0] = "nit.wizard.page1.error.open";
          message[1] = e.getMessage();
          NITWizardManager.getInstance().displayErrorSheet( message );
          return;
        }

        boolean isLcnNeeded = NITWizardManager.getInstance().isProcessLcn();
        if( !isLcnNeeded )
        {
          // When LCN processing is off, the LCN data is dropped before the NIT is stored, so later
          // pages never see it.
          nit.removeLcnData();
        }
        NITWizardManager.getInstance().setNIT( nit );
        NITWizardManager.getInstance().setGeneratedNIT( false );
        NITWizardManager.getInstance().setChangedNIT( false );
        // For a .psi file nitMode stays null, so the manager keeps whatever mode was set before,
        // for example by updateNitMode or wasSetVisible.
        if( nitMode != null )
        {
          // only the NIT file reader provides a mode read from the file
          NITWizardManager.getInstance().setNitMode( nitMode );
        }
        WizardController.getInstance().displayNextPage();
      }
      else
      { // display alert message
        ( (NitModePage) panel ).getPathField().setBackground( Color.RED );
        // The red background stays until the next Next press resets it to white.
        Toolkit.getDefaultToolkit().beep();
      }
    }
  }

  @Override
  public void pressedCancelButton()
  {
    // null is passed as a third state, distinct from the true set by Next and the false set by
    // Back.
    NITWizardManager.getInstance().setNextPagePressed( null );
    WizardController.getInstance().setVisible(false);
    WizardController.getInstance().dispose();
  }

  @Override
  public void init()
  {
    // This must run before the cast below, which relies on panel being set when super.init
    // returns.
    super.init(); // !!! Important

    final NitModePage modePanel = (NitModePage) panel;

    createChoiceListener      = new CreateRadioListener(this, modePanel);
    readOnlyChoiceListener    = new OpenRadioListener(this, modePanel);
    modeCheckListener         = new ModeCheckListener(this);
    browseListener            = new FileChooserButtonListener(this, modePanel);
    lcnCheckListener          = new ProcessLcnActionListener(this, modePanel);

    modePanel.getCreateRadio().addActionListener( createChoiceListener );
    modePanel.getOpenRadio().addActionListener( readOnlyChoiceListener );
    // One ModeCheckListener instance serves both check boxes, and dispose removes it from both.
    modePanel.getDvbcCheck().addActionListener( modeCheckListener );
    modePanel.getDvbthCheck().addActionListener( modeCheckListener );
    modePanel.getBrowseButton().addActionListener( browseListener );
    modePanel.getLcnCheck().addActionListener( lcnCheckListener );
  }

  @Override
  public void wasSetVisible()
  {
    // enable/ disable parts of the GUI
    boolean accessChannelUnits = NITWizardManager.getInstance().accessChannelUnits();
    if (accessChannelUnits)
    {
      ((NitModePage) panel).getCreateRadio().setSelected( true );
      ((NitModePage) panel).setMessage( null );
    }
    else
    {
      ((NitModePage) panel).getOpenRadio().setSelected( true );
      ((NitModePage) panel).setMessage( "nit.wizard.page1.readonly" );
      // 3 is the same bit value that updateNitMode builds when both mode check boxes are selected
      // (1 | 2).
      NITWizardManager.getInstance().setNitMode(new NITMode(3));
    }

    // The enable state is refreshed after the radio selection changes, then focus moves to Next.
    panel.updateEnableState();
    panel.getNextButton().requestFocus();
  }

  @Override
  public void dispose()
  {
    // Each listener is null-checked and nulled after removal, so a repeated dispose call skips
    // work already done.
    if (panel != null)
    {
      if (createChoiceListener != null)
      {
        ((NitModePage) panel).getCreateRadio().removeActionListener( createChoiceListener );
        createChoiceListener = null;
      }

      if (readOnlyChoiceListener != null)
      {
        ((NitModePage) panel).getOpenRadio().removeActionListener( readOnlyChoiceListener );
        readOnlyChoiceListener = null;
      }

      if (browseListener != null)
      {
        ((NitModePage) panel).getBrowseButton().removeActionListener( browseListener );
        browseListener = null;
      }

      if (modeCheckListener != null) 
      {
        ((NitModePage) panel).getDvbcCheck().removeActionListener( modeCheckListener );
        ((NitModePage) panel).getDvbthCheck().removeActionListener( modeCheckListener );
        modeCheckListener = null;
      }

      if (lcnCheckListener != null)
      {
        ((NitModePage) panel).getLcnCheck().removeActionListener( lcnCheckListener );
        lcnCheckListener = null;
      }

    }

    // The superclass dispose runs last, after the listeners have been detached while panel is
    // still referenced.
    super.dispose();
  }

  /**
   * Builds the NIT mode from the selected mode check boxes (bit 1 and bit 2) and enables the next button
   * only if at least one of them is selected.
   */
  static void updateNitMode(NitSourcePageController controller)
  {
    NitModePage modePanel = (NitModePage) controller.panel;
    int modeValue = 0;
    if (modePanel.getDvbcCheck().isSelected())
    {
      // The getDvbcCheck box sets bit value 1, and the getDvbthCheck box ORs in 2. For example,
      // only the second box gives 2, and both give 3.
      modeValue = 1;
    }
    if (modePanel.getDvbthCheck().isSelected())
    {
      modeValue |= 2;
    }

    // With no box selected the value is 0 and Next is disabled.
    if (modeValue == 0)
    {
      modePanel.getNextButton().setEnabled(false);
    }
    else
    {
      modePanel.getNextButton().setEnabled(true);
    }

    // The mode is stored even when the value is 0, so the manager always reflects the current
    // check box state.
    NITMode nitMode = new NITMode(modeValue);
    NITWizardManager.getInstance().setNitMode(nitMode);
  }

}
