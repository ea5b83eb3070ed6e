/*
 * Declares a Throwable subclass with no members besides its serialVersionUID.
 */
package com.lg.common.libary.download;

class RetryDownload extends Throwable {

	private static final long serialVersionUID = 1L;

}
