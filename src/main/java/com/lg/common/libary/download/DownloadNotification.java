/*
 * Declares an empty public class with no fields or methods.
 */
package com.lg.common.libary.download;

public class DownloadNotification {
}
