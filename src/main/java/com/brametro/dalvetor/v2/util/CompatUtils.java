/*
 * Static helpers for platform version checks, two fixed flags, and adding a home screen shortcut
 * for a channel. addChannelShortcut draws the channel image into a rounded square sized like an
 * app icon and overlays a badge strip along the bottom. It then hands the bitmap to the
 * pinned-shortcut API on Android 8.0 and later, or to the launcher install broadcast on older
 * versions. Both paths open the intro activity in a fresh task, with a deep-link URI carrying the
 * channel sequence.
 */
package com.brametro.dalvetor.v2.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.brametro.dalvetor.IntroActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;

public class CompatUtils {

    /**
     * Private so the class is used only through its static methods.
     */
    private CompatUtils() {}

    public static int getVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * FLAC support is tied to API level 12 or higher.
     */
    public static boolean isFlacSupported() {
        return CompatUtils.hasHoneycombMR1();
    }

    /**
     * This and the next method test for one exact level, unlike the has* methods, which accept
     * that level or any later one.
     */
    public static boolean equalsIcreamSandwich() {
        return android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean equalsIcreamSandwichMR1() {
        return android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    @Deprecated
    public static boolean hasFroyo() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO;
    }

    @Deprecated
    public static boolean hasGingerbread() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD;
    }

    @Deprecated
    public static boolean hasGingerbreadMR1() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1;
    }

    public static boolean hasHoneycomb() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasHoneycombMR1() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean hasHoneycombMR2() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2;
    }

    public static boolean hasIcreamSandwich() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean hasJellyBean() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasJellyBeanMR1() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean hasJellyBeanMR2() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * These two return fixed values and check nothing at run time.
     */
    public static boolean getIsPlayedWithMelon() {
        return false;
    }
    public static boolean getSnsCheck() {
        return true;
    }

    // Builds a rounded channel icon with a badge overlay and adds a home screen shortcut
    public static void addChannelShortcut(Context context, ChnlInfo channelInfo, Bitmap icon){

        // A null image means no shortcut is made at all.
        if(icon == null){
            return;
        }

        // The dimension is in pixels, so the bitmap matches this device's app icon size; ARGB_8888
        // keeps the clipped corners transparent.
        int appIconSize = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
        Bitmap bitmap = Bitmap.createBitmap(appIconSize, appIconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Path path = new Path();
        RectF rect = new RectF(0, 0, appIconSize, appIconSize);
        // The corner radius is 10 px at any density, and the source image is then stretched to
        // fill the whole square.
        path.addRoundRect(rect, 10, 10, Path.Direction.CW);
        canvas.clipPath(path);
        canvas.drawBitmap(icon, new Rect(0, 0, icon.getWidth(), icon.getHeight()), rect, new Paint());
        // The caller's bitmap is recycled here and must not be used after this call.
        icon.recycle();

        // Overlay the badge across the bottom 42/128 of the icon
        Drawable badgeDrawable = ContextCompat.getDrawable(context, R.drawable.icon_share4_dalvetor2);
        Bitmap bitmapBadge = null;
        // Only a bitmap drawable can be drawn this way; any other drawable type is skipped and the
        // icon gets no badge.
        if(badgeDrawable != null && badgeDrawable instanceof BitmapDrawable){
            bitmapBadge = ((BitmapDrawable) badgeDrawable).getBitmap();
        }
        if(bitmapBadge != null) {
            int startX = 0;
            // With a 144 px icon, 144 * 42 / 128 is 47 after integer division, so the badge is
            // scaled into the strip from y 97 to 144.
            int startY = appIconSize - appIconSize * 42 / 128;
            canvas.drawBitmap(bitmapBadge,new Rect(0,0,bitmapBadge.getWidth(),bitmapBadge.getHeight()),new Rect(startX,startY,appIconSize,appIconSize),new Paint());
        }

        // oreo 이상 버전에서는 requestPinShortcut 사용
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
           requestPinChannelShortcut(context,channelInfo,bitmap);
        } else {

            Intent shortcutIntent = new Intent(context, IntroActivity.class);
            shortcutIntent.setData(Uri.parse("aztalkapp://openChannel?channelSeq=" + channelInfo.chnlSeq));
            // The new-task and clear-task flags make the shortcut start a fresh task at the intro
            // screen.
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, channelInfo.chnlTitle);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
            // These extras are read by launchers that handle the install broadcast; duplicate set
            // to false asks them not to add a second copy.
            intent.putExtra("android.intent.extra.ALARM_COUNT", 0);
            intent.putExtra("duplicate", false);
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            context.sendBroadcast(intent);
        }

    }

    private static void requestPinChannelShortcut(Context context, ChnlInfo channelInfo, Bitmap bitmap){
        ShortcutManagerCompat shortcutManager = context.getSystemService(ShortcutManagerCompat.class);
        // On a launcher without pin support nothing is added and no error is reported.
        if(ShortcutManagerCompat.isRequestPinShortcutSupported(context)){

            Intent iconIntent = new Intent(context, IntroActivity.class);
            iconIntent.setData(Uri.parse("aztalkapp://openChannel?channelSeq=" + channelInfo.chnlSeq));
            iconIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Shortcut intents must carry an action, so one is set here.
            iconIntent.setAction(Intent.ACTION_CREATE_SHORTCUT);

            // Using the channel sequence as the id makes repeated requests for the same channel
            // refer to one shortcut.
            ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context,channelInfo.chnlSeq + "")
                    .setIcon(IconCompat.createWithBitmap(bitmap))
                    .setShortLabel(channelInfo.chnlTitle)
                    .setLongLabel(channelInfo.chnlTitle)
                    .setIntent(iconIntent)
                    .build();
            // No callback is passed, so the app is not told whether the user accepted the pin.
            ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, null);

        }
    }

}
