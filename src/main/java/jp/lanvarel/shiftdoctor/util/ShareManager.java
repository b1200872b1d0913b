/*
 * Shares the month shown by a CalendarView in one of three ways: as text, as a JPEG screenshot, or
 * by saving it to the device gallery. The month comes from CalendarManager using view.pagenumber.
 * getShiftString builds the text form from DBManager shift records for each day of that month, and
 * saveImage writes the image form to one fixed file on external storage. Send intents or a
 * messaging-app URI carry the result out. Failures are reported to the user through
 * Utils.showSimpleAlert. On API 23 and later, writing to external storage needs the permission
 * that verifyStoragePermissions checks and requests.
 */
package jp.lanvarel.shiftdoctor.util;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import jp.lanvarel.shiftdoctor.MyApplication;
import jp.lanvarel.shiftdoctor.R;
import jp.lanvarel.shiftdoctor.database.DBManager;
import jp.lanvarel.shiftdoctor.database.DBRowShiftType;
import jp.lanvarel.shiftdoctor.view.CalendarView;

public class ShareManager {
    private static final String TAG = "Share";
    /**
     * Request code passed to requestPermissions; the host activity's permission-result callback
     * receives it and uses it to tell this request apart.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 5;

    /**
     * Reports the mounted, read-only or missing state only through Utils.e, which discards its
     * arguments, so calling this has no visible effect.
     */
    public static void checkStorageState() {
        String state = Environment.getExternalStorageState();
        switch (state) {
            case Environment.MEDIA_MOUNTED:
                Utils.e(TAG, "storage mounted");
                break;
            case Environment.MEDIA_MOUNTED_READ_ONLY:
                Utils.e(TAG, "read-only external storage");
                break;
            default:
                Utils.e(TAG, "sd-card not mounted");
        }
    }

    public static boolean verifyStoragePermissions(FragmentActivity activity) {
        // Runtime permissions start at API 23; earlier versions grant storage access at install
        // time, so no check is needed.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (Build.VERSION.SDK_INT < 16) {
            PERMISSIONS_STORAGE = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        // When write access is not granted, the system prompt appears asynchronously and false is
        // returned at once; the caller has to act again after the REQUEST_EXTERNAL_STORAGE result
        // arrives.
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
            return false;
        }
        return true;
    }

    /**
     * Builds the month's per-day text and hands it to any app that accepts ACTION_SEND with
     * text/plain; the subject uses the month number from the same page offset as the text.
     */
    public static void sendWithMail(FragmentActivity activity, CalendarView view) {

        String text = getShiftString(view);

        CalendarManager calman = CalendarManager.getInstance();
        int displayMonth = calman.getCurrentMonthWithOffset(view.pagenumber);


        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, displayMonth + "月の勤務");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");

        activity.startActivity(intent);
    }

    /**
     * Saves the screenshot first and stops with an alert if saveImage returns null, so no intent
     * is ever sent without a file.
     */
    public static void sendWithMailImage(FragmentActivity activity, CalendarView view) {
        File savedFile = saveImage(view);
        if (savedFile == null) {
            Utils.showSimpleAlert(activity, null, "カレンダーが保存できませんでした。SDカードを確認してください。");
            return;
        }

        CalendarManager calman = CalendarManager.getInstance();
        int displayMonth = calman.getCurrentMonthWithOffset(view.pagenumber);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, displayMonth + "月の勤務");
        intent.putExtra(Intent.EXTRA_TEXT, displayMonth + "月の勤務表を送ります");

        intent.setType("image/jpeg");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "jp.lanvarel.shiftdoctor.fileprovider", savedFile));
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));
        }
        activity.startActivity(intent);
    }

    /**
     * Sends the text through the messaging app's URI scheme, but only after confirming that its
     * package is installed.
     */
    public static void sendWithLine(FragmentActivity activity, CalendarView view) {
        if ( ! checkLineExists(activity) ) {
            Utils.showSimpleAlert(activity, null, "LINEアプリが見つかりません");
            return;
        }

        String text = getShiftString(view);

        String encodedStr = "";
        // The text becomes part of a URI path, so it is percent-encoded; if encoding throws, an
        // empty message is sent.
        try {
            encodedStr = URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("line://msg/text/" + encodedStr));
        activity.startActivity(intent);
    }

    public static void sendWithLineImage(FragmentActivity activity, CalendarView view) {
        if ( ! checkLineExists(activity) ) {
            Utils.showSimpleAlert(activity, null, "LINEアプリが見つかりません");
            return;
        }

        // On API 24 and later this path shows guidance and returns before any file is written,
        // leaving saveToAlbum as the alternative.
        if (Build.VERSION.SDK_INT >= 24) {
            Utils.showSimpleAlert(activity, null, "Android7.0以降、直接LINEに画像が送れなくなりました。\nカレンダーを一旦アルバムに保存し、LINEアプリを開いてトークなどから画像を選択し、共有をお願いします。");
            return;
        }

        File savedFile = saveImage(view);
        if (savedFile == null) {
            Utils.showSimpleAlert(activity, null, "カレンダーが保存できませんでした。SDカードが正しく接続されているか、SDカードに空き容量があるかを確認してください。");
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        // The raw absolute path goes into the URI, so the receiving app must be able to read that
        // external-storage file directly.
        String path = savedFile.getAbsolutePath();

        intent.setData(Uri.parse("line://msg/image/" + path));
        activity.startActivity(intent);
    }

    //　端末のアルバムに保存
    public static void saveToAlbum(FragmentActivity activity, CalendarView view) {
        // insertImage returns the new content URI as a string, or null when the insert fails; only
        // that result decides which alert is shown.
        Bitmap bitmap = view.getScreenShotBmp();
        String res = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "勤務表", "勤務表");
        if (res != null) {
            Log.e(TAG, "path : " + res);
            Utils.showSimpleAlert(activity, null, "アルバムの「Pictures」フォルダに画像を保存しました");
        } else {
            Utils.showSimpleAlert(activity, null, "画像を保存できませんでした");
        }
    }


    // helpers

    // LINEが入っているかチェック
    private static boolean checkLineExists(FragmentActivity activity) {
        // getApplicationInfo throws NameNotFoundException when the package is not installed, and
        // that is the only case that returns false.
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(
                    "jp.naver.line.android", PackageManager.GET_META_DATA);
            Utils.e(TAG, info.className);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Utils.e(TAG, e.toString());
            return false;
        }
    }

    /**
     * Produces a header line and then one line per day, from 1 to the last day of the month at
     * view.pagenumber; each line holds the day number, the weekday name and the shift description.
     */
    private static String getShiftString(CalendarView view) {
        DBManager dbman = DBManager.getInstance();
        CalendarManager calman = CalendarManager.getInstance();

        int displayYear = calman.getCurrentYearWithOffset(view.pagenumber);
        int displayMonth = calman.getCurrentMonthWithOffset(view.pagenumber);
        int lastDay = calman.getLastDayOfMonthWithOffset(view.pagenumber);
        int weekDayOfFirstDay = calman.getWeekDayOfFirstDayWithOffset(view.pagenumber);

        String[] weekName = new String[]{"日", "月", "火", "水", "木", "金", "土"};

        String text = displayMonth + "月の勤務表を送ります\n";
        for (int day = 1; day <= lastDay; day++) {
            int shiftId = dbman.getMyShift(displayYear, displayMonth, day);
            String desc = "";
            // A shift id of 0 or below, or an id with no matching shift type row, leaves the
            // description empty, but the day line is still written.
            if (shiftId > 0) {
                DBRowShiftType shift = dbman.shiftForId(shiftId);
                if (shift != null) {
                    desc += shift.desc;
                }
            }
            // With weekDayOfFirstDay 4, day 10 gives (10 - 2 + 4) % 7 = 5 and selects weekName[5];
            // a weekDayOfFirstDay of 1 puts day 1 at index 0.
            int weekDay = (day - 2 + weekDayOfFirstDay) % 7;
            text += day + "日(" + weekName[weekDay] + ")・・" + desc + "\n";
        }
        return text;
    }

    /**
     * Writes the screenshot as a JPEG at quality 75, under a fixed file name, in a folder named
     * after the app on external storage; each save replaces the previous image.
     */
    private static File saveImage(CalendarView view) {
        Bitmap bitmap = view.getScreenShotBmp();
        File root = Environment.getExternalStorageDirectory();
        File folder = new File(root, MyApplication.getInstance().getString(R.string.app_name));
        // If mkdir fails, opening the stream throws and the method returns null instead of a file.
        if ( ! folder.exists()) {
            folder.mkdir();
        }
        File file = new File(folder, "shiftna.jpg");
        Utils.e(TAG, "image path : " + file.getAbsolutePath());

        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
            fos.close();
        } catch (Exception e) {
            Utils.e(TAG, "" + e.toString());
            // Callers treat null as the save-failed signal and show an alert.
            file = null;
        }
        return file;
    }
}
