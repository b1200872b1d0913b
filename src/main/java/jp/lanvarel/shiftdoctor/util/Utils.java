/*
 * Static helpers for logging hooks, a whitespace test, the application label, one-button alerts
 * through SimpleAlertDialog, rounded-rectangle backgrounds, dp-to-pixel conversion and a location
 * permission check. None of them holds state; each works only on its arguments.
 */
package jp.lanvarel.shiftdoctor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class Utils {

    // ログ出力は行わない
    public static void e(String tag, String str) {
    }

    // ログ出力は行わない
    public static void i(String tag, String str) {
    }

    /**
     * Returns true when every character is a half-width or full-width space, and also for an empty
     * string; a null argument throws NullPointerException. The loop keeps scanning after a
     * non-space is found, but from then on the result stays false.
     */
    public static boolean onlyContainsSpace(String str) {
        boolean onlySpace = true;
        for (int i = 0 ;
             i < str.length() ;
             i = i + 1) {

            String single = str.substring(i, i+1);

            // 半角文字、全角文字のスペースをチェック
            if (single.contentEquals(" ") || single.contentEquals("　")) {
                // スペース
            } else {
                // 一文字でも、スペース以外が含まれているとfalse
                onlySpace = false;
            }
        }
        return onlySpace;
    }

    public static String getApplicationName(Context context) {
        // labelRes is nonzero only when the manifest label is a string resource; with a literal
        // label it is 0, and getString then throws Resources.NotFoundException.
        return context.getString(context.getApplicationInfo().labelRes);
    }

    public static void showSimpleAlert(FragmentActivity activity, String title, String message) {
        SimpleAlertDialog alert = new SimpleAlertDialog();
        alert.title = title;
        alert.message = message;
        // Every alert is shown under the same fragment tag "alert", so alerts shown in a row are
        // separate fragments sharing one tag.
        alert.show(activity.getSupportFragmentManager(), "alert");
    }

    public static void setRoundRectBackground(View v, int color, float radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(radius);
        gd.setColor(color);

        // setBackground exists from API 16; older versions fall back to the earlier
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            v.setBackground(gd);
        } else {
            v.setBackgroundDrawable(gd);
        }
    }

    public static void setRoundBorderRectBackground(View v, int color, int borderSize, float radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(radius);
        // The border takes the given color and a width in pixels, while the fill is fixed to
        // opaque white.
        gd.setStroke(borderSize, color);
        gd.setColor(0xffffffff);

        if (Build.VERSION.SDK_INT >= 16) {
            v.setBackground(gd);
        } else {
            v.setBackgroundDrawable(gd);
        }
    }

    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, on a screen with density 2.0, a value of 16 becomes 32 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    public static boolean checkLocationPermission(Context context) {
        int fineLocation = ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION");
        int coarseLocation = ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
        // Returns true only when both fine and coarse location are granted; it checks but never
        // requests.
        return (fineLocation == PackageManager.PERMISSION_GRANTED) && (coarseLocation == PackageManager.PERMISSION_GRANTED);
    }

}
