// Stand-in for the host platform: a distributed-transaction step.
package kd.bos.kdtx.sdk.ext.provider;

import kd.bos.kdtx.common.invoke.DtxResponse;

public abstract class BaseECService {

	protected abstract DtxResponse doExecute(Object param, Object extra) throws Exception;

	public DtxResponse execute(Object param, Object extra) throws Exception {
		return doExecute(param, extra);
	}
}
