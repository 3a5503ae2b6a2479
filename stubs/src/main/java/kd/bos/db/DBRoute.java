// Stand-in for the host platform: a database route; every route goes to the database of DB_URL.
package kd.bos.db;

public class DBRoute {

	public DBRoute(String routeKey) {
	}
}
