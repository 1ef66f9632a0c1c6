/*
 * Static helpers used by the activities for store links, file storage, sharing, connectivity,
 * permissions, the wallpaper and a rate prompt. Sharing runs from a per-app wrapper through
 * isAppInstalled to shareFile, which builds a FileProvider URI and either targets one package or
 * opens a chooser. shouldShowRateDialog keeps a launch count, the first-launch time and a
 * dontshowagain flag in the default shared preferences. It hands its editor to showRateDialog,
 * whose buttons write the flag. Storage helpers place files in an app-named folder on external
 * storage and can ask the media scanner to index them.
 */
package com.velleren.stylishnamemaker.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.velleren.stylishnamemaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import pub.devrel.easypermissions.EasyPermissions;

public class AppUtils {
    public static String encodedValue = "aHR0cDovL2FwcHMud2h5cGh5aW5mb3RlY2guY29tL0FwcFNjcmFwcGVyL2FwcFNjcmFwcGVyLnBocA==";

    /**
     * Tries the market: scheme first. If no app handles it, falls back to the web store page,
     * offered through a chooser.
     */
    public static void openAppPage (Context context , String pname)
    {
        try
        {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pname)));
        }
        catch (ActivityNotFoundException anf)
        {
            context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pname)),"Open In"));
        }
    }

    /**
     * Both attempts open the same https developer page; the fallback only wraps it in a chooser
     * when no activity accepts it directly.
     */
    public static void openDeveloperPage (Context context , String dname)
    {
        try
        {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + dname)));
        }
        catch (ActivityNotFoundException anf)
        {
            context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + dname)),"Open In"));
        }
    }

   public static File getAppDirectory(Context baseContext) {
        return createAppDirectory(baseContext);
    }


    /**
     * Broadcasts a media-scanner request for the file so the system media index picks it up.
     */
    public static void scanMediaFile(Context context, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(filePath));
        scanIntent.setData(contentUri);
        context.sendBroadcast(scanIntent);
    }

    /**
     * Writes the bitmap as PNG to path, replacing any existing file, and returns the path. Returns
     * null on any failure, such as a missing parent folder. The quality value of 100 is ignored
     * for lossless PNG, and the stream is closed even if compress throws.
     */
    public static String saveBitmap(Bitmap bitmap,String path)
    {
        try
        {
            File file = new File(path);

            FileOutputStream fos = new FileOutputStream(file);

            try
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }
            finally
            {
                fos.close();
            }
            return file.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the folder named after app_name at the external storage root, creating it when
     * absent; null means mkdirs failed.
     */
    private static File createAppDirectory(Context baseContext) {
        File file = new File(Environment.getExternalStorageDirectory(), baseContext.getString(R.string.app_name));

        if (file.exists())
            return file;
        else
        {
            boolean success = file.mkdirs();
            return success ? file : null;
        }

    }

    public static void shareFile(Context context, String filePath, String packagename,String type)
    {
        try
        {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType(type);
            Uri screenshotUri;

            String shareMsg = "Create more on : " + "http://play.google.com/store/apps/details?id=" + context.getPackageName();

            // The authority is the package name plus .myfileprovider. It has to match the app's
            // declared FileProvider, or getUriForFile fails.
            screenshotUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".myfileprovider", new File(filePath));
            // Lets the receiving app read the content URI without any storage permission of its
            // own.
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            i.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            i.putExtra(Intent.EXTRA_TEXT, shareMsg);

            // A package name targets that one app; null lets the user pick one from a chooser
            // titled with share_using.
            if(packagename != null)
            {
                i.setPackage(packagename);
                context.startActivity(i);
            }

            else
            {
                context.startActivity(Intent.createChooser(i,context.getString(R.string.share_using)));
            }

        }
        catch (ActivityNotFoundException anf)
        {
            // Raised when no activity accepts this send, for example in a targeted package; it is
            // only logged.
            anf.printStackTrace();
        }
    }
    private static void showSnackbar(View view, String message) {
        // A null view skips the message without any other notice.
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // True whenever the system reports an active network; for example, airplane mode with
        // nothing connected gives false.
        if (activeNetworkInfo != null) {
            return true;
        }
        return false;
    }

    /**
     * Rate Now and No,Thanks both store dontshowagain, which stops all later prompts. Later stores
     * nothing, so the prompt can return on a later check. No,Thanks and Later also finish the
     * activity, while Rate Now leaves it open.
     */
    private static void showRateDialog(final Activity activity, final SharedPreferences.Editor editor)
    {
        new AlertDialog.Builder(activity)
                .setTitle("Rate " + activity.getString(R.string.app_name))
                .setMessage("If you enjoy using " + activity.getString(R.string.app_name) + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.openAppPage(activity, activity.getPackageName());
                        editor.putBoolean("dontshowagain", true);
                        // commit writes the flag synchronously before the dialog closes.
                        editor.commit();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No,Thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (editor != null) {
                            activity.finish();
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                }).create().show();
    }

    public static boolean isAppInstalled(Context context, String packagename){

        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is the
            // false case.
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false; }
    }

    /**
     * Counts each call as a launch and records the time of the first call. The dialog appears once
     * the count reaches 3 and three days have passed, but the return value only checks the three
     * days. Example: call 1 stores now and returns false. Call 2, four days later, returns true
     * but shows nothing. Call 3 shows the dialog and returns true. Once dontshowagain is set, each
     * call returns false at once and counts nothing.
     */
    public static boolean shouldShowRateDialog(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        if (prefs.getBoolean("dontshowagain", false)) {
            return false;
        }

        SharedPreferences.Editor editor = prefs.edit();

        long launchCount = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launchCount);

        Long dateFirstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", dateFirstLaunch);
        }

        if (launchCount >= 3) {
            if (System.currentTimeMillis() >= dateFirstLaunch + (3 * AlarmManager.INTERVAL_DAY)) {
                showRateDialog(activity, editor);
            }
        }

        // apply saves the count and first-launch time asynchronously; the dialog buttons later
        // commit through this same editor.
        editor.apply();
        return System.currentTimeMillis() >= dateFirstLaunch
                + (3 * AlarmManager.INTERVAL_DAY);
    }

    /**
     * Returns true when write access is already granted. Otherwise it starts the request with the
     * given code and returns false, and the outcome arrives in the activity's
     * onRequestPermissionsResult.
     */
    public static boolean requestStoragePermission(Activity activity,int code)
    {
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(activity, permission)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(activity, "This app needs to access Read Storage.", code, permission);
            return false;
        }
    }


    /**
     * Returns true when the target app is installed and a targeted share was attempted, and false
     * after showing a snackbar on v. shareToInstagram and shareToWhatsapp follow the same pattern
     * with other packages.
     */
    public static boolean shareToFacebook (Context context, String path , View v,String type)
    {
        if (isAppInstalled(context,"com.facebook.katana"))
        {
            shareFile(context,path,"com.facebook.katana",type);
            return true;
        }

        else
        {
            showSnackbar(v,context.getString(R.string.facebook_not_installed));
            return false;
        }
    }

    public static boolean shareToInstagram (Context context, String path , View v,String type)
    {
        if (isAppInstalled(context,"com.instagram.android"))
        {
            shareFile(context,path,"com.instagram.android",type);
            return true;
        }

        else
        {
            showSnackbar(v,context.getString(R.string.instagram_not_installed));
            return false;
        }
    }

    public static boolean shareToWhatsapp (Context context, String path , View v,String type)
    {
        if (isAppInstalled(context,"com.whatsapp"))
        {
            shareFile(context,path,"com.whatsapp",type);
            return true;
        }

        else
        {
            showSnackbar(v,context.getString(R.string.whatsapp_not_installed));
            return false;
        }
    }

    /**
     * Decodes the file at full size and sets it as the system wallpaper. An IOException from the
     * wallpaper manager shows the failure toast instead.
     */
    public static void setWallpaper(Context context, String path) {
        try {
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(context);
            Bitmap source = BitmapFactory.decodeFile(path);
            myWallpaperManager.setBitmap(source);
            Toast.makeText(context, R.string.wallpaper_success, Toast.LENGTH_SHORT).show();
        }
        catch (IOException e)
        {
           Toast.makeText(context, R.string.wallpaper_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
