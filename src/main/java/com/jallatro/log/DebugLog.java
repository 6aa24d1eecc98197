/*
 * Gates console and Android logging: print obeys printEnabled, while warn, verbose, error and log
 * write through android.util.Log only when MainActivity.debugEnabled is set.
 */
package com.jallatro.log;

import android.util.Log;

import com.jallatro.ultraman.MainActivity;

/**
 * 调试日志管理，方便在Debug模式/Release模式下切换
 *
 */
public final class DebugLog {
  /** 如果printEnabled为false，则print不会有任何打印调用. */
  public static boolean printEnabled = true;
  
  
  /**
   * Writes to standard output rather than the Android log, independent of debugEnabled.
   */
  public static void print(String report) {
	  if (printEnabled) System.out.println(report);
  }
  
  
  public static void warn(String tag, String report) {
	  if (MainActivity.debugEnabled) Log.w(tag, report);
  }


public static void verbose(String tag, String report) {
	if (MainActivity.debugEnabled) Log.v(tag, report);
}
public static void error(String tag, String report) {
	if (MainActivity.debugEnabled) Log.e(tag, report);
}
public static void log(String tag, String report) {
	if (MainActivity.debugEnabled) Log.d(tag, report);
}
}
