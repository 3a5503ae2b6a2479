// Stand-in for the host platform: a database route (all go to DB_URL).
package kd.bos.db;

public class DBRoute {

	public DBRoute(String routeKey) {
	}
}
