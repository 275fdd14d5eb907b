/*
 * A COFDM variant of the generation-4 QAM generator that keeps its command building and changes
 * only the transponder type and how read bytes are copied.
 */
package de.zalbenex.usw30.plugins.nit;

import de.zalbenex.usw30.plugins.data.ChannelUnit.TP_TYPE;

public class NitStoreCmdGenGeneration4Codfm extends NitStoreCmdGenGeneration4Qam {
    public NitStoreCmdGenGeneration4Codfm(int... pIpRemapData) {
        super(pIpRemapData);
        tpType = TP_TYPE.COFDM;
    }

    @Override
    public String getId() {
        return "nit.store.command.generator.generation4.cofdm";
    }

    @Override
    protected void insertTsIdOnId(byte[] pData, byte[] pReaddata, int baseIdx) {
        System.arraycopy(pReaddata, 7, pData, baseIdx, 4);
    }

    @Override
    protected void insertDeliverySystemDescriptor(byte[] pData, byte[] pReaddata, int baseIdx) {
        System.arraycopy(pReaddata, 0, pData, baseIdx, 7);
    }

}
