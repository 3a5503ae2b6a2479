/*
 * Plugins need a public class with an accessible no-argument constructor, because the factory
 * creates them by reflection from class names.
 */
package kd.sdk.mpscmm.mscommon.writeoff.extpoint.unwirteoff;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Extension point of a write-off type's un-write-off plugins, named on the type.
 */
public interface IKdtxUnWfPlugin {

	void kdtxBackWfPlugin(List<DynamicObject> records);

	void endWriteBack(String dbRout, List<DynamicObject> records);

	void beforeWfRecordDelete(List<DynamicObject> records, Boolean isCa);
}
