// Stand-in for the host's collector API (com.ibm.jac), which the compliance client provides when a
// collector runs. Only the members that this project calls, plus setParameterValues for the host's side.
package com.ibm.jac;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class CollectorV2 {

	private final Map parameterValues = new HashMap();

	public abstract String getDescription();

	public abstract int getReleaseNumber();

	public abstract String[] getCompatibleOS();

	public abstract Vector getParameters();

	public abstract Message[] executeV2();

	/**
	 * A table of the host's database: its name and its columns.
	 */
	public static class CollectorTable {

		private final String name;
		private final Vector columns = new Vector();

		public CollectorTable(String name) {
			this.name = name;
		}

		public void addColumn(Column column) {
			columns.addElement(column);
		}

		public Vector getColumns() {
			return columns;
		}

		/**
		 * A column; its type is a java.sql.Types value.
		 */
		public static class Column {

			private final String name;
			private final int type;
			private final int length;

			public Column(String name, int type, int length) {
				this.name = name;
				this.type = type;
				this.length = length;
			}

			public String getName() {
				return name;
			}
		}
	}

	/**
	 * The host's side: hands in the values given for one parameter.
	 */
	public void setParameterValues(String name, Vector values) {
		parameterValues.put(name, values);
	}

	/**
	 * @return a fresh Vector of the values handed in for name, empty when none.
	 */
	public Vector getParameterValues(String name) {
		Vector values = (Vector) parameterValues.get(name);
		return (values == null) ? new Vector() : new Vector(values);
	}

	public void logMessage(String id, String catalog, String defaultText) {
		logMessage(id, catalog, defaultText, null);
	}

	public void logMessage(String id, String catalog, String defaultText, Object[] args) {
		System.err.println(id + " " + text(id, catalog, defaultText, args));
	}

	public Message errorMessage(String id, String catalog, String defaultText, Object[] args) {
		return new Message(id, text(id, catalog, defaultText, args));
	}

	public Message errorMessage(LocalizedException e) {
		return new Message(e.getMessageId(), e.getMessage());
	}

	/**
	 * The host's tracing, off in this stand-in.
	 */
	public void entry(Object caller, String method) {
	}

	public void exit(Object caller, String method) {
	}

	public void stackTrace(Throwable t, Object caller, String method) {
		t.printStackTrace();
	}

	/**
	 * The text of id in the bundle named catalog, or defaultText where either is missing,
	 * formatted with args.
	 */
	static String text(String id, String catalog, String defaultText, Object[] args) {
		String pattern = defaultText;
		try {
			pattern = ResourceBundle.getBundle(catalog).getString(id);
		} catch (MissingResourceException e) {
		}
		return MessageFormat.format(pattern, args);
	}
}
