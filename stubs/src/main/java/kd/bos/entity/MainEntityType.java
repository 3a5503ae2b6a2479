// Stand-in for the host platform: a main entity type.
package kd.bos.entity;

public class MainEntityType extends EntityType {

	public MainEntityType(String name) {
		super(name, null);
	}
}
