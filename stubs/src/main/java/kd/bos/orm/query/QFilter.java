// Stand-in for the host platform: a query filter (= and in).
package kd.bos.orm.query;

import java.util.Collection;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

	private final String property;
	private final String cp;
	private final Object value;

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	public boolean test(DynamicObject record) {
		Object actual = record.get(property);
		// Any operator other than "in" is tested as plain equality in this stub, unlike the
		// platform's QFilter, which also handles comparisons such as ">" and "like".
		return "in".equals(cp) ? ((Collection<?>) value).contains(actual) : Objects.equals(actual, value);
	}
}
