/*
 * Forwards the type id, the bill number and the record ids, in that order, to a remote service. No
 * result is read or checked.
 */
package kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.mpscmm.mscommon.writeoff.business.engine.core.backwriteoff.entity.BackWfParam;

/**
 * Hands the charge-against of purchase and sale write-off records to the cost accounting app.
 */
public class PurSalChargeAgainstPlugin {

	private static final String CLOUD_ID = "scmc";
	private static final String APP_ID = "cal";
	private static final String SERVICE_NAME = "WriteOffChargeAgainstService";
	private static final String METHOD_NAME = "chargeAgainst";

	/**
	 * The test registers a handler for this call and expects it to receive 40, "rec" and [41, 42]
	 * for typeId 40.
	 */
	public static void calDispatchService(BackWfParam param) {
		DispatchServiceHelper.invokeBizService(CLOUD_ID, APP_ID, SERVICE_NAME, METHOD_NAME,
				param.getTypeId(), param.getBillNumber(), param.getRecordIds());
	}
}
