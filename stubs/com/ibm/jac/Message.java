// Stand-in for the host's Message (com.ibm.jac): the rows collected for one table, or an error.
package com.ibm.jac;

import java.util.Vector;

public class Message {

	private final String tableName;
	private final Vector dataVector = new Vector();
	private final String messageId;
	private final String messageText;

	public Message(String tableName) {
		this(tableName, null, null);
	}

	Message(String messageId, String messageText) {
		this(null, messageId, messageText);
	}

	private Message(String tableName, String messageId, String messageText) {
		this.tableName = tableName;
		this.messageId = messageId;
		this.messageText = messageText;
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * @return the rows, each an Object[] or String[]; the first holds the column names.
	 */
	public Vector getDataVector() {
		return dataVector;
	}

	/**
	 * @return the error's ID, or null when this message carries data.
	 */
	public String getMessageId() {
		return messageId;
	}

	public String getMessageText() {
		return messageText;
	}
}
