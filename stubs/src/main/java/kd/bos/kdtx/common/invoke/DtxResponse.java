// Stand-in for the host platform: a distributed-transaction step's response.
package kd.bos.kdtx.common.invoke;

public class DtxResponse {
}
