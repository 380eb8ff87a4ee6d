/*
 * Shows the page's photo albums as a list and opens an album's photo grid when one is tapped.
 * onCreate starts a background task that requests every album's name and the picture of at most
 * one photo, then reads and parses the response. onPostExecute turns each album entry into a
 * MyAlbum, fills albumsList, and binds it through EfficientAdapter. The Facebook object only
 * handles authorization results and extends the access token on resume.
 */
package com.cms.photoloaderfromjson;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.cms.thenavi.BaseNaviActivity;
import com.facebook.android.Facebook;
import com.urbanairship.UAirship;
import com.xtremelabs.imageutils.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoMainActivity extends BaseNaviActivity{
    JSONArray albums = null;
    private Facebook facebook = new Facebook(Constants.APP_ID);
	private ImageLoader imageLoader;
	public EfficientAdapter adapter;
	private ArrayList<MyAlbum> albumsList = new ArrayList<MyAlbum>();
	protected static final String TAG = null;
	
	private SharedPreferences mPrefs;
	  
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        UAirship.shared().getAnalytics().activityStarted(this);
        setContentView(R.layout.albums); 
        
        // The loader is built before the task starts, because onPostExecute hands it to the
        // adapter.
        imageLoader = ImageLoader.buildImageLoaderForActivity(this);
        
        // Retrieve query in background
		RetreiveQueryTask task = new RetreiveQueryTask();
		task.execute();
        
       
        
                        
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the results of the Facebook login flow back to the Facebook object.
        facebook.authorizeCallback(requestCode, resultCode, data);
    }
    
    private void showToast(String msg) {
    	Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
    
    class RetreiveQueryTask extends AsyncTask<Void, Void, JSONObject> {

    	private String json = " ";
    	private JSONObject jObj = null;
    	private ListView listView;
    	
    	private HashMap<String, String> map;
    	private String picture;
    	private Object myUri;

    	
    	@Override
    	protected JSONObject doInBackground(Void... params) {

    		// Get the albums with their first photo from Facebook
    		try{
    			// Requests each album's name plus at most one photo with only its picture field,
    			// so one request fills the whole list.
    			URL myUrl = new URL(Constants.url +"?fields=name,photos.limit(1).fields(picture)");

    			URLConnection albumsURL = myUrl.openConnection();
			 
    			HttpURLConnection gpConnection = (HttpURLConnection) albumsURL;
    			if(gpConnection.getResponseCode()!=HttpURLConnection.HTTP_OK){
    				BufferedReader in = new BufferedReader(
    						new InputStreamReader(
                                       gpConnection.getErrorStream()));
    				showToast(Constants.FACEBOOK_ERR_MSG);
    				in.close();
    				json=null;

    			}
 	
    			// Get the full json response
    			BufferedReader in = new BufferedReader(
    					new InputStreamReader(
    							albumsURL.getInputStream()));
    			String inputLine;
 
    			while ((inputLine = in.readLine()) != null) 
    			    json += inputLine;
 
    			in.close();
    		}
    		catch(Exception e){
    			Log.i(TAG, "RetreiveQueryTask.doinbackground");
    			// Any network or read failure leaves json null, so no parse is tried and the task
    			// returns null.
    			json=null;
    		}

 
    		// Try to use the returned json string to create a JSONObject
    		try {
    			// A malformed body is logged and jObj stays null, which onPostExecute reports as
    			// no photos.
    			if (json != null)
    				jObj = new JSONObject(json);
    		} catch (JSONException e) {
    			Log.e("JSON Parser", "Error parsing data " + e.toString());
    		}
 
    		return jObj;
    	 
    	}
    	/**
    	 * Runs on the main thread with the parsed response. A null result only shows a message and
    	 * leaves the list unbound.
    	 */
    	protected void onPostExecute(final JSONObject jObj){
    		if (jObj == null) 
    			showToast("There are no photos at this time!  Please try again later!");
			else {
				try {

					// Extract the album array from the response
					albums = jObj.getJSONArray("data");

										// looping through All items
					for (int i = 0; i < albums.length(); i++) {
						// Each entry must have an id and a name. If either is missing, getString
						// throws, the outer catch ends the loop, and the list is not bound.
						JSONObject c = albums.getJSONObject(i);

						// Storing each json item in variable
						String albumId = c.getString(Constants.TAG_ALBUMS_ID);
						String name = c.getString(Constants.TAG_ALBUMS_NAME);
						
						
						// The cover lookup has its own catch, so an album with no photos still
						// appears, with a null picture.
						try {
							JSONObject photos = c.getJSONObject("photos");
							JSONArray photo = photos.getJSONArray("data");
							JSONObject photoName = photo.getJSONObject(0);
							picture = photoName.getString(Constants.TAG_ALBUMS_COVER_PHOTO);

						} catch(Exception e) {
							picture = null;
						}


						MyAlbum album = new MyAlbum();
						album.setAlbumId(albumId);
						album.setName(name);
						album.setPicture(picture);
						

						// The adapter and the click handler read this same list, so a row's
						// position indexes the album it shows.
						albumsList.add(album);
						
						

					}
					
		    		   

			
			listView = (ListView)findViewById(R.id.listtext);
			adapter = new EfficientAdapter(PhotoMainActivity.this, albumsList, imageLoader);    
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng)
				{
					// This request code comes back to onActivityResult, which passes it on only to
					// the Facebook callback.
					final int PICS_BY_ALBUMS_ACTIVITY = 2;
					Intent photoIntent = new Intent(PhotoMainActivity.this, PhotosActivity.class);
					Bundle bld = new Bundle();
					// Only the album id is passed, in a bundle under photoExtra. PhotosActivity
					// treats a missing photoExtra as a request to resume a saved page.
					bld.putString("albumId",(albumsList.get(myItemInt)).getAlbumId());
					photoIntent.putExtra("photoExtra", bld);
					startActivityForResult (photoIntent, PICS_BY_ALBUMS_ACTIVITY);

				}
			});	

			
					
			
		    		 } catch (Exception e) {
		    			 e.printStackTrace();
	    		 }}

    	}
    	

    	
    }
    
   


    
    
    @Override
    public void onResume(){
    	super.onResume();
    	// Refreshes the Facebook access token each time the activity returns to the foreground,
    	// when the library judges a refresh due.
    	facebook.extendAccessTokenIfNeeded(this, null);
    }
   
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.main, menu);
        menu.findItem(R.id.action_refresh).setVisible(true);
        menu.findItem(R.id.action_share).setVisible(false);
        return true;
	      
    }
    
    
 }
