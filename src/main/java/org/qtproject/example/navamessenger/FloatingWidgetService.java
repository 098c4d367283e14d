/*
 * Runs a foreground call service that is driven only by intents sent to onStartCommand. An intent
 * with a START or STREAM extra loads and rounds a profile picture, stores it with the title and
 * text in static fields, and posts the ongoing notification through notification(). An intent with
 * a TYPE extra instead shows or hides a WidgetViewCall overlay, or starts or stops a one-second
 * Timer. The Timer turns the elapsed call time into gText and sends an update intent back to this
 * service, which copies gText into the widget. gText is therefore written both by that Timer
 * thread and by onStartCommand.
 */
package org.qtproject.example.navamessenger;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class FloatingWidgetService extends Service
{
    /**
     * Id passed to startForeground; each later notification() call reuses it, so the shown
     * notification is replaced rather than stacked.
     */
    public static final int CALL_NOTIFICATION_CODE = 1000;
    public static String INTENT_EXTRA_PROFPIC = "PROFPIC";
    public static String INTENT_EXTRA_START = "START";
    public static String INTENT_EXTRA_STREAM = "STREAM";
    public static String INTENT_EXTRA_TEXT = "TEXT";
    public static String INTENT_EXTRA_TITLE = "TITLE";
    public static String INTENT_EXTRA_TYPE = "TYPE";
    public static String INTENT_EXTRA_TYPE_NOTIFICATION = "notification";
    public static String INTENT_EXTRA_TYPE_START_CALL_TIMER = "start_call_timer";
    public static String INTENT_EXTRA_TYPE_START_FLOATING_STREAM_WIDGET = "start_floating_stream_widget";
    public static String INTENT_EXTRA_TYPE_START_FLOATING_WIDGET = "start_floating_widget";
    public static String INTENT_EXTRA_TYPE_STOP_CALL_TIMER = "stop_call_timer";
    public static String INTENT_EXTRA_TYPE_STOP_FLOATING_STREAM_WIDGET = "stop_floating_stream_widget";
    public static String INTENT_EXTRA_TYPE_STOP_FLOATING_WIDGET = "stop_floating_widget";
    public static String INTENT_EXTRA_TYPE_UPDATE_CALL_DURATION = "update_call_duration";
    /**
     * Height of one text line in pixels, set in onCreate from the default Paint's font metrics
     * times scaledDensity; for example a metrics height of 14 at scale 2 gives em = 28 and gRadius
     * = (int)(28 * 1.15) = 32.
     */
    public static float em = 0.0f;
    /**
     * Static state filled in onStartCommand and read by notification(); gText is also overwritten
     * every second while the call timer runs.
     */
    public static Bitmap gPhoto = null;
    public static int gRadius = 0;
    public static String gText = null;
    public static String gTitle = null;
    /**
     * Looked up or created once on Android O and later, then reused for the life of this service
     * instance.
     */
    private NotificationChannel mChannel = null;
    private Context mContext = null;
    /**
     * Wall-clock millis when the call timer started; the elapsed time shown is measured from it,
     * and stopping the timer resets it to 0.
     */
    private long mStartTime = 0;
    /**
     * mTimer and mTimerTask are created together and cleared together, so a non-null mTimer means
     * the call timer is running.
     */
    private TimerTask mTimerTask  = null;
    private Timer mTimer = null;
    private WindowManager mWindowManager = null;
    /**
     * Non-null only while the overlay is attached to mWindowManager; every start branch checks it
     * to avoid adding a second window.
     */
    private WidgetViewCall mWidgetCall = null;


    /**
     * Builds the ongoing call notification from gPhoto, gTitle and gText and promotes the service
     * to the foreground; calling it again with new gText replaces the notification under the same
     * id.
     */
    private void notification()
    {
        Intent intent = new Intent(this, CustomMainActivity.class);
        // Tapping the notification opens CustomMainActivity with TYPE set to open_call_dialog.
        intent.putExtra("TYPE", "open_call_dialog");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (mChannel == null)
            {
                mChannel = manager.getNotificationChannel("navacallchannel");
                if (mChannel == null)
                {
                    mChannel = new NotificationChannel("navacallchannel", "Nava Call", NotificationManager.IMPORTANCE_MIN);
                    // The channel description is taken from gText only when the channel is first
                    // created; later text changes do not update it.
                    mChannel.setDescription(gText);
                    manager.createNotificationChannel(mChannel);
                }
                mChannel.setSound(null, null);
            }
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent and
        // refreshes its extras; FLAG_IMMUTABLE is required on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE |PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "navacallchannel");
        mBuilder.setAutoCancel(false);
        mBuilder.setSmallIcon(R.drawable.smallnotify);
        mBuilder.setLargeIcon(gPhoto);
        mBuilder.setContentTitle("Navatel");
        mBuilder.setContentText(gTitle);
        mBuilder.setSubText(gText);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setSound(null);
        // Ongoing with auto-cancel off, so the user cannot swipe the notification away and tapping
        // it does not remove it.
        mBuilder.setOngoing(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) mBuilder.setChannelId("navacallchannel");

        Notification notification = mBuilder.build();
        // Clears vibration and sound on the built object as well, covering versions below O where
        // no channel settings apply.
        notification.vibrate = null;
        notification.sound = null;

        startForeground(CALL_NOTIFICATION_CODE, notification);
    }
    /**
     * Adds mWidgetCall as an overlay window of its own gWidth x gHeight at gX/gY. Android O and
     * later need TYPE_APPLICATION_OVERLAY instead of TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key
     * input with the app below. If addView throws, for example without the overlay permission,
     * mWidgetCall is dropped, so nothing later removes a view that was never added.
     */
    private void addView()
    {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(mWidgetCall.gWidth, mWidgetCall.gHeight, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        params.x = mWidgetCall.gX;
        params.y = mWidgetCall.gY;

        try
        {
            mWindowManager.addView(mWidgetCall, params);
        }
        catch (Exception e) { mWidgetCall = null; }
    }

    /**
     * Returns the default display's size in pixels as reported by Display.getSize, copied into a
     * new Point.
     */
    public static Point getMeasureSize(Context context)
    {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        Display display = wm.getDefaultDisplay();
        display.getSize(point);
        int measuredWidth = point.x;
        int measuredHeight = point.y;
        return new Point(measuredWidth,measuredHeight);
    }

    /**
     * Forces the bitmap to size x size, squashing a non-square image instead of cropping it, then
     * masks it with a rounded rectangle. SRC_IN keeps bitmap pixels only where the opaque mask was
     * drawn; the mask colour itself never shows. A radius of at least size / 2 gives a circle, for
     * example size 64 with radius 32.
     */
    public static Bitmap getRoundedCroppedBitmap(Bitmap bitmap, int size, int radius)
    {
        Bitmap result = null;

        if ((bitmap.getWidth() != size) || (bitmap.getHeight() != size))
        {
            bitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
        }

        result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // Starts from a fully transparent canvas so the corners outside the rounded rectangle stay
        // clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.parseColor("#BAB399"));
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return result;
    }

    /**
     * Reads the stream to its end in 1 KB chunks and returns all bytes read; the stream is not
     * closed here.
     */
    public byte[] getBytes(InputStream is) throws IOException
    {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        for (int len = 0; (len = is.read(buffer)) != -1; ) byteArrayOutputStream.write(buffer, 0, len);
        return byteArrayOutputStream.toByteArray();
    }
    /**
     * Builds the path of a navamessenger folder under external storage, ending with a separator so
     * that names can be appended directly.
     */
    public String getOutputMediaDir()
    {
        File mediaDir = new File(Environment.getExternalStorageDirectory(), "navamessenger");
        return mediaDir.getPath() + File.separator;
    }
    /**
     * Reads the whole content at a URI string. It returns null on IOException, including a missing
     * file; in getProfpic a null result makes imagedata.length throw, which lands in its catch and
     * falls back to the default image.
     */
    public byte[] getPhotoBytes(String imageUri)
    {
        try
        {
            InputStream inputStream = mContext.getContentResolver().openInputStream(Uri.parse(imageUri));
            return getBytes(inputStream);
        }
        catch (IOException e)
        {
            return null;
        }
    }
    /**
     * Maps a profile-picture value to a bitmap. Placeholder names give the notification icon, a
     * hash: value gives a cached profile file, and anything else is read as a content URI. profpic
     * must not be null, since equals is called on it first.
     */
    public Bitmap getProfpic(String profpic)
    {
        Bitmap image = null;
        byte[] imagedata = null;

        // Empty, zero and the known person or support placeholders are never looked up; they get
        // the app's small notification icon.
        if (profpic.equals("") || profpic.equals("0") || profpic.equals("icon") || profpic.equals("person") || profpic.equals(":/platform/images/person.png") || profpic.equals("support") || profpic.equals(":/platform/images/support.png"))
        {
            image = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.smallnotify);
            return image;
        }

        // The hash is taken from index 5 onward, so the prefix is expected at the start, as in
        // hash:ab12, which reads the user_profiles/ab12 file in the media folder.
        if (profpic.indexOf("hash:") != -1)
        {
            String hash = profpic.substring(5);
            String fileName = getOutputMediaDir() + "user_profiles/" + hash;
            File profilePic = new File(fileName);
            if(profilePic.exists())
                image = BitmapFactory.decodeFile(fileName);
        }
        else
        {
            try
            {
                imagedata = getPhotoBytes(profpic);
                image = BitmapFactory.decodeByteArray(imagedata, 0, imagedata.length);
            }
            catch (Exception e)
            {
            }
        }
        // A file or URI whose content is no decodable image also gets the default image.
        if (image == null)
            image = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.smallnotify);
        // Never null: every path that fails to decode ends with the default image.
        return image;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service is controlled only through start intents.
        return null;
    }
    @Override
    public void onCreate()
    {
        super.onCreate();
        mContext = this;
        mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Paint.FontMetrics fm = new Paint().getFontMetrics();
        float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
        // em is static, so every user of FloatingWidgetService.em sees the value from the most
        // recent onCreate.
        em = (fm.bottom - fm.top) * scale;
        gRadius = (int) (em * 1.15);
        mWidgetCall = null;
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes the overlay window and stops the call timer so neither outlives the service.
        if (mWidgetCall != null)
        {
            mWindowManager.removeView(mWidgetCall);
            mWidgetCall = null;
        }
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
            mTimerTask = null;
        }
    }
    /**
     * Handles every command. A START or STREAM extra takes priority over TYPE. Every path returns
     * START_STICKY, so a killed service is restarted with a null intent, which falls through to
     * the end.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            if (intent.getStringExtra(INTENT_EXTRA_STREAM) != null || intent.getStringExtra(INTENT_EXTRA_START) != null)
            {
                gPhoto = getProfpic(intent.getStringExtra(INTENT_EXTRA_PROFPIC));
                // Passing the photo's own width as size stretches it to a square of that width
                // before rounding.
                gPhoto = getRoundedCroppedBitmap(gPhoto, gPhoto.getWidth(), gRadius);
                gTitle = intent.getStringExtra(INTENT_EXTRA_TITLE);
                gText = intent.getStringExtra(INTENT_EXTRA_TEXT);
                notification();
                super.onStartCommand(intent, flags, startId);
                return START_STICKY;
            }

            if (intent.getStringExtra(INTENT_EXTRA_TYPE) != null)
            {
                String type = intent.getStringExtra(INTENT_EXTRA_TYPE);

                if (type.equals(INTENT_EXTRA_TYPE_START_FLOATING_WIDGET))
                {
                    // A repeated start while the overlay is shown is ignored.
                    if (mWidgetCall != null) return START_STICKY;
                    mWidgetCall = new WidgetViewCall(this);
                    addView();
                }
                else if (type.equals(INTENT_EXTRA_TYPE_STOP_FLOATING_WIDGET))
                {
                    if (mWidgetCall == null) return START_STICKY;
                    mWindowManager.removeView(mWidgetCall);
                    mWidgetCall = null;
                    return START_STICKY;
                }
                else if (type.equals(INTENT_EXTRA_TYPE_UPDATE_CALL_DURATION))
                {
                    if (mWidgetCall == null) return START_STICKY;
                    // gText holds the latest hh:mm:ss written by the timer task.
                    mWidgetCall.setText(gText);
                }
                else if (type.equals(INTENT_EXTRA_TYPE_START_CALL_TIMER))
                {
                    // The notification is rebuilt once with this text; later ticks change only
                    // gText and the widget, so the notification keeps showing it.
                    gText = "Ongoing Call";
                    notification();
                    // A second start while the timer runs only refreshes the notification;
                    // mStartTime is kept, so the shown duration does not restart.
                    if (mTimer == null)
                    {
                        mTimer = new Timer();
                        if (mTimerTask == null)
                        {
                            mTimerTask = new TimerTask()
                            {
                                public void run()
                                {
                                    // Whole seconds since mStartTime, split into hours, minutes
                                    // and seconds; for example 3725000 ms gives 3725 s, so 3725 /
                                    // 3600 = 1, (3725 % 3600) / 60 = 2 and 3725 % 60 = 5, shown as
                                    // 01:02:05.
                                    int currentTime = (int)((System.currentTimeMillis() - mStartTime) / 1000);
                                    int hours = currentTime / 3600;
                                    int minutes = (currentTime % 3600) / 60;
                                    int seconds = currentTime % 60;
                                    gText = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                                    // The task runs on the Timer's own thread, so it sends an
                                    // update intent instead of touching the view; onStartCommand
                                    // then applies gText on the main thread.
                                    Intent intent = new Intent(mContext, FloatingWidgetService.class);
                                    intent.putExtra("TYPE", FloatingWidgetService.INTENT_EXTRA_TYPE_UPDATE_CALL_DURATION);
                                    startService(intent);
                                }
                            };
                            mStartTime = System.currentTimeMillis();
                            // Delay 0 shows 00:00:00 at once; fixed-rate scheduling runs delayed
                            // ticks in quick succession so the count catches up.
                            mTimer.scheduleAtFixedRate(mTimerTask, 0, 1000);
                        }
                    }
                    return START_STICKY;
                }
                else if (type.equals(INTENT_EXTRA_TYPE_STOP_CALL_TIMER))
                {
                    mStartTime = 0;
                    if (mTimer != null)
                    {
                        if (mTimerTask != null)
                        {
                            mTimerTask.cancel();
                            mTimerTask = null;
                        }
                        mTimer.cancel();
                        // Removes the cancelled tasks from the timer's queue before the Timer is
                        // dropped.
                        mTimer.purge();
                        mTimer = null;
                    }
                    return START_STICKY;
                }
                else if (type.equals(INTENT_EXTRA_TYPE_START_FLOATING_STREAM_WIDGET))
                {
                    // The stream widget uses the same view and the same mWidgetCall slot, so only
                    // one of the two overlays can exist at a time.
                    if (mWidgetCall != null) return START_STICKY;
                    mWidgetCall = new WidgetViewCall(this);
                    addView();
                }
                else if(type.equals(INTENT_EXTRA_TYPE_STOP_FLOATING_STREAM_WIDGET))
                {
                    if (mWidgetCall == null) return START_STICKY;
                    mWindowManager.removeView(mWidgetCall);
                    mWidgetCall = null;
                    return START_STICKY;
                }
                else
                {
                    // An unknown TYPE value is ignored.
                    return START_STICKY;
                }
                // Only the start and update branches reach this line; a start whose window could
                // not be added leaves mWidgetCall null.
                if (mWidgetCall != null) mWidgetCall.invalidate();
                return START_STICKY;
            }
        }
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }
}
