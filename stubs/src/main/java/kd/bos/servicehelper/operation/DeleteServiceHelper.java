// Stand-in for the host platform: the delete operation.
package kd.bos.servicehelper.operation;

import java.util.Arrays;
import java.util.Map;

import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DeleteServiceHelper {

	public static void delete(MainEntityType type, Object[] pks) {
		Map<Object, ?> records = BusinessDataServiceHelper.STORE.get(type.getName());
		if (records != null) {
			records.keySet().removeAll(Arrays.asList(pks));
		}
	}
}
