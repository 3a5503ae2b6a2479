/*
 * Builds a transaction step's idempotency key from its service name and parameters.
 */
package kd.mpscmm.mscommon.writeoff.common.util;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.kdtx.common.idemponent.properties.IdempotentProperties;

public class DefaultEcServiceIdempotentProperties {

	/**
	 * One key for a service and equal parameters: the service name and a UUID of the parameter's JSON.
	 */
	public static IdempotentProperties generate(String serviceName, Object param) {
		byte[] json = SerializationUtils.toJsonString(param).getBytes(StandardCharsets.UTF_8);
		// nameUUIDFromBytes gives a deterministic type-3 UUID. Equal JSON therefore always gives
		// the same key, which the test checks with a copy that went through a JSON round trip.
		return new IdempotentProperties(serviceName + "_" + UUID.nameUUIDFromBytes(json));
	}
}
