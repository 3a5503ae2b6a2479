// Stand-in for the host platform: database access, on the PostgreSQL database of DB_URL.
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
		return run(sql.trim().replaceFirst("(?is)^select\\s+top\\s+(\\d+)\\s+(.*)$", "select $2 limit $1"));
	}

	public static void execute(DBRoute route, String sql) {
		run(sql);
	}

	private static DataSet run(String sql) {
		List<Object[]> rows = new ArrayList<>();
		try (Connection connection = DriverManager.getConnection(System.getenv("DB_URL"));
				Statement statement = connection.createStatement()) {
			if (statement.execute(sql)) {
				ResultSet resultSet = statement.getResultSet();
				int columns = resultSet.getMetaData().getColumnCount();
				while (resultSet.next()) {
					Object[] row = new Object[columns];
					for (int i = 0; i < columns; i++) {
						row[i] = resultSet.getObject(i + 1);
					}
					rows.add(row);
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return new DataSet(rows);
	}
}
