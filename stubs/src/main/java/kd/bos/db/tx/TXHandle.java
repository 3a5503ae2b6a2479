// Stand-in for the host platform: a transaction's handle.
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

	@Override
	public void close() {
	}
}
