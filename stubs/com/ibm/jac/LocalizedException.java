// Stand-in for the host's LocalizedException (com.ibm.jac): an error with a message ID and a text
// from a message catalog.
package com.ibm.jac;

public class LocalizedException extends Exception {

	private final String messageId;

	public LocalizedException(String id, String catalog, String defaultText, Object[] args) {
		super(CollectorV2.text(id, catalog, defaultText, args));
		this.messageId = id;
	}

	public String getMessageId() {
		return messageId;
	}
}
