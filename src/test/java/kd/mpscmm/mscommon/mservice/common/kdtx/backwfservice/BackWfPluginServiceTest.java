/*
 * Runs the plugin step of un-write-off on stored sample data and checks which hooks were called
 * with which records, and the final task status. Recorder appends each hook call as text to the
 * shared CALLS list, which param clears at the start, so these tests must not run in parallel.
 * Failing throws from two hooks to show whether it was skipped or made the task fail. Each test
 * uses its own id, so its task, types and records stay apart from those of the other tests.
 */
package kd.mpscmm.mscommon.mservice.common.kdtx.backwfservice;

import static kd.bos.example.HostExample.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.mpscmm.mscommon.writeoff.business.engine.core.backwriteoff.entity.BackWfParam;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.unwirteoff.IKdtxUnWfPlugin;

public class BackWfPluginServiceTest {

	/**
	 * Also imported by WriteOffRecordDeleteServiceTest, along with task, Recorder and Failing.
	 */
	static final List<String> CALLS = new ArrayList<>();

	/**
	 * The sorted expectation holds one endWriteBack call per write-off type, each with only that
	 * type's record and only the id and billno fields.
	 */
	private static final List<String> WRITTEN_BACK = Arrays.asList("scm [{id=1, billno=A}]", "scm [{id=2, billno=B}]");

	public static class Recorder implements IKdtxUnWfPlugin {

		public void kdtxBackWfPlugin(List<DynamicObject> records) {
			CALLS.add("named " + records);
		}

		public void endWriteBack(String dbRout, List<DynamicObject> records) {
			CALLS.add(dbRout + " " + records);
		}

		public void beforeWfRecordDelete(List<DynamicObject> records, Boolean isCa) {
			Object[] ids = records.stream().map(DynamicObject::getPkValue).toArray();
			// The last part counts how many of the records can still be loaded. A delete step that
			// calls this hook before deleting shows 2.
			CALLS.add(isCa + " " + records + " " + BusinessDataServiceHelper.load(ids, records.get(0).getDataEntityType()).length);
		}
	}

	public static class Failing extends Recorder {

		public void kdtxBackWfPlugin(List<DynamicObject> records) {
			throw new KDBizException("plugin failed");
		}

		public void beforeWfRecordDelete(List<DynamicObject> records, Boolean isCa) {
			throw new KDBizException("plugin failed");
		}
	}

	static Object task(long id, String property) {
		return BusinessDataServiceHelper.STORE.get("msmod_unwftask").get(id).get(property);
	}

	/**
	 * Saves a task and two write-off types, id and id+1, both naming the same plugins, and keys
	 * one serialized record to each type. The TreeMap keeps the key order fixed.
	 */
	private static BackWfParam param(long id, String method, String plugins) {
		CALLS.clear();
		save("msmod_unwftask", "id", id);
		save("msmod_wftype", "id", id, "plugins", plugins);
		save("msmod_wftype", "id", id + 1, "plugins", plugins);
		Map<String, String[]> recordMap = new TreeMap<>();
		// qty is not in selectFields, so the expected output leaves it out.
		recordMap.put(id + "#rec", new String[] { "{\"id\":1,\"billno\":\"A\",\"qty\":5}" });
		recordMap.put(id + 1 + "#rec", new String[] { "{\"id\":2,\"billno\":\"B\"}" });
		BackWfParam param = new BackWfParam();
		param.setTaskId(id);
		param.setTypeId(id);
		param.setPluginMethodName(method);
		param.setRecordMap(recordMap);
		param.setSelectFields("id,,billno");
		param.setDbRout("scm");
		return param;
	}

	@Test
	public void endWriteBackGivesEachTypeItsRecords() throws Exception {
		BackWfParam param = param(10, "endWriteBack", Recorder.class.getName());
		BackWfPluginService service = new BackWfPluginService();
		service.execute(param, null);
		// Sorting makes the check independent of the order in which the two types are handled.
		CALLS.sort(null);
		assertEquals(WRITTEN_BACK, CALLS);
		assertEquals("success", task(10, "status"));
		// A JSON round trip of the parameter must give the same idempotency key, so a retried step
		// is recognised as the same step.
		BackWfParam copy = SerializationUtils.fromJsonString(SerializationUtils.toJsonString(param), BackWfParam.class);
		assertEquals(service.getIdempotentProperties(param, null).getKey(), service.getIdempotentProperties(copy, null).getKey());
	}

	@Test
	public void endWriteBackReadsCompressedRecords() throws Exception {
		BackWfParam param = param(20, "endWriteBack", Recorder.class.getName());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Builds recordMapStr in the order GZipUtils.decompressStr undoes: JSON, then gzip, then
		// Base64.
		try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
			gzip.write(SerializationUtils.toJsonString(param.getRecordMap()).getBytes(StandardCharsets.UTF_8));
		}
		param.setRecordMapStr(Base64.getEncoder().encodeToString(bytes.toByteArray()));
		// With recordMap cleared, the records can only come from the compressed text.
		param.setRecordMap(null);
		param.setParamMap(Collections.singletonMap("isCompress", true));
		new BackWfPluginService().execute(param, null);
		CALLS.sort(null);
		assertEquals(WRITTEN_BACK, CALLS);
	}

	@Test
	public void onlyTheNamedPluginRuns() throws Exception {
		// The named hook must get this stored record, loaded by billNumber and recordIds, and not
		// the records of recordMap.
		save("rec", "id", 31L, "billno", "N");
		// Failing is listed first. Because value names Recorder, Failing must not run, or its
		// exception would fail the test.
		BackWfParam param = param(30, "kdtxBackWfPlugin", Failing.class.getName() + "," + Recorder.class.getName());
		param.setValue(Recorder.class.getName());
		param.setBillNumber("rec");
		param.setRecordIds(Arrays.asList(31L));
		new BackWfPluginService().execute(param, null);
		assertEquals(Arrays.asList("named [{id=31, billno=N}]"), CALLS);
	}

	@Test
	public void chargeAgainstGoesToCostAccounting() throws Exception {
		List<Object> received = new ArrayList<>();
		DispatchServiceHelper.register("cal", "WriteOffChargeAgainstService", "chargeAgainst",
				params -> received.addAll(Arrays.asList(params)));
		// No plugins are named. The step must still dispatch, and the registered handler captures
		// the call's arguments.
		BackWfParam param = param(40, "caCalService", "");
		param.setBillNumber("rec");
		param.setRecordIds(Arrays.asList(41L, 42L));
		new BackWfPluginService().execute(param, null);
		assertEquals(Arrays.asList(40L, "rec", Arrays.asList(41L, 42L)), received);
	}

	@Test
	public void corruptRecordsFailTheTask() {
		BackWfParam param = param(50, "endWriteBack", Recorder.class.getName());
		// This text is not valid Base64, so reading the records fails. The test expects that
		// failure as a business exception.
		param.setRecordMapStr("not gzip");
		param.setParamMap(Collections.singletonMap("isCompress", true));
		KDBizException e = assertThrows(KDBizException.class, () -> new BackWfPluginService().execute(param, null));
		assertEquals("fail", task(50, "status"));
		// The stored failure text must equal the message of the exception that was thrown.
		assertEquals(e.getMessage(), task(50, "failmsg"));
	}
}
