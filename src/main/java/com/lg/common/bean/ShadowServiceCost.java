/*
 * Gives the cost row a second name for other replies, with no fields added.
 */
package com.lg.common.bean;

/**
 * A service cost as the bind and the cost list carry it: the same fields as
 * ShadowCostResult.ShadowCost.
 */
public class ShadowServiceCost extends ShadowCostResult.ShadowCost {

	/**
	 * This class has its own serialization id, separate from its parent's.
	 */
	private static final long serialVersionUID = 1L;
}
