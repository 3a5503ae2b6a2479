// Stand-in for the host platform: transactions; it holds none.
package kd.bos.db.tx;

public class TX {

	public static TXHandle requiresNew() {
		return new TXHandle();
	}
}
