/*
 * Static helpers for display formatting of dates and numbers, for mapping country, operating
 * system, browser and search-engine names onto drawable resource names, for soft keyboard control
 * and for opening web links. getDrawable resolves such a name to a drawable and falls back to a
 * generic icon when none loads. Crash reporting builds a form POST from the UserManager account
 * fields and a user-agent string, optionally redirected to a local server, and sends it
 * asynchronously without acting on the outcome.
 */
package com.tortadex.android.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.DateTime;

public class Utilities {

    /**
     * Picks a layout by dateFormat code 0 to 4, with any other code using a slash form.
     * isFirstElementDay selects a yearless form with the short month name, and false a form with
     * the long month name and the year. Month names follow the default locale. Example for 2 March
     * 2024, code 3: true gives "2nd 3", false gives "2nd 3 2024".
     */
    public static String formatDate(int dateFormat, DateTime date, boolean isFirstElementDay){
        String monthShort = date.withTimeAtStartOfDay().monthOfYear().getAsShortText(Locale.getDefault());
        String monthLong = date.withTimeAtStartOfDay().monthOfYear().getAsText(Locale.getDefault());

        if(isFirstElementDay){
            switch (dateFormat) {
                case 0:
                    return String.format("%s %s",date.getDayOfMonth(),monthShort);
                case 1:
                    return String.format("%s %s",monthShort,date.getDayOfMonth());
                case 2:
                    return date.toString("MM.dd");
                case 3:
                    return String.format("%s%s %s",date.getDayOfMonth(),getLastDigitSuffix(date.getDayOfMonth()), date.getMonthOfYear());
                case 4:
                    return String.format("%s %s%s",monthShort,date.getDayOfMonth(),getLastDigitSuffix(date.getDayOfMonth()));
                default:
                    return date.toString("dd/MM");
            }
        }
        else {
            switch (dateFormat) {
                case 0:
                    return String.format("%s %s %s",date.getDayOfMonth(),monthLong,date.getYear());
                case 1:
                    return String.format("%s %s %s",monthLong,date.getDayOfMonth(),date.getYear());
                case 2:
                    return date.toString("yyyy.MM.dd");
                case 3:
                    return String.format("%s%s %s %s",date.getDayOfMonth(),getLastDigitSuffix(date.getDayOfMonth()), date.getMonthOfYear(), date.getYear());
                case 4:
                    return String.format("%s %s%s %s",monthLong,date.getDayOfMonth(),getLastDigitSuffix(date.getDayOfMonth()), date.getYear());
                default:
                    return date.toString("dd/MM/yyyy");
            }
        }
    }

    /**
     * exp is the floor of the log base 1000: 1500 gives exp 1, 1.5 and suffix K, so "1.5K", while
     * 2500000 gives "2.5M". Values below 1000, negatives included, come back unchanged, and a
     * non-numeric string makes parseLong throw NumberFormatException. The decimal separator
     * follows the default locale.
     */
    public static String getFormattedNumber(String number) {
        Long parsedNum = Long.parseLong(number);
        if(parsedNum < 1000){
            return ""+parsedNum;
        }

        int exp = (int) (Math.log(parsedNum) / Math.log(1000));
        return String.format(Locale.getDefault(),"%.1f%c", parsedNum / Math.pow(1000, exp), "KMGTPE".charAt(exp-1));
    }

    /**
     * Same scaling as the string overload; an int stays below about 2.1 billion, so the suffix
     * never goes past G.
     */
    public static String getFormattedNumber(int number) {
        if(number < 1000){
            return ""+number;
        }

        int exp = (int) (Math.log(number) / Math.log(1000));
        return String.format(Locale.getDefault(),"%.1f%c", number / Math.pow(1000, exp), "KMGTPE".charAt(exp-1));
    }

    public static SharedPreferences getPreferences(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Only numbers from 20 upward are cut to their last digit, so 11, 12 and 13 keep their value
     * and get "th", while 21 gives "st" and 22 gives "nd".
     */
    public static String getLastDigitSuffix(int n) {
        if (n >= 20) {
            n %= 10;
        }
        switch (n) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    public static void showKeyboard(Context context, View input) {
        // The keyboard is requested only when the view actually accepted focus.
        if(input.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, View input) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(input.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static String countryNameShort(String countryName) {
        // Matches are exact and case-sensitive; any other name comes back unchanged.
        if (countryName.equals("United States"))
            return "USA";
        else if (countryName.equals("United Kingdom"))
            return "UK";
        else if (countryName.equals("Russian Federation"))
            return "Russia";
        else if (countryName.equals("Korea, Republic Of"))
            return  "South Korea";
        else if (countryName.equals("Iran, Islamic Republic Of"))
            return  "Iran";
        else if (countryName.equals("Tanzania, United Republic of"))
            return "Tanzania";
        return countryName;
    }

    public static String filePathForCountryFlag(String countryName) {
        // Spaces become underscores, commas are dropped and the result is lowercased, so "Korea,
        // Republic Of" yields "drawable/flag_korea_republic_of".
        return "drawable/flag_" + countryName.replace(" ","_").replace(",","").toLowerCase();
    }

    public static String filePathForOperatingSystem(String os) {
        StringBuilder filePath = new StringBuilder();
        filePath.append("ic_os_");
        String osLowerCase = os.toLowerCase();
        // Checks run in order on substrings of the lowercased name, and the first hit wins:
        // "Windows 10" gives ic_os_windows_8_to_10, a Windows name with neither 8 nor 10 gives
        // ic_os_windows_xp_to_7, and "Chrome OS" is caught before the android and linux checks.
        if(osLowerCase.contains("win")){
            if(osLowerCase.contains("8") || osLowerCase.contains("10"))
                filePath.append("windows_8_to_10");
            else
                filePath.append("windows_xp_to_7");
        }
        else if(osLowerCase.contains("os x")){
            filePath.append("mac_os");
        }
        else if(osLowerCase.contains("ios")){
            filePath.append("ios");
        }
        else if(osLowerCase.contains("chrome")){
            filePath.append("chrome_os");
        }
        else if(osLowerCase.contains("android")){
            filePath.append("android");
        }
        else if(osLowerCase.contains("linux")){
            filePath.append("linux");
        }
        else if(osLowerCase.contains("blackberry")){
            filePath.append("blackberry_os");
        }
        else {
            filePath.append("unknown");
        }
        return filePath.toString();
    }

    public static String filePathForBrowser(String browser, String os) {
        StringBuilder filePath = new StringBuilder();
        filePath.append("ic_browser_");
        String browserLowerCase = browser.toLowerCase();
        // The order matters: a name containing both chrome and edge maps to chrome, "mozilla" also
        // maps to the firefox icon, and only the exact name "ie" selects Internet Explorer.
        if(browserLowerCase.contains("chrome")) {
            filePath.append("chrome");
        }
        else if(browserLowerCase.contains("firefox")){
            filePath.append("firefox");
        }
        else if(browserLowerCase.contains("mozilla")){
            filePath.append("firefox");
        }
        else if(browserLowerCase.contains("safari")){
            filePath.append("safari");
        }
        else if(browserLowerCase.contains("opera")){
            filePath.append("opera");
        }
        else if(browserLowerCase.equals("ie")){
            filePath.append("internet_explorer");
        }
        else if(browserLowerCase.contains("android")){
            return "ic_os_android";
        }
        else if(browserLowerCase.contains("iphone")){
            filePath.append("safari");
        }
        else if(browserLowerCase.contains("edge")){
            filePath.append("edge");
        }
        else if(browserLowerCase.contains("chromium")){
            filePath.append("chrome");
        }
        else {
            filePath.append("other");
        }
        return filePath.toString();
    }

    public static String filePathForSearchEngine(String searchEngine) {
        StringBuilder filePath = new StringBuilder();
        filePath.append("ic_searchengine_");
        String searchEngineLowerCase = searchEngine.toLowerCase();

        if(searchEngineLowerCase.contains("baidu")) {
            filePath.append("baidu");
        }
        else if(searchEngineLowerCase.contains("google")){
            filePath.append("google");
        }
        else if(searchEngineLowerCase.contains("yahoo")){
            filePath.append("yahoo");
        }
        else if(searchEngineLowerCase.contains("bing")){
            filePath.append("bing");
        }
        else if(searchEngineLowerCase.equals("yandex")){
            filePath.append("yandex");
        }
        else if(searchEngineLowerCase.contains("duckduckgo")){
            filePath.append("duck_duck_go");
        }
        else if(searchEngineLowerCase.contains("sogou")){
            filePath.append("sogou");
        }
        else if(searchEngineLowerCase.contains("aol")){
            filePath.append("aol");
        }
        else {
            // An unknown engine gets the unknown OS icon name, without the search-engine prefix.
            return "ic_os_unknown";
        }
        return filePath.toString();
    }

    /**
     * The chooser is built around a plain-text share of the URL, and a view intent for the same
     * URL is added as an extra first choice, so the user can open the link or share it.
     */
    public static void startWebIntent(Context context,String path) {
        Uri webpage = Uri.parse(path);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, path);

        Intent actionMenuIntent = new Intent(Intent.ACTION_CHOOSER);
        actionMenuIntent.putExtra(Intent.EXTRA_INTENT, shareIntent);
        actionMenuIntent.putExtra(Intent.EXTRA_TITLE, "URL Action Menu");

        actionMenuIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { webIntent });
        // NEW_TASK allows the chooser to start from a context that is not an activity.
        actionMenuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(actionMenuIntent);
    }

    public static Drawable getDrawable(Context context, String name){
        // getIdentifier returns 0 when no drawable has that name, and ResourcesCompat then throws;
        // the vector path is tried next, and the ic_os_unknown drawable is the last fallback.
        int resourceId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        try {
            return ResourcesCompat.getDrawable(context.getResources(), resourceId, context.getTheme());
        }
        catch (Exception e){
            try {
                return VectorDrawableCompat.create(context.getResources(), resourceId, null);
            }
            catch (Exception e1){
                return VectorDrawableCompat.create(context.getResources(), context.getResources().getIdentifier("ic_os_unknown", "drawable", context.getPackageName()),null);
            }
        }
    }

    public static String base64Decode(String coded){
        // Base64.decode throws IllegalArgumentException on malformed input, and the bytes become
        // text in the platform default charset.
        byte[] valueDecoded= Base64.decode(coded, Base64.DEFAULT);
        return new String(valueDecoded);
    }

    public static float percentageStringToFloat(String string){
        // Every percent sign is removed before parsing, so "42.5%" yields 42.5f.
        return Float.parseFloat(string.replace("%",""));
    }

    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = VectorDrawableCompat.create(context.getResources(), drawableId, context.getTheme());
        // Below Lollipop the drawable is wrapped and mutated so that changes to it do not touch
        // other users of the same resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = (DrawableCompat.wrap(drawable)).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bitmap takes the drawable's intrinsic size, and the bounds cover the whole canvas so
        // the drawing fills it.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public static void openWebPage(Activity activity, String url){
        Uri webpage = Uri.parse(url);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
        // The intent starts only if some activity can handle it; otherwise nothing happens and no
        // ActivityNotFoundException is raised.
        if (webIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(webIntent);
        }
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // labelRes is 0 when the label is a literal string, so nonLocalizedLabel is used in that
        // case.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * With the JVM property "tortadex.server" set (e.g. http://127.0.0.1:8787), the app's
     * outgoing addresses go to that server instead of their own hosts.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("tortadex.server");
        return server == null ? url : url.replaceFirst("^https://[^/]+", server);
    }

    // The crash report POST (form field r); the ACRA sender sends it too.
    public static Request buildCrashReport(final Context context, final String stackTrace) {
        StringBuilder message = new StringBuilder();

        // Any log quota other than the string "0" marks the account as paid.
        String accountType = "Free User";
        if(!UserManager.getInstance(context).getLogQuota().equals("0"))
            accountType = "Paid User";

        String userAgent = new SCUserAgentBuilder(context).createUserAgentString();

        // The first line reads like ">Free User: name | agent", followed by a blank line and the
        // stack trace.
        message.append(String.format(">%s: %s | %s", accountType, UserManager.getInstance(context).getUserName(), userAgent));
        message.append("\n\n" + stackTrace);

        FormBody formBody = new FormBody.Builder()
                .add("r", message.toString())
                .build();
        Request.Builder builder = new Request.Builder();
        builder.url(serverUrl("https://reports.example/android-report.php"));
        builder.post(formBody);
        return builder.build();
    }

    public static void sendCrashReportToSlack(final Context context, final Throwable exception) {
        // A new client is made for each report; enqueue runs the call on background threads, so
        // this method returns before the request is sent.
        OkHttpClient client = new OkHttpClient();
        Request request = buildCrashReport(context, Log.getStackTraceString(exception));
        client.newCall(request).enqueue(new Callback() {
            // A failed send is ignored, with no retry and no log.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the response frees its connection.
                response.close();
            }
        });
    }
}
