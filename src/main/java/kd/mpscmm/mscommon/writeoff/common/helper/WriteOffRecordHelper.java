/*
 * Maps a record entity back to the template layout of its write-off type.
 */
package kd.mpscmm.mscommon.writeoff.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.mscommon.writeoff.common.consts.WriteoffTemplateTypeEnum;

import org.apache.commons.lang3.EnumUtils;

public class WriteOffRecordHelper {

	/**
	 * The template type of the write-off type whose records are of that entity; null when none.
	 */
	public static WriteoffTemplateTypeEnum getWfTemplateTypeByChildEntity(String recordEntity) {
		DynamicObject[] wfTypes = BusinessDataServiceHelper.load("msmod_wftype", "templatetype",
				new QFilter[] { new QFilter("recordentity", "=", recordEntity) });
		// If several types match, only the first one loaded counts. A stored name that matches no
		// constant also gives null through EnumUtils.
		return wfTypes.length == 0 ? null
				: EnumUtils.getEnum(WriteoffTemplateTypeEnum.class, (String) wfTypes[0].get("templatetype"));
	}
}
