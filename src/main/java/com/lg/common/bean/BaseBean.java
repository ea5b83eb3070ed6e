/*
 * Holds the common part of every reply that the reply classes extend. The result, code and message
 * fields are filled when a reply is read into the class. Only the message can be changed
 * afterwards, through its setter.
 */
package com.lg.common.bean;

import java.io.Serializable;

/**
 * The envelope of every server reply: whether the request succeeded, a code and a message.
 */
public class BaseBean implements Serializable {

	/**
	 * Keep this unchanged, or copies already stored through Java serialization will fail to read
	 * back.
	 */
	private static final long serialVersionUID = 1L;

	private boolean result;

	private int code;

	private String message;

	public boolean isResult() {
		return result;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
