/*
 * Turns the comma-separated plugin class names stored on a write-off type into new plugin
 * instances, and calls each hook on them in list order. Every hook call reloads the type and
 * builds new instances, so a plugin keeps no state from one call to the next.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.core.factory;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.unwirteoff.IKdtxUnWfPlugin;

import org.apache.commons.lang3.StringUtils;

/**
 * Makes the un-write-off plugins named on a write-off type and calls their hooks.
 */
public class UnWfPluginExtFactory {

	private static final String WF_TYPE = "msmod_wftype";
	private static final String PLUGINS = "plugins";

	public List<IKdtxUnWfPlugin> kdtxBackWfPlugin(Long wfTypeId) {
		List<IKdtxUnWfPlugin> plugins = new ArrayList<>();
		for (DynamicObject wfType : BusinessDataServiceHelper.load(WF_TYPE, PLUGINS,
				new QFilter[] { new QFilter("id", "=", wfTypeId) })) {
			// A null plugins value becomes empty and gives no plugins. split drops empty entries,
			// so "A,,B" gives two names, and trim allows spaces after commas.
			for (String className : StringUtils.split(StringUtils.defaultString((String) wfType.get(PLUGINS)), ',')) {
				try {
					plugins.add((IKdtxUnWfPlugin) Class.forName(className.trim()).getDeclaredConstructor().newInstance());
				} catch (ReflectiveOperationException | ClassCastException e) {
					// Any of these aborts the whole load with a business exception: a missing
					// class, a class without an accessible no-argument constructor, or a class
					// that does not implement the interface.
					throw new KDBizException("反核销插件无法创建:" + className + "," + e);
				}
			}
		}
		return plugins;
	}

	public void endWriteBack(String dbRout, List<DynamicObject> records, Long wfTypeId) {
		for (IKdtxUnWfPlugin plugin : kdtxBackWfPlugin(wfTypeId)) {
			plugin.endWriteBack(dbRout, records);
		}
	}

	public void beforeWfRecordDelete(List<DynamicObject> records, Long wfTypeId, Boolean isCa) {
		for (IKdtxUnWfPlugin plugin : kdtxBackWfPlugin(wfTypeId)) {
			plugin.beforeWfRecordDelete(records, isCa);
		}
	}
}
