// Stand-in for the host platform: the tracer.
package kd.bos.trace;

public class Tracer {

	public static TraceSpan create(String type, String name) {
		return new TraceSpan();
	}
}
