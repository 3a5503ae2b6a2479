/*
 * Before the upgrade SQL runs, checks the ap and ar verify-record tables for any row and the scm
 * parameter table for an 'iswriteoffplan' row set to '1'. With neither present, it inserts that
 * parameter. If either is missing, it deletes fixed rows from two scheme entry tables. Two helpers
 * build the ID lists as parenthesized comma-separated strings that are spliced into the delete
 * statements. All of this runs inside one new transaction, and the result map reports success once
 * no exception escapes.
 */
package kd.mpscmm.mscommon.mservice.common.upgrade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

/**
 * 核销方案升级规则
 * 1、无核销记录且未启用时，写入核销方案参数
 * 2、删除预置核销方案中的部分分录
 */
public class WriteOffMsModSchemeUpdate implements IUpgradeService {

    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        // Runs in its own new transaction, which is closed whether the work succeeds or throws.
        try (TXHandle requiresNew = TX.requiresNew()) {
            Map<String, Object> resultMap = new HashMap<>(2);
            // Stays true unless both queries come back empty or the tables are missing, so
            // existing records are assumed by default.
            boolean wfRecordExist = true;

            // 检查应付、应收是否存在核销记录
            try (DataSet purWfDataSet = DB.queryDataSet(getClass().getName(), new DBRoute("ap"), "select top 1 fid from t_ap_verifyrecord");
                 DataSet salWfDataSet = DB.queryDataSet(getClass().getName(), new DBRoute("ar"), "select top 1 fid from t_ar_verifyrecord ")) {
                if (purWfDataSet.isEmpty() && salWfDataSet.isEmpty()) {
                    wfRecordExist = false;
                }
            } catch (Exception e) {
                // 核销记录表不存在时视为无核销记录
                if (e.getMessage().contains("does not exist")) {
                    wfRecordExist = false;
                }else {
                    throw e;
                }
            }

            String subEntryParams = getSubEntryParams();
            String entryParams = getEntryParams();
            try (DataSet writeOffDataSet = DB.queryDataSet(getClass().getName(), new DBRoute("scm"), "select top 1 fid from t_im_invdbparam where fkey = 'iswriteoffplan' and fvalue = '1'")) {
                if (!wfRecordExist && writeOffDataSet.isEmpty()) {
                    // Writing the row with value '1' means a later run finds it, so the insert is
                    // skipped and the parameter is not duplicated.
                    DB.execute(new DBRoute("scm"), "INSERT INTO t_im_invdbparam (fid, forgid, fkey, fvalue) VALUES(968331018119123456, 0, 'iswriteoffplan', '1')");
                }

                // writeOffDataSet was read before the insert above, so this test still sees the
                // original state. Example: records exist but the parameter is absent, so the
                // deletes still run. Only when records exist and the parameter is already '1' are
                // the entries kept.
                if (!wfRecordExist || writeOffDataSet.isEmpty()) {
                    DB.execute(new DBRoute("scm"),
                            "delete from t_msmod_sch_sortsubentry where fdetailid in " + subEntryParams);

                    DB.execute(new DBRoute("scm"),
                            "delete from t_msmod_scheme_billentry where fentryid in " + entryParams);
                }
            }
            // Success is reported even when no branch changed anything.
            resultMap.put("success", true);
            return new UpgradeResult(resultMap);
        }
    }

    /**
     * Joins the 26 literal detail IDs into a string such as
     * "(1818951173445659648,1374018236022001741,...)" for the IN clause of the sort sub-entry
     * delete.
     */
    private static String getSubEntryParams() {
        List<Long> detailIds = new ArrayList<>(100);
        //@formatter:off
        detailIds.add(1818951173445659648L);
        detailIds.add(1374018236022001741L);
        detailIds.add(1818951173445659649L);
        detailIds.add(1818951173445659650L);
        detailIds.add(1839830202918643712L);
        detailIds.add(1839830266445662208L);
        detailIds.add(2200756380426713088L);
        detailIds.add(2200756380426713089L);
        detailIds.add(1374018236022001734L);
        detailIds.add(1374018236022001733L);
        detailIds.add(1818958734148381696L);
        detailIds.add(1818958734148381698L);
        detailIds.add(1818958734148381697L);
        detailIds.add(1374018236022001787L);
        detailIds.add(1374018236022001770L);
        detailIds.add(1374018236022001769L);
        detailIds.add(1818951767057115137L);
        detailIds.add(1469632472361760773L);
        detailIds.add(1374018236022001790L);
        detailIds.add(1374018236022001740L);
        detailIds.add(1818951767057115136L);
        detailIds.add(1378149146036286466L);
        detailIds.add(1374018236022001732L);
        detailIds.add(1374018236022001735L);
        detailIds.add(1374018236022001771L);
        detailIds.add(1399958596061510656L);
        //@formatter:on
        StringJoiner seqParam = new StringJoiner(",", "(", ")");
        for (Long detailId : detailIds) {
            seqParam.add(detailId.toString());
        }
        return seqParam.toString();
    }

    /**
     * Joins the 8 literal entry IDs the same way, for the IN clause of the scheme bill entry
     * delete.
     */
    private static String getEntryParams() {
        List<Long> entryIds = new ArrayList<>(100);
        //@formatter:off
        entryIds.add(1363865910036662272L);
        entryIds.add(1363872998678857728L);
        entryIds.add(1363864692807699456L);
        entryIds.add(1363867581626190848L);
        entryIds.add(1371566492855831553L);
        entryIds.add(1469632472361761792L);
        entryIds.add(1363868866769324032L);
        entryIds.add(1378149146036285440L);
        //@formatter:on
        StringJoiner seqParam = new StringJoiner(",", "(", ")");
        for (Long entryId : entryIds) {
            seqParam.add(entryId.toString());
        }
        return seqParam.toString();
    }
}
