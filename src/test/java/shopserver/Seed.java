package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Test data for the stand-in: copies of a seeded row, so that lists run past a page. */
public class Seed {

	/** Adds a copy of row id of table with the given fields (name, value, ...) changed and a new id; answers the copy. */
	public static JsonObject copy(String table, String id, String... fields) {
		JsonObject o = Store.byId(table, id).deepCopy();
		o.remove("id");
		for (int i = 0; i < fields.length; i += 2)
			o.addProperty(fields[i], fields[i + 1]);
		return Store.add(table, o);
	}

	/** Sets a field of the home page's data. */
	public static void home(String field, String value) {
		Store.db.getAsJsonObject("home").addProperty(field, value);
	}

	/** Empties a table. */
	public static void clear(String table) {
		Store.db.add(table, new JsonArray());
	}
}
