/*
 * Each string becomes one new record of the given type, kept in input order. The array form wraps
 * the list form.
 */
package kd.mpscmm.mscommon.writeoff.common.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityType;

/**
 * Reads serialized records, each a JSON object of property values, into records of a type.
 */
public class DynamicSerializeHelper {

	public static List<DynamicObject> deserializeList(EntityType type, List<String> serializeBills) {
		List<DynamicObject> records = new ArrayList<>();
		for (String bill : serializeBills) {
			DynamicObject record = new DynamicObject(type);
			((Map<String, Object>) SerializationUtils.fromJsonString(bill, Map.class)).forEach(record::set);
			records.add(record);
		}
		return records;
	}

	/**
	 * A null array throws in Arrays.asList. An empty array gives an empty result.
	 */
	public static DynamicObject[] deserializeArray(EntityType type, String[] serializeBills) {
		return deserializeList(type, Arrays.asList(serializeBills)).toArray(new DynamicObject[0]);
	}
}
