// Stand-in for the host platform: the data service, records kept in this process.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityType;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

	public static final Map<String, Map<Object, DynamicObject>> STORE = new LinkedHashMap<>();

	private static Map<Object, DynamicObject> records(String entity) {
		return STORE.getOrDefault(entity, Collections.emptyMap());
	}

	public static DynamicObject[] load(Object[] pks, EntityType type) {
		return Arrays.stream(pks).map(records(type.getName())::get).filter(Objects::nonNull)
				.map(record -> record.copy(type)).toArray(DynamicObject[]::new);
	}

	public static DynamicObject[] load(String entity, String selectProperties, QFilter[] filters) {
		EntityType type = new EntityType(entity, new HashSet<>(Arrays.asList(selectProperties.split(","))));
		return records(entity).values().stream()
				.filter(record -> Arrays.stream(filters).allMatch(filter -> filter.test(record)))
				.map(record -> record.copy(type)).toArray(DynamicObject[]::new);
	}
}
