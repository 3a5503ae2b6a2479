// Stand-in for the host platform: a record.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.EntityType;

public class DynamicObject {

	private final EntityType type;
	private final Map<String, Object> values = new LinkedHashMap<>();

	public DynamicObject(EntityType type) {
		this.type = type;
	}

	public Object get(String property) {
		return values.get(property);
	}

	public void set(String property, Object value) {
		if (type.holds(property)) {
			values.put(property, value);
		}
	}

	public Object getPkValue() {
		return values.get("id");
	}

	public EntityType getDataEntityType() {
		return type;
	}

	public DynamicObject copy(EntityType into) {
		DynamicObject copy = new DynamicObject(into);
		values.forEach(copy::set);
		return copy;
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
