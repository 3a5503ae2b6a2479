/*
 * Runs one step of reversing a write-off as a compensating service. doExecute casts the param to
 * BackWfParam, dispatches on the plugin method name, then records the task as succeeded or failed.
 * For "endWriteBack" it rebuilds records from serialized strings and passes each write-off type's
 * list to the factory's endWriteBack. For "caCalService" it delegates to the charge-against
 * plugin. Any other name loads records by id and runs only the registered plugins whose class name
 * equals the param value.
 */
package kd.mpscmm.mscommon.mservice.common.kdtx.backwfservice;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.kdtx.common.idemponent.properties.IdempotentProperties;
import kd.bos.kdtx.common.idemponent.service.IdempotentService;
import kd.bos.kdtx.common.invoke.DtxResponse;
import kd.bos.kdtx.sdk.ext.provider.BaseECService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;
import kd.mpscmm.mscommon.writeoff.business.engine.core.backwriteoff.entity.BackWfParam;
import kd.mpscmm.mscommon.writeoff.business.engine.core.factory.UnWfPluginExtFactory;
import kd.mpscmm.mscommon.writeoff.common.helper.CommonHelper;
import kd.mpscmm.mscommon.writeoff.common.helper.DynamicSerializeHelper;
import kd.mpscmm.mscommon.writeoff.common.helper.UnWriteOffTaskHelper;
import kd.mpscmm.mscommon.writeoff.common.util.DefaultEcServiceIdempotentProperties;
import kd.mpscmm.mscommon.writeoff.common.util.GZipUtils;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.PurSalChargeAgainstPlugin;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.unwirteoff.IKdtxUnWfPlugin;

import org.apache.commons.lang3.StringUtils;

public class BackWfPluginService extends BaseECService
		implements IdempotentService {

	private static final Log logger = LogFactory.getLog(BackWfPluginService.class);

	private static final String END_WRITE_BACK = "endWriteBack";
	private static final String CA_CAL_SERVICE = "caCalService";

	@Override
	protected DtxResponse doExecute(Object param, Object extra) throws Exception {
		// The cast and taskId read sit outside the try, so a wrong param type fails before any
		// task status is written; taskId is read here so the catch block can use it.
		BackWfParam backWfParam = (BackWfParam)param;
		Long taskId = backWfParam.getTaskId();
		try (TraceSpan span = Tracer.create("BackWfPluginService", "doExecute")) {
			doBackWfPluginService(backWfParam);

			// Reached only when dispatch returned normally.
			UnWriteOffTaskHelper.updateSuccessTaskInfo(taskId);

		} catch (Exception e){

			// The failure is recorded on the task, then rethrown so the caller still sees the
			// exception.
			UnWriteOffTaskHelper.updateFailTaskInfo(taskId, e);

			throw e;
		}

		return null;
	}

	private void doBackWfPluginService(BackWfParam ecParam) {
		logger.info("进入方法BackWfPluginService");
		CommonHelper.setUserId();
		String methodName = ecParam.getPluginMethodName();
		logger.info("BackWfPluginService调用方法:{}", methodName);
		if (END_WRITE_BACK.equals(methodName))
		{
			Map<String, Object> paramMap = ecParam.getParamMap();

			Map<Long, List<DynamicObject>> recordMap;
			String dbRout = ecParam.getDbRout();
			// Only the presence of a non-null "isCompress" entry matters; its value is never read,
			// so even false selects the gzip string path.
			if (paramMap != null && paramMap.get("isCompress") != null)
			{
				String recordMapStr = ecParam.getRecordMapStr();
				recordMap = resolveRecordMap(recordMapStr, ecParam.getSelectFields());
			}
			else
			{
				Map<String, String[]> recordSerMap = ecParam.getRecordMap();
				recordMap = resolveRecordMap(recordSerMap, ecParam.getSelectFields());
			}
			UnWfPluginExtFactory proxyFactory = new UnWfPluginExtFactory();
			// One endWriteBack call per write-off type id, each with the same db route; HashMap
			// iteration gives no fixed order across types.
			for (Map.Entry<Long, List<DynamicObject>> entry : recordMap.entrySet())
			{
				proxyFactory.endWriteBack(dbRout, entry.getValue(), entry.getKey());
			}
		}
		else if (CA_CAL_SERVICE.equals(methodName)) {
			PurSalChargeAgainstPlugin.calDispatchService(ecParam);
		} else {
			List<DynamicObject> records = getWfRecord(ecParam);
			String pluginName = ecParam.getValue();
			// Plugins are looked up by type id, and only those whose fully qualified class name
			// equals the param value run; null entries are skipped, and duplicates of the same
			// class each run.
			List<IKdtxUnWfPlugin> iKdtxUnWfPlugins = new UnWfPluginExtFactory().kdtxBackWfPlugin(ecParam.getTypeId());
			for (IKdtxUnWfPlugin plugin : iKdtxUnWfPlugins) {
				if (plugin != null && plugin.getClass().getName().equals(pluginName)) {
					plugin.kdtxBackWfPlugin(records);
				}
			}
		}
	}

	/**
	 * Each key must be "typeId#entity", e.g. "100#bill" gives type id 100 and entity "bill"; a key
	 * without '#' or with a non-numeric first part throws. Two keys with the same type id
	 * overwrite each other, and a null map yields an empty result.
	 */
	private Map<Long, List<DynamicObject>> resolveRecordMap(Map<String, String[]> recordSerMap,
														    String selectFields)
	{
		Map<Long, List<DynamicObject>> resultMap = new HashMap<>(16);
		if (recordSerMap == null)
		{
			return resultMap;
		}
		for (Map.Entry<String, String[]> entry : recordSerMap.entrySet())
		{
			String[] keys = entry.getKey().split("#");
			Long wfTypeId = Long.valueOf(keys[0]);
			String entity = keys[1];
			EntityType entityType = EntityMetadataCache.getDataEntityType(entity);
			// A non-blank comma list such as "id,billno" narrows the entity type to a sub-type
			// with just those two fields before the strings are deserialized.
			if (StringUtils.isNotBlank(selectFields))
			{
				String[] fields = StringUtils.split(selectFields, ',');
				entityType = entityType.getSubEntityType(new HashSet<>(Arrays.asList(fields)));
			}
			String[] serializeBills = entry.getValue();
			DynamicObject[] records = DynamicSerializeHelper.deserializeArray(entityType, serializeBills);
			resultMap.put(wfTypeId, Arrays.asList(records));
		}
		return resultMap;
	}

	/**
	 * Same as the map overload, but the input is one gzipped JSON string whose values are lists of
	 * serialized records.
	 */
	private Map<Long, List<DynamicObject>> resolveRecordMap(String recordMapStr,
														    String selectFields)
	{
		Map<String, List<String>> recordSerMap = null;
		try
		{
			// Decompression and JSON parsing share one try, so any failure in either is logged and
			// rethrown as KDBizException carrying only the original message.
			recordSerMap = (Map<String, List<String>>) SerializationUtils.fromJsonString(GZipUtils.decompressStr(recordMapStr), Map.class);
		}
		catch (Exception e)
		{
			logger.error("解压参数失败：", e);
			throw new KDBizException(e.getMessage());
		}
		Map<Long, List<DynamicObject>> resultMap = new HashMap<>(16);
		// A null parse result gives an empty map, so endWriteBack then runs for no type.
		if (recordSerMap == null)
		{
			return resultMap;
		}
		for (Map.Entry<String, List<String>> entry : recordSerMap.entrySet())
		{
			String[] keys = entry.getKey().split("#");
			Long wfTypeId = Long.valueOf(keys[0]);
			String entity = keys[1];
			EntityType entityType = EntityMetadataCache.getDataEntityType(entity);
			if (StringUtils.isNotBlank(selectFields))
			{
				String[] fields = StringUtils.split(selectFields, ',');
				entityType = entityType.getSubEntityType(new HashSet<>(Arrays.asList(fields)));
			}
			List<String> serializeBills = entry.getValue();
			List<DynamicObject> records = DynamicSerializeHelper.deserializeList(entityType, serializeBills);
			resultMap.put(wfTypeId, records);
		}
		return resultMap;
	}

	/**
	 * 获取核销记录
	 *
	 * @param ecParam 参数
	 * @return recordList
	 */
	private List<DynamicObject> getWfRecord(BackWfParam ecParam) {
		// Metadata comes from the bill number, and the records are loaded fully by the ids in the
		// param.
		MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(ecParam.getBillNumber());
		Object[] ids = ecParam.getRecordIds().toArray();
		DynamicObject[] loaded =  BusinessDataServiceHelper.load(ids, dataEntityType);
		return Arrays.asList(loaded);
	}

	@Override
	public IdempotentProperties getIdempotentProperties(Object param, Object extra) {
		// The idempotency key is built from this class name and the param.
		return DefaultEcServiceIdempotentProperties.generate(this.getClass().getName(), param);
	}
}
