// Stand-in for the host platform: an upgrade rule the upgrade tool calls before an upgrade SQL file.
package kd.bos.service.upgrade;

public interface IUpgradeService {

	UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName);
}
