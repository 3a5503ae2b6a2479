/*
 * Handles the delete-or-charge-against step of reversing a write-off as a compensating service.
 * When chargeOff is true, it loads full records, runs the before-delete plugins with isCa true,
 * then applies the charge-against strategy chosen by template type; these records are not deleted.
 * Otherwise it loads records, loading only ids for the sale and purchase types, runs the plugins
 * with isCa false and deletes the records in a new transaction. doExecute releases sequence locks
 * and marks the task succeeded only after that processing returns; on an exception it marks the
 * task failed and rethrows.
 */
package kd.mpscmm.mscommon.mservice.common.kdtx.backwfservice;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.MainEntityType;
import kd.bos.kdtx.common.idemponent.properties.IdempotentProperties;
import kd.bos.kdtx.common.idemponent.service.IdempotentService;
import kd.bos.kdtx.common.invoke.DtxResponse;
import kd.bos.kdtx.sdk.ext.provider.BaseECService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;
import kd.mpscmm.mscommon.writeoff.business.engine.core.backwriteoff.entity.BackWfParam;
import kd.mpscmm.mscommon.writeoff.business.engine.core.ca.ChargeAganistRecordStrategy;
import kd.mpscmm.mscommon.writeoff.business.engine.core.factory.UnWfPluginExtFactory;
import kd.mpscmm.mscommon.writeoff.common.consts.WriteOffTypeIdConst;
import kd.mpscmm.mscommon.writeoff.common.consts.WriteoffTemplateTypeEnum;
import kd.mpscmm.mscommon.writeoff.common.helper.CommonHelper;
import kd.mpscmm.mscommon.writeoff.common.helper.UnWriteOffTaskHelper;
import kd.mpscmm.mscommon.writeoff.common.helper.WriteOffRecordHelper;
import kd.mpscmm.mscommon.writeoff.common.lock.MutexLockUtils;
import kd.mpscmm.mscommon.writeoff.common.util.DefaultEcServiceIdempotentProperties;

import org.apache.commons.collections.CollectionUtils;

public class WriteOffRecordDeleteService extends BaseECService
		implements IdempotentService {

	private static final Log logger = LogFactory.getLog(WriteOffRecordDeleteService.class);

	@Override
	protected DtxResponse doExecute(Object param, Object extra) throws Exception {
		BackWfParam backWfParam = (BackWfParam)param;
		Long taskId = backWfParam.getTaskId();
		try (TraceSpan span = Tracer.create("WriteOffRecordDeleteService", "doExecute")) {
			doWfRecordDeleteService(backWfParam);

			// Runs only after processing returns normally; if processing throws, this release is
			// skipped.
			deleteWfRecordSeqLock(backWfParam.getWfRecordSeqLocks());

			UnWriteOffTaskHelper.updateSuccessTaskInfo(taskId);

		} catch (Exception e){

			UnWriteOffTaskHelper.updateFailTaskInfo(taskId, e);

			throw e;
		}

		return null;
	}

	private void doWfRecordDeleteService(BackWfParam ecParam) {
		logger.info("进入方法WriteOffRecordDeleteService");
		CommonHelper.setUserId();
		String billType = ecParam.getBillNumber();
		logger.info("WriteOffRecordDeleteService反核销删除核销记录:{},是否冲销:{}", billType,
				ecParam.getChargeOff());
		Long typeId = ecParam.getTypeId();

		// A null chargeOff counts as false and takes the delete branch.
		if (ecParam.getChargeOff() != null && ecParam.getChargeOff()){
			List<DynamicObject> recordList = getRecords(billType, ecParam.getRecordIds());
			if (CollectionUtils.isNotEmpty(recordList)) {
				doBackPlugin(typeId, recordList, Boolean.TRUE);

				WriteoffTemplateTypeEnum wfTemplateType = WriteOffRecordHelper
						.getWfTemplateTypeByChildEntity(billType);

				// The template type comes from the bill type; for any type other than these three,
				// or null, only the plugins run.
				if (WriteoffTemplateTypeEnum.TEMPLATE_MAIN_ASSIST == wfTemplateType){
					//主辅结构
					ChargeAganistRecordStrategy.mainAssRecordCaDeal(ecParam,
							recordList, wfTemplateType);
				}else if (WriteoffTemplateTypeEnum.TEMPLATE_UP_DOWN == wfTemplateType
						|| WriteoffTemplateTypeEnum.TEMPLATE_LEFT_RIGHT == wfTemplateType) {
					//上下，左右结构
					ChargeAganistRecordStrategy.UdAndLrCaDeal(recordList,wfTemplateType);
				}

			}
		} else {
			List<DynamicObject> recordList;
			// compareTo compares the Long values, so typeId must be non-null here or this throws.
			if (WriteOffTypeIdConst.HXLB_SALE.compareTo(typeId) == 0
					|| WriteOffTypeIdConst.HXLB_PUR.compareTo(typeId) == 0) {
				logger.info("采购核销，销售核销只加载id字段");
				// For these two types, plugins receive records that hold only the primary key.
				recordList = getRecordIds(billType, ecParam.getRecordIds());
			} else {
				recordList = getRecords(billType, ecParam.getRecordIds());
			}
			if (CollectionUtils.isNotEmpty(recordList)) {
				// Primary keys are cast to Long and collected into a set, so duplicate ids are
				// deleted once.
				Set<Long> ids = recordList.stream().map(record -> (Long) record.getPkValue())
						.collect(Collectors.toSet());

				doBackPlugin(typeId, recordList, Boolean.FALSE);

				MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(billType);
				// TX.requiresNew runs the delete in its own transaction, separate from any outer
				// one; the handle is closed by try-with-resources.
				try (TXHandle tx = TX.requiresNew()) {
					DeleteServiceHelper.delete(dataEntityType, ids.toArray());
				}
			}
		}

		logger.info("反核销删除核销记录成功");
	}

	/**
	 * 删除核销记录序号锁
	 * @param wfRecordSeqLocks 序号锁集合
	 */
	private void deleteWfRecordSeqLock(Set<String> wfRecordSeqLocks) {
		// A null or empty set means there are no locks to release.
		if (CollectionUtils.isEmpty(wfRecordSeqLocks)) {
			return;
		}
		MutexLockUtils.releaseLock(wfRecordSeqLocks);
	}

	/**
	 * 反核销插件
	 * @param wfTypeId 核销类别ID
	 * @param records 核销记录
	 * @param isCa 是否冲销
	 */
	private void doBackPlugin(Long wfTypeId, List<DynamicObject> records, Boolean isCa) {
		UnWfPluginExtFactory unWfPluginExtFactory = new UnWfPluginExtFactory();

		// 删除前调用扩展插件
		unWfPluginExtFactory.beforeWfRecordDelete(records, wfTypeId, isCa);
	}

	/**
	 * 获取核销记录
	 *
	 * @param billType 核销记录类型
	 * @param ids      核销记录ID集合
	 * @return recordList
	 */
	private List<DynamicObject> getRecords(String billType, List<Object> ids) {
		MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(billType);
		DynamicObject[] loaded = BusinessDataServiceHelper.load(ids.toArray(),dataEntityType);
		// A null or empty load result becomes an empty list, so callers only need the isNotEmpty
		// check.
		return loaded == null || loaded.length <= 0 ? Collections.emptyList() : Arrays.asList(loaded);
	}

	/**
	 * 获取核销记录id
	 *
	 * @param billType 核销记录类型
	 * @param ids      核销记录ID集合
	 * @return recordList
	 */
	private List<DynamicObject> getRecordIds(String billType, List<Object> ids) {
		// Only the "id" field is selected, filtered with "in" over the given ids.
		DynamicObject[] loaded = BusinessDataServiceHelper.load(billType, "id",
				new QFilter[] { new QFilter("id", "in", ids) });
		return loaded == null || loaded.length <= 0 ? Collections.emptyList() : Arrays.asList(loaded);
	}

	@Override
	public IdempotentProperties getIdempotentProperties(Object param, Object extra) {
		IdempotentProperties idempotentProperties = DefaultEcServiceIdempotentProperties.generate(this.getClass().getName(), param);
		// The alive time is set to 60000 (60 × 1000), replacing whatever value generate supplied.
		idempotentProperties.setAlivedTime(60 * 1000L);
		return idempotentProperties;
	}
}
