/*
 * Static helpers used across the app. They cover request device parameters, one private
 * SharedPreferences file named by PREFS_NAME (holding login state, UUID, version prompts and
 * search history), MD5 hashing, screen metrics, image path lookup, watermarking and JPEG saving.
 * Every setter opens its own editor and commits at once, so each call is a separate synchronous
 * write. Screen metrics and refresh flags are public static fields shared by the whole process.
 * density and screenWidth keep their defaults until setDensity and setScreenWidthHeight run.
 * Search history is a count plus one key per entry, and the count is written separately from the
 * entries.
 */
package com.brarinor.kacha.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 公共工具：设备参数、登录状态（SharedPreferences）、刷新标记、MD5、屏幕参数、搜索历史、图片处理
 */
public class Utils {

    /** SharedPreferences 文件名 */
    private static final String PREFS_NAME = "kacha";

    /**
     * Each key names one stored entry. Renaming a key makes the getters fall back to their
     * defaults for values already saved under the old name.
     */
    private static final String KEY_LOGIN_STATUS = "loginStatus";
    private static final String KEY_LOGIN_USER_ID = "loginUserId";
    private static final String KEY_LOGIN_TYPE = "loginType";
    private static final String KEY_LOGIN_USER_NAME = "loginUserName";
    private static final String KEY_LOGIN_PASSWORD = "loginPassword";
    private static final String KEY_FINISH_FLAG = "finishFlag";
    private static final String KEY_UUID = "UUID";
    private static final String KEY_DEVICE_TOKEN = "deviceToken";
    private static final String KEY_IGNORE_NEW_VERSION_TIMES = "ignoreNewVersionTimes";
    private static final String KEY_NEW_VIDEO_VERSION = "newVideoVersion";
    private static final String KEY_HISTORY_COUNT = "historyCount";
    /** 搜索历史第 index 条的键为 KEY_HISTORY_DATA + index */
    private static final String KEY_HISTORY_DATA = "historyData_";

    /** 搜索历史显示的条数 */
    private static final int HISTORY_SHOWN = 7;

    // 屏幕参数
    public static float density = 1.0f;
    /**
     * screenWidth stays 0, and density above stays 1.0, until the matching setter runs, so code
     * that reads them earlier gets these defaults.
     */
    public static int screenWidth = 0;

    // 刷新标记
    public static boolean isNeedRefreshGoods = false;
    /**
     * Like isNeedRefreshGoods above, each flag is a plain static field with no synchronization and
     * starts false in every new process. No method in this class sets or clears any of them.
     */
    public static boolean isNeedRefreshHome = false;
    public static boolean isNeedRefreshStar = false;
    public static boolean isNeedRefreshComment = false;
    public static boolean isNeedRefreshOrderDetail = false;
    public static boolean isNeedRefreshPersonalInfo = false;
    public static boolean isNeedRefreshBuyCar = false;
    public static boolean isNeedRefreshOrder = false;
    public static boolean isNeedRefreshSearchWeb = false;
    public static boolean isNeedEnterInPayConfirm = false;
    public static boolean isNeedClearSearchWeb = false;

    /**
     * Every accessor goes through this method and opens the same MODE_PRIVATE file by name. The
     * platform hands back one shared instance per name, so a value committed by one call is seen
     * by the next.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---------------- 设备参数（每个请求都带） ----------------

    public static String getOS() {
        return "android";
    }

    public static String getSYSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Reads the versionName of the app's own package. Both a missing package and a null
     * versionName yield "", so callers never get null.
     */
    public static String getAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 服务器下发的UUID，未保存时为"" */
    public static String getUUID(Context context) {
        return getPrefs(context).getString(KEY_UUID, "");
    }

    public static void saveUUID(Context context, String uuid) {
        // commit() writes synchronously on the calling thread, and its boolean success result is
        // ignored, as it is in every setter below.
        getPrefs(context).edit().putString(KEY_UUID, uuid).commit();
    }

    /** 推送的设备令牌，未保存时为"" */
    public static String getDeviceToken(Context context) {
        return getPrefs(context).getString(KEY_DEVICE_TOKEN, "");
    }

    // ---------------- 登录状态 ----------------

    public static boolean getLoginStatus(Context context) {
        return getPrefs(context).getBoolean(KEY_LOGIN_STATUS, false);
    }

    public static void setLoginStatus(Context context, boolean status) {
        getPrefs(context).edit().putBoolean(KEY_LOGIN_STATUS, status).commit();
    }

    /** 登录用户的id，未登录时为"" */
    public static String getLoginUserId(Context context) {
        return getPrefs(context).getString(KEY_LOGIN_USER_ID, "");
    }

    public static void setLoginUserId(Context context, String userId) {
        getPrefs(context).edit().putString(KEY_LOGIN_USER_ID, userId).commit();
    }

    /** 登录方式："0"普通 "1"新浪微博 "2"微信 "3"QQ；默认"0" */
    public static String getLoginType(Context context) {
        return getPrefs(context).getString(KEY_LOGIN_TYPE, "0");
    }

    public static void setLoginType(Context context, String type) {
        getPrefs(context).edit().putString(KEY_LOGIN_TYPE, type).commit();
    }

    public static void setLoginUserName(Context context, String userName) {
        getPrefs(context).edit().putString(KEY_LOGIN_USER_NAME, userName).commit();
    }

    public static void setLoginPassword(Context context, String password) {
        getPrefs(context).edit().putString(KEY_LOGIN_PASSWORD, password).commit();
    }

    /** 注册、找回密码等流程结束后关闭登录页的标记 */
    public static boolean getFinishFlag(Context context) {
        return getPrefs(context).getBoolean(KEY_FINISH_FLAG, false);
    }

    public static void setFinishFlag(Context context, boolean flag) {
        getPrefs(context).edit().putBoolean(KEY_FINISH_FLAG, flag).commit();
    }

    // ---------------- 版本 ----------------

    public static int getIgnoreNewVersionTimes(Context context) {
        // Starts at 0 when nothing has been saved. This class only reads and writes the number;
        // callers do any counting themselves.
        return getPrefs(context).getInt(KEY_IGNORE_NEW_VERSION_TIMES, 0);
    }

    public static void setIgnoreNewVersionTimes(Context context, int times) {
        getPrefs(context).edit().putInt(KEY_IGNORE_NEW_VERSION_TIMES, times).commit();
    }

    /** 本地启动视频的版本，没有时为"" */
    public static String getNewVideoVersion(Context context) {
        return getPrefs(context).getString(KEY_NEW_VIDEO_VERSION, "");
    }

    public static void setNewVideoVersion(Context context, String version) {
        getPrefs(context).edit().putString(KEY_NEW_VIDEO_VERSION, version).commit();
    }

    // ---------------- 搜索历史 ----------------

    public static int getHistoryCount(Context context) {
        // The count is stored apart from the entries. saveHistoryData only touches it when
        // clearAll resets it to 0, so after adding an entry the caller has to save the new count
        // itself.
        return getPrefs(context).getInt(KEY_HISTORY_COUNT, 0);
    }

    public static void saveHistoryCount(Context context, int count) {
        getPrefs(context).edit().putInt(KEY_HISTORY_COUNT, count).commit();
    }

    /** 第 index 条搜索记录，没有时为"" */
    public static String getHistoryData(Context context, int index) {
        return getPrefs(context).getString(KEY_HISTORY_DATA + index, "");
    }

    /**
     * 保存第 index 条搜索记录。
     * clear：记录已满，同时删掉移出显示范围的最旧一条；
     * clearAll：清空全部记录和计数，不保存 text。
     */
    public static void saveHistoryData(Context context, int index, String text,
            boolean clear, boolean clearAll) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // When clearAll is true, index, text and clear are all ignored.
        if (clearAll) {
            // Scans every key in the file and removes each one that has the history prefix.
            // Entries are dropped whatever their index, not only those below the stored count.
            for (String key : prefs.getAll().keySet()) {
                if (key.startsWith(KEY_HISTORY_DATA)) {
                    editor.remove(key);
                }
            }
            editor.putInt(KEY_HISTORY_COUNT, 0);
        } else {
            if (clear) {
                // Drops the entry HISTORY_SHOWN places back. For example, saving index 9 with
                // clear removes historyData_2, so when indexes grow by one per search, seven
                // entries remain stored.
                editor.remove(KEY_HISTORY_DATA + (index - HISTORY_SHOWN));
            }
            editor.putString(KEY_HISTORY_DATA + index, text);
        }
        // All removals and the put go out in one commit, so the dropped entry and the new entry
        // are written together.
        editor.commit();
    }

    // ---------------- 图片 ----------------

    /** 取得选中图片的本地路径 */
    public static String getImagePath(Context context, Uri uri) {
        // A file: URI already carries the path. Any other scheme is resolved through the content
        // resolver's DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // The result stays null when the query returns no cursor or a cursor with no rows.
        Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    // ---------------- MD5 ----------------

    /** 字符串(UTF-8)的MD5，32位小写十六进制 */
    public static String MD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashing the UTF-8 bytes gives the same digest for the same text whatever the
            // platform's default charset is.
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps the signed byte into 0..255, so -1 prints as ff, and %02x
                // pads 10 to 0a. The 16 digest bytes therefore give exactly 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown unchecked. MD5 and UTF-8 are required on every
            // Java platform, so these branches are not expected to run.
            throw new RuntimeException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    // ---------------- 屏幕参数 ----------------

    public static void setDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
    }

    public static void setScreenWidthHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
    }

    public static int convertDpToPixelInt(Context context, int dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the cast rounds positive values to the nearest integer: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px, where truncation would give 4. The method reads the
        // display density fresh instead of the static field, so it also works before setDensity.
        return (int) (dp * dm.density + 0.5f);
    }

    // ---------------- 图片 ----------------

    /** 在 src 右下角加上水印图 watermarkId，返回新图；水印图读不出时返回null */
    public static Bitmap CreateWaterMark(Context context, Bitmap src, int watermarkId) {
        // If the resource cannot be decoded, the method returns null before allocating anything,
        // so callers must handle null rather than expect src back.
        Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), watermarkId);
        if (watermark == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        // The result is a new ARGB_8888 bitmap of src's size. src is only drawn from and is left
        // unchanged.
        Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(src, 0, 0, null);
        // Aligns the watermark's bottom-right corner with the image's. A 100x50 mark on an 800x600
        // image is drawn at (700, 550); a mark larger than the image gets negative offsets and is
        // clipped.
        canvas.drawBitmap(watermark, w - watermark.getWidth(), h - watermark.getHeight(), null);
        return dst;
    }

    /** 存为 SD卡/pinkbox/Public/image_upload/name.jpg */
    public static void saveBitmapToSDCard(Bitmap bitmap, String name) {
        // The folder is created when missing. The result of mkdirs is not checked, so a failure
        // only surfaces as an exception when the stream is opened.
        File dir = new File(Environment.getExternalStorageDirectory() + "/pinkbox/Public/image_upload/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing file with the same name is overwritten.
        File file = new File(dir, name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            // Errors are only printed, and the caller gets no sign that the save failed.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file even when compress or flush throws.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
