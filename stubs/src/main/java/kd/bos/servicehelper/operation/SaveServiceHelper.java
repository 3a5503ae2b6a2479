// Stand-in for the host platform: the save operation.
package kd.bos.servicehelper.operation;

import java.util.LinkedHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {

	public static void save(DynamicObject[] records) {
		for (DynamicObject record : records) {
			BusinessDataServiceHelper.STORE.computeIfAbsent(record.getDataEntityType().getName(),
					entity -> new LinkedHashMap<>()).put(record.getPkValue(), record.copy(record.getDataEntityType()));
		}
	}
}
