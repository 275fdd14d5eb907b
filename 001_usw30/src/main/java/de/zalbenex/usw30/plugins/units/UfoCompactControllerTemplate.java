/*
 * A controller whose overrides do nothing or return fixed values: null collections and byte
 * arrays, empty strings, zero, true or false. The exceptions are getUnitType, which returns the
 * unit type given to the constructor, getVersionStatement, which builds a fixed version request,
 * and performPolling, which reports success.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.GUIElement;

import java.util.Collection;

public class UfoCompactControllerTemplate extends AbstractUfoCompactControllerBaseV1 {

    /**
     * Widened to int by getUnitType, so a byte above 127 comes back negative, e.g. (byte) 0x90
     * becomes -112.
     */
    private final byte unitType;


    public  UfoCompactControllerTemplate(byte unitType) {
        super();
        this.unitType = unitType;
    }

    @Override
    protected Collection getReloadStatements() {
        // Callers receive null, not an empty collection; the same holds for the load and save
        // statements.
        return null;
    }

    @Override
    public void initPortFrame() {
    }

    @Override
    public void dispose() {
    }

    @Override
    protected String[] getBriefInformation() {
        return null;
    }

    @Override
    protected Collection getLoadDataStatements() {
        return null;
    }

    @Override
    protected void handlePollingParameter(byte[] incomingData) {
    }

    @Override
    public void storePollingData(byte[] incomingData) {
    }

    @Override
    public void initGUIComponents() {
    }

    @Override
    protected boolean closeAdditionalDialogs() {
        // Reports success without closing anything.
        return true;
    }

    /**
     * Liefert das DataStatement fuer die Versionsabfrage.
     *
     * @return DataStatement
     */
    @Override
    protected DataStatement getVersionStatement() {
        // A new statement with the same four bytes is built on every call.
        return new DataStatement(new byte[] {1, 0x00, 80, 0x00});
    }

    @Override
    public byte[] performPolling() {
        // The last polling result is marked successful although no data is returned; callers of
        // this method get null.
        setLastPollingResult(true);
        return null;
    }

    protected void actionRefreshBaseTemplate() {
    }

    @Override
    protected Collection getSaveDataStatements() {
        return null;
    }

    @Override
    public String getVersion() {
        return "1.22";
    }

    @Override
    public int getUnitType() {
        return unitType;
    }

    @Override
    public void storeAllDataToValues() {
    }

    @Override
    protected boolean setAllParameters(byte[] param, GUIElement.TWIN twin) {
        // Accepts any parameters for any twin without applying them.
        return true;
    }

    @Override
    public int getNumberOfUploadAllSteps() {
        // Zero steps, consistent with uploadAllData2Unit doing nothing.
        return 0;
    }

    @Override
    public void uploadAllData2Unit(DefaultProgressDialog progressDialog) {
    }

    @Override
    public void getAllDataFromValues() {
    }

    @Override
    public byte[] transferData(IPlugin.TransferMode mode, byte[] param, int numberOfRetries, int timeout, boolean waitForAttention) {
        return null;
    }

    @Override
    public void readDevice() {
    }

    @Override
    public boolean isHFEnabled(GUIElement.TWIN twin) {
        return false;
    }

    @Override
    public boolean isLocked(GUIElement.TWIN twin) {
        return false;
    }

    @Override
    public String getInputFrequency(GUIElement.TWIN twin) {
        return "";
    }

    @Override
    public String getOutputFrequency(GUIElement.TWIN twin) {
        return "";
    }

    @Override
    public float getOutputSpectrumBegin(GUIElement.TWIN twin) {
        return 0f;
    }

    @Override
    public float getOutputSpectrumEnd(GUIElement.TWIN twin) {
        return 0f;
    }

    @Override
    public String getProgramName(GUIElement.TWIN twin) {
        return "";
    }

    @Override
    public String getOutputChannel(GUIElement.TWIN twin) {
        return "";
    }
}
