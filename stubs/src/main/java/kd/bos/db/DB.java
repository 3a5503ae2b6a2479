// Stand-in for the host platform's database access: every route goes to the PostgreSQL database of DB_URL.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;

public class DB {

	public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
		String pgSql = sql.trim().replaceFirst("(?is)^select\\s+top\\s+(\\d+)\\s+(.*)$", "select $2 limit $1");
		try (Connection connection = DriverManager.getConnection(System.getenv("DB_URL"));
				Statement statement = connection.createStatement();
				ResultSet resultSet = statement.executeQuery(pgSql)) {
			List<Object[]> rows = new ArrayList<>();
			int columns = resultSet.getMetaData().getColumnCount();
			while (resultSet.next()) {
				Object[] row = new Object[columns];
				for (int i = 0; i < columns; i++) {
					row[i] = resultSet.getObject(i + 1);
				}
				rows.add(row);
			}
			return new DataSet(rows);
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public static void execute(DBRoute route, String sql) {
		try (Connection connection = DriverManager.getConnection(System.getenv("DB_URL"));
				Statement statement = connection.createStatement()) {
			statement.execute(sql);
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
