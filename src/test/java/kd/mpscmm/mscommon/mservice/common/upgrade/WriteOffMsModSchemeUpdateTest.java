/*
 * Runs the scheme upgrade on the database named by DB_URL and compares a one-line summary of its
 * state. state rebuilds the schema from stubs/schema.sql plus the given setup SQL unless setup is
 * empty. It then reports three space-separated parts: how many iswriteoffplan parameters equal
 * '1', and the id lists of two scheme tables. The expected results depend on the rows that
 * schema.sql inserts.
 */
package kd.mpscmm.mscommon.mservice.common.upgrade;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

public class WriteOffMsModSchemeUpdateTest {

	private static String state(String setup) throws Exception {
		try (Connection connection = DriverManager.getConnection(System.getenv("DB_URL"));
				Statement statement = connection.createStatement()) {
			if (!setup.isEmpty()) {
				// Dropping both verify-record tables first lets each test decide whether they
				// exist.
				statement.execute("drop table if exists t_ap_verifyrecord, t_ar_verifyrecord;"
						+ new String(Files.readAllBytes(Paths.get("stubs/schema.sql")), StandardCharsets.UTF_8) + setup);
			}
			ResultSet row = statement.executeQuery("select (select count(*) from t_im_invdbparam where fkey = 'iswriteoffplan'"
					+ " and fvalue = '1') || ' ' || (select string_agg(fdetailid::text, ',') from t_msmod_sch_sortsubentry)"
					+ " || ' ' || (select string_agg(fentryid::text, ',') from t_msmod_scheme_billentry)");
			row.next();
			return row.getString(1);
		}
	}

	@Test
	public void withoutVerifyRecordTablesSetsParameterOnceAndDropsPresetEntries() throws Exception {
		// ";" is a non-empty setup, so the schema is rebuilt with no extra SQL.
		state(";");
		WriteOffMsModSchemeUpdate rule = new WriteOffMsModSchemeUpdate();
		assertEquals("{success=true}", rule.beforeExecuteSqlWithResult("1", "1", "scm", "a.sql").toString());
		rule.beforeExecuteSqlWithResult("1", "1", "scm", "a.sql");
		// Running twice must still leave a single parameter row, with one id left in each table.
		assertEquals("1 1 1", state(""));
	}

	@Test
	public void withRecordsAndParameterChangesNothing() throws Exception {
		// Creates both verify-record tables, one record in the first, and the parameter already
		// set to '1'.
		String before = state("create table t_ap_verifyrecord (fid bigint); create table t_ar_verifyrecord (fid bigint);"
				+ "insert into t_ap_verifyrecord values (1); insert into t_im_invdbparam values (1, 0, 'iswriteoffplan', '1');");
		new WriteOffMsModSchemeUpdate().beforeExecuteSqlWithResult("1", "1", "scm", "a.sql");
		assertEquals("1 1818951173445659648,1 1363865910036662272,1", before);
		// With records present and the parameter already set, the upgrade must leave all three
		// parts unchanged.
		assertEquals(before, state(""));
	}
}
