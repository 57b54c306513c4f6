// Stand-in for xUtils 2's class DbUtils, written for this project.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores plain objects in one SQLite database ("xUtils.db"), one table per class. A table is
 * created on first use with one column per non-static, non-transient field of a supported type
 * (String, int, long, double, float, boolean and their wrappers). The primary key is the @Id
 * field, else a field named "id".
 */
public class DbUtils {

	private static final String TAG = "DbUtils";
	private static final String DB_NAME = "xUtils.db";
	private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<>();

	private static DbUtils shared;
	private static Context sharedContext;

	private final SQLiteOpenHelper helper;
	private final Set<String> createdTables = new HashSet<>();
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(Context context) {
		helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** One shared instance per application context. */
	public static synchronized DbUtils create(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (shared == null || sharedContext != app) {
			if (shared != null) {
				shared.helper.close();
			}
			shared = new DbUtils(app);
			sharedContext = app;
		}
		return shared;
	}

	/** When true, each write runs in its own transaction. */
	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	/** When true, each SQL statement is logged. */
	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	/** Inserts the entity, or replaces the row with the same id. */
	public void saveOrUpdate(Object entity) throws DbException {
		TableInfo table = table(entity.getClass());
		Object[] args = new Object[table.fields.size()];
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			Field field = table.fields.get(i);
			names.append(i == 0 ? "`" : ", `").append(field.getName()).append('`');
			marks.append(i == 0 ? "?" : ", ?");
			args[i] = get(field, entity);
		}
		// Unlike xUtils 2, which fills in an int or long id itself when it is 0 or null and writes
		// the new id back, no id is ever generated or written back here: a null id throws
		// DbException, and an id of 0 is stored as 0.
		table.requireId(get(table.id, entity));
		write(table, "INSERT OR REPLACE INTO `" + table.name + "` (" + names + ") VALUES (" + marks + ")", args);
	}

	/** Updates every column of the row with the entity's id; does nothing if there is no such row. */
	public void update(Object entity) throws DbException {
		TableInfo table = table(entity.getClass());
		Object id = table.requireId(get(table.id, entity));
		List<Object> args = new ArrayList<>();
		StringBuilder sets = new StringBuilder();
		for (Field field : table.fields) {
			if (field != table.id) {
				sets.append(args.isEmpty() ? "`" : ", `").append(field.getName()).append("` = ?");
				args.add(get(field, entity));
			}
		}
		if (args.isEmpty()) {
			return;
		}
		args.add(id);
		write(table, "UPDATE `" + table.name + "` SET " + sets + " WHERE `" + table.id.getName() + "` = ?",
				args.toArray());
	}

	/** Deletes the row with the entity's id. */
	public void delete(Object entity) throws DbException {
		TableInfo table = table(entity.getClass());
		Object id = table.requireId(get(table.id, entity));
		write(table, "DELETE FROM `" + table.name + "` WHERE `" + table.id.getName() + "` = ?", new Object[] {id});
	}

	/** The entity with the given id, or null if there is none. */
	public <T> T findById(Class<T> type, Object id) throws DbException {
		TableInfo table = table(type);
		table.requireId(id);
		String sql = "SELECT * FROM `" + table.name + "` WHERE `" + table.id.getName() + "` = ? LIMIT 1";
		List<T> found = query(type, table, sql, new String[] {argument(id)});
		return found.isEmpty() ? null : found.get(0);
	}

	/** The entities matching the selector; an unknown column throws DbException. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<T> type = (Class<T>) selector.getEntityType();
		TableInfo table = table(type);
		List<String> args = new ArrayList<>();
		// Unlike xUtils 2, which returns null from findAll when the class's table does not exist
		// yet, open() creates the table first, so this gives an empty list.
		String sql = selector.toSql(table.name, table.columns.keySet(), args);
		return query(type, table, sql, args.toArray(new String[0]));
	}

	private <T> List<T> query(Class<T> type, TableInfo table, String sql, String[] args) throws DbException {
		SQLiteDatabase db = open(table);
		log(sql);
		List<T> result = new ArrayList<>();
		try (Cursor cursor = db.rawQuery(sql, args)) {
			while (cursor.moveToNext()) {
				result.add(read(type, table, cursor));
			}
		} catch (RuntimeException e) {
			throw new DbException("Query failed: " + sql, e);
		}
		return result;
	}

	private void write(TableInfo table, String sql, Object[] args) throws DbException {
		SQLiteDatabase db = open(table);
		log(sql);
		try {
			if (allowTransaction) {
				db.beginTransaction();
				try {
					db.execSQL(sql, args);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			} else {
				db.execSQL(sql, args);
			}
		} catch (RuntimeException e) {
			throw new DbException("Write failed: " + sql, e);
		}
	}

	/** Opens the database and creates the table on first use. */
	private synchronized SQLiteDatabase open(TableInfo table) throws DbException {
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			if (!createdTables.contains(table.name)) {
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(table.name).append("` (");
				int i = 0;
				for (Map.Entry<String, Field> column : table.columns.entrySet()) {
					sql.append(i++ == 0 ? "`" : ", `").append(column.getKey()).append("` ")
							.append(sqlType(column.getValue().getType()));
					if (column.getValue() == table.id) {
						sql.append(" PRIMARY KEY");
					}
				}
				sql.append(')');
				log(sql.toString());
				db.execSQL(sql.toString());
				createdTables.add(table.name);
			}
			return db;
		} catch (RuntimeException e) {
			throw new DbException("Cannot open table " + table.name, e);
		}
	}

	private <T> T read(Class<T> type, TableInfo table, Cursor cursor) throws DbException {
		try {
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			T entity = constructor.newInstance();
			for (Field field : table.fields) {
				int index = cursor.getColumnIndex(field.getName());
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Class<?> t = field.getType();
				Object value;
				if (t == String.class) {
					value = cursor.getString(index);
				} else if (t == int.class || t == Integer.class) {
					value = cursor.getInt(index);
				} else if (t == long.class || t == Long.class) {
					value = cursor.getLong(index);
				} else if (t == double.class || t == Double.class) {
					value = cursor.getDouble(index);
				} else if (t == float.class || t == Float.class) {
					value = cursor.getFloat(index);
				} else {
					value = cursor.getLong(index) != 0;
				}
				field.set(entity, value);
			}
			return entity;
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new DbException("Cannot read " + type.getName(), e);
		}
	}

	private static Object get(Field field, Object entity) throws DbException {
		try {
			Object value = field.get(entity);
			return value instanceof Boolean ? (Long) ((Boolean) value ? 1L : 0L) : value;
		} catch (IllegalAccessException e) {
			throw new DbException("Cannot read field " + field.getName(), e);
		}
	}

	private static String argument(Object value) {
		return value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static boolean supported(Class<?> t) {
		return t == String.class || t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == double.class || t == Double.class || t == float.class || t == Float.class
				|| t == boolean.class || t == Boolean.class;
	}

	private void log(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
	}

	private static TableInfo table(Class<?> type) throws DbException {
		TableInfo table = TABLES.get(type);
		if (table == null) {
			table = new TableInfo(type);
			TABLES.put(type, table);
		}
		return table;
	}

	/** The table name, stored fields and id field of one class. */
	private static final class TableInfo {
		final String name;
		final List<Field> fields = new ArrayList<>();
		final Map<String, Field> columns = new LinkedHashMap<>();
		final Field id;

		TableInfo(Class<?> type) throws DbException {
			Table annotation = type.getAnnotation(Table.class);
			name = annotation != null && !annotation.name().isEmpty()
					? annotation.name() : type.getName().replace('.', '_').replace('$', '_');
			Field idField = null;
			Field namedId = null;
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					// Fields of other types, such as Date or byte[], are left out without notice
					// here, while xUtils 2 stores them through its column converters.
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
							|| !supported(field.getType()) || columns.containsKey(field.getName())) {
						continue;
					}
					field.setAccessible(true);
					fields.add(field);
					columns.put(field.getName(), field);
					if (field.isAnnotationPresent(Id.class) && idField == null) {
						idField = field;
					} else if (field.getName().equals("id") && namedId == null) {
						namedId = field;
					}
				}
			}
			// Only a field named "id" is taken when there is no @Id; xUtils 2 also accepts one
			// named "_id".
			id = idField != null ? idField : namedId;
			if (id == null) {
				throw new DbException("No @Id field or field named id in " + type.getName());
			}
		}

		Object requireId(Object value) throws DbException {
			if (value == null) {
				throw new DbException("The id of a " + name + " row is null");
			}
			return value;
		}
	}
}
