/*
 * Static helpers for the app's screens and services: file copying, screen-size lookup, number and
 * relative-date formatting, clipboard and soft keyboard control, network checks, saving and
 * downloading files to external storage, launcher badge broadcasts and keyword highlighting.
 * Screen width and height are cached in static fields that are filled lazily from DisplayMetrics
 * and reset by clearDevicesScreenSize, and the Context-based getHeightByRatio reads the width
 * through that cache. getAppVersion caches its result in DalvetorLoginManager.version, so every
 * caller shares one value. The date helpers build SimpleDateFormat objects on each call, so they
 * hold no shared formatter state between calls.
 */
package com.brametro.dalvetor.v1.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Images.Media;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import loen.support.util.LocalLog;

/**
 * Holds only static members and is used without creating instances.
 */
public class Utillities {

    /**
     * Count of each unit within the next larger one, used to turn elapsed seconds into minutes and
     * hours; for example SEC * MIN gives 3600 seconds per hour.
     */
    private static class TIME_MAXIMUM {
        public static final int SEC = 60;
        public static final int MIN = 60;
        public static final int HOUR = 24;
        public static final int DAY = 30;
        public static final int MONTH = 12;
    }

    /**
     * Appended to the external storage root by the save methods, so it needs both its leading and
     * trailing slash to form a directory path.
     */
    public static final String APP_PATH_SD_CARD = "/Pictures/DalveTor/";
    /**
     * Ratio codes for getHeightByRatio; any other value makes those methods return -1.
     */
    public static final int RATIO_16_9 = 0x1;
    public static final int RATIO_4_3 = 0x2;

    /**
     * Cached display width in pixels. Zero, the static default, or a negative value means it has
     * not been read yet, so getWidthPixels fills it on first use.
     */
    private static int iWidthPixels;
    private static int iHeightPixels;
    private static int iResolution;

    /**
     * Marks both caches as unread with -1, so the next getWidthPixels or getHeightPixels call
     * reads the current DisplayMetrics again instead of keeping the old size.
     */
    public static void clearDevicesScreenSize() {
        iWidthPixels = -1;
        iHeightPixels = -1;
        return;
    }

    /**
     * Copies between two file paths in 1 KB chunks and overwrites the destination. Errors are
     * printed, not thrown, so the caller cannot tell a failed or partial copy from a complete one.
     */
    public static void copyFile(String srFile, String dtFile) {
        File f1 = new File(srFile);
        File f2 = new File(dtFile);
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new FileInputStream(f1);
            out = new FileOutputStream(f2);
            
            byte[] b_buffer = new byte[1024];
            int b_len = 0;
            
            // read returns -1 at end of stream, which ends the loop. It only returns 0 for an
            // empty buffer, which this 1024-byte buffer never is.
            while((b_len = in.read(b_buffer)) > 0)
            {
                out.write(b_buffer, 0, b_len);
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Each stream is closed in its own try, so an error closing the input still lets the
            // output be closed and flushed.
            if( in != null )
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if( out != null )
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same chunked copy, but the destination is opened through the ContentResolver, so content
     * URIs as well as file URIs can be targets. The output is opened first, so if the URI cannot
     * be opened the source file is never touched.
     */
    public static void copyFile(Context context, String srFile, Uri dtFileUri) {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            out = context.getContentResolver().openOutputStream(dtFileUri);
            in = new FileInputStream(srFile);            
            
            byte[] b_buffer = new byte[1024];
            int b_len = 0;
            
            while((b_len = in.read(b_buffer)) > 0)
            {
                out.write(b_buffer, 0, b_len);
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if( in != null )
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if( out != null )
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }        
    }
    
    @SuppressWarnings("deprecation")
    public static boolean copyToClipboard(Context context, String str_data) {
            try
            {
                // ClipData and the content-package ClipboardManager only exist from API 11, so
                // older devices use the text-package clipboard, which takes a plain string.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                    clipboard.setText(str_data);
                }
                else
                {
                    android.content.ClipboardManager clipboard =
                        (android.content.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip =
                        android.content.ClipData.newPlainText("message",str_data);
                    clipboard.setPrimaryClip(clip);
                }
                // Any exception, such as a missing clipboard service, is turned into a false
                // return value.
                return true;
            }
            catch( Exception e )
            {
                return false;
            }
    }

    /**
     * Height for the given aspect ratio at full screen width. For example, a 1080 px width with
     * RATIO_16_9 gives 1080*9/16 = 607, because integer division drops the .5.
     */
    public static int getHeightByRatio(Context context, int iVideoRatio)
    {
        int result = -1;
        switch (iVideoRatio)
        {
            case RATIO_16_9:
                // Multiplying before dividing keeps precision; 1080/16*9 would give 603 instead of
                // 607.
                result = Utillities.getWidthPixels(context)*9/16;
                break;
            case RATIO_4_3:
                result = Utillities.getWidthPixels(context)*3/4;
                break;
        }
        return result;
    }
    
    /**
     * Same calculation for a caller-supplied width, for example 640 with RATIO_4_3 gives 480.
     */
    public static int getHeightByRatio(int iWidth, int iVideoRatio)
    {
        int result = -1;
        switch (iVideoRatio)
        {
            case RATIO_16_9:
                result = iWidth*9/16;
                break;
            case RATIO_4_3:
                result = iWidth*3/4;
                break;
        }
        return result;
    }
    
    /**
     * Reads the width only once and keeps it until clearDevicesScreenSize runs, so later display
     * changes are not picked up before that reset.
     */
    public static int getWidthPixels(Context context)
    {
        if( iWidthPixels <= 0 )
        {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            iWidthPixels = metrics.widthPixels;
        }
        return iWidthPixels;
    }
    
    public static int getHeightPixels(Context context)
    {
        if( iHeightPixels <= 0 )
        {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            iHeightPixels = metrics.heightPixels;
        }
        return iHeightPixels;
    }
    
    /**
     * Converts using the display density and truncates the result with the cast. For example, 10
     * dp at density 2.625 gives 26.25, which becomes 26.
     */
    public static int dpToPx(Context context, float dp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
    
    public static String insertSeperator(int i)
    {       
        // Converts the number to its decimal text and uses the String version for capping and
        // grouping.
        return insertSeperator(""+i);
    }

    public static String insertSeperator(long i)
    {       
        return insertSeperator(""+i);
    }

    public static String insertSeperator2(long i)
    {
        // Integer division by 1024 drops any remainder before formatting, so 5000 becomes 4 and
        // then "4".
        long r = i / 1024;
        return insertSeperator(""+r);
    }

    /**
     * Parses the text as a long and caps large values. Above 1,000,000 the digits become "999999";
     * above 999,999 a '+' is added. Trace: "1234567" gives "999,999+", and exactly "1000000" keeps
     * its digits and gives "1,000,000+". Non-numeric text makes parseLong throw
     * NumberFormatException.
     */
    public static String insertSeperator(String str)
    {       
        long r = Long.parseLong(str);
        if( r > 1000000 )
            str = "999999";
        
        if (str == null) {
            return "null";
        }

        int length = str.length();

        // Three characters or fewer need no separator, for example "999" or "-12".
        if (length < 4) {
            return str;
        }

        StringBuffer strBuf = new StringBuffer(str);
        boolean minus;

        if (strBuf.charAt(0) == '-') {
            minus = true;
        } else {
            minus = false;
        }

        // For negative numbers the loop stops at i > 1, so no comma is placed right after the
        // minus sign. For example, "-123456" gets one comma at index 4, giving "-123,456".
        if (minus) {
            for (int i = length - 3; i > 1; i -= 3) {
                strBuf.insert(i, ',');
            }
        } else {
            // Commas are inserted from the right in steps of three, so each insert only shifts
            // characters that have already been grouped. For example, "123456" gets a comma at
            // index 3, giving "123,456".
            for (int i = length - 3; i > 0; i -= 3) {
                strBuf.insert(i, ',');
            }
        }
        if( r > 999999 )
            strBuf.append('+');
        
        return strBuf.toString();
    }
    
    public static String getPathFromMediaUri(Context context, Uri uri) {
        // file: URIs already carry a filesystem path. Any other scheme is looked up through the
        // MediaStore DATA column, and the result is null if that column is missing or the query
        // has no rows.
        if( uri.getScheme().equalsIgnoreCase("file"))
            return uri.getPath();
        
        String[] projection = { Media.DATA };
        
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        int columnIndex = cursor.getColumnIndex(Media.DATA);
       
        String path = null;
        
        if (columnIndex >= 0 && cursor.moveToFirst())
        {
            path = cursor.getString(columnIndex);
        }
        cursor.close();
        
        return path;
    }
    
    /**
     * The window token comes from the focused view, so without focus nothing is hidden. Any
     * exception is ignored.
     */
    public static void hideKeyboard(Activity activity) {
        try
        {
            View currentFocus = activity.getCurrentFocus();
    
            if (currentFocus != null)
            {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
        catch( Exception e ) {}
    }
    
    public static void showKeyboard(Activity activity) {
        try
        {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // toggleSoftInput switches the current state, so if the keyboard is already showing
            // this call can hide it. Exceptions are ignored.
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                                         InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        catch( Exception e ) {}
    }
    
    /**
     * A null context returns false. Otherwise the result is true only when there is an active
     * network and it reports itself connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        if( context == null )
            return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);      
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();  
    }
    
    public static String convertNumberFormat(int data) {
        // The default cap is 99999, so 123456 becomes "99,999+" while 5000 becomes "5,000".
        return convertNumberFormat(data, 99999);
    }

    /**
     * A max of zero or less turns off the cap. The "#,###" pattern groups thousands with the
     * default locale's grouping separator.
     */
    public static String convertNumberFormat(int data, int max) {
        DecimalFormat df = new DecimalFormat("#,###");
        if (max > 0 && data > max) {
            return df.format(max) + "+";
        }
        return df.format(data);
    }

    public static String convertdateFormat(String ms_time)
    {
        // The text is parsed as epoch milliseconds, and non-numeric input throws
        // NumberFormatException.
        return convertdateFormat( Long.parseLong( ms_time ) );
    }
    
    public static String convertdateFormat(long l_create_date)
    {
        return convertdateFormatString(l_create_date);
    }
    
    /**
     * Builds a relative label from elapsed seconds. Under a minute gives the fixed "just now"
     * text, under an hour gives minutes plus a suffix, and under a day gives hours plus a suffix.
     * Older times in a different calendar year show "yyyy.MM.dd". In the same year, under 30 days
     * shows "MM.dd" and anything older shows the full date.
     */
    private static String convertdateFormatString(long l_create_date)
    {
        long l_now = System.currentTimeMillis();
        // Elapsed whole seconds stored as text. A timestamp in the future gives a negative value,
        // which divides to less than 1 and so always takes the first branch.
        String s_time = ((l_now - l_create_date) / 1000) + "";
        String s_date = "";
        String s_doubleDot = "";
        long l_subTime = 0L;

        // The first ten characters of this pattern are the date "yyyy.MM.dd", and characters 5 to
        // 9 are "MM.dd"; the substrings below depend on that layout.
        SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("yyyy.MM.dd kk mm", Locale.KOREA); // 작성일
                                                                                                      // 날짜구하기
                                                                                                      // 바로
                                                                                                      // 비교하기위해

        Date day = new Date(l_create_date);
        String strDay = simpleDateFormatDay.format(day);
        Calendar cal_Create_Date = Calendar.getInstance();
        cal_Create_Date.setTime(day);
        Calendar cal_Current_Day = Calendar.getInstance();

        if ((Long.parseLong(s_time) / (TIME_MAXIMUM.SEC)) < 1) // 60
        {
            s_date = "방금";
        } else if ((Long.parseLong(s_time) / (TIME_MAXIMUM.SEC)) < TIME_MAXIMUM.MIN) // 60
        {
            if (s_time.length() > 3) {
                s_doubleDot = "분전";
            } else if (s_time.length() > 2) {
                s_doubleDot = "분전";
            } else if (s_time.length() > 1) {
                s_doubleDot = "분전";
            } else if (s_time.length() > 0) {
                s_doubleDot = "분전";
            }

            // For example, 150 seconds gives 150/60 = 2 followed by the minute suffix.
            s_date = (Long.parseLong(s_time) / TIME_MAXIMUM.SEC) + s_doubleDot;

        } else if ((Long.parseLong(s_time) / (TIME_MAXIMUM.SEC * TIME_MAXIMUM.MIN)) < TIME_MAXIMUM.HOUR) // 3600
        {
            if (s_time.length() > 3) {
                s_doubleDot = "시간전";
            } else if (s_time.length() > 2) {
                s_doubleDot = "시간전";
            } else if (s_time.length() > 1) {
                s_doubleDot = "시간전";
            } else if (s_time.length() > 0) {
                s_doubleDot = "시간전";
            }

            // For example, 7200 seconds gives 7200/3600 = 2 followed by the hour suffix.
            s_date = (Long.parseLong(s_time) / (TIME_MAXIMUM.SEC * TIME_MAXIMUM.MIN)) + s_doubleDot;
        } else if (cal_Create_Date.get(Calendar.YEAR) != cal_Current_Day.get(Calendar.YEAR)) {
            // This compares calendar years, not elapsed time, so a time from the end of the
            // previous year shows the full date even when it is only days old.
            s_date = strDay.substring(0, 10);
        } else {
            // Whole days elapsed, using 86400 seconds per day.
            l_subTime = Long.parseLong(s_time) / (TIME_MAXIMUM.SEC * TIME_MAXIMUM.MIN * TIME_MAXIMUM.HOUR);

            if (l_subTime < 30) {
                s_date = strDay.substring(5, 10);
            } else {
                s_date = strDay.substring(0, 10);
            }

        }

        return s_date;
    }

	/**
	 * Parses the text with the first pattern and formats it with the second, both in the default
	 * locale. If parsing fails, the result is an empty string.
	 */
	public static String convertDateForm(String time_stemp, String pattern_before, String pattern_next) {
		String date_format = "";
		SimpleDateFormat format = new SimpleDateFormat(pattern_before);
		SimpleDateFormat format2 = new SimpleDateFormat(pattern_next);

		try {
			date_format = format2.format(format.parse(time_stemp));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date_format;
	}
    
    /**
     * 오늘날짜 구하기
     * @return String 년-월-일
     */
    public static String getTodayDate() {
        // The locale affects only the calendar's locale rules; the date is taken in the device's
        // default time zone.
        GregorianCalendar today = new GregorianCalendar(Locale.KOREA);
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
        return format1.format(today.getTime());
    }
    
    /**
     * 두날짜 비교
     * @param pDate1 시작일 (년-월-일)
     * @param pDate2 종료일 (년-월-일)
     * @return long pDate1부터 pDate2까지의 일수
     */
    public static long getDiffDate(String pDate1, String pDate2) { 
      try {  
          SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);  
          Date FirstDate = simple.parse(pDate1);  
          Date secondDate = simple.parse(pDate2); 
          GregorianCalendar StartDay = new GregorianCalendar(Locale.KOREA);
          GregorianCalendar EndDay = new GregorianCalendar(Locale.KOREA);
          
          StartDay.setTime(FirstDate);
          EndDay.setTime(secondDate);
          
          LocalLog.d("yttest", "getDiffDate() ::: StartDay = " + StartDay.getTime() );
          LocalLog.d("yttest", "getDiffDate() ::: EndDay = " + EndDay.getTime() );
          
          // Both dates are parsed at local midnight, so the difference is a whole number of days
          // in milliseconds. Dates ten days apart give 10, and swapping the arguments gives -10.
          long diff = EndDay.getTime().getTime() - StartDay.getTime().getTime();
          
          long diffDays = diff / (24 * 60 * 60 * 1000);

          if ( diffDays > 0 )
              LocalLog.d("yttest", "getDiffDate() ::: D-Day " + diffDays + "일 남음");
          else if ( diffDays == 0 )
              LocalLog.d("yttest", "getDiffDate() ::: D-Day " + diffDays + "일");
          else
              LocalLog.d("yttest", "getDiffDate() ::: D-Day " + diffDays + "일 지남");
              
          return diffDays;
          } catch (ParseException e) { 
              e.printStackTrace(); 
              } 
      // Reached only when a date cannot be parsed, which returns the same 0 as two equal dates.
      return 0; 
}

    public static String URLEncoder(String S) {
        if( S == null )
            return null;
        
        // Escapes only these five characters. '%' is replaced first, so the percent signs added by
        // later replacements are not escaped again. For example, "a%b<" becomes "a%25b%3C".
        return S.replace("%", "%25").replace(">", "%3E").replace("<", "%3C").replace("!", "%21").replace("@", "%40");
    }
    
    /**
     * The result is cached in the shared DalvetorLoginManager.version. If the package lookup fails
     * it stays null, and the next call tries again.
     */
    public static String getAppVersion(Context context)
    {
        // Once set, the version is returned without any further package lookup.
        if (DalvetorLoginManager.version != null)
        {
            return DalvetorLoginManager.version;
        }
        try
        {
            DalvetorLoginManager.version = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return DalvetorLoginManager.version;
    }
    
    /**
     * Writes the bitmap as "<fileName>.png" under APP_PATH_SD_CARD and returns the file. It
     * returns null when external storage is not mounted or any step throws. An existing file with
     * the same name is overwritten.
     */
    public static File saveImageToExternalStorage(Bitmap imgBitmap, String fileName) 
    { 
        if( !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) // 외부 저장소 사용 가능 여부 체크
            return null;
        
        String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath()+Utillities.APP_PATH_SD_CARD;
        try 
        { 
            File dir = new File(fullPath); 
            if(!dir.exists()) 
                dir.mkdirs(); 
 
            File fileCacheItem = new File(fullPath, fileName + ".png"); 
            fileCacheItem.createNewFile(); 
            OutputStream out = new FileOutputStream(fileCacheItem); 
 
            try
            {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                imgBitmap.compress(Bitmap.CompressFormat.PNG, 100, out); 
 
                out.flush(); 
            }
            finally
            {
                // Closing in finally releases the file even when compress throws. That exception
                // then reaches the outer catch, which leads to a null return.
                out.close();
            }
            return fileCacheItem;
 
        } 
        catch (Exception e) 
        { 
        } 
        return null;
    }
    
    /**
     * Same save flow for raw bytes, but the name is used as given, with no extension added.
     */
    public static File saveFileToExternalStorage(byte[] fileData, String fileName) 
    { 
        if( !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) // 외부 저장소 사용 가능 여부 체크
            return null;
        
        String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath()+Utillities.APP_PATH_SD_CARD;
        try 
        { 
            File dir = new File(fullPath); 
            if(!dir.exists()) 
                dir.mkdirs(); 
 
            File file = new File(fullPath, fileName); 
            file.createNewFile(); 
            OutputStream out = new FileOutputStream(file); 
 
            try
            {
                out.write(fileData); 
                out.flush(); 
            }
            finally
            {
                out.close(); 
            }
            return file;
 
        } 
        catch (Exception e) 
        { 
        } 
        return null;
    }

    /**
     * Streams the URL's content into the public Download directory under fileName, overwriting any
     * file with that name. On any error the partial file is deleted and null is returned.
     */
    public static File downFileToExternalStorage(String downloadUrl, String fileName) 
    {
    	
        if( !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) // 외부 저장소 사용 가능 여부 체크
            return null;
        
        String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Download/";
        LocalLog.d("yttest", "downFileToExternalStorage() ::: fullPath = " + fullPath );

        URL imgUrl = null;

        FileOutputStream output = null; 
        InputStream is = null;
        File file = null;
        
        try {
            File dir = new File(fullPath); 
            if(!dir.exists()) { 
                dir.mkdirs(); 
            }
            
            imgUrl = new URL(downloadUrl);
            URLConnection conn = imgUrl.openConnection();
            conn.connect();
            int nSize = conn.getContentLength();
            
            file = new File(fullPath, fileName);
            
            is = new BufferedInputStream(imgUrl.openStream());
            
            LocalLog.d("yttest", "downFileToExternalStorage() ::: " + fileName + " is Exist =" + file.exists());
            
            output = new FileOutputStream(file);
            if( file.exists() ) { 
                
                byte[] buffer = new byte[1024];
                int i = 0;

                // Copies 1 KB at a time until read reports end of stream with -1.
                while ((i = is.read(buffer)) != -1) {          
                    output.write(buffer,0,i);
                    
                } 
                 
                output.flush(); 
            }
            
        } catch(Exception e) {
            
            // Removes the incomplete download so a partly written file is never returned later
            // under that name.
            if(file != null && file.exists()) {
                file.delete();
            }
            e.printStackTrace();
            return null;
        } finally {
            try {
                if(output!=null)
                    output.close();
                if(is!=null)
                    is.close();
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }
    
    public static char isShareWithTwitter(Context context) {
        // Reads a private preferences file named after the app_name string resource and turns the
        // shareTwitter flag into 'Y' or 'N'; it is 'N' when the flag was never set.
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name),
        Context.MODE_PRIVATE);
        boolean isCheck_twitter = pref.getBoolean("shareTwitter", false);
        return isCheck_twitter?'Y':'N';
    }
    
    public static void sendBroadcastBadgeCount(Context context, int count) {

        String launcherClassName = getLauncherClassName(context);

        // Without this app's launcher activity the broadcast cannot name a class, so nothing is
        // sent and the stored flag is left unchanged.
        if (launcherClassName == null) {
               return;
        }

        // Broadcast picked up by launchers that show badge counts. It carries the count plus this
        // package and the launcher activity class it applies to.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");

        intent.putExtra("badge_count", count);

        intent.putExtra("badge_count_package_name", context.getPackageName());

        intent.putExtra("badge_count_class_name", launcherClassName);

        context.sendBroadcast(intent);
        
        // commit writes synchronously under the same key that isBadgeCount reads, so any positive
        // count is recorded as true and zero or less as false.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isBagdeCount", count > 0).commit();
    }
    
    public static boolean isBadgeCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isBagdeCount", false);
    }
    
    /**
     * Asks the package manager for all main launcher activities and returns the first one whose
     * package matches this app, ignoring case. It returns null if none matches.
     */
    public static String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();
        
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }
    
    /**
     * Styles only the first case-sensitive match of the keyword. If the keyword does not occur,
     * the text is returned without styling.
     */
    public static SpannableStringBuilder getKeywordEmphasis(String str_comment, String str_keword)
    {
        SpannableStringBuilder ssb = new SpannableStringBuilder(str_comment);
        int nKeywordIdx = str_comment.indexOf(str_keword);
        
        if( nKeywordIdx == -1 )return ssb;
        int nTitleEndIdx = nKeywordIdx+str_keword.length();
        
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the keyword from picking
        // up the colour or bold style.
        ssb.setSpan( new ForegroundColorSpan(Color.parseColor("#1a1a1a")), nKeywordIdx, nTitleEndIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        ssb.setSpan( new StyleSpan(Typeface.BOLD), nKeywordIdx, nTitleEndIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        
        return ssb;
    }
    
    /**
     * Maps levels 0 to 5 to fixed packed colour ints in the form Color uses. Any other level
     * returns 0, which as a colour int is fully transparent.
     */
    public static int getColorLv(int level)
    {
        switch (level)
        {
            case 0:
                return -7488001;
                
            case 1:
                return -8729149;
                
            case 2:
                return -4400531;
                
            case 3:
                return -1319289;
                
            case 4:
                return -1334905;
                
            case 5:
                return -1931128;
            
            default:
                return 0;                
        }
    }
}
