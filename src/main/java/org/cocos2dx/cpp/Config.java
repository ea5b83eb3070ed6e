/*
 * Static state handed between the game host and PayView, kept as long as the process lives.
 */
package org.cocos2dx.cpp;

/**
 * What the game host and its payment page share: the page to pay at, and the answer the page left
 * (-1: none yet; AppActivity takes it when it comes back).
 */
public class Config {
	public static String payUrl;
	public static int payResult = -1;
}
