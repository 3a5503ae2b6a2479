/*
 * Charges write-off records against instead of deleting them. Both entry points ignore the
 * parameter and template type they receive. They set chargeoff to true on every record and save
 * the whole list in one call.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.core.ca;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mpscmm.mscommon.writeoff.business.engine.core.backwriteoff.entity.BackWfParam;
import kd.mpscmm.mscommon.writeoff.common.consts.WriteoffTemplateTypeEnum;

/**
 * 核销记录冲销: records are kept and marked charged against.
 */
public class ChargeAganistRecordStrategy {

	public static void mainAssRecordCaDeal(BackWfParam param, List<DynamicObject> records,
			WriteoffTemplateTypeEnum templateType) {
		chargeAgainst(records);
	}

	public static void UdAndLrCaDeal(List<DynamicObject> records, WriteoffTemplateTypeEnum templateType) {
		chargeAgainst(records);
	}

	private static void chargeAgainst(List<DynamicObject> records) {
		for (DynamicObject record : records) {
			record.set("chargeoff", true);
		}
		// An empty list still reaches save, as an empty array.
		SaveServiceHelper.save(records.toArray(new DynamicObject[0]));
	}
}
