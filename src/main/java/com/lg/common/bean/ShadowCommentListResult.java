/*
 * Holds a comment page as a reply envelope with a list of comment rows. Each row has a customer, a
 * time and the text, all kept as the strings sent.
 */
package com.lg.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of comments on a shadow assistant.
 */
public class ShadowCommentListResult extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the reply had no list, so callers must check before iterating.
	 */
	public List<ShadowComment> data;

	public List<ShadowComment> getData() {
		return data;
	}

	public static class ShadowComment implements Serializable {

		private static final long serialVersionUID = 1L;

		private String customer;

		/**
		 * Kept as the text received and never parsed here, so any ordering or formatting is up to
		 * the caller.
		 */
		private String commentTime;

		private String comment;

		public String getCustomer() {
			return customer;
		}

		public String getCommentTime() {
			return commentTime;
		}

		public String getComment() {
			return comment;
		}
	}
}
