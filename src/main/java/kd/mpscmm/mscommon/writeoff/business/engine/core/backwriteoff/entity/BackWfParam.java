/*
 * Carries one un-write-off task's data between transaction steps, and is Serializable so it can
 * travel with them. The tests fill two groups of fields. The plugin step gets records from
 * recordMap, or from recordMapStr, and runs pluginMethodName with them. The delete step loads
 * recordIds of billNumber, deletes them or charges them off, and releases wfRecordSeqLocks. In
 * both, taskId names the task whose outcome is stored.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.core.backwriteoff.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Parameter of an un-write-off task's distributed-transaction steps.
 */
public class BackWfParam implements Serializable {

	private Long taskId;
	private String pluginMethodName;
	/**
	 * The tests set isCompress true here when the records come from recordMapStr.
	 */
	private Map<String, Object> paramMap;
	private String dbRout;
	/**
	 * recordMap as JSON, gzipped and then Base64-encoded, as GZipUtils.decompressStr reads it
	 * back.
	 */
	private String recordMapStr;
	/**
	 * A comma-separated list such as "id,,billno". The tests expect only these properties to reach
	 * plugins, and the empty entry to be ignored.
	 */
	private String selectFields;
	/**
	 * Keys have the form "<write-off type id>#<record entity>", as in "10#rec". Each value holds
	 * one JSON object per record.
	 */
	private Map<String, String[]> recordMap;
	/**
	 * The class name of the single plugin to run for kdtxBackWfPlugin.
	 */
	private String value;
	private Long typeId;
	private String billNumber;
	private List<Object> recordIds;
	private Boolean chargeOff;
	/**
	 * The tests expect these locks to be released after a successful delete and still held after a
	 * failure.
	 */
	private Set<String> wfRecordSeqLocks;

	public Long getTaskId() {
		return taskId;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}

	public String getPluginMethodName() {
		return pluginMethodName;
	}

	public void setPluginMethodName(String pluginMethodName) {
		this.pluginMethodName = pluginMethodName;
	}

	public Map<String, Object> getParamMap() {
		return paramMap;
	}

	public void setParamMap(Map<String, Object> paramMap) {
		this.paramMap = paramMap;
	}

	public String getDbRout() {
		return dbRout;
	}

	public void setDbRout(String dbRout) {
		this.dbRout = dbRout;
	}

	public String getRecordMapStr() {
		return recordMapStr;
	}

	public void setRecordMapStr(String recordMapStr) {
		this.recordMapStr = recordMapStr;
	}

	public String getSelectFields() {
		return selectFields;
	}

	public void setSelectFields(String selectFields) {
		this.selectFields = selectFields;
	}

	public Map<String, String[]> getRecordMap() {
		return recordMap;
	}

	public void setRecordMap(Map<String, String[]> recordMap) {
		this.recordMap = recordMap;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Long getTypeId() {
		return typeId;
	}

	public void setTypeId(Long typeId) {
		this.typeId = typeId;
	}

	public String getBillNumber() {
		return billNumber;
	}

	public void setBillNumber(String billNumber) {
		this.billNumber = billNumber;
	}

	public List<Object> getRecordIds() {
		return recordIds;
	}

	public void setRecordIds(List<Object> recordIds) {
		this.recordIds = recordIds;
	}

	public Boolean getChargeOff() {
		return chargeOff;
	}

	public void setChargeOff(Boolean chargeOff) {
		this.chargeOff = chargeOff;
	}

	public Set<String> getWfRecordSeqLocks() {
		return wfRecordSeqLocks;
	}

	public void setWfRecordSeqLocks(Set<String> wfRecordSeqLocks) {
		this.wfRecordSeqLocks = wfRecordSeqLocks;
	}
}
