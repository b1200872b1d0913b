/*
 * Holds shared static strings: two web addresses, a screen-name prefix and an app ID; none of them
 * are final.
 */
package jp.lanvarel.shiftdoctor.util;

public class Constants {

	public static String newJobURL = "https://jobs.example/";
	public static String qaURL = "https://qa.example/qatop";
	public static String screenNamePrefix = "ShiftDoctor_";
	public static String facebookAppId = "YOUR_FACEBOOK_APP_ID";
}
