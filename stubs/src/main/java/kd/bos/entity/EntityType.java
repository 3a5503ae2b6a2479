// Stand-in for the host platform: an entity type (null properties: all).
package kd.bos.entity;

import java.util.Set;

public class EntityType {

	private final String name;
	private final Set<String> properties;

	public EntityType(String name, Set<String> properties) {
		this.name = name;
		this.properties = properties;
	}

	public String getName() {
		return name;
	}

	public EntityType getSubEntityType(Set<String> properties) {
		return new EntityType(name, properties);
	}

	public boolean holds(String property) {
		return properties == null || properties.contains(property);
	}
}
