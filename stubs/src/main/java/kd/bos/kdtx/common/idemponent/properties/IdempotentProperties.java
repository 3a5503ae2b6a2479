// Stand-in for the host platform: a step's idempotency key.
package kd.bos.kdtx.common.idemponent.properties;

public class IdempotentProperties {

	private final String key;
	private long alivedTime = 10 * 60 * 1000L;

	public IdempotentProperties(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public long getAlivedTime() {
		return alivedTime;
	}

	public void setAlivedTime(long alivedTime) {
		this.alivedTime = alivedTime;
	}
}
