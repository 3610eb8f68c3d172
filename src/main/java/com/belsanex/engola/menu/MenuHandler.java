/*
 * Static helpers that send the user out of the app from any Context: to the store listing for
 * rating, to a share chooser, to the social pages, to the support page and to the website. The
 * social and support helpers all follow one pattern: isPackageExisted asks the PackageManager
 * whether the target app is installed, and if it is, that app's launcher intent is started; if
 * not, the matching web URL is opened with ACTION_VIEW. Every intent built here carries
 * FLAG_ACTIVITY_NEW_TASK, so callers may pass the application context instead of an Activity.
 */
package com.belsanex.engola.menu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class MenuHandler {
    /**
     * Used only by shareApplication to build the shared store link; showRateDialogForRate instead
     * reads the running package name from the Context it is given.
     */
    public static String PACKAGE = "com.belsanex.engola";
    public static String APP_NAME = "BelsaNex";
    public static String WEBSITE_URL = "https://www.language-app.example";

    /**
     * Probed by openSupportPage: when this package is installed, its launcher is opened; otherwise
     * SUPPORT_URL opens in the browser.
     */
    public static String SUPPORT_PACKAGE = "com.freshdesk.helpdesk";
    public static String SUPPORT_URL = "https://support.language-app.example/";

    public static String FACEBOOK_PACKAGE = "com.facebook.katana";
    /**
     * Built once, when the class is initialised, so a later change to APP_NAME does not reach this
     * URL; openTwitterPage builds its URL at call time instead.
     */
    public static String FACEBOOK_URL = "https://www.facebook.com/" + APP_NAME;

    public static String TWITTER_PACKAGE = "com.twitter.android";
    /**
     * Tries the store app first through the market scheme and, if no activity can handle that
     * scheme, falls back to the web listing for the same package id.
     */
    public static void showRateDialogForRate (Context applicationContext) {
        Uri marketUri = Uri.parse("market://details?id=" + applicationContext.getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // NO_HISTORY keeps the store screen off the back stack once the user leaves it,
        // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task, and NEW_TASK is required
        // when starting an activity from a non-Activity context.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            applicationContext.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // The fallback is only reached through ActivityNotFoundException and carries only
            // NEW_TASK, so it does not get the no-history or separate-document behaviour.
            applicationContext.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" +  applicationContext.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Sends a plain-text share with a subject and the store link, which lets the system show its
     * chooser of apps that accept ACTION_SEND with text/plain.
     */
    public static void shareApplication(Context applicationContext) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Engola World Application");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + PACKAGE);
        sendIntent.setType("text/plain");
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        applicationContext.startActivity(sendIntent);
    }
    /**
     * Returns false only when getApplicationInfo throws NameNotFoundException, meaning the package
     * is not installed for this user; flag 0 asks for no extra metadata.
     */
    public static boolean isPackageExisted(Context context, String targetPackage){
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(targetPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static void openFacebookPage(Context applicationContext){
        if (isPackageExisted(applicationContext, FACEBOOK_PACKAGE))
        {
            applicationContext.startActivity(applicationContext.getPackageManager().getLaunchIntentForPackage(FACEBOOK_PACKAGE));
        }
        else
        {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL));
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            applicationContext.startActivity(myIntent);
        }
    }
    public static void openTwitterPage(Context applicationContext){
        if (isPackageExisted(applicationContext, TWITTER_PACKAGE))
        {
            applicationContext.startActivity(applicationContext.getPackageManager().getLaunchIntentForPackage(TWITTER_PACKAGE));
        }
        else
        {
            // Unlike FACEBOOK_URL, this URL is built on every call, so it always uses the current
            // value of APP_NAME.
            String myIntentURI = "https://twitter.com/" + MenuHandler.APP_NAME;
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myIntentURI));
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            applicationContext.startActivity(myIntent);
        }
    }
    public static void openSupportPage(Context applicationContext){
        if (isPackageExisted(applicationContext,SUPPORT_PACKAGE))
        {
            applicationContext.startActivity(applicationContext.getPackageManager().getLaunchIntentForPackage(SUPPORT_PACKAGE));
        }
        else
        {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SUPPORT_URL));
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            applicationContext.startActivity(myIntent);
        }
    }

    /**
     * Has no installed-app check; the URL always goes to whatever app handles ACTION_VIEW for it.
     */
    public static void openWebPage(Context applicationContext) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEBSITE_URL));
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(myIntent);
    }
}
