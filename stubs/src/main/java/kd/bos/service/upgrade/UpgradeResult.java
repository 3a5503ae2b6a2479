// Stand-in for the host platform: an upgrade rule's result.
package kd.bos.service.upgrade;

import java.util.Map;

public class UpgradeResult {

	private final Map<String, Object> result;

	public UpgradeResult(Map<String, Object> result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return String.valueOf(result);
	}
}
