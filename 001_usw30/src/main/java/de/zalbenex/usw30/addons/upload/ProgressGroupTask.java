/*
 * Registers one progress group for a carrier, titled with the carrier's name and sized to its
 * channel count. It writes the returned group index into the shared array slot for that carrier,
 * where the caller reads it later. The outer controller argument is not stored.
 */
package de.zalbenex.usw30.addons.upload;

import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

final class ProgressGroupTask implements Runnable {

	private int[] progressIds;
	private int groupIndex;
	private ICarrierController carrierController;
	private int channelCount;
	
	ProgressGroupTask(UploadController outer, int[]progressIds, int groupIndex, ICarrierController carrierController, int channelCount) {
		this.progressIds = progressIds;
		this.groupIndex = groupIndex;
		this.carrierController = carrierController;
		this.channelCount = channelCount;
	}
	
	public final void run() {
		progressIds[groupIndex] = MultiThreadProgress.getInstance().addProgressGroup(carrierController.getName(), channelCount);
	}

}
