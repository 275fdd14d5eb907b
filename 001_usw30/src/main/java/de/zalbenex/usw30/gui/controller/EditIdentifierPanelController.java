/*
 * Drives a panel that shows an original identifier, an identifier to set, and an edit mode. Values
 * are read from Parameter objects and written back as framed command packets through an IPlugin.
 * The constructor wires the view's listeners and then calls init to fill the view. update
 * refreshes the original identifier from a status bit. uploadDataToChannelUnit sends the set
 * identifier first and then the mode, each through sendPacket. sendPacket either writes
 * synchronously with plugin.transferData or hands an IdentifierWriteTask to
 * plugin.executeRunnable.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.java5.utils.LogicalUtility;
import de.zalbenex.usw30.gui.view.EditIdentifierPanelView;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.util.Locale;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class EditIdentifierPanelController
{
    public static final Logger LOGGER = Logger.getLogger(EditIdentifierPanelController.class);
    EditIdentifierPanelView view;
    private Parameter identifierParameter;
    Parameter modeParameter;
    Parameter setIdentifierParameter;
    private Parameter statusParameter;
    IPlugin plugin;

    /**
     * When the identifier, set-identifier or mode parameter is null, the constructor only logs and
     * returns. All fields stay null, so getPanel returns null. statusParameter is not checked
     * here, but update reads it.
     */
    public EditIdentifierPanelController(IPlugin plugin, String identifierName, Parameter identifierParameter, Parameter setIdentifierParameter, Parameter modeParameter, Parameter statusParameter)
    {
        if(identifierParameter == null || setIdentifierParameter == null || modeParameter == null)
        {
            LOGGER.error("EditIdentifierPanelController.EditIdentifierPanelController(...): Invalid input parameters!!!");
            return;
        } else
        {
            this.identifierParameter = identifierParameter;
            this.setIdentifierParameter = setIdentifierParameter;
            this.modeParameter = modeParameter;
            this.statusParameter = statusParameter;
            this.plugin = plugin;
            view = new EditIdentifierPanelView(identifierName);
            // The listeners are attached before init, so they are in place when init first sets
            // the view's state.
            view.setEditCheckBoxActionListener(new EditorEnabledListener(this));
            view.setEditFieldFocusListener(new IdentifierFocusListener(this));
            init();
            return;
        }
    }

    public final void init()
    {
        // Each identifier is shown as upper-case hex, for example 4660 as "1234", or as "---" when
        // its value is not an Integer.
        String origIdentifier = "---";
        if(identifierParameter.getValue() instanceof Integer)
            origIdentifier = Integer.toHexString(((Integer)identifierParameter.getValue()).intValue()).toUpperCase(Locale.ENGLISH);
        String setIdentifier = "---";
        if(setIdentifierParameter.getValue() instanceof Integer)
            setIdentifier = Integer.toHexString(((Integer)setIdentifierParameter.getValue()).intValue()).toUpperCase(Locale.ENGLISH);
        view.setOriginalIdentifierText(origIdentifier);
        view.setSetIdentiferText(setIdentifier);
        // A mode that is not a Byte counts as 0. Any mode above 0 enables the editor, and only 2
        // selects auto-generation, so mode 1 enables editing without auto-generation.
        byte mode = 0;
        if(modeParameter.getValue() instanceof Byte)
            mode = ((Byte)modeParameter.getValue()).byteValue();
        view.setEditorEnabled(mode > 0);
        view.setAutoGenMode(mode == 2);
    }

    /**
     * The status may be a Byte or an Integer; an Integer is truncated to its low byte, and any
     * other type fails on the cast.
     */
    public void update()
    {
        byte status;
        if(statusParameter.getValue() instanceof Byte)
            status = ((Byte)statusParameter.getValue()).byteValue();
        else
            status = ((Integer)statusParameter.getValue()).byteValue();
        // Only bit value 2 matters here, together with the panel being enabled. A status of 3
        // shows the identifier, while a status of 1 shows "---".
        boolean tunerPresent = (status & 2) != 0 && view.isPanelEnabled();
        if(tunerPresent)
        {
            String origIdentifier = "---";
            if(identifierParameter.getValue() instanceof Integer)
                origIdentifier = Integer.toHexString(((Integer)identifierParameter.getValue()).intValue()).toUpperCase(Locale.ENGLISH);
            // The text is rewritten only when it changed.
            if(!origIdentifier.equals(view.getOriginalIdentifierText()))
                view.setOriginalIdentifierText(origIdentifier);
        } else
        {
            view.setOriginalIdentifierText("---");
        }
    }

    public void uploadDataToChannelUnit()
    {
        // A set identifier that is not an Integer is sent as 0.
        int id = 0;
        if(setIdentifierParameter.getValue() instanceof Integer)
            id = ((Integer)setIdentifierParameter.getValue()).intValue();
        byte low = LogicalUtility.getLSB(id);
        byte high = LogicalUtility.getMSB(id);
        // The low byte goes ahead of the high byte. Both sends are synchronous, so the mode is
        // written only after the identifier.
        sendPacket(new byte[] {
            2, low, high
        }, setIdentifierParameter.getUfoParam(), false);
        byte mode = 0;
        if(modeParameter.getValue() instanceof Byte)
            mode = ((Byte)modeParameter.getValue()).byteValue();
        sendPacket(new byte[] {
            2, mode
        }, modeParameter.getUfoParam(), false);
    }

    // Wraps the payload in a 6-byte header carrying its length and the command byte.
    final void sendPacket(byte data[], byte command, boolean asynchronous)
    {
        // The length byte counts the payload plus 2. A 3-byte identifier payload gives 5, in a
        // 9-byte array.
        byte cmd[] = new byte[data.length + 6];
        cmd[0] = 1;
        cmd[1] = 0;
        cmd[2] = 13;
        cmd[3] = (byte)(data.length + 2);
        cmd[4] = command;
        cmd[5] = 0;
        System.arraycopy(data, 0, cmd, 6, data.length);
        // The modified flag is set before either path runs.
        plugin.setChannelUnitModified(true);
        if(asynchronous)
        {
            // The task receives the finished array, and the write happens whenever the plugin runs
            // it.
            Runnable r = new IdentifierWriteTask(this, cmd);
            plugin.executeRunnable(r);
        } else
        {
            plugin.transferData(IPlugin.TransferMode.WRITE, cmd, true);
        }
    }

    /**
     * Re-enabling reloads the view from the parameters through init.
     */
    public void setPanelEnabled(boolean enabled)
    {
        view.setPanelEnabled(enabled);
        if(enabled)
            init();
    }

    public JPanel getPanel()
    {
        return view;
    }

    /**
     * Every method needs view afterwards, so the controller cannot be reused.
     */
    public void dispose()
    {
        view.dispose();
        view = null;
        identifierParameter = null;
        setIdentifierParameter = null;
        statusParameter = null;
        modeParameter = null;
        plugin = null;
    }

}
