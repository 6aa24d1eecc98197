/*
 * Reads device and SIM details from the telephony and package services and reduces them to simple
 * strings or a number, substituting fixed fallbacks when the platform gives nothing.
 */
package com.jallatro.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class SIMCardInfo {

	private static final String OperatorUnicom = "2";
	private static final String OperatorCt = "3";
	private static final String OperatorCmcc= "1";

	/**
	 * 获取手机IMEI码
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String v = tm.getDeviceId();
		if (v == null) {
			// A null device id becomes "1", so callers always get a non-null string.
			v = defaultIMEI();
		}
		
		
		return v;
	}
	
	private static String defaultIMEI() {
		return "1";
	}

	/**
	 * 获取手机运营商
	 */
	public static String getCommunication(Context ctx) {
		TelephonyManager telmanager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);// 获取系统服务
		String provider = telmanager.getSimOperator();

		// 46000, 46002 and 46007 are matched anywhere in the string and give "1". 46001 and 46003
		// need an exact match and give "2" and "3". Anything else, including null, gives "0".
		if (provider != null) {
			if(provider.indexOf("46000")>=0 || provider.indexOf("46002")>=0 || provider.indexOf("46007")>=0) {
				return OperatorCmcc;
			}
			else if (provider.equals("46001")) {
				return OperatorUnicom;
			}
			else if (provider.equals("46003")) {
				return OperatorCt;
			}
		}

		return"0";

	}

	public static int getVserionCode(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		PackageInfo pi = null;
		int ver = 0;
		try {
			pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			ver = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, 0 is returned.
			e.printStackTrace();
		}
		return ver;
	}
}
