/*
 * Wizard page that builds the NIT while a background NITEngine runs and its progress bar shows
 * progress. When shown, it advances at once if the manager already holds a NIT. Otherwise it
 * creates a fixed NIT when channel units can't be accessed, or loads parameters and starts the
 * engine with itself as listener. The engine reports progress and entries through the
 * INITProcessListener methods, and entries collect in tableEntries. setState(EDIT) turns the
 * collected entries into a new NIT and advances; READY clears the NIT and closes the wizard.
 * Cancel and dispose stop an engine that is still running.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.swing.base.wizard.AbstractWizardPageController;
import de.zalbenex.common.swing.base.wizard.AbstractWizardPagePanel;
import de.zalbenex.common.swing.base.wizard.WizardController;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.addons.nit.data.NIT;
import de.zalbenex.usw30.addons.nit.process.INITProcessListener;
import de.zalbenex.usw30.addons.nit.process.NITEngine;
import de.zalbenex.usw30.addons.nit.process.NITProcessingUtility;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JProgressBar;

import org.apache.log4j.Logger;

class NITLoadPageController extends AbstractWizardPageController implements INITProcessListener
{
  private static final Logger logger = Logger.getLogger(NITLoadPageController.class);

  private NITEngine engine;
  /**
   * Shared by addTableData and setState(EDIT). It is cleared before each run and after the entries
   * are handed to a NIT.
   */
  private final List tableEntries = new ArrayList();

  protected AbstractWizardPagePanel createWizardPagePanel()
  {
    return new NitProgressPage();
  }

  public String getPageName()
  {
    return INITWizardConstants.NAME_PAGE_2;
  }

  /**
   * The page leaves only through setState, cancel or wasSetVisible, so back and next throw after
   * recording the flag.
   */
  public void pressedBackButton()
  {
    NITWizardManager.getInstance().setNextPagePressed(false);
    throw (new IllegalStateException("BACK is not supported"));
  }

  public void pressedNextButton()
  {
    NITWizardManager.getInstance().setNextPagePressed(true);
    throw (new IllegalStateException("NEXT is not supported"));
  }

  public void pressedCancelButton()
  {
    // Cancel records null, where back and next record false and true.
    NITWizardManager.getInstance().setNextPagePressed(null);
    if (engine != null && engine.isAlive())
    {
      engine.cancel();
      engine = null;
    }
    NITWizardManager.getInstance().setNIT(null);
    NITWizardManager.getInstance().setGeneratedNIT(true);
    NITWizardManager.getInstance().setChangedNIT(false);
    WizardController.getInstance().setVisible(false);
    WizardController.getInstance().dispose();
  }

  public void wasSetVisible()
  {
    ((NitProgressPage)panel).getProgressBar().setValue(0);
    panel.getCancelButton().requestFocus();
    // A NIT already held by the manager skips loading entirely.
    if (NITWizardManager.getInstance().getNIT() != null)
    {
      WizardController.getInstance().displayNextPage();
    }
    else
    {
      if (!NITWizardManager.getInstance().accessChannelUnits())
      {
        // Without channel-unit access, a NIT with a fixed id and name is used and marked as not
        // generated.
        NIT nit = new NIT();
        nit.setNetworkID("FF01");
        nit.setNetworkName("Example Network Co");
        NITWizardManager.getInstance().setNIT(nit);
        NITWizardManager.getInstance().setGeneratedNIT(false);
        WizardController.getInstance().displayNextPage();
      }
      else
      {
        tableEntries.clear();
        try
        {
          NITProcessingUtility.loadNITParameters(this);
        }
        catch (Exception e)
        {
          // A failure here is only logged; the engine is still started below.
          logger.error("NITWizardPageController2.wasSetVisible(...): Unable to load NIT parameters!", e);
        }

        // The mode and LCN flag come from the manager, where the mode page's listeners such as
        // ProcessLcnActionListener store them.
        engine = new NITEngine(NITWizardManager.getInstance().getNitMode(), NITWizardManager.getInstance().isProcessLcn(), this);
        engine.start();
      }
    }
  }

  public void dispose()
  {
    if (engine != null && engine.isAlive())
    {
      engine.cancel();
      engine = null;
    }
    tableEntries.clear();
    super.dispose();
  }

  // --------------------------------------------------------------------------
  // interface INITProcessListener
  // --------------------------------------------------------------------------

  public void setStateText(String statusText)
  {
    // Each callback checks for a panel because the engine may call back when there is none.
    if (panel != null)
    {
      JProgressBar progressBar = ((NitProgressPage)panel).getProgressBar();
      progressBar.setString(statusText);
      progressBar.validate();
    }
  }

  public void setProgressMaximum(int max)
  {
    if (panel != null)
    {
      ((NitProgressPage)panel).getProgressBar().setMaximum(max);
    }
  }

  public void stepProgress()
  {
    stepProgress(1);
  }

  public void stepProgress(int inc)
  {
    if (panel != null)
    {
      JProgressBar progressBar = ((NitProgressPage)panel).getProgressBar();
      // Adds inc to the current value; JProgressBar keeps the value within its maximum.
      progressBar.setValue(progressBar.getValue() + inc);
    }
  }

  public void finishProgress()
  {
    if (panel != null)
    {
      JProgressBar progressBar = ((NitProgressPage)panel).getProgressBar();
      // Fills the bar whatever the number of steps reported.
      progressBar.setValue(progressBar.getMaximum());
    }
  }

  public void addTableData(AbstractNITEntry nitEntry)
  {
    tableEntries.add(nitEntry);
  }

  /**
   * States other than EDIT and READY are ignored.
   */
  public void setState(State nextState)
  {
    if (nextState == State.EDIT)
    {
      NIT nit = new NIT();
      // Copies the collected entries into a fresh NIT, then clears the list so a later run starts
      // empty.
      nit.getAllEntries().addAll(tableEntries);
      tableEntries.clear();
      ((NitProgressPage)panel).getProgressBar().setValue(0);
      NITWizardManager.getInstance().setNIT(nit);
      NITWizardManager.getInstance().setGeneratedNIT(true);
      NITWizardManager.getInstance().setChangedNIT(false);
      WizardController.getInstance().displayNextPage();
    }
    else if (nextState == State.READY)
    {
      NITWizardManager.getInstance().setNIT(null);
      NITWizardManager.getInstance().setGeneratedNIT(true);
      NITWizardManager.getInstance().setChangedNIT(false);
      NITWizardManager.getInstance().setExpressMode(false);
      WizardController.getInstance().setVisible(false);
      WizardController.getInstance().dispose();
    }
  }
}
