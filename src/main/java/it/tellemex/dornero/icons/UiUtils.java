/*
 * Maps device and event descriptors to drawable and string resources, and bundles screen, keyboard
 * and bitmap helpers. Icon lookups build a key made of an origin prefix, a dash and a type number,
 * such as "RF-3", and match it in a string switch; the origin-based path first turns an
 * EventSourceOrigin into that prefix and an index. Blurring runs a RenderScript blur and tint on
 * API 20 and above, and falls back to a fixed-size dimmed copy on older devices or on any
 * exception. Window metric helpers read platform dimension resources by name and return 0 when
 * they are absent.
 */
package it.tellemex.dornero.icons;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.model.Device;
import it.tellemex.dornero.model.EventSourceOrigin;
import it.tellemex.dornero.model.EventType;

public class UiUtils {

    private static final String TAG = UiUtils.class.getName();
    
    /**
     * GATEWAY and CAMERA share the "IP" prefix and are told apart by resolveIndex; any other
     * origin yields an empty prefix, and a null origin throws NullPointerException from the
     * switch.
     */
    private static String originPrefix(final EventSourceOrigin origin)
    {
        String prefix;
        switch (origin)
        {
            case GATEWAY :
                prefix = "IP";
                break;
            case CAMERA :
                prefix = "IP";
                break;
            case RF_DEVICE :
                prefix = "RF";
                break;
            case PLATFORM :
                prefix = "P";
                break;
            default :
                prefix = "";
                break;
        }
        return prefix;
    }

    /**
     * IP/Gateway → "1", IP/Camera → "2", raw identifier otherwise.
     */
    private static String resolveIndex(final int rawIdentifier, final EventSourceOrigin origin)
    {
        int resolved;
        switch (origin)
        {
            case GATEWAY :
                resolved = 1;
                break;
            case CAMERA :
                resolved = 2;
                break;
            default :
                resolved = rawIdentifier;
                break;
        }
        return String.valueOf(resolved);
    }

    /**
     * Keys have the form "<prefix>-<type>". Every unlisted key gets the gateway icon, the same as
     * the many explicit gateway cases, so only RF-0, RF-1 and RF-10 (sensor), RF-2 (infrared),
     * RF-3 (remote), RF-29 (panic) and IP-2 (camera) differ from the default.
     */
    private static int getIconForKey(final String key)
    {
        switch (key)
        {
            case "RF-10" : return R.drawable.ic_ov_sensor;
            case "RF-9" : return R.drawable.ic_ov_gateway;
            case "RF-8" : return R.drawable.ic_ov_gateway;
            case "RF-7" : return R.drawable.ic_ov_gateway;
            case "RF-6" : return R.drawable.ic_ov_gateway;
            case "RF-5" : return R.drawable.ic_ov_gateway;
            case "RF-4" : return R.drawable.ic_ov_gateway;
            case "RF-3" : return R.drawable.ic_ov_remote;
            case "RF-2" : return R.drawable.ic_ov_infrared;
            case "RF-1" : return R.drawable.ic_ov_sensor;
            case "RF-0" : return R.drawable.ic_ov_sensor;
            case "IP-2" : return R.drawable.ic_ov_camera;
            case "IP-1" : return R.drawable.ic_ov_gateway;
            case "P-0" : return R.drawable.ic_ov_gateway;
            case "RF-12" : return R.drawable.ic_ov_gateway;
            case "RF-13" : return R.drawable.ic_ov_gateway;
            case "RF-14" : return R.drawable.ic_ov_gateway;
            case "RF-29" : return R.drawable.ic_panic;
            case "RF-25" : return R.drawable.ic_ov_gateway;
            default : return R.drawable.ic_ov_gateway;
        }
    }

    /**
     * RF-0, RF-1 and RF-4 share the sensor detail image; every unlisted key, RF-10 included, falls
     * back to the gateway detail image.
     */
    private static int getDetailImageForKey(final String key)
    {
        switch (key)
        {
            case "RF-0" :
            case "RF-1" :
            case "RF-4" :
                return R.drawable.img_dettaglio_sens;
            case "RF-2" : return R.drawable.img_dettaglio_infr;
            case "RF-3" : return R.drawable.img_dettaglio_tel;
            case "IP-1" :
            case "P-0" :
                return R.drawable.img_dettaglio_gat;
            case "IP-2" : return R.drawable.img_dettaglio_cam;
            default : return R.drawable.img_dettaglio_gat;
        }
    }

    public static int getIcon(final int type, final String sensorOrigin)
    {
        // Java string concatenation turns a null origin into "null-<type>", which matches no case
        // and yields the gateway icon.
        return getIconForKey(sensorOrigin + "-" + type);
    }

    /**
     * Covers fewer keys than getIcon: RF-29, which has a panic icon there, and every other
     * unlisted key get the white gateway icon.
     */
    public static int getWhiteIcon(final int type, final String sensorOrigin)
    {
        int resource = 0;
        try
        {
            String key = sensorOrigin + "-" + type;
            switch (key)
            {
                case "RF-10" :
                    resource = R.drawable.ic_ov_sensor_w;
                    break;
                case "RF-3" :
                    resource = R.drawable.ic_ov_remote_w;
                    break;
                case "RF-2" :
                    resource = R.drawable.ic_ov_infrared_w;
                    break;
                case "RF-1" :
                    resource = R.drawable.ic_ov_sensor_w;
                    break;
                case "RF-0" :
                    resource = R.drawable.ic_ov_sensor_w;
                    break;
                case "IP-2" :
                    resource = R.drawable.ic_ov_camera_w;
                    break;
                default :
                    resource = R.drawable.ic_ov_gateway_w;
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return resource;
    }

    public static int getDetailImage(final int type, final String sensorOrigin)
    {
        return getDetailImageForKey(sensorOrigin + "-" + type);
    }

    /**
     * Returns 0 when there is no action icon. RF-2 and RF-1 have one only when activated, IP-2
     * always gets the play button, and every other key gets 0, so callers must treat 0 as meaning
     * no icon.
     */
    public static int getActionIcon(final int type, final String sensorOrigin, final boolean activated)
    {
        int resource = 0;
        String key = sensorOrigin + "-" + type;
        switch (key)
        {
            case "RF-2" :
                if (activated) resource = R.drawable.ico_action_dev_movimento_on;
                break;
            case "RF-1" :
                if (activated) resource = R.drawable.ico_action_dev_lock_on;
                break;
            case "IP-2" :
                resource = R.drawable.bt_action_play;
                break;
        }
        return resource;
    }

    public static int getIconForOrigin(final int sensorType, final EventSourceOrigin origin)
    {
        // Example: CAMERA with sensorType 7 gives "IP" and "2", so the key is "IP-2" and the
        // result is the camera icon; RF_DEVICE with 3 gives "RF-3", the remote icon; PLATFORM with
        // 0 gives "P-0", the gateway icon.
        String key = originPrefix(origin) + "-" + resolveIndex(sensorType, origin);
        return getIconForKey(key);
    }

    /**
     * Only MALFUNCTION has its own label; null and every other event type read as intrusion.
     */
    public static String getEventTypeLabel(final EventType type, final Context context)
    {
        String label;
        if (type == null)
        {
            label = context.getString(R.string.event_type_intrusion);
        }
        else
        {
            switch (type)
            {
                case MALFUNCTION :
                    label = context.getString(R.string.event_type_malfunction);
                    break;
                default :
                    label = context.getString(R.string.event_type_intrusion);
                    break;
            }
        }
        return label;
    }

    /**
     * Uses the window token of v, so v must be attached to a window for the keyboard to close.
     */
    public static void hideKeyboard(View v, Context context)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Looks up the platform "status_bar_height" dimension by name and returns 0 pixels when the
     * platform has no such resource.
     */
    public static int getStatusBarHeight(Context context)
    {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns the platform's configured navigation bar height without checking whether a bar is on
     * screen; hasNavigationBar makes that check.
     */
    public static int getNavigationBarHeight(Context context)
    {
        Resources resources = context.getResources();
        int result = 0;
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Compares the full display height with the usable height and reports a bar only when the gap
     * equals the platform bar height exactly. Example: a real height of 1920, a usable height of
     * 1794 and a bar of 126 give true; a gap of 63 or a missing dimension gives false, and a bar
     * on the side leaves the heights equal, which also gives false.
     */
    public static boolean hasNavigationBar(final Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        Point realSize = new Point();

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        realSize.x = metrics.widthPixels;
        realSize.y = metrics.heightPixels;
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        size = point;

        boolean hasNavBar = false;
        if (realSize.y != size.y)
        {
            int difference = realSize.y - size.y;

            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

            int barHeight = 0;
            if (resourceId > 0)
            {
                barHeight = resources.getDimensionPixelSize(resourceId);
            }
            if (barHeight != 0)
            {
                if (difference == barHeight)
                {
                    hasNavBar = true;
                }
            }
        }
        return hasNavBar;
    }

    /**
     * Matches the "IP-2" icon key, nature "IP" with type 2, just as isIpGateway matches "IP-1".
     */
    public static boolean isIpCamera(Device device)
    {
        return "IP".equals(device.getNature()) && device.getType() == 2;
    }

    public static boolean isIpGateway(Device device)
    {
        return "IP".equals(device.getNature()) && device.getType() == 1;
    }

    /**
     * blurBitmap treats null the same as darken.
     */
    public enum BlurStyle {
        lighten,
        darken
    }

    /**
     * Output size is the input scaled by scale, so 400x300 at 0.5 becomes 200x150. Below API 20 it
     * skips RenderScript and returns dimBitmap; otherwise it blurs a scaled copy and then tints it
     * in place. Any exception falls back to dimBitmap, and the finally block releases the
     * RenderScript context on every path.
     */
    private static Bitmap blurBitmap(Context context, Bitmap bitmap, BlurStyle blurStyle, float scale, float radius) {
        Bitmap toCompute = null;
        Bitmap computed;
        RenderScript rs = null;
        try {
            int width = Math.round(bitmap.getWidth() * scale);
            int height = Math.round(bitmap.getHeight() * scale);

            if (Build.VERSION.SDK_INT < 20) {
                computed = dimBitmap(bitmap);
            }
            else
            {
                toCompute = Bitmap.createScaledBitmap(bitmap, width, height, false);
                // The blur target must be a mutable ARGB_8888 bitmap, so the output allocation can
                // write to it and a Canvas can draw on it afterwards.
                computed = toCompute.copy(Bitmap.Config.ARGB_8888, true);
                rs = RenderScript.create(context);
                ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                Allocation tmpIn = Allocation.createFromBitmap(rs, toCompute);
                Allocation tmpOut = Allocation.createFromBitmap(rs, computed);
                script.setRadius(radius);
                script.setInput(tmpIn);
                script.forEach(tmpOut);

                // Copies the blurred pixels back into computed before the allocations and the
                // script are destroyed.
                tmpOut.copyTo(computed);
                tmpIn.destroy();
                tmpOut.destroy();
                script.destroy();

                Canvas canvas = new Canvas(computed);
                Paint paint = new Paint(Color.RED);
                ColorFilter filter;
                // Example for a channel value of 255: darken gives 255*0x9F/255 + 0x33 = 159 + 51
                // = 210, while lighten gives 119 + 153, clamped to 255, and lifts black to 153.
                if (blurStyle == null || blurStyle != BlurStyle.lighten)
                {
                    int mul = 0xAA9F9F9F;
                    int add = 0x00333333;
                    filter = new LightingColorFilter(mul, add);
                }
                else
                {
                    filter = new LightingColorFilter(0xFF777777, 0x00999999);
                }
                paint.setColorFilter(filter);
                // Drawing computed onto its own canvas applies the tint filter to the bitmap in
                // place.
                canvas.drawBitmap(computed, new Matrix(), paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
            computed = dimBitmap(bitmap);
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
        return computed;
    }

    /**
     * Fallback that scales the input to a fixed 200x40 whatever its aspect ratio, then redraws it
     * over itself with a grey multiply of 160/255 per channel and a paint alpha of 100; if
     * anything throws, the unmodified input is returned.
     */
    private static Bitmap dimBitmap(Bitmap bmIn)
    {
        Bitmap bmOut;
        try
        {
            bmOut = Bitmap.createScaledBitmap(bmIn, 200, 40, false);
            Canvas canvas = new Canvas(bmOut);
            Paint paint = new Paint();
            ColorFilter filter = new LightingColorFilter(Color.argb(100, 160, 160, 160), 0);
            paint.setColorFilter(filter);
            paint.setAlpha(100);
            canvas.drawBitmap(bmOut, new Matrix(), paint);
        }
        catch (Exception e)
        {
            bmOut = bmIn;
        }

        return bmOut;
    }

    public static Bitmap blurBitmap(Context context, Bitmap bitmap, BlurStyle blurStyle) {
        // Scale 1.0 keeps the full size, and radius 25 is the largest that ScriptIntrinsicBlur
        // accepts.
        return blurBitmap(context, bitmap, blurStyle, 1.0f, 25.0f);
    }

    /**
     * A BitmapDrawable that holds a bitmap is answered with that bitmap directly. Any other
     * drawable is drawn into a new ARGB_8888 bitmap of its intrinsic size, or into a 1x1 bitmap
     * when either dimension is 0 or negative, and its bounds are left set to that size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable)
        {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null)
            {
                return bitmapDrawable.getBitmap();
            }
        }
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
        {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        else
        {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
