/*
 * Wraps the Facebook SDK's active Session behind one shared instance to log the user in, ask for
 * read and then publish permissions, and post through web dialogs or Graph requests. Login runs in
 * facebookLogin's status callback, which is called again after each permission request. It uses
 * Stage and cameFromPostFunction to choose whether to ask for read permissions, ask for publish
 * permissions, or fetch the user. The invite, post-to-friend and own-wall dialog methods need an
 * open session holding "publish_stream"; when it is missing, they set cameFromPostFunction, run
 * facebookLogin, and check again in onLoginSucceed. The host activity must forward
 * onActivityResult here so the SDK can finish its login and permission screens. Results reach
 * callers through the two listener interfaces from SDK callbacks, except the no-dialog wall post,
 * which shows errors as a Toast.
 */
package com.cyterix.gifting.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.internal.SessionTracker;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceBook
{	
	private Session mCurrentSession;
	private SessionTracker mSessionTracker;
	/**
	 * Created on the first getInstance call and reused by every later caller.
	 */
	private static FaceBook _instance;
	private GraphUser _user;
	private List<String> _permissionsToRead;
	private List<String>  _permissionsToPubish;
	/**
	 * Static and overwritten on every getInstance call, so dialogs and permission requests use the
	 * activity passed most recently.
	 */
	private static Activity _activity;
	/**
	 * Records the last permission step started in the login callback: 0 before any request, 1
	 * after asking for read permissions, 2 after asking for publish permissions. The callback
	 * reads it to decide whether an exception ends the login.
	 */
	private int Stage = 0;
	/**
	 * Set to true by the post methods before they start a login, so the login callback goes on to
	 * ask for publish permissions once read permissions are granted.
	 */
	private boolean cameFromPostFunction = false;
	
	private String userID, link, description, msg, title, picture;
	private onFinishedFacebookPostingListener listener;
			
	/**
	 * Private so instances come only from getInstance; builds the two permission lists the login
	 * callback requests.
	 */
	private FaceBook(Activity activity)
	{
		_activity = activity;
			
		// list of read permissions that we need
		_permissionsToRead = new ArrayList<String>();
		// "email" also acts as the marker for read permissions: the login callback treats a
		// session without it as not yet having asked for them.
		_permissionsToRead.add("email");
		_permissionsToRead.add("friends_birthday");
		_permissionsToRead.add("read_friendlists");
		_permissionsToRead.add("user_birthday");
		
		// list of publish permissions that we need
		_permissionsToPubish = new ArrayList<String>();
		// "publish_stream" is the permission every publish check in this class looks for, so a
		// session holding only "publish_actions" still counts as lacking publish rights.
		_permissionsToPubish.add("publish_stream");
		_permissionsToPubish.add("publish_actions");

	}
	
	/**
	 * Returns the shared instance, creating it on first use, and always replaces the stored
	 * activity with the one given.
	 */
	public static FaceBook getInstance(Activity activity)
	{
		if(_instance == null)
			_instance = new FaceBook(activity);
		_activity = activity;
		return _instance;
	}
	
	/**
	 * Returns the SDK's current session as is, which may be null or not open; callers must check
	 * isOpened themselves.
	 */
	public Session checkIfSessionIsAlive()
	{
		return Session.getActiveSession();
	}
	

	/**
	 * Must be called from the host activity's onActivityResult. The session uses it to complete
	 * the login or permission screen, which then fires the status callback set up in
	 * facebookLogin. With no active session, the call does nothing, and exceptions are printed and
	 * swallowed.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(Session.getActiveSession() != null)
		{
			try
			{	
				Session.getActiveSession().onActivityResult(_activity, requestCode, resultCode, data);		
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Posts straight to the user's own feed as a Graph POST on "me/feed", run on a
	 * RequestAsyncTask. It uses the active session without checking its state or permissions, and
	 * reports failure only as a Toast.
	 */
	public void publishOnMyWallWithoutDialog(String name, String link, String picture, String caption, String description)
	{
		Session session = Session.getActiveSession();

		Bundle postParams = new Bundle();
		
		postParams.putString("name", name);
		postParams.putString("caption", caption);
		postParams.putString("description", description);
		postParams.putString("link", link);
		postParams.putString("picture", picture);
		
		Request.Callback callback= new Request.Callback() 
        {
            public void onCompleted(Response response) 
            {
                if (response.getGraphObject() != null)
                {
                    JSONObject graphResponse = response
                                               .getGraphObject()
                                               .getInnerJSONObject();
                    try 
                    {
                        // Reads the id of the created post only to detect a malformed response;
                        // the value is not kept, and a missing id is just logged.
                        graphResponse.getString("id");
                    } 
                    catch (JSONException e) 
                    {
                        Log.i("facebook","JSON error "+ e.getMessage());
                    }
                }
                
                FacebookRequestError error = response.getError();
                if (error != null) 
                {
                    Toast.makeText(_activity.getApplicationContext(),error.getErrorMessage(),Toast.LENGTH_SHORT).show();
                }
		}
		};
		Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);
		RequestAsyncTask task = new RequestAsyncTask(request);
		task.execute();
	}

	/**
	 * Opens the active session, showing the login UI if needed; the callback below runs once per
	 * session state change. Example for a first post with no session: the first call is OPENED
	 * without "email", so it sets Stage 1 and asks for read permissions. The second call, with
	 * cameFromPostFunction set and no "publish_stream", sets Stage 2 and asks for publish
	 * permissions. The third call fetches the user and calls onLoginSucceed.
	 */
	public void facebookLogin(final onFinishedFacebookLoginListener listener)
	{
		
        Session.openActiveSession(_activity, true,
                new Session.StatusCallback() {
         // callback when session changes state
			public void call(final Session session, SessionState state, Exception exception) 
         {	
             		if (exception != null)
         		{	
         			// Any error outside the publish step, or one that leaves the session closed,
         			// ends the login. An error during the publish step with the session open still
         			// lets the user through with read access, and the post callers then see the
         			// missing permission.
         			if(Stage != 2 || !session.isOpened())
         			{
         				listener.onLoginError(exception);
         				return;
         			}
         		
         			// the publish permission request failed, continue with the open session
         			if(session.isOpened())
         			{
               		// Fetches the user anyway, so the listener gets onLoginSucceed with a session
               		// that may lack publish rights.
               		Request.newMeRequest(session,
                             new Request.GraphUserCallback() {
            
                                 public void onCompleted(GraphUser user, Response response) 
                                 {
                                     if (user != null)
                                     {
                                    	 listener.onLoginSucceed(user, session.getAccessToken());						
                                     }
                                     else
                                     {
                                    	 listener.onLoginError(new Exception("error"));
                                     }
                                 }
         			 }).executeAsync();  
               		return;
         			}
         		}

         		try
         		{
            		// The state must be exactly OPENED; after a permission request the SDK reports
            		// OPENED_TOKEN_UPDATED, which keeps this branch from asking for read
            		// permissions again on the follow-up call.
            		if(session.isOpened() && state == SessionState.OPENED && !session.getPermissions().contains("email"))
            		{	
             			Stage = 1;
            			session.requestNewReadPermissions(new Session.NewPermissionsRequest( _activity, _permissionsToRead ));
            		}
            		else if(session.isOpened() && cameFromPostFunction && !session.getPermissions().contains("publish_stream"))
            		{
             			Stage = 2;
            			session.requestNewPublishPermissions(new Session.NewPermissionsRequest( _activity, _permissionsToPubish));
            		}
            		else if(session.isOpened())
            		{
	              		// Reached once no more permissions are needed; the me request reports the
	              		// user and token, or a generic exception when no user comes back.
	              		Request.newMeRequest(session,
                            new Request.GraphUserCallback() {
           
                                public void onCompleted(GraphUser user, Response response) 
                                {
									if (user != null)
									{
										listener.onLoginSucceed(user, session.getAccessToken());						
									}
									else
									{
										listener.onLoginError(new Exception("error"));
									}
                                }
                        }).executeAsync();  
            		}
         		}
         		catch(Exception ex)
         		{
         			ex.printStackTrace();
         		}
         }
				
        });
	}
	
	
	/**
	 * Sends an app request through the requests dialog to userID with msg as its text. When the
	 * session is not ready, it logs in with publish permissions first and shows the dialog from
	 * onLoginSucceed.
	 */
	public void inviteFriendUsingDialog(final String userID, final String link, final String msg, final String picture, final String description, final onFinishedFacebookPostingListener listener)
	{
		
    	if(Session.getActiveSession()== null || !Session.getActiveSession().isOpened() || !Session.getActiveSession().getPermissions().contains("publish_stream"))
    	{
    		cameFromPostFunction  = true;
    		
    		facebookLogin(new onFinishedFacebookLoginListener()
    		{
				@Override
				public void onLoginSucceed(GraphUser user, String accessToken) 
				{
			    	// Checked again because the login listener is also called when the publish
			    	// step failed or was declined; in that case the caller gets
			    	// onPostToFriendCanceledAuthError.
			    	if(Session.getActiveSession().isOpened() && Session.getActiveSession().getPermissions().contains("publish_stream"))
			    	{
						Bundle params = new Bundle(); 
						params.putString("message", msg); 
						params.putString("to", userID);
						
						WebDialog feedDialog = (
								new WebDialog.RequestsDialogBuilder(_activity, Session.getActiveSession(), params))
						.setOnCompleteListener(new WebDialog.OnCompleteListener() 
						{ 
							@Override
							public void onComplete(Bundle values, FacebookException error) 
							{    
								if (error == null) 
								{ 
									// A request dialog that finishes without a request id is reported
									// as an error with a null exception. This covers a dialog the
									// user closes.
									final String postId = values.getString("request"); 
									if (postId != null) 
									{ 
										listener.onPostSucceed(values);
									} 
									else 
									{ 
										listener.onPostError(error);
									} 
								}
								else
								{
									listener.onPostError(error);
								}
							} 
						}).build(); 
					
						// Not cancelable, so the back key does not dismiss the dialog; it ends
						// through its own controls and the complete listener.
						feedDialog.setCancelable(false);
						feedDialog.show();
			    	}
			    	else
			    	{
			    		listener.onPostToFriendCanceledAuthError();
			    	}
				}

				@Override
				public void onLoginError(Exception ex) {}
    		});
    	}
    	else
    	{
			// The session is already open with "publish_stream", so the same requests dialog is
			// shown at once.
			Bundle params = new Bundle(); 
			params.putString("message", msg); 
			params.putString("to", userID);
			
			WebDialog feedDialog = (
					new WebDialog.RequestsDialogBuilder(_activity, Session.getActiveSession(), params))
			.setOnCompleteListener(new WebDialog.OnCompleteListener() 
			{ 
				@Override
				public void onComplete(Bundle values, FacebookException error) 
				{    
					if (error == null) 
					{ 
						final String postId = values.getString("request"); 
						if (postId != null) 
						{ 
							listener.onPostSucceed(values);
						} 
						else 
						{ 
							listener.onPostError(error);
						} 
					}
					else
					{
						listener.onPostError(error);
					}
				} 
			}).build(); 
		
			feedDialog.setCancelable(false);
			feedDialog.show();
    	}
	}
	
	
	/**
	 * Posts the same message to each friend in a comma-separated id list, sending one POST per id
	 * on "<id>/feed" together as one batch. Example: "11,22" becomes requests on "11/feed" and
	 * "22/feed". The listener gets onPostSucceed with the batch when it completes, whatever the
	 * individual responses.
	 */
	public void postToBatchFriendUsingDialog(final String userIDs, final String link, final String msg, final String picture, final String description, final onFinishedFacebookPostingListener listener)
	{
		
    	// Only an open session is required here, not "publish_stream"; that permission is checked
    	// only after a login started by this method.
    	if(Session.getActiveSession()== null || !Session.getActiveSession().isOpened())
    	{
    		cameFromPostFunction  = true;
    		
    		facebookLogin(new onFinishedFacebookLoginListener()
    		{
				@Override
				public void onLoginSucceed(GraphUser user, String accessToken) 
				{
			    	if(Session.getActiveSession().isOpened() && Session.getActiveSession().getPermissions().contains("publish_stream"))
			    	{
			    		
			    		Bundle parameters = new Bundle();
			    		RequestBatch requestBatch = new RequestBatch();
			    		String[] splitIds = userIDs.split(",");    
			    		for(int i=0; i<splitIds.length; i++)
			    		{
			    			
			    			parameters.putString("message", msg); 
			    			parameters.putString("link", link); 
			    			parameters.putString("description", description); 
			    			parameters.putString("picture", picture); 
			    			parameters.putString("to", splitIds[i]);
			    			requestBatch.add(new Request(Session.getActiveSession(),  (splitIds[i]+"/feed"), parameters, HttpMethod.POST));
			    		}
			    		
						
			    		requestBatch.addCallback(new RequestBatch.Callback() 
			    		{
			    			 public void onBatchCompleted(RequestBatch batch) 
			    			 {
			    				 listener.onPostSucceed(batch);
			    			 }
			    		});
			    		
			    		Request.executeBatchAsync(requestBatch);
			    	}
			    	else
			    	{
			    		listener.onPostToFriendCanceledAuthError();
			    	}

				}

				@Override
				public void onLoginError(Exception ex){}
    		});
    	}
    	else
    	{

    		Bundle parameters = new Bundle();
    		RequestBatch requestBatch = new RequestBatch();
    		String[] splitIds = userIDs.split(",");    
    		for(int i=0; i<splitIds.length; i++)
    		{
    			
    			parameters.putString("message", msg); 
    			parameters.putString("link", link); 
    			parameters.putString("description", description); 
    			parameters.putString("picture", picture); 
    			parameters.putString("to", splitIds[i]);
    			requestBatch.add(new Request(Session.getActiveSession(),  (splitIds[i]+"/feed"), parameters, HttpMethod.POST));
    		}
    		
			
    		requestBatch.addCallback(new RequestBatch.Callback() 
    		{
    			 public void onBatchCompleted(RequestBatch batch) 
    			 {
    				 listener.onPostSucceed(batch);
    			 }
    		});
    		
    		Request.executeBatchAsync(requestBatch);
    		
    	}
	}

	/**
	 * Shows the feed dialog aimed at userID's wall via setTo; success needs a "post_id" in the
	 * result, and otherwise onPostError gets a possibly null exception.
	 */
	private void actualPostToFriend(final String userID, final String link, final String itemName, final String picture ,final String description, final String title, final onFinishedFacebookPostingListener listener)
	{
		
		WebDialog feedDialog = (
				new WebDialog.FeedDialogBuilder(_activity, Session.getActiveSession()))
		.setName(itemName)
		.setCaption(title)
		.setDescription(description)
		.setLink(link)
		.setTo(userID)
		.setOnCompleteListener(new WebDialog.OnCompleteListener() 
		{ 
			@Override
			public void onComplete(Bundle values, FacebookException error) 
			{    
				if (error == null) 
				{ 
					final String postId = values.getString("post_id"); 
					if (postId != null) 
					{ 
						listener.onPostSucceed(values);
					} 
					else 
					{ 
						listener.onPostError(error);
					} 
				}
				else
				{
					listener.onPostError(error);
				}
			} 
		}).build(); 

		feedDialog.setCancelable(false);
		feedDialog.show();
	}
	
	/**
	 * Shows the friend feed dialog at once when the session is open with "publish_stream";
	 * otherwise it logs in with publish permissions and retries the check in onLoginSucceed.
	 */
	public void postToFriendUsingDialog(final String userID, final String link, final String itemName, final String picture ,final String description, final String title, final onFinishedFacebookPostingListener listener)
	{
    	if(Session.getActiveSession() != null && Session.getActiveSession().isOpened() && Session.getActiveSession().getPermissions().contains("publish_stream"))
		{
			actualPostToFriend(userID, link, itemName, picture, description, title, listener);
		}
		else
		{
    		cameFromPostFunction  = true;
    		
    		facebookLogin(new onFinishedFacebookLoginListener()
    		{
				@Override
				public void onLoginSucceed(GraphUser user, String accessToken) 
				{
			    	if(Session.getActiveSession().isOpened() && Session.getActiveSession().getPermissions().contains("publish_stream"))
			    	{
						actualPostToFriend(userID, link, itemName, picture, description, title, listener);
			    	}
			    	else
			    	{
			    		listener.onPostToFriendCanceledAuthError();
			    	}
				}

				@Override
				public void onLoginError(Exception ex) {}
    		});
		}
	}
	
	
	
	/**
	 * Feed dialog for the user's own wall, built from a parameter Bundle: msg goes into "caption"
	 * and title into "name".
	 */
	private void post(final String userID, final String link, final String title, 
			final String msg, final String picture ,final String description, final onFinishedFacebookPostingListener listener)
	{

		Bundle parameters = new Bundle();

			parameters.putString("caption", msg); 
			parameters.putString("link", link); 
			parameters.putString("description", description); 
			parameters.putString("picture", picture); 
			parameters.putString("name", title);
						
			WebDialog feedDialog = (
				new WebDialog.FeedDialogBuilder(_activity, Session.getActiveSession(), parameters))
			.setOnCompleteListener(new WebDialog.OnCompleteListener() 
			{ 
				@Override
				public void onComplete(Bundle values, FacebookException error) 
				{    
					if (error == null) 
					{ 
						final String postId = values.getString("post_id"); 
						if (postId != null) 
						{ 
							listener.onPostSucceed(values);
						} 
						else 
						{ 
							listener.onPostError(error);
						} 
					}
					else
					{
						listener.onPostError(error);
					}
				} 
			}).build(); 

		feedDialog.setCancelable(false);
		feedDialog.show();
	}
	
	/**
	 * Copies its arguments into the instance fields, then follows the same check-or-login path as
	 * the other dialog posts before calling post.
	 */
	public void postUsingDialog(final String userID, final String link, final String title, 
			final String msg, final String picture ,final String description, final onFinishedFacebookPostingListener listener)
	{
		this.userID = userID; this.link = link; this.title = title; this.msg = msg; this.description = description;
		this.listener = listener;
		
    	if(Session.getActiveSession() == null || !Session.getActiveSession().isOpened() || !Session.getActiveSession().getPermissions().contains("publish_stream"))
    	{
    		cameFromPostFunction  = true;
    		
    		facebookLogin(new onFinishedFacebookLoginListener()
    		{
				@Override
				public void onLoginSucceed(GraphUser user, String accessToken) 
				{
			    	if(Session.getActiveSession().isOpened() && Session.getActiveSession().getPermissions().contains("publish_stream"))
			    	{
			    		post(userID, link, title, msg, picture, description, listener);
			    	}
			    	else
			    	{
			    		listener.onPostToFriendCanceledAuthError();
			    	}
				}

				@Override
				public void onLoginError(Exception ex) {}
    		});
    	}
    	else
    	{
    		post(userID, link, title, msg, picture, description, listener);
    	}
	}

	/**
	 * Closes the session and clears its cached token, then unsets the active session, so
	 * checkIfSessionIsAlive returns null and the next facebookLogin starts a new login.
	 */
	public void clearSession()
	{
		if(Session.getActiveSession()!= null)
			Session.getActiveSession().closeAndClearTokenInformation();
		Session.setActiveSession(null);
	}
	
	//CALLBACKS
	//=====================
    public interface onFinishedFacebookPostingListener 
	{
    	/**
    	 * Called with the dialog's result values, which hold the "request" or "post_id" entry.
    	 */
    	public void onPostSucceed(Bundle bundle);
    	/**
    	 * Called by the batch post methods when the whole batch completes.
    	 */
    	public void onPostSucceed(RequestBatch requestBatch);
		/**
		 * Also called with a null exception when a dialog completes without an id.
		 */
		public void onPostError(FacebookException ex); 
		/**
		 * Called when a login started by a post method ends without "publish_stream" on the
		 * session.
		 */
		public void onPostToFriendCanceledAuthError();
	}
    
    public interface onFinishedFacebookLoginListener 
	{
    	/**
    	 * Called with the fetched user and the session's access token once login and the needed
    	 * permission steps finish.
    	 */
    	public void onLoginSucceed(GraphUser user, String accessToken);
		public void onLoginError(Exception ex); 
	}


}
