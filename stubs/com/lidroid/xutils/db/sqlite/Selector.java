// Stand-in for xUtils 2's class Selector, written for this project.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * A query for DbUtils.findAll: conditions joined by AND, then an optional ORDER BY.
 * Values are passed as SQL arguments (?), never written into the SQL.
 */
public class Selector {

	/**
	 * IN, NOT IN and BETWEEN are not listed, so they throw a DbException here. The library's
	 * WhereBuilder accepts them with a collection or array value.
	 */
	private static final List<String> OPERATORS =
			Arrays.asList("=", "==", "!=", "<>", "<", ">", "<=", ">=", "LIKE", "NOT LIKE", "IS", "IS NOT");

	private final Class<?> entityType;
	private final List<String> columns = new ArrayList<>();
	private final List<String> operators = new ArrayList<>();
	private final List<Object> values = new ArrayList<>();
	private final List<String> orderColumns = new ArrayList<>();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** The first condition; further calls simply add another AND condition. */
	public Selector where(String column, String op, Object value) {
		return and(column, op, value);
	}

	/**
	 * Conditions can only be joined by AND here. The library's Selector also offers or(), limit
	 * and offset.
	 */
	public Selector and(String column, String op, Object value) {
		columns.add(column);
		operators.add(op);
		values.add(value);
		return this;
	}

	/** Ascending order by the column; repeated calls add further sort keys. */
	public Selector orderBy(String column) {
		orderColumns.add(column);
		return this;
	}

	/** Used by DbUtils. */
	public Class<?> getEntityType() {
		return entityType;
	}

	/**
	 * Used by DbUtils: builds the SELECT for the given table, adding the argument values to args.
	 * Throws if a column is not one of knownColumns or an operator is not supported.
	 */
	public String toSql(String table, Collection<String> knownColumns, List<String> args) throws DbException {
		StringBuilder sql = new StringBuilder("SELECT * FROM `").append(table).append('`');
		for (int i = 0; i < columns.size(); i++) {
			String column = checkColumn(columns.get(i), knownColumns);
			String op = operators.get(i) == null ? "" : operators.get(i).trim().toUpperCase(Locale.ROOT);
			if (!OPERATORS.contains(op)) {
				throw new DbException("Unsupported operator: " + operators.get(i));
			}
			Object value = values.get(i);
			sql.append(i == 0 ? " WHERE `" : " AND `").append(column).append('`');
			if (value == null) {
				if (op.equals("=") || op.equals("==") || op.equals("IS")) {
					sql.append(" IS NULL");
				} else if (op.equals("!=") || op.equals("<>") || op.equals("IS NOT")) {
					sql.append(" IS NOT NULL");
				} else {
					throw new DbException("Operator " + op + " cannot compare with null");
				}
			} else {
				sql.append(' ').append(op).append(" ?");
				args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
			}
		}
		for (int i = 0; i < orderColumns.size(); i++) {
			sql.append(i == 0 ? " ORDER BY `" : ", `").append(checkColumn(orderColumns.get(i), knownColumns)).append('`');
		}
		return sql.toString();
	}

	private static String checkColumn(String column, Collection<String> knownColumns) throws DbException {
		if (column == null || !knownColumns.contains(column)) {
			throw new DbException("No such column: " + column);
		}
		return column;
	}
}
