/*
 * Declares the operations a channel unit offers for NIT handling: switching NIT output on, setting
 * the network ID, name and version, preparing NIT memory and the table, storing raw command bytes,
 * and reading transponder IDs, output services and stored LCN entries.
 */
package de.zalbenex.usw30.addons.nit;

import java.util.List;
import java.util.concurrent.Future;

public interface INITChannelUnit
{
    byte[] getNITTransponderIDs(int networkId, boolean activateAll);
    boolean setNITActive(boolean active, boolean wait);
    Future ensureNITIsActive(boolean wait);
    boolean setNITNetworkID(int networkID);
    boolean setNITNetworkName(String networkName);
    boolean setNITNetworkVersion(byte version);
    INitStoreCommandGenerator getNitStoreCommandGenerator();
    boolean storeNITCommand(byte[] command);
    boolean clearNITParameters();
    boolean supportsOtherUnitScan();
    void setNITMemory(float startFrequency, float step, int stepCount);
    byte[] resetNITMemory();
    boolean setUpNITTable();
    double getSupportedLcnVersion();
    List getCurrentOutputServices(int networkId);
    List getStoredLcnEntries(int lcnTableNumber);
}
