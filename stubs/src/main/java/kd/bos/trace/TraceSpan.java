// Stand-in for the host platform: a trace span.
package kd.bos.trace;

public class TraceSpan implements AutoCloseable {

	@Override
	public void close() {
	}
}
