/*
 * Keeps the app's settings, bookmarks and parsed content in one shared object and stores them in
 * the "iDuas" SharedPreferences. getInstanse(Context) has to be called first. It stores the
 * context in a static field, and on the first call the constructor runs load(). load() reads the
 * preferences and reads the media list asset. When the stored version differs from the installed
 * version name, it also starts a background task that converts the bundled XML assets to JSON.
 * That task fills xmlFolders, records the version and calls save(), so later launches of the same
 * version reuse the stored JSON.
 */
package com.milevex.iduasramadhan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.milevex.iduasramadhan.utility.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class AppManager {
    /**
     * Replaced on every getInstanse(Context) call; all asset, preference and system-service access
     * below uses the most recent one.
     */
    public static Context context;
    /**
     * Stays null until the first getInstanse(Context); getInstanse() with no argument returns null
     * before that.
     */
    public static AppManager instanse = null;
    public int screenWidth = 0;
    public boolean needTransliteration;
    public boolean needArabic;
    public boolean needTranslation;
    public boolean viewLineByLine;
    /**
     * Entries the user bookmarked, stored as a JSON string under "bookMarks".
     */
    public JSONArray bookMarks;
    public ArrayList<JSONObject> arrMedia;
    public String fontName;
    public int fontSize = 0;
    public int arabicFontSize = 0;
    public int selectedFontPos = 0;
    /**
     * Maps each name in folderNames to a JSON array holding that folder's converted texts.
     */
    public JSONObject xmlFolders;
    /**
     * Set in load() and written as "version" only by LoadXmls after conversion finishes.
     */
    String versionName;
    /**
     * Each name is looked up as the asset folder "xmls/<name>", in this order, by LoadXmls.
     */
    public String folderNames[] = {"19th Night of Ramadhan", "21st Night of Ramadhan", "23rd Night of Ramadhan",
            "Common A'mal for Nights of Qadr", "DuaIftaar", "ShortDailyDuas", "DailyDuas", "LastNightsDuas", "OtherDuas", "EidUlFitr", "All Du'as"};
    /**
     * The empty defaults are set before load() so they survive if the stored JSON fails to parse;
     * ctx itself is unused, because load() reads the static context.
     */
    public AppManager(Context ctx)
    {
        bookMarks = new JSONArray();
        xmlFolders = new JSONObject();
        load();
    }

    /**
     * The context must be assigned before construction because load() reads the static field; it
     * is overwritten even when the instance already exists.
     */
    public static AppManager getInstanse(Context ctx)
    {
        context = ctx;
        if(instanse == null)
        instanse = new AppManager(context);
        return instanse;
    }
    public static AppManager getInstanse()
    {
        return instanse;
    }
    /**
     * A JSONException propagates to load(), which falls back to an empty list.
     */
    private void generateMediaFiles() throws JSONException {
        arrMedia = JsonParser.getJsonObjectsList(readMediaFile());

    }
    // Reads the media asset line by line and wraps the content in a JSON array
    private String readMediaFile()
    {
        // Lines are joined with no separator and then bracketed, so together they must form
        // comma-separated JSON values; a read failure before any line yields "[]".
        String result = "[";
        AssetManager am = context.getAssets();
        try{
            InputStream is = am.open("MediaArray.json");
            // Decoded with the Arabic Windows code page rather than the platform default.
            InputStreamReader isr = new InputStreamReader(is, "windows-1256");
            BufferedReader br = new BufferedReader( isr );
            // Appends every line until the end of the file.
            String strLine;
            while ( (strLine = br.readLine()) != null)
            {
                result += strLine;
            }
            br.close();
        }
        catch(Exception ex)
        {

        }
        result+="]";
        return result;
    }

    /**
     * Writes through the singleton rather than this, so the value always lands on the shared
     * instance.
     */
    public void initScreenWidth(Activity act)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        AppManager.getInstanse().screenWidth = metrics.widthPixels;
    }
    /**
     * True for both large and xlarge layouts, because the size constants increase with screen
     * size.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    /**
     * Changes both the JVM default locale and the resources of ctx; the new Configuration carries
     * only the locale.
     */
    public static void setDefaultLocale(Context ctx,String strLocale)
    {
        Locale locale = new Locale(strLocale);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
    }
    /**
     * Writes every setting except "version"; commit() finishes synchronously before returning.
     */
    public void save()
    {
        SharedPreferences sPref = context.getSharedPreferences("iDuas", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean("needTransliteration",needTransliteration);
        ed.putBoolean("needArabic",needArabic);
        ed.putBoolean("needTranslation",needTranslation);
        ed.putBoolean("viewLineByLine", viewLineByLine);
        ed.putString("bookMarks",bookMarks.toString());
        ed.putString("xmlFolders",xmlFolders.toString());
        ed.putString("fontName",fontName);
        ed.putInt("fontSize",fontSize);
        ed.putInt("arabicFontSize",arabicFontSize);
        ed.putInt("selectedFontPos",selectedFontPos);
        ed.commit();
    }
    /**
     * On first run the defaults show Arabic and translation without transliteration, line by line,
     * in Arial.ttf with sizes 3 and 6.
     */
    public void load()
    {
        SharedPreferences sPref = context.getSharedPreferences("iDuas", Context.MODE_PRIVATE);
        needTransliteration = sPref.getBoolean("needTransliteration", false);
        needArabic = sPref.getBoolean("needArabic", true);
        needTranslation = sPref.getBoolean("needTranslation", true);
        viewLineByLine = sPref.getBoolean("viewLineByLine", true);
        fontName = sPref.getString("fontName", "Arial.ttf");
        fontSize = sPref.getInt("fontSize", 3);
        arabicFontSize = sPref.getInt("arabicFontSize", 6);
        selectedFontPos = sPref.getInt("selectedFontPos", 0);
        try {
            // If the bookmarks fail to parse, the xmlFolders parse is skipped, so both keep the
            // empty values set in the constructor.
            bookMarks = new JSONArray(sPref.getString("bookMarks","[]"));
            xmlFolders = new JSONObject(sPref.getString("xmlFolders","{}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String version = sPref.getString("version", "0");
            // Because the stored version defaults to "0", a first install or an upgrade normally
            // starts the conversion; it runs on the thread pool while load() continues.
            if(versionName.contentEquals(version) == false)
                new LoadXmls().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }



        try {
            // The media list is parsed on the calling thread, after the conversion task has been
            // started.
            generateMediaFiles();
        } catch (JSONException e) {
            arrMedia = new ArrayList<JSONObject>();
            e.printStackTrace();
        }


    }
    /**
     * Returns the entry names directly under the folder, or an empty list if listing fails.
     */
    private ArrayList<String> getNames(String folderName)
    {
        ArrayList<String> result = new ArrayList<String>();
        AssetManager am = context.getAssets();
        try {
            String[] list = am.list("xmls/" + folderName);
            for(int i=0;i<list.length;i++)
            {
                result.add(list[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Converts one XML asset to JSON and returns its "text" element. The title and each sentence
     * are tagged with the folder and the English title so they can be shown outside its folder;
     * the title opens at the first sentence.
     */
    private JSONObject getJsonObject(String folderName, String name)
    {
        String xmlString = null;
        AssetManager am = context.getAssets();
        try{
            InputStream is = am.open("xmls/"+folderName+"/"+name);
            // Reads all available bytes in one call and decodes them with the platform default
            // charset.
            int length = is.available();
            byte[] data = new byte[length];
            is.read(data);
            is.close();
            xmlString = new String(data);
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }

            JSONObject result = new JSONObject();

            try
            {
                result = XML.toJSONObject(xmlString);
                // The XML root element "text" becomes the "text" key of the converted object.
                result = result.getJSONObject("text");
                JSONObject title = JsonParser.getObject(result,"title");
                title.put("folderName",folderName);
                // Overwrites the title's own "title" key with its English text.
                title.put("title",title.getString("english"));
                title.put("number",1);

                // Every sentence gets the same folder and English title as the title object.
                JSONArray arr = JsonParser.getArray(result,"sentence");
                for(int i=0;i<arr.length();i++)
                {
                    JSONObject obj = JsonParser.getObject(arr,i);
                    obj.put("folderName",folderName);
                    obj.put("title",title.getString("english"));
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        // On a JSONException the object is returned in whatever state it had reached, possibly
        // partly tagged.
        return result;

    }

    public String getFilesPath()
    {
        return context.getApplicationContext().getFilesDir().toString();
    }

    public String getCachePath()
    {
        // A "Cache" subfolder of the files directory, not the system cache directory.
        return context.getApplicationContext().getFilesDir().toString()+File.separator+"Cache";
    }
    public File getFile(String url)
    {
        File cacheDir = new File(getInstanse().getFilesPath());
        String filename = createFileNameFromUrl(url);
        File f = new File(cacheDir, filename);
        return f;
    }
    /**
     * Deletes only direct entries; File.delete() fails on a non-empty subdirectory, so such
     * folders remain.
     */
    public void createClearCacheDir()
    {
        File cacheDir = new File(getCachePath());
        if(!cacheDir.exists())
            cacheDir.mkdirs();
        else
        {
            File[] files = cacheDir.listFiles();
            for(File f: files)
            {
                f.delete();
            }
        }
    }
    public static String createFileNameFromUrl(String url)
    {
        // A null URL gives an empty name, which the method returns unchanged.
        if(url == null)
            return "";
        return url.replaceAll("[^a-zA-Z0-9]", "");
    }

    /**
     * Both bounds are inclusive; any null argument gives false.
     */
    public boolean isBetweenDates(Date date , Date startDate, Date endDate)
    {
        if(date !=null && startDate != null && endDate != null)
        {
            if (date.compareTo(startDate)>=0 && date.compareTo(endDate) <= 0)
            return true;
        }
        return false;
    }
    public boolean isValidEmail(CharSequence target) {
        if(target == null)
            return false;
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    public boolean isValidURL(CharSequence target) {
        if(target == null)
            return false;
        return android.util.Patterns.WEB_URL.matcher(target).matches();
    }
    public void sendEmail(Activity act,String body,String subject,String to)
    {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, body);

        email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        // The rfc822 type targets mail apps when the intent is resolved.
        email.setType("message/rfc822");
        act.startActivity(email);
    }

    public void openUrl(Activity activity,CharSequence url)
    {
        if(isValidURL(url))
        {
            String strUrl =url.toString();
            if(strUrl.startsWith("https://")==false && strUrl.startsWith("http://")==false)
                strUrl = "http://"+strUrl;
            // Any failure to start the browser is caught and nothing is shown.
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
                activity.startActivity(browserIntent);
            }
            catch (Exception ex)
            {

            }
        }
    }
    /**
     * For example, 10 dp on a density of 2.0 gives 20 px.
     */
    public float pxFromDp(final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
    public void hideKeyboard(EditText et)
    {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        et.clearFocus();
    }
    public void showKeyboard(EditText et)
    {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        et.requestFocus();
    }
    /**
     * The fragment must be attached, since its activity supplies the fragment manager.
     */
    public void closeFragment(Fragment frag)
    {
        frag.getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).remove(frag).commit();
    }
    /**
     * The fragment is added over the container rather than replacing it, and it goes on the back
     * stack so Back removes it.
     */
    public void openFragment(FragmentActivity act,Fragment frag,int id)
    {
        FragmentTransaction fTrans = act.getSupportFragmentManager().beginTransaction();
        fTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fTrans.add(id, frag);
        fTrans.addToBackStack(null);
        fTrans.commit();
    }
    /**
     * The parameter shadows the static context, so the dialog is tied to the caller's context;
     * only OK dismisses it.
     */
    public void showAlert(Context context,String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("iDuas");
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Taking the larger ratio makes the scaled bitmap cover the target in both dimensions. For
     * example, 200x100 to 100x100 gives 0.5 and 1.0, so 1.0 is picked.
     */
    private float getBitmapScalingFactor(Bitmap bm,int imgWidth,int imgHeight) {

        float scaleByWidth = ((float) imgWidth) / bm.getWidth();
        float scaleByHeight = ((float) imgHeight) / bm.getHeight();

        if (scaleByHeight > scaleByWidth) {
            return scaleByHeight;
        } else {
            return scaleByWidth;
        }
    }

    public Bitmap scaleBitmap(Bitmap bm,int imgWidth,int imgHeight) {
        float scalingFactor = getBitmapScalingFactor(bm, imgWidth, imgHeight);

        int scaleHeight = (int) (bm.getHeight() * scalingFactor);
        int scaleWidth = (int) (bm.getWidth() * scalingFactor);

        Bitmap bitmap = Bitmap.createScaledBitmap(bm, scaleWidth, scaleHeight, true);

        // Centres the crop: in the 200x100 example the rect starts at (50, 0) and is 100x100.
        Rect sourceRect = new Rect((bitmap.getWidth() - imgWidth) / 2, (bitmap.getHeight() - imgHeight) / 2, (bitmap.getWidth() - imgWidth) / 2 + imgWidth, (bitmap.getHeight() - imgHeight) / 2 + imgHeight);

        return Bitmap.createBitmap(bitmap, sourceRect.left, sourceRect.top, sourceRect.width(), sourceRect.height());

    }
    /**
     * The name is used as the intent action, and the broadcast reaches only receivers registered
     * with LocalBroadcastManager in this app.
     */
    public void postNotification(String name)
    {
        Intent intent = new Intent(name);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    // Converts the bundled XML assets of every folder to JSON and stores them with the app version
    class LoadXmls extends AsyncTask<Void, Void,Void>
    {

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread and writes into the shared xmlFolders object in place while
            // other code may be reading it.
            for(String folderName:folderNames)
            {
                ArrayList<String> names = getNames(folderName);
                JSONArray arr = new JSONArray();
                for(String name : names)
                {
                    arr.put(getJsonObject(folderName,name));
                }
                try {
                    // Each folder's key is replaced with a freshly built array, so reconversion
                    // does not duplicate entries.
                    xmlFolders.put(folderName,arr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after every folder is converted. If the process ends before
            // this point, no version is stored and the next launch converts again.
            super.onPostExecute(result);
            SharedPreferences sPref = context.getSharedPreferences("iDuas", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sPref.edit();
            ed.putString("version", versionName);
            ed.commit();
            // Persists the filled xmlFolders with the other settings, so the next launch's load()
            // can read it.
            save();
        }
    }

}
