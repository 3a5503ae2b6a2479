// Stand-in for the host platform: the rows a query gives.
package kd.bos.algo;

import java.util.List;

public class DataSet implements AutoCloseable {

	private final List<Object[]> rows;

	public DataSet(List<Object[]> rows) {
		this.rows = rows;
	}

	public boolean isEmpty() {
		return rows.isEmpty();
	}

	public void close() {
		rows.clear();
	}
}
