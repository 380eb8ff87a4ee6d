/*
 * Shows one page of an album's photos in a grid, with forward and rewind buttons for the other
 * pages. When opened with an album id, it requests up to 100 photos with their picture and source
 * addresses. When opened without extras, it reads a saved page link from shared preferences
 * instead. The background task downloads and parses the response, then onPostExecute builds
 * MyPhoto entries, binds them through PictureAdapter and records the paging links. A paging button
 * saves its link, starts a new instance and finishes this one.
 */
package com.cms.photoloaderfromjson;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.cms.thenavi.BaseNaviActivity;
import com.urbanairship.UAirship;
import com.xtremelabs.imageutils.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosActivity extends BaseNaviActivity{
	/**
	 * These paging addresses come from the response and are empty when the response has none.
	 */
	public String nextLink;
	public String prevLink;
	
	private ImageLoader imageLoader;
	public PictureAdapter adapter;
	private ArrayList<MyPhoto> photosList = new ArrayList<MyPhoto>();
	public static final String TAG = null;
	private String myId;
	private SharedPreferences mPrefs;
	  /**
	   * Empty means the album is loaded from its id; otherwise this holds the full address of the
	   * page to load. It picks both the request and how the response is parsed.
	   */
	  private String nextPrevLink;
    
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        UAirship.shared().getAnalytics().activityStarted(this);
        setContentView(R.layout.photogrid);
        
        imageLoader = ImageLoader.buildImageLoaderForActivity(this);
        
       
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        
        Bundle b = getIntent().getBundleExtra("photoExtra");
        
        
        // A missing photoExtra bundle is how the paging buttons start this activity, so the saved
        // page link is read. myId also comes from preferences, defaulting to its current field
        // value.
        if (b == null) {
        	nextPrevLink = mPrefs.getString("nextPrevLink", "");
        	myId = mPrefs.getString("myId", myId);
        }
        else {
            // Clearing the link makes a fresh album open on its first page, even if a page link
            // was saved earlier.
            myId = b.getString("albumId");
        	nextPrevLink = "";
        }
        
        // Retrieve query in background
		RetreivePicturesTask task = new RetreivePicturesTask();
		task.execute();
        
                       
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.main, menu);
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_share).setVisible(false);
        
        
        return true;
	      
    }
    
    
    private void showToast(String msg) {
    	Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
    
    
    class RetreivePicturesTask extends AsyncTask<Void, Void, JSONObject> {
    	private JSONObject pagingObject;
    	private String json = " ";
    	private JSONObject jObj = null;
    	private GridView gridView;
    	private JSONArray photos;
    	
    	private ImageButton forwardButton;
    	private ImageButton rewindButton;
    	
    	
		@Override
    	protected JSONObject doInBackground(Void... params) {

    		// Use the saved next/previous page link if there is one, otherwise load the album
    		try{
    			URLConnection albumsURL;
    			URL myUrl;
    			if (nextPrevLink == "") {
        			// The first page asks for the album's photos field, limited to 100 entries,
        			// each with picture and source.
        			myUrl = new URL(Constants.picurl + myId +"?fields=photos.limit(100).fields(picture,source)&paging.next,count");
        			albumsURL = myUrl.openConnection();
    			}
    			else {
    				// A paging link is already a complete request address, so it is used as is.
    				myUrl = new URL(nextPrevLink);
    				albumsURL = myUrl.openConnection();  				
    			}

    			
			 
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
    			    json+=inputLine;
 
    			in.close();
    		}
    		catch(Exception e){
    			// Any failure while connecting or reading leaves json null, and the task returns
    			// null.
    			Log.i(TAG, "RetreiveQueryTask.doinbackground");
    			json=null;
    		}

 
    		// Try to use the returned json string to create a JSONObject
    		try {
    			if (json != null)
    				jObj = new JSONObject(json);
    		} catch (JSONException e) {
    			Log.e("JSON Parser", "Error parsing data " + e.toString());
    		}
 
    		return jObj;
    	 
    	}
    	protected void onPostExecute(final JSONObject jObj) {
		   	if (jObj == null) 
    			showToast("There are no photos at this time!  Please try again later!");

		   	else {
		   		try {
	    
		   			// The response shape depends on the request: the album request nests data and
		   			// paging inside photos, while a paging link returns them at the top level.
		   			if (nextPrevLink == "") {
		   				JSONObject c = jObj.getJSONObject("photos");
		   				photos = c.getJSONArray("data");
					    pagingObject = c.getJSONObject("paging");
		   			}
		   			else {
		   				photos = jObj.getJSONArray("data");
		   				// The link is cleared after use so the field no longer points at the page
		   				// just loaded. The saved preference changes only when a paging button is
		   				// pressed.
		   				nextPrevLink = "";
		   				pagingObject = jObj.getJSONObject("paging");
		   			}
		   			
					// now get the picture and the source urls
					for (int i = 0; i < photos.length(); i++) {
						JSONObject j = photos.getJSONObject(i);

						// Storing each json item in variable
						String photoId = j.getString(Constants.TAG_PICTURE_ID);
						// Every photo must have an id, a picture and a source. A missing key
						// throws and skips the grid setup below, leaving the grid unbound.
						String picture = j.getString(Constants.TAG_PICTURE_PHOTO);
						String source = j.getString(Constants.TAG_PICTURE_SOURCE);


						MyPhoto photo = new MyPhoto();
						photo.setPhotoId(photoId);
						photo.setPicture(picture);
						photo.setSource(source);

						photosList.add(photo);
						
						

					}
					
		    		   try {
		    		    // A missing next link becomes empty, which the forward button treats as
		    		    // the last page; the previous link below works the same way for rewind.
		    		    nextLink = pagingObject.getString("next");
		    		   }catch(Exception e) {
		    			    nextLink = "";
		    		   }
		    		   
		    		   try {
			    		    prevLink = pagingObject.getString("previous");
			    		   }catch(Exception e) {
			    			    prevLink = "";
			    		   }
		    		   
					Log.v("counter",Integer.toString(photosList.size()));
					
					// The grid and the buttons are wired only after a successful parse, so a
					// failed load leaves them without listeners.
					gridView = (GridView)findViewById(R.id.grid_view);
					adapter = new PictureAdapter(PhotosActivity.this, photosList, imageLoader);    
					gridView.setAdapter(adapter);
					
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng)
						{
							Intent photoIntent = new Intent(PhotosActivity.this, ViewPagerActivity.class);
							Bundle bld = new Bundle();
 							// The whole list for this page is sent along with the tapped position,
 							// so the receiver gets every photo, not just the tapped one.
 							bld.putParcelableArrayList("photosList", photosList);
 							bld.putInt("position", myItemInt);
							bld.putString("photoId",(photosList.get(myItemInt)).getPhotoId());
							// The value under the key source is the photo's picture address; its
							// source address is still available inside photosList.
							bld.putString("source",(photosList.get(myItemInt)).getPicture());

							photoIntent.putExtra("photoDetail", bld);
				            startActivity (photoIntent);

						}
					});	
					
					forwardButton = (ImageButton)findViewById(R.id.ff);
					forwardButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v)
						{
			                // An empty next link means there is no later page, so only a message
			                // is shown.
			                if (nextLink == "" ) {
			                	showToast("No more pictures at this time. ");
			                }
			                else {
								Intent photoIntent = new Intent(PhotosActivity.this, PhotosActivity.class);
			        			SharedPreferences.Editor ed = mPrefs.edit();
								// commit writes synchronously, so the new instance's onCreate can
								// read the link from preferences.
								ed.putString("nextPrevLink", nextLink);
								ed.commit();
								startActivity (photoIntent);
								// Finishing this instance keeps a single photo page on the back
								// stack instead of one for each page visited.
								finish();
			                }
						}
					});	
					
					rewindButton = (ImageButton)findViewById(R.id.rr);
					rewindButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v)
						{
							if (prevLink == "" ) {
			                	showToast("No more pictures at this time. ");
			                }
			                else {
								Intent photoIntent = new Intent(PhotosActivity.this, PhotosActivity.class);
			        			SharedPreferences.Editor ed = mPrefs.edit();
								ed.putString("nextPrevLink", prevLink);
								ed.commit();
								startActivity (photoIntent);
								finish();
			                }
						}
					});	
		    		 } catch (Exception e) {
		    			 e.printStackTrace();
		    }}
    	}
    }
    
 }
