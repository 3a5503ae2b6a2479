/*
 * Checks the delete step of un-write-off. The plugins' beforeWfRecordDelete runs while the records
 * still exist. The records are then deleted, or marked and kept when chargeOff is set. Finally the
 * sequence locks are released and the task is marked. A failing plugin must leave the records, the
 * held locks and a fail status behind.
 */
package kd.mpscmm.mscommon.mservice.common.kdtx.backwfservice;

import static kd.mpscmm.mscommon.mservice.common.kdtx.backwfservice.BackWfPluginServiceTest.CALLS;
import static kd.mpscmm.mscommon.mservice.common.kdtx.backwfservice.BackWfPluginServiceTest.task;
import static kd.bos.example.HostExample.save;
import static kd.bos.servicehelper.BusinessDataServiceHelper.STORE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import kd.bos.exception.KDBizException;
import kd.bos.mutex.MutexLock;
import kd.mpscmm.mscommon.mservice.common.kdtx.backwfservice.BackWfPluginServiceTest.Failing;
import kd.mpscmm.mscommon.mservice.common.kdtx.backwfservice.BackWfPluginServiceTest.Recorder;
import kd.mpscmm.mscommon.writeoff.business.engine.core.backwriteoff.entity.BackWfParam;
import kd.mpscmm.mscommon.writeoff.common.consts.WriteOffTypeIdConst;

public class WriteOffRecordDeleteServiceTest {

	/**
	 * Saves a task, a main-assist write-off type linked to entity "rec"+id, and two records with
	 * ids id+1 and id+2. It then takes both locks, so only the service under test can free them.
	 */
	private static BackWfParam param(long id, Long typeId, Class<?> plugin) {
		CALLS.clear();
		save("msmod_unwftask", "id", id);
		save("msmod_wftype", "id", typeId, "plugins", plugin.getName(), "recordentity", "rec" + id,
				"templatetype", "TEMPLATE_MAIN_ASSIST");
		save("rec" + id, "id", id + 1, "billno", "A");
		save("rec" + id, "id", id + 2, "billno", "B");
		MutexLock.lock("a" + id);
		MutexLock.lock("b" + id);
		BackWfParam param = new BackWfParam();
		param.setTaskId(id);
		param.setTypeId(typeId);
		param.setBillNumber("rec" + id);
		param.setRecordIds(Arrays.asList(id + 1, id + 2));
		param.setWfRecordSeqLocks(new HashSet<>(Arrays.asList("a" + id, "b" + id)));
		return param;
	}

	@Test
	public void deleteOfSaleRecords() throws Exception {
		BackWfParam param = param(60, WriteOffTypeIdConst.HXLB_SALE, Recorder.class);
		WriteOffRecordDeleteService service = new WriteOffRecordDeleteService();
		service.execute(param, null);
		// Sale records reach the hook with only their id, not billno. The count of 2 shows the
		// hook runs before the deletion.
		assertEquals(Arrays.asList("false [{id=61}, {id=62}] 2"), CALLS);
		assertTrue(STORE.get("rec60").isEmpty());
		// A lock can be taken again only if the step released it.
		assertTrue(MutexLock.lock("a60") && MutexLock.lock("b60"));
		assertEquals("success", task(60, "status"));
		// The delete step's key is expected to live 60 000 ms.
		assertEquals(60 * 1000L, service.getIdempotentProperties(param, null).getAlivedTime());
	}

	@Test
	public void chargeAgainstMarksMainAssistRecords() throws Exception {
		// 7000 is neither preset type id. Unlike the sale case, its records reach the hook with
		// billno.
		BackWfParam param = param(70, 7000L, Recorder.class);
		param.setChargeOff(true);
		new WriteOffRecordDeleteService().execute(param, null);
		// isCa is true here because chargeOff was set.
		assertEquals(Arrays.asList("true [{id=71, billno=A}, {id=72, billno=B}] 2"), CALLS);
		assertEquals("[{id=71, billno=A, chargeoff=true}, {id=72, billno=B, chargeoff=true}]",
				STORE.get("rec70").values().toString());
		assertTrue(MutexLock.lock("a70") && MutexLock.lock("b70"));
	}

	@Test
	public void failingPluginKeepsRecordsAndLocks() {
		BackWfParam param = param(80, 8000L, Failing.class);
		assertThrows(KDBizException.class, () -> new WriteOffRecordDeleteService().execute(param, null));
		assertEquals(2, STORE.get("rec80").size());
		// Both lock attempts must fail, which shows the locks are still held. The || stops at the
		// first success.
		assertFalse(MutexLock.lock("a80") || MutexLock.lock("b80"));
		assertEquals("fail", task(80, "status"));
	}
}
