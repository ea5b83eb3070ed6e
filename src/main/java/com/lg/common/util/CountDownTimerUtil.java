/*
 * Defines a class whose only constructor takes an interval value and has an empty body.
 */
package com.lg.common.util;

/**
 * @ClassName: CountDownTimerUtil
 */
public class CountDownTimerUtil {
	
	public CountDownTimerUtil(long countDownInterval){
	}
}
