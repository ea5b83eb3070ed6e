/*
 * Holds a cost list as a reply envelope with a list of cost rows. Each row has an id, a type label
 * and an amount.
 */
package com.lg.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The costs of a shadow assistant's service time.
 */
public class ShadowCostResult extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the reply carried no list.
	 */
	public List<ShadowCost> data;

	public List<ShadowCost> getData() {
		return data;
	}

	public static class ShadowCost implements Serializable {

		private static final long serialVersionUID = 1L;

		private int costId;

		private String costType;

		/**
		 * A double, so sums of amounts may show binary rounding.
		 */
		private double cost;

		public int getCostId() {
			return costId;
		}

		public String getCostType() {
			return costType;
		}

		public double getCost() {
			return cost;
		}
	}
}
