/*
 * Handles Firebase Cloud Messaging data messages and token refreshes for the app. When the
 * notifications preference is on, onMessageReceived copies the payload keys title, message,
 * big_picture, cat_id, cat_name and external_link into instance fields, then posts one of two
 * notifications that read those fields. A payload whose cat_id is "0" and cat_name is "false" gets
 * a compact custom-layout notification; any other payload gets a standard notification that opens
 * SplashActivity with the category, or opens the external link in a viewer. When a new token
 * arrives it is saved in preferences and then sent to the API server from the main thread.
 */
package obnotix.app.hdwallpaper;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import timber.log.Timber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obnotix.app.hdwallpaper.activity.SplashActivity;
import obnotix.app.hdwallpaper.utils.RequestSignature;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.PrefsManager;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    //hdwall_ch_1 adlaah id dari chanel notif yang kitw buat
    private String channelId = "hdwall_ch_1";

    /**
     * The payload is read from getData(), so only data messages carry these values; each key that
     * is absent comes back as null and is stored as null, so no field keeps a value from an
     * earlier message.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The preference is read again on every message, so switching it off takes effect at the
        // next message without restarting the service.
        notificationsEnabled = PrefsManager.isNotificationEnabled();

        Timber.d(String.valueOf(notificationsEnabled));

        // Returning here drops the message entirely; nothing is stored and nothing is shown.
        if (! notificationsEnabled){
            return;
        }else {


            title = remoteMessage.getData().get("title");
            message = remoteMessage.getData().get("message");

            Timber.tag("Firebase").d("From: %s", remoteMessage.getFrom());
            Timber.tag("Firebase").d("Notification Message Body: %s", remoteMessage.getData().get("title"));
            Timber.tag("Firebase").d("Notification Message message: %s", remoteMessage.getData().get("message"));

            // Any exception while reading the extra keys is printed, and the code below still runs
            // with whatever fields were already assigned.
            try {

                bigPicture = remoteMessage.getData().get("big_picture");
                catId = remoteMessage.getData().get("cat_id");
                catName = remoteMessage.getData().get("cat_name");
                externalLink = remoteMessage.getData().get("external_link");

                Timber.tag("Firebase").d("Notification Message bigpicture: %s", remoteMessage.getData().get("big_picture"));
                Timber.tag("Firebase").d("Notification Message cat_id: %s", remoteMessage.getData().get("cat_id"));
                Timber.tag("Firebase").d("Notification Message cat_name: %s", remoteMessage.getData().get("cat_name"));
                Timber.tag("Firebase").d("Notification Message external_link: %s", remoteMessage.getData().get("external_link"));

                loadBitmapFromUrl(bigPicture);

            }catch (Exception e){
                e.printStackTrace();
            }






            // A payload without cat_id or cat_name takes the full notification.
            if ("0".equals(catId) && "false".equals(catName)){

                // Taken only when cat_id is exactly "0" and cat_name is exactly "false"; the
                // compact notification receives the title as its only text.
                String isjyaj = title;

                showBarNotification(isjyaj);

            }else {
                // Every other payload lands here, including one with no cat_id at all, because
                // "0".equals(null) is false.
                showNotification();
            }

        }

    }

    /**
     * Builds and posts the standard notification from the fields set by onMessageReceived, so it
     * must run after they are assigned. It has four near-identical branches: Android O or later
     * versus earlier, crossed with opening the app versus opening externalLink.
     */
    private void showNotification() {

            // With a fixed id of 1, each new standard notification replaces the one before it,
            // while the compact notification uses 101 and so can be shown alongside it.
            int notificationId = 1;

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Notification channels exist only from Android O, so only this branch creates one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // opens the app unless the category is "0" with a usable external link
                if (!"0".equals(catId) || externalLink == null || externalLink.equals("false") || externalLink.trim().isEmpty()) {

                    Timber.tag("sendNotification").d("이미지 있음..");

                    // The category id and name travel to SplashActivity as the extras "cid" and
                    // "cname".
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.putExtra("cid", catId);
                    intent.putExtra("cname", catName);
                    // NEW_TASK with CLEAR_TASK starts the activity in a fresh task and discards
                    // any activities the app already had open.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // A request code taken from the current time makes each PendingIntent
                    // distinct, so FLAG_UPDATE_CURRENT cannot overwrite the extras of an earlier
                    // one; FLAG_IMMUTABLE sets the mutability that newer Android versions require.
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    NotificationChannel mChannel = new NotificationChannel(channelId, "HDWall Channel", NotificationManager.IMPORTANCE_HIGH);

                    // Creating a channel whose id already exists does not change its importance,
                    // so the first registration's settings stay in force.
                    notificationManager.createNotificationChannel(mChannel);

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getBaseContext(), mChannel.getId());
                    notificationBuilder.setContentTitle(title);
                    // This priority affects only devices below Android O; from O on, the channel
                    // importance decides.
                    notificationBuilder.setPriority(Notification.PRIORITY_LOW);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setChannelId(channelId);
                    notificationBuilder.setLights(Color.RED, 800, 800);
                    notificationBuilder.setContentIntent(pendingIntent);
                    // resolveSmallIcon also sets the accent color on the builder as a side effect,
                    // so the builder has to be passed in.
                    notificationBuilder.setSmallIcon(resolveSmallIcon(notificationBuilder));
                    notificationBuilder.setTicker(message);

                    // The image is downloaded again here, synchronously, on the thread that
                    // delivers the message; the message text then becomes the summary line under
                    // the picture.
                    if (bigPicture != null) {
                        NotificationCompat.BigPictureStyle big_picture_style = new NotificationCompat.BigPictureStyle();
                        big_picture_style.bigPicture(loadBitmapFromUrl(bigPicture));
                        big_picture_style.setSummaryText(message);

                        notificationBuilder.setStyle(big_picture_style);


                    } else {
                        // Without a picture URL, the message is the plain body text.
                        notificationBuilder.setContentText(message);

                    }

                    notificationManager.notify(notificationId, notificationBuilder.build());

                } else {

                    Timber.d("이미지 없음.");

                    // Taken only when cat_id is "0" and externalLink is non-null, non-blank and
                    // not "false"; tapping then hands that URI to whatever app handles ACTION_VIEW
                    // for it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(externalLink));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    NotificationChannel mChannel = new NotificationChannel(channelId, "HDWall Channel", NotificationManager.IMPORTANCE_HIGH);

                    notificationManager.createNotificationChannel(mChannel);

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getBaseContext(), mChannel.getId());
                    notificationBuilder.setContentTitle(title);
                    notificationBuilder.setPriority(Notification.PRIORITY_LOW);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setChannelId(channelId);
                    notificationBuilder.setLights(Color.RED, 800, 800);
                    notificationBuilder.setContentIntent(pendingIntent);
                    notificationBuilder.setSmallIcon(resolveSmallIcon(notificationBuilder));
                    notificationBuilder.setTicker(message);

                    if (bigPicture != null) {
                        NotificationCompat.BigPictureStyle big_picture_style = new NotificationCompat.BigPictureStyle();
                        big_picture_style.bigPicture(loadBitmapFromUrl(bigPicture));
                        big_picture_style.setSummaryText(message);

                        notificationBuilder.setStyle(big_picture_style);


                    } else {
                        notificationBuilder.setContentText(message);

                    }

                    notificationManager.notify(notificationId, notificationBuilder.build());

                }

            } else {

                // Below Android O no channel is created, and the channel id given to the builder
                // is ignored by the platform.
                if (!"0".equals(catId) || externalLink == null || externalLink.equals("false") || externalLink.trim().isEmpty()) {

                    Timber.tag("sendNotification").d("이미지 있음..");

                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.putExtra("cid", catId);
                    intent.putExtra("cname", catName);
                    // Unlike the Android O branch, the flags here reuse an existing activity
                    // instance rather than clearing the task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
                    notificationBuilder.setContentTitle(title);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setChannelId(channelId);
                    notificationBuilder.setLights(Color.RED, 800, 800);
                    notificationBuilder.setContentIntent(pendingIntent);
                    notificationBuilder.setSmallIcon(resolveSmallIcon(notificationBuilder));
                    notificationBuilder.setTicker(message);

                    if (bigPicture != null) {
                        NotificationCompat.BigPictureStyle big_picture_style = new NotificationCompat.BigPictureStyle();
                        big_picture_style.bigPicture(loadBitmapFromUrl(bigPicture));
                        big_picture_style.setSummaryText(message);

                        notificationBuilder.setStyle(big_picture_style);


                    } else {
                        notificationBuilder.setContentText(message);

                    }

                    notificationManager.notify(notificationId, notificationBuilder.build());

                } else {

                    Timber.d("이미지 없음.");

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(externalLink));
                    // Same link handling as the Android O branch, but with the single-top flags
                    // used below O.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
                    notificationBuilder.setContentTitle(title);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setChannelId(channelId);
                    notificationBuilder.setLights(Color.RED, 800, 800);
                    notificationBuilder.setContentIntent(pendingIntent);
                    notificationBuilder.setSmallIcon(resolveSmallIcon(notificationBuilder));
                    notificationBuilder.setTicker(message);

                    if (bigPicture != null) {
                        NotificationCompat.BigPictureStyle big_picture_style = new NotificationCompat.BigPictureStyle();
                        big_picture_style.bigPicture(loadBitmapFromUrl(bigPicture));
                        big_picture_style.setSummaryText(message);

                        notificationBuilder.setStyle(big_picture_style);


                    } else {
                        notificationBuilder.setContentText(message);

                    }

                    notificationManager.notify(notificationId, notificationBuilder.build());

                }
            }
    }

    /**
     * Shared state between onMessageReceived and the two show methods; message is also overwritten
     * by the registerDevice response handler.
     */
    String message, bigPicture, catId, catName, externalLink;

    /**
     * Shared Gson instance; registerDevice uses it to turn a RequestSignature into a JSON tree.
     */
    public static final Gson apiClient = new Gson();
    /**
     * Holds the "success" value from the last element of the register_device response array.
     */
    private String registerResult;
    /**
     * Preference value read at the start of each message.
     */
    Boolean notificationsEnabled;
    String title;

    /**
     * Downloads and decodes the image synchronously on the calling thread. Returns null on any
     * IOException; an undecodable body also yields null from BitmapFactory. The stream is closed
     * once decoded.
     */
    public static Bitmap loadBitmapFromUrl(final String url) {
        try {
            URL ulrn = new URL(url);
            InputStream is;
            // A URL using https gets an HttpsURLConnection; every other protocol is cast to
            // HttpURLConnection.
            if ("https".equals(ulrn.getProtocol())) {
                HttpsURLConnection con = (HttpsURLConnection) ulrn.openConnection();
                con.setDoInput(true);
                con.connect();
                is = con.getInputStream();

            } else {
                HttpURLConnection con = (HttpURLConnection) ulrn.openConnection();
                con.setDoInput(true);
                con.connect();
                is = con.getInputStream();

            }

            final Bitmap bmp = BitmapFactory.decodeStream(is);
            is.close();
            return bmp;


        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns the brush drawable on Lollipop and later, after setting the builder's color to
     * getNotificationColor(); on older versions it returns the launcher icon and leaves the color
     * unset.
     */
    private int resolveSmallIcon(NotificationCompat.Builder notificationBuilder) {

        // showing default notification icon
        int icon;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //if sdk is equal or above lollipop then set the color and icon
            notificationBuilder.setColor(getNotificationColor());
            icon = R.drawable.ic_brush;
        } else
            icon = R.mipmap.ic_launcher;

        return icon;
    }

    /**
     * Posts the compact notification, whose custom layout fcm_bar shows the given text and the
     * current time under the fixed id 101, so each new one replaces the last.
     */
    private void showBarNotification(String alert){
        int NOTIFICATION_ID = 101;

        String title = alert;

        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("notification_id", NOTIFICATION_ID);

        // Request code 0 with FLAG_UPDATE_CURRENT means every compact notification shares one
        // PendingIntent, and the latest extras replace the earlier ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Calendar calendar = Calendar.getInstance();
        Date dateTime = calendar.getTime();

        // "a" is the AM/PM marker and K is the hour from 0 to 11, so in an English locale 13:05
        // prints as "PM 1:05" and 00:30 as "AM 0:30"; the default locale is used.
        SimpleDateFormat sdf = new SimpleDateFormat("a K:mm");
        String sTime = sdf.format(dateTime);

        RemoteViews remoteViews = new RemoteViews(getPackageName(),R.layout.fcm_bar);
        remoteViews.setTextViewText(R.id.tv_title,title);
        remoteViews.setTextViewText(R.id.tv_time,sTime);
        // Taps are wired only to the layout view linearLayout; the builder gets no content intent.
        remoteViews.setOnClickPendingIntent(R.id.linearLayout,pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Posts on channel "100", created here, since on Android O and above a
            // notification on a channel that does not exist is not shown.
            notificationManager.createNotificationChannel(new NotificationChannel("100", "HDWall Channel", NotificationManager.IMPORTANCE_HIGH));
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this,"100");
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setContent(remoteViews);
            mBuilder.setAutoCancel(true);

            Notification notification = mBuilder.build();
            // These default and flag bits change sound, vibration and lights only below Android O;
            // from O on, the channel settings control them.
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            // FLAG_ONLY_ALERT_ONCE keeps a re-post with id 101 from alerting again while the
            // earlier one is still showing.
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            notificationManager.notify(NOTIFICATION_ID,notification);

        }else {


            // The builder with no channel argument is for versions before O, which have no
            // channels.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setContent(remoteViews);
            mBuilder.setAutoCancel(true);

            Notification notification = mBuilder.build();
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            notificationManager.notify(NOTIFICATION_ID,notification);

        }

    }

    /**
     * Opaque ARGB color (alpha 0xFF) applied as the notification accent on Lollipop and later.
     */
    private int getNotificationColor() {
        return 0xFF3F51B5;

    }

    /**
     * Builds a JSON object from the fields of a new RequestSignature plus method_name,
     * package_name and push_token, base64-encodes its text into the form field "data", and posts
     * it asynchronously to AppConfig.apiUrl.
     */
    private void registerDevice(final String token) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();

        // toJsonTree on a plain object yields a JSON object, which the cast relies on so
        // properties can be added.
        JsonObject postMode = (JsonObject) apiClient.toJsonTree(new RequestSignature());
        postMode.addProperty("method_name", "register_device");
        postMode.addProperty("package_name", "obnotix.app.hdwallpaper");
        postMode.addProperty("push_token", token);

        requestParams.put("data", RequestSignature.base64Encode(postMode.toString()));


        client.post(AppConfig.apiUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // Decoded with the platform default charset, which is UTF-8 on Android.
                String res = new String(responseBody);
                try {
                    JSONObject jObj = new JSONObject(res);
                    Timber.tag("Method").d(String.valueOf(jObj));
                    // A response without an HD_WALLPAPER array throws JSONException, which is
                    // printed, and the fields stay unchanged.
                    JSONArray jsonArray = jObj.getJSONArray("HD_WALLPAPER");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        // Each loop pass overwrites both fields, so for an array of three entries
                        // only the third entry's success and MSG remain.
                        registerResult = object.getString("success");
                        message = object.getString("MSG");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Failures are ignored; the token is stored in preferences but not resent until the
            // next onNewToken.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });


    }


    // stores the new token and registers it with the server on the main thread
    @Override
    public void onNewToken(final String token) {
        super.onNewToken(token);

        // The token is saved before registration, so it stays stored even if the request fails.
        PrefsManager.putString("fcm_token", token);

        // Posting through a main-looper Handler creates the AsyncHttpClient on a thread that has a
        // Looper, which its response handler needs to deliver callbacks.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                registerDevice(token);
            }
        }.obtainMessage().sendToTarget();
    }
}
