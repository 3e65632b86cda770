// Stand-in for xUtils' DbUtils (not served by any registry): an SQLite object store driven by the db.annotation annotations, with the members that MessageDbService calls.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance per database file. An entity's table is @Table's name; its key is the field "id",
 * which the caller sets; its other columns are its @Column fields and its @Foreign fields, which
 * hold the referred entity's column `foreign`. Booleans are stored as 0/1. Values reach SQLite as
 * bound parameters. Writes create the table when needed; reads of a missing table give null.
 */
public class DbUtils {
	private static final String TAG = "DbUtils";
	private static final HashMap<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase database;
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static synchronized DbUtils create(Context context, String dbName, int dbVersion,
			DbUpgradeListener listener) {
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		DbUtils db = INSTANCES.get(path);
		if (db == null || !db.database.isOpen()) {
			db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			INSTANCES.put(path, db);
		}
		// This stub only records the new version: it never calls listener and never drops tables.
		// xUtils passes a changed, nonzero old version to listener's onUpgrade, or drops the
		// tables when listener is null.
		db.database.setVersion(dbVersion);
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
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(Selector.from(entityType).getTableName())
				.append(" (");
		for (Map.Entry<String, Field> c : columns(entityType).entrySet()) {
			sql.append(c.getKey()).append(c.getValue().getType() == String.class ? " TEXT" : " INTEGER")
					.append("id".equals(c.getKey()) ? " PRIMARY KEY, " : ", ");
		}
		log(sql);
		try {
			database.execSQL(sql.substring(0, sql.length() - 2) + ")");
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void save(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		try {
			database.insertOrThrow(Selector.from(entity.getClass()).getTableName(), null, values(entity));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/** Inserts, or replaces the row with the same id. */
	public void saveOrUpdate(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		try {
			database.replaceOrThrow(Selector.from(entity.getClass()).getTableName(), null, values(entity));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/** Writes the named columns (all when none are named) of the row with the entity's id. */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		String table = Selector.from(entity.getClass()).getTableName();
		if (!tableExists(table)) {
			return;
		}
		ContentValues cv = values(entity);
		String[] id = { cv.getAsString("id") };
		if (updateColumnNames.length > 0) {
			cv.keySet().retainAll(Arrays.asList(updateColumnNames));
		}
		try {
			database.update(table, cv, "id = ?", id);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		if (allowTransaction) {
			database.beginTransaction();
		}
		try {
			for (Object entity : entities) {
				update(entity, updateColumnNames);
			}
			if (allowTransaction) {
				database.setTransactionSuccessful();
			}
		} finally {
			if (allowTransaction) {
				database.endTransaction();
			}
		}
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		String table = Selector.from(entityType).getTableName();
		if (tableExists(table)) {
			log(whereBuilder);
			try {
				database.delete(table, whereBuilder.toString(), whereBuilder.getArgs());
			} catch (SQLException e) {
				throw new DbException(e);
			}
		}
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
		return models(sqlInfo.getSql(), null);
	}

	public List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
		if (!tableExists(Selector.from(selector.getEntityType()).getTableName())) {
			return null;
		}
		return models(selector, selector.getArgs());
	}

	// ------------------------------------------------------------------ internals

	private List<DbModel> models(Object sql, String[] args) throws DbException {
		List<DbModel> result = new ArrayList<DbModel>();
		Cursor c = rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				DbModel m = new DbModel();
				for (int i = 0; i < c.getColumnCount(); i++) {
					m.add(c.getColumnName(i), c.isNull(i) ? null : c.getString(i));
				}
				result.add(m);
			}
		} finally {
			c.close();
		}
		return result;
	}

	private List<Object> query(Selector selector, int limit) throws DbException {
		if (!tableExists(selector.getTableName())) {
			return null;
		}
		Map<String, Field> columns = columns(selector.getEntityType());
		List<Object> result = new ArrayList<Object>();
		Cursor c = rawQuery(selector.toSql(limit), selector.getArgs());
		try {
			while (c.moveToNext()) {
				Object entity = selector.getEntityType().getDeclaredConstructor().newInstance();
				for (Map.Entry<String, Field> col : columns.entrySet()) {
					Field f = col.getValue();
					int i = c.getColumnIndex(col.getKey());
					Class<?> t = f.getType();
					// This stub leaves @Foreign fields unset on read. xUtils fills them by loading
					// the referred entity from its own table.
					if (c.isNull(i) || f.isAnnotationPresent(Foreign.class)) {
						continue;
					}
					f.set(entity, t == int.class ? c.getInt(i) : t == long.class ? c.getLong(i)
							: t == boolean.class ? (Object) (c.getInt(i) == 1) : c.getString(i));
				}
				result.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			c.close();
		}
		return result;
	}

	private Cursor rawQuery(Object sql, String[] args) throws DbException {
		log(sql);
		try {
			return database.rawQuery(sql.toString(), args);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private ContentValues values(Object entity) throws DbException {
		ContentValues cv = new ContentValues();
		for (Map.Entry<String, Field> col : columns(entity.getClass()).entrySet()) {
			Field f = col.getValue();
			Object v = get(f, entity);
			Foreign foreign = f.getAnnotation(Foreign.class);
			if (foreign != null && v != null) {
				v = get(columns(f.getType()).get(foreign.foreign()), v);
			}
			if (v == null) {
				cv.putNull(col.getKey());
			} else if (v instanceof Boolean) {
				cv.put(col.getKey(), ((Boolean) v) ? 1 : 0);
			} else if (v instanceof Number) {
				cv.put(col.getKey(), ((Number) v).longValue());
			} else {
				cv.put(col.getKey(), v.toString());
			}
		}
		return cv;
	}

	/** Column name to field: "id" first, then the @Column and @Foreign fields, superclasses first. */
	private static Map<String, Field> columns(Class<?> type) {
		List<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			chain.add(0, c);
		}
		LinkedHashMap<String, Field> columns = new LinkedHashMap<String, Field>();
		for (Class<?> c : chain) {
			for (Field f : c.getDeclaredFields()) {
				Column column = f.getAnnotation(Column.class);
				Foreign foreign = f.getAnnotation(Foreign.class);
				String name = "id".equals(f.getName()) ? "id" : column != null ? column.column() : foreign != null ? foreign.column() : null;
				if (name != null) {
					f.setAccessible(true);
					columns.put(name, f);
				}
			}
		}
		return columns;
	}

	private static Object get(Field f, Object target) throws DbException {
		try {
			return f.get(target);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private boolean tableExists(String table) throws DbException {
		Cursor c = rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { table });
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	private void log(Object sql) {
		if (debug) {
			Log.d(TAG, String.valueOf(sql));
		}
	}
}
