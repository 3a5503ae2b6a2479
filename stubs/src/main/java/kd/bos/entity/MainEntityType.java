// Stand-in for the host platform: an entity type holding every property.
package kd.bos.entity;

public class MainEntityType extends EntityType {

	public MainEntityType(String name) {
		super(name, null);
	}
}
