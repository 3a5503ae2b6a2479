// Stand-in for the host platform: the host's part; the start, running the three services once.
package kd.bos.example;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.mutex.MutexLock;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mpscmm.mscommon.mservice.common.kdtx.backwfservice.BackWfPluginService;
import kd.mpscmm.mscommon.mservice.common.kdtx.backwfservice.WriteOffRecordDeleteService;
import kd.mpscmm.mscommon.mservice.common.upgrade.WriteOffMsModSchemeUpdate;
import kd.mpscmm.mscommon.writeoff.business.engine.core.backwriteoff.entity.BackWfParam;
import kd.mpscmm.mscommon.writeoff.common.consts.WriteOffTypeIdConst;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.unwirteoff.IKdtxUnWfPlugin;

public class HostExample {

	public static class PrintPlugin implements IKdtxUnWfPlugin {

		public void kdtxBackWfPlugin(List<DynamicObject> records) {
			System.out.println("plugin kdtxBackWfPlugin " + records);
		}

		public void endWriteBack(String dbRout, List<DynamicObject> records) {
			System.out.println("plugin endWriteBack " + dbRout + " " + records);
		}

		public void beforeWfRecordDelete(List<DynamicObject> records, Boolean isCa) {
			System.out.println("plugin beforeWfRecordDelete " + records + " isCa=" + isCa);
		}
	}

	public static void save(String entity, Object... values) {
		DynamicObject record = new DynamicObject(new MainEntityType(entity));
		for (int i = 0; i < values.length; i += 2) {
			record.set((String) values[i], values[i + 1]);
		}
		SaveServiceHelper.save(new DynamicObject[] { record });
	}

	public static void main(String[] args) throws Exception {
		Long typeId = WriteOffTypeIdConst.HXLB_SALE;
		save("msmod_wftype", "id", typeId, "plugins", PrintPlugin.class.getName());
		save("wfrecord", "id", 11L, "billno", "WF-11");
		save("wfrecord", "id", 12L, "billno", "WF-12");
		save("msmod_unwftask", "id", 1L);
		MutexLock.lock("wfrecord#11");

		BackWfParam param = new BackWfParam();
		param.setTaskId(1L);
		param.setPluginMethodName("endWriteBack");
		param.setDbRout("scm");
		param.setRecordMap(Collections.singletonMap(typeId + "#wfrecord",
				new String[] { "{\"id\":11,\"billno\":\"WF-11\"}", "{\"id\":12,\"billno\":\"WF-12\"}" }));
		new BackWfPluginService().execute(param, null);

		param.setTypeId(typeId);
		param.setBillNumber("wfrecord");
		param.setRecordIds(Arrays.asList(11L, 12L));
		param.setWfRecordSeqLocks(Collections.singleton("wfrecord#11"));
		new WriteOffRecordDeleteService().execute(param, null);

		System.out.println("task " + BusinessDataServiceHelper.STORE.get("msmod_unwftask").get(1L));
		System.out.println("records left " + BusinessDataServiceHelper.STORE.get("wfrecord").values());
		System.out.println("lock free " + MutexLock.lock("wfrecord#11"));
		System.out.println("upgrade " + new WriteOffMsModSchemeUpdate().beforeExecuteSqlWithResult("1", "1", "scm", "a.sql"));
	}
}
