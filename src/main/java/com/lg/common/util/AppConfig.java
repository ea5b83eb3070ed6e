/*
 * Declares an empty configuration class with no fields or methods.
 */
package com.lg.common.util;

public class AppConfig {
}
