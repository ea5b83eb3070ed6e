/*
 * Holds the bind reply, which adds nothing to the shared envelope.
 */
package com.lg.common.bean;

import java.io.Serializable;

/**
 * The reply to a bind request: only the envelope is read.
 */
public class BindResult extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
