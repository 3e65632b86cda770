// Stand-in for xUtils' DbUtils (not served by any registry): an SQLite object store driven by the db.annotation annotations.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance per database file. An entity's table is @Table's name; its id is the field named
 * "id" (or "_id"), INTEGER PRIMARY KEY, AUTOINCREMENT unless @NoAutoIncrement; every other
 * non-static field of a storable type is a column (@Column's name or the field's), except
 * @Transient ones. Booleans are stored as 0/1, dates as milliseconds. A @Foreign field is stored
 * as the referred entity's column `foreign` and read back by looking that entity up. Writes create
 * the table when needed; reads of a missing table give null.
 */
public class DbUtils {
	private static final String TAG = "DbUtils";
	private static final HashMap<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
	private static final HashMap<Class<?>, Entity> ENTITIES = new HashMap<Class<?>, Entity>();

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase database;
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/** A changed version calls the listener, or drops every table when there is none. */
	public static synchronized DbUtils create(Context context, String dbName, int dbVersion,
			DbUpgradeListener listener) {
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		DbUtils db = INSTANCES.get(path);
		if (db == null || !db.database.isOpen()) {
			db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			INSTANCES.put(path, db);
		}
		int old = db.database.getVersion();
		if (old != dbVersion) {
			if (old != 0) {
				if (listener != null) {
					listener.onUpgrade(db, old, dbVersion);
				} else {
					db.dropTables();
				}
			}
			db.database.setVersion(dbVersion);
		}
		return db;
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		Entity e = entity(entityType);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(e.table).append(" (")
				.append(e.idColumn).append(' ').append(sqlType(e.id.getType())).append(" PRIMARY KEY")
				.append(e.autoIncrement ? " AUTOINCREMENT" : "");
		for (Map.Entry<String, Field> c : e.columns.entrySet()) {
			String type = sqlType(storedType(c.getValue()));
			sql.append(", ").append(c.getKey()).append(type == null ? "" : " " + type);
		}
		exec(sql.append(')').toString());
	}

	public void save(Object entity) throws DbException {
		Entity e = entity(entity.getClass());
		createTableIfNotExist(entity.getClass());
		boolean generated = e.autoIncrement && isUnset(get(e.id, entity));
		long rowId;
		try {
			rowId = database.insertOrThrow(e.table, null, values(e, entity, null, !generated));
		} catch (SQLException ex) {
			throw new DbException(ex);
		}
		if (generated) {
			set(e.id, entity, rowId);
		}
	}

	/** Inserts, or replaces the row with the same id. */
	public void saveOrUpdate(Object entity) throws DbException {
		Entity e = entity(entity.getClass());
		if (e.autoIncrement && isUnset(get(e.id, entity))) {
			save(entity);
			return;
		}
		createTableIfNotExist(entity.getClass());
		try {
			database.replaceOrThrow(e.table, null, values(e, entity, null, true));
		} catch (SQLException ex) {
			throw new DbException(ex);
		}
	}

	/** Writes the named columns (all when none are named) of the row with the entity's id. */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		Entity e = entity(entity.getClass());
		if (!tableExists(e)) {
			return;
		}
		try {
			database.update(e.table, values(e, entity, updateColumnNames, false), e.idColumn + " = ?",
					new String[] { String.valueOf(get(e.id, entity)) });
		} catch (SQLException ex) {
			throw new DbException(ex);
		}
	}

	public void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		begin();
		try {
			for (Object entity : entities) {
				update(entity, updateColumnNames);
			}
			succeed();
		} finally {
			end();
		}
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		Entity e = entity(entityType);
		if (!tableExists(e)) {
			return;
		}
		String where = whereBuilder == null ? "" : whereBuilder.toString();
		exec("DELETE FROM " + e.table + (where.length() > 0 ? " WHERE " + where : ""));
	}

	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		List<Object> rows = query(selector, 1);
		return rows == null || rows.isEmpty() ? null : (T) rows.get(0);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return (List<T>) query(selector, 0);
	}

	public List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException {
		return models(sqlInfo.getSql());
	}

	public List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
		if (!tableExists(entity(selector.getEntityType()))) {
			return null;
		}
		return models(selector.toString());
	}

	// ------------------------------------------------------------------ internals

	private List<Object> query(Selector selector, int limit) throws DbException {
		Entity e = entity(selector.getEntityType());
		if (!tableExists(e)) {
			return null;
		}
		String sql = selector.toSql(limit);
		log(sql);
		List<Object> result = new ArrayList<Object>();
		Cursor c = null;
		try {
			c = database.rawQuery(sql, null);
			while (c.moveToNext()) {
				result.add(read(e, c));
			}
		} catch (SQLException ex) {
			throw new DbException(ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	private List<DbModel> models(String sql) throws DbException {
		log(sql);
		List<DbModel> result = new ArrayList<DbModel>();
		Cursor c = null;
		try {
			c = database.rawQuery(sql, null);
			while (c.moveToNext()) {
				DbModel m = new DbModel();
				for (int i = 0; i < c.getColumnCount(); i++) {
					m.add(c.getColumnName(i), c.isNull(i) ? null : c.getString(i));
				}
				result.add(m);
			}
		} catch (SQLException ex) {
			throw new DbException(ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	private Object read(Entity e, Cursor c) throws DbException {
		Object entity;
		try {
			entity = e.constructor.newInstance();
		} catch (Exception ex) {
			throw new DbException(ex);
		}
		int idIndex = c.getColumnIndex(e.idColumn);
		if (idIndex >= 0 && !c.isNull(idIndex)) {
			set(e.id, entity, value(c, idIndex, e.id.getType()));
		}
		for (Map.Entry<String, Field> col : e.columns.entrySet()) {
			int i = c.getColumnIndex(col.getKey());
			if (i < 0 || c.isNull(i)) {
				continue;
			}
			Field f = col.getValue();
			Foreign foreign = f.getAnnotation(Foreign.class);
			if (foreign != null) {
				Object key = value(c, i, storedType(f));
				set(f, entity, findFirst(Selector.from(f.getType()).where(foreign.foreign(), "=", key)));
			} else {
				set(f, entity, value(c, i, f.getType()));
			}
		}
		return entity;
	}

	private ContentValues values(Entity e, Object entity, String[] only, boolean withId) throws DbException {
		ContentValues cv = new ContentValues();
		if (withId) {
			put(cv, e.idColumn, get(e.id, entity));
		}
		for (Map.Entry<String, Field> col : e.columns.entrySet()) {
			if (only != null && only.length > 0 && !contains(only, col.getKey())) {
				continue;
			}
			Field f = col.getValue();
			Object v = get(f, entity);
			Foreign foreign = f.getAnnotation(Foreign.class);
			if (foreign != null && v != null) {
				v = get(entity(f.getType()).field(foreign.foreign()), v);
			}
			put(cv, col.getKey(), v);
		}
		return cv;
	}

	private static void put(ContentValues cv, String column, Object v) {
		if (v == null) {
			cv.putNull(column);
		} else if (v instanceof Boolean) {
			cv.put(column, ((Boolean) v) ? 1 : 0);
		} else if (v instanceof Date) {
			cv.put(column, ((Date) v).getTime());
		} else if (v instanceof Float || v instanceof Double) {
			cv.put(column, ((Number) v).doubleValue());
		} else if (v instanceof Number) {
			cv.put(column, ((Number) v).longValue());
		} else if (v instanceof byte[]) {
			cv.put(column, (byte[]) v);
		} else {
			cv.put(column, v.toString());
		}
	}

	private static Object value(Cursor c, int i, Class<?> t) {
		if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		} else if (t == long.class || t == Long.class) {
			return c.getLong(i);
		} else if (t == boolean.class || t == Boolean.class) {
			return c.getInt(i) == 1;
		} else if (t == short.class || t == Short.class) {
			return c.getShort(i);
		} else if (t == byte.class || t == Byte.class) {
			return (byte) c.getInt(i);
		} else if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		} else if (t == double.class || t == Double.class) {
			return c.getDouble(i);
		} else if (Date.class.isAssignableFrom(t)) {
			return new Date(c.getLong(i));
		} else if (t == byte[].class) {
			return c.getBlob(i);
		} else if (t == char.class || t == Character.class) {
			String s = c.getString(i);
			return s.length() > 0 ? s.charAt(0) : null;
		}
		return c.getString(i);
	}

	/** The SQL type of a storable Java type, or null when the type is not stored. */
	private static String sqlType(Class<?> t) {
		if (t == null) {
			return null;
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
				|| t == Boolean.class || Date.class.isAssignableFrom(t)) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		if (t == String.class || t == char.class || t == Character.class) {
			return "TEXT";
		}
		return t == byte[].class ? "BLOB" : null;
	}

	/** The Java type a column holds: a foreign field holds the referred entity's column type. */
	private Class<?> storedType(Field f) {
		Foreign foreign = f.getAnnotation(Foreign.class);
		if (foreign == null) {
			return f.getType();
		}
		try {
			return entity(f.getType()).field(foreign.foreign()).getType();
		} catch (DbException e) {
			return null;
		}
	}

	private static boolean isUnset(Object id) {
		return id == null || (id instanceof Number && ((Number) id).longValue() == 0);
	}

	private static boolean contains(String[] names, String name) {
		for (String n : names) {
			if (name.equals(n)) {
				return true;
			}
		}
		return false;
	}

	private static Object get(Field f, Object target) throws DbException {
		try {
			return f.get(target);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static void set(Field f, Object target, Object value) throws DbException {
		try {
			Class<?> t = f.getType();
			if (value instanceof Long && (t == int.class || t == Integer.class)) {
				value = ((Long) value).intValue();
			}
			if (value != null || !t.isPrimitive()) {
				f.set(target, value);
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private boolean tableExists(Entity e) throws DbException {
		Cursor c = null;
		try {
			c = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { e.table });
			return c.moveToFirst() && c.getInt(0) > 0;
		} catch (SQLException ex) {
			throw new DbException(ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private void dropTables() {
		List<String> tables = new ArrayList<String>();
		Cursor c = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
				+ " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
		try {
			while (c.moveToNext()) {
				tables.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		for (String t : tables) {
			database.execSQL("DROP TABLE IF EXISTS " + t);
		}
	}

	private void exec(String sql) throws DbException {
		log(sql);
		try {
			database.execSQL(sql);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private void begin() {
		if (allowTransaction) {
			database.beginTransaction();
		}
	}

	private void succeed() {
		if (allowTransaction) {
			database.setTransactionSuccessful();
		}
	}

	private void end() {
		if (allowTransaction) {
			database.endTransaction();
		}
	}

	private void log(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
	}

	private Entity entity(Class<?> type) throws DbException {
		synchronized (ENTITIES) {
			Entity e = ENTITIES.get(type);
			if (e == null) {
				e = new Entity(type);
				ENTITIES.put(type, e);
			}
			return e;
		}
	}

	/** What the annotations say about one entity class. */
	private static final class Entity {
		final String table;
		final Constructor<?> constructor;
		Field id;
		String idColumn;
		boolean autoIncrement;
		final LinkedHashMap<String, Field> columns = new LinkedHashMap<String, Field>();

		Entity(Class<?> type) throws DbException {
			table = Selector.from(type).getTableName();
			try {
				constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
			} catch (NoSuchMethodException e) {
				throw new DbException(type.getName() + " has no no-argument constructor");
			}
			List<Class<?>> chain = new ArrayList<Class<?>>();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				chain.add(0, c);
			}
			for (Class<?> c : chain) {
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
							|| f.isAnnotationPresent(Transient.class)) {
						continue;
					}
					f.setAccessible(true);
					if (id == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
						id = f;
						Column col = f.getAnnotation(Column.class);
						idColumn = col != null ? col.column() : f.getName();
						autoIncrement = !f.isAnnotationPresent(NoAutoIncrement.class)
								&& (f.getType() == int.class || f.getType() == Integer.class
										|| f.getType() == long.class || f.getType() == Long.class);
					} else if (f.isAnnotationPresent(Foreign.class)) {
						columns.put(f.getAnnotation(Foreign.class).column(), f);
					} else if (sqlType(f.getType()) != null) {
						Column col = f.getAnnotation(Column.class);
						columns.put(col != null ? col.column() : f.getName(), f);
					}
				}
			}
			if (id == null) {
				throw new DbException(type.getName() + " has no id field");
			}
		}

		/** The field stored in the given column (the id included). */
		Field field(String column) throws DbException {
			if (column.equals(idColumn)) {
				return id;
			}
			Field f = columns.get(column);
			if (f == null) {
				throw new DbException(table + " has no column " + column);
			}
			return f;
		}
	}
}
