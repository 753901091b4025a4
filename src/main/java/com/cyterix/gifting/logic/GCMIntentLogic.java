/*
 * Handles push messages and registration events. onMessage reads the alert extras, sends an
 * analytics event, and posts a status-bar notification that opens CyterixMainActivity with those
 * extras. onRegistered sends the registration id to the server with the current user's id through
 * NetworkManager. When the message carries an "Image" extra, the notification is posted from the
 * image loader's failed, complete or cancelled callback, and a loaded bitmap is stored in the
 * shared notification_image field first. One singleton instance holds that field across messages.
 */
package com.cyterix.gifting.logic;

import REST.RESTResponse;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.torrino.network.NetworkCallbacks;
import com.torrino.network.NetworkManager;
import com.cyterix.R;
import com.cyterix.gifting.network.requests.GCMRequest;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.util.Defines;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.net.URLDecoder;

public class GCMIntentLogic
{	
	private static GCMIntentLogic _instance;
	/**
	 * Every notification uses this single id, so a new alert replaces the one already shown
	 * instead of adding another.
	 */
	public static final int CYTERIX_INBOX_NOTIFICATION_ID = 777;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Reset to null at the start of each alert so a bitmap from an earlier message is not reused.
	 */
	private Bitmap notification_image = null;
	
	private GCMIntentLogic()
	{
		
	}

	public static GCMIntentLogic getInstance()
	{
		if (_instance == null)
		{
			_instance = new GCMIntentLogic();
		}
		
		return _instance;
	}
	
	/**
	 * The try block also covers a null errorId, whose toString would throw.
	 */
	public void onError(Context context, String errorId)
	{
		try
		{	
			Log.i("gcm",errorId.toString());
		}
		catch(Exception ex){}
	}
	
	public void onMessage(final Context context, Intent intent)
	{
		Log.i("gcm", "onMessage");
		
		final String Id = intent.getExtras().getString("Id");
		final String alertId = intent.getExtras().getString("AlertId");
		final String alertType = intent.getExtras().getString("AlertType");
		final String message = intent.getExtras().getString("Message");
		final String from = intent.getExtras().getString("from");
		final String ListProductId =  intent.getExtras().getString("ListProductId");
		final String FriendUserId =  intent.getExtras().getString("FriendUserId");
		final String notifImage = intent.getExtras().getString("Image");
		
		// Only messages with a non-empty AlertId produce a notification; any other message is
		// ignored after logging.
		if(!TextUtils.isEmpty(alertId))
		{
			if (alertType.equals(""+ Defines.PushStatus.SAY_THANKS.getId()))
			{
				
			}
			else if (alertType.equals(""+ Defines.PushStatus.BOUGHT.getId()))
			{
				
			}
			else if (alertType.equals(""+ Defines.PushStatus.CHIP_IN.getId()))
			{
				
			}
			else if (alertType.equals(""+ Defines.PushStatus.MAKE_A_WISH.getId()))
			{
				
			}
			else
			{
				
			}
			
			try
			{
				// Failure to send the analytics event is caught so the notification is still
				// posted.
				GoogleAnalytics.getInstance().sendEvent(context.getString(R.string.category_push_notification), context.getString(R.string.action_received), "alertType " + alertType);
			}
			catch (Exception e)
			{
				Log.d("analyitcs","failed to sent analytics event (Push)");
			}
			
			
			// The action "PUSHNOTIFICATION" and the copied extras let the main activity recognise
			// a push launch. FLAG_ACTIVITY_SINGLE_TOP delivers the intent to an existing top
			// instance instead of starting another.
			final Intent notificationIntent = new Intent(context, CyterixMainActivity.class);
			notificationIntent.setAction("PUSHNOTIFICATION");
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent.putExtra("AlertId", alertId);
			notificationIntent.putExtra("AlertType", alertType);
			notificationIntent.putExtra("Message", message);
			notificationIntent.putExtra("ListProductId", ListProductId);
			notificationIntent.putExtra("from", from);
			notificationIntent.putExtra("FriendUserId", FriendUserId);
			notificationIntent.putExtra("Id", Id);
			
			notification_image = null;
			if(!TextUtils.isEmpty(notifImage))
			{
				// Caches the image in memory, downsamples it by powers of two, and decodes it as
				// RGB_565 at two bytes per pixel to keep the notification bitmap small.
				options = new DisplayImageOptions.Builder()
				.cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.build();
			
				imageLoader = ImageLoader.getInstance();

				// The shared loader is set up here with the default configuration only if nothing
				// has initialised it yet.
				if (!imageLoader.isInited())
				{	
					imageLoader.init(ImageLoaderConfiguration.createDefault(context));
					imageLoader.handleSlowNetwork(true);
				}
				
				// The "Image" extra is URL-decoded before loading, and the listener posts the
				// notification from the loader's callback rather than here.
				imageLoader.loadImage(URLDecoder.decode(notifImage), options, new ImageLoadingListener() 
				{
			        @Override
			        public void onLoadingStarted(String imageUri, View view) {}
			       
			        @Override
			        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			        {
			        	// A failed image load still posts the notification, just without a bitmap.
			        	sendNotification(context, notificationIntent, message, "");
			        }

			        @Override
			        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			        {
			        	notification_image = loadedImage;
			        	
			        	sendNotification(context, notificationIntent, message, "");
			        }

		    		@Override
					public void onLoadingCancelled(String imageUri, View view) 
		    		{
		    			sendNotification(context, notificationIntent, message, "");
					}
			    });
			}
			else
			{
				sendNotification(context, notificationIntent, message, "");
			}
		}
	}
	
	
    public void sendNotification(Context context, Intent notificationIntent, String message, String title) 
    {
    	final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
    	NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	final NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(context);
    	
    	Notification n = new NotificationCompat.Builder(context)
		.setContentText(message)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentIntent(contentIntent)
		.setTicker(title)
		.setContentTitle(title)
		.build();
    	
    	// Auto-cancel removes the notification when it is tapped; the defaults add the system
    	// lights, vibration and sound.
    	n.flags |= Notification.FLAG_AUTO_CANCEL;
    	n.defaults |= Notification.DEFAULT_LIGHTS;
    	n.defaults |= Notification.DEFAULT_VIBRATE;
    	n.defaults |= Notification.DEFAULT_SOUND;
    	
    	if (notification_image != null)
    	{
    	}
    	
    	nm.notify(CYTERIX_INBOX_NOTIFICATION_ID, n);
    }
	

	/**
	 * Sends the registration id to the server; a null or empty id is only logged.
	 */
	public void onRegistered(Context context, String registrationId)
	{
		Log.i("gcm", registrationId);
		
		if((registrationId != null) && (!registrationId.equals("")))
		{
			sendUpdateToeknRequest(registrationId);
		}
	}
	
	private void sendUpdateToeknRequest(String token)
	{
		NetworkCallbacks cb = new NetworkCallbacks()
		{
			@Override
			public void onNetError(int errType, RESTResponse resObj, int operationKey)
			{ 
				Log.i("gcm", "failed to send token");
			}
			
			@Override
			public void onNetDataDone(RESTResponse restRes, int operationKey)
			{
				Log.i("gcm", "Token sent successfully");
			}
		};	
		
		// Requires UserLogic to already hold a user, since its UserId is sent with the token; both
		// network callbacks only log the outcome.
		NetworkManager.getInstance().getData(GCMRequest.getRegisterTokenReq(cb, token, ""+ UserLogic.getInstance().getUser().UserId));
	}

	/**
	 * Only logs the event; the server is not told.
	 */
	public void onUnregistered(Context context, String registrationId) 
	{
		Log.i("gcm", "onUnregistered");
	}
}
