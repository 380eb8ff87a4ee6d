package com.cms.musicplayer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.cms.thenavi.BaseNaviActivity;
import com.urbanairship.UAirship;
import com.xtremelabs.imageutils.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Shows the podcast feed. On start it uses the cached item files if any can be read, and otherwise
 * fetches and parses the feed and then writes the cache.
 */
public class ListActivity extends BaseNaviActivity {

	public ArrayList<Items> ItemsList = new ArrayList<Items>(); // final list
																// with all
																// items

	private Channel currentChannel = new Channel(); // holds channel values
	public Items currentItem = new Items(); // holds the item information

	private ITunesOwner currentOwner = new ITunesOwner();
	private int itemCount = 0;

	private MusicCache musicCache;

	private ProgressDialog ShowProgress;
	private ImageLoader imageLoader;

	private String myLinkUrl = ""; // used to hold the link for the item.
	private String myImageUrl = "";
	private ListView lv1;

	private Items myItem;

	private Channel channel = new Channel();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        UAirship.shared().getAnalytics().activityStarted(this);
		setContentView(R.layout.list);

		imageLoader = ImageLoader.buildImageLoaderForActivity(this);

		String dirname = getCacheDir().toString();
		File f1 = new File(dirname);

		// Only file names that pass this filter are counted. The loop below then opens
		// itemFile0.srl up to itemFileN-1.srl by index, not by the names it found. This matches
		// the naming that createFile writes.
		FilenameFilter only = new OnlyText("itemFile");
		String s[] = f1.list(only);

		// restore previously cached items from the cache directory

		if (s != null) {
			for (int i = 0; i < s.length; i++) {

				myItem = new Items();

				try {

					// If one file fails to read, it is skipped and the loop goes on. The list can
					// then hold fewer entries than there are files.
					ObjectInputStream itemin = new ObjectInputStream(
							new FileInputStream(new File(getCacheDir(),
									"itemFile" + i + ".srl")));

					myItem = (Items) itemin.readObject();

					ItemsList.add(myItem);

					channel.addItem(myItem);

					itemin.close();

				} catch (StreamCorruptedException e) {

					e.printStackTrace();

				} catch (FileNotFoundException e) {

					e.printStackTrace();

				} catch (IOException e) {

					e.printStackTrace();

				} catch (ClassNotFoundException e) {

					e.printStackTrace();

				}

			}

		}

		lv1 = (ListView) findViewById(R.id.listview1);

		ShowProgress = ProgressDialog.show(this, "",
				"Loading. Please wait...", true);

		// The network is used only when nothing was restored. Once the cache exists, the feed is
		// not fetched again.
		if (ItemsList.isEmpty()) {
			new loadingTask()
					.execute(System.getProperty("podcast.feed.url", "http://podcast-feed.example/feed/podcast/rss.xml"));
		} else {

			// shows the cached items if any were restored

			if (channel.getItemcount() > 0) {

				lv1.setAdapter(new EfficientAdapter(this, ItemsList,
						imageLoader));

				ShowProgress.dismiss();

			}

		}

		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent i = new Intent(ListActivity.this, MyActivity.class);

				Bundle b = new Bundle();

				// MyActivity reads these keys out of the "MyExtra" bundle, so the names must stay
				// the same on both sides.
				b.putString("myImageUrl",
						ItemsList.get(position).getItemsImageUrl());

				b.putString("myLinkUrl",
						ItemsList.get(position).getItemsEnclosureUrl());

				b.putString("myDesc",
						ItemsList.get(position).getItemsDescription());

				b.putString("myExplicit",
						ItemsList.get(position).itemsItunesExplicit);

				b.putString("myTitle", ItemsList.get(position).itemsTitle);

				b.putString("date", ItemsList.get(position).itemsPubdate);

				b.putInt("position", position);

				b.putString("musicUrl",
						ItemsList.get(position).itemsEnclosureUrl);

				i.putExtra("MyExtra", b);

				startActivity(i);

			}

		});

	}

	/**
	 * Parses an RFC 822 style pubDate in English and formats it again with the default locale.
	 * Returns null if parsing fails.
	 */
	private String ConvertToDate(String dateString) {

		SimpleDateFormat originalFormat = new SimpleDateFormat(
				"EEE, dd MMM yyyy kk:mm:ss Z", Locale.ENGLISH);

		SimpleDateFormat targetFormat = new SimpleDateFormat(
				"EEE, MMMM dd yyyy '@' h:mm aa");

		Date date;

		String formattedDate = null;

		try {

			date = originalFormat.parse(dateString);

			formattedDate = targetFormat.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return formattedDate;

	}

	class RSSHandler extends DefaultHandler {

		// Fills the channel and item objects as the parsing occurs

		boolean itemSwitch = false;
		/**
		 * This buffer is replaced at every start tag, so at an end tag it holds only the text
		 * since the last opening element. characters() may be called several times for one
		 * element, which is why the text is appended.
		 */
		StringBuffer chars = new StringBuffer(); // Temporary

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes atts) {

			// Reset the chars buffer for new elements
			// Checks for the type of element and adds new objects to class when
			// necessary

			chars = new StringBuffer();

			if (localName.equalsIgnoreCase("item")) {

				// This flag is never cleared. After the first <item>, every later tag with a
				// matching name counts as item data.
				itemSwitch = true;

				musicCache = new MusicCache();

			}

			if (localName.equalsIgnoreCase("enclosure")) {

				// The enclosure URL comes from an attribute, not from text. It is kept here until
				// the enclosure end tag copies it into the item.
				myLinkUrl = atts.getValue("", "url");

			}

		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {

			// Feeds values into the class

			if (localName.equalsIgnoreCase("title")
					&& currentChannel.getChannelTitle() == null) {

				// sets channelTitle
				currentChannel.setChannelTitle(chars.toString());
			}

			if (localName.equalsIgnoreCase("link")
					&& currentChannel.getChannelLink() == null) {

				// sets channelLink 
				currentChannel.setChannelLink(chars.toString());
			}

			if (localName.equalsIgnoreCase("description")
					&& currentChannel.getChannelDescription() == null) {

				// sets channelDescription 
				currentChannel.setChannelDescription(chars.toString());
			}

			if (localName.equalsIgnoreCase("generator")
					&& currentChannel.getChannelGenerator() == null) {

				// sets channelGenerator 
				currentChannel.setChannelGenerator(chars.toString());
			}

			if (localName.equalsIgnoreCase("ttl")
					&& currentChannel.getChannelTtl() == null) {

				// sets channelTtl 
				currentChannel.setChannelTtl(chars.toString());
			}

			if (localName.equalsIgnoreCase("explicit")
					&& currentChannel.getChannelItunesExplicit() == null) {

				// sets channelItunesExplicit 
				currentChannel.setChannelItunesExplicit(chars.toString());
			}

			if (localName.equalsIgnoreCase("author")
					&& currentChannel.getChannelItunesAuthor() == null) {

				// sets channelItunesAuthor 
				currentChannel.setChannelItunesAuthor(chars.toString());
			}

			// These run for any name or email tag, with no channel or item check. The owner values
			// are whatever came last before </owner>.
			if (localName.equalsIgnoreCase("name")) {

				// holds the owner name until the owner element ends

				currentOwner.setITunesOwnerName((chars.toString()));
			}

			if (localName.equalsIgnoreCase("email")) {

				// holds the owner email until the owner element ends
				currentOwner.setITunesOwnerEmail((chars.toString()));
			}

			if (localName.equalsIgnoreCase("owner")) {

				// adds the owner name and email collected above to the channel

				currentChannel.addOwner(currentOwner);

			}

			if (localName.equalsIgnoreCase("subtitle")
					&& currentChannel.getChannelItunesSubtitle() == null) {

				// sets channelItunesSubtitle 
				currentChannel.setChannelItunesSubtitle(chars
						.toString());
			}

			if (localName.equalsIgnoreCase("summary")
					&& currentChannel.getChannelItunesSummary() == null) {

				// sets channelItunesSummary 
				currentChannel.setChannelItunesSummary(chars.toString());
			}

			if (localName.equalsIgnoreCase("category")
					&& currentChannel.getChannelItunesCategoryText() == null) {

				// sets channelItunesCategoryText 
				currentChannel.setChannelItunesCategoryText((chars
						.toString()));
			}

			if (localName.equalsIgnoreCase("copyright")
					&& currentChannel.getChannelCopyright() == null) {

				// sets channelCopyright 
				currentChannel.setChannelCopyright(chars.toString());
			}

			if (localName.equalsIgnoreCase("language")
					&& currentChannel.getChannelLanguage() == null) {

				// sets channelLanguage 
				currentChannel.setChannelLanguage(chars.toString());
			}

			// above here is done with channel

			// below is the data for items.

			// the itemSwitch check keeps channel tags with the same names
			// from being added to the items

			if (localName.equalsIgnoreCase("title") && itemSwitch) {

				// sets itemsTitle 
				currentItem.setItemsTitle(chars.toString());

				musicCache.setCacheTitle(chars.toString());

			}

			if (localName.equalsIgnoreCase("link") && itemSwitch) {

				// sets itemsLink 
				currentItem.setItemsLink(chars.toString());

				musicCache.setCacheLink(chars.toString());

			}

			if (localName.equalsIgnoreCase("guid") && itemSwitch) {

				// sets itemsGuidIsPermaLink 
				currentItem.setItemsGuidIsPermaLink(chars.toString());

				musicCache.setCacheGuidIsPermaLink(chars.toString());

			}

			if (localName.equalsIgnoreCase("pubDate") && itemSwitch) {

				String dateAndTime = chars.toString();
				String myDate = ConvertToDate(dateAndTime);

				// sets itemsPubdate

				currentItem.setItemsPubdate(myDate);

				musicCache.setCachePubdate(myDate);

			}

			// Used for Description tag

			if (localName.equalsIgnoreCase("description") && itemSwitch) {

				// The offsets turn markup into a bare URL. For `<img src="a.jpg">`, "src=" is at
				// 5, so +5 skips `src="` and starts at 10. ".jpg" is at 11, so +4 ends at 15,
				// giving "a.jpg".
				int startInt = chars.indexOf("src=", 0); // Start of String
				int endInt = chars.indexOf(".jpg", 0); // Start of the ".jpg"
														// extension

				// A description without an image leaves the URL empty.
				myImageUrl = startInt == -1 || endInt == -1 ? "" : chars.substring(startInt + 5, endInt + 4);

				// -------------------------------
				// This code gets the description
				// -------------------------------

				int descInt = chars.indexOf("</a>", 0);
				int descEnd = descInt + 4;

				// Adds 4 because the "</a>" is four letters long; without a link the whole text is kept

				String myDesc = descInt == -1 ? chars.toString() : chars.substring(descEnd);

				// sets itemsDescription 
				currentItem.setItemsDescription(myDesc);

				musicCache.setCacheDescription(myDesc);

				// sets itemsImageUrl 
				currentItem.setItemsImageUrl(myImageUrl);

				musicCache.setCacheImageUrl(myImageUrl);

			}

			if (localName.equalsIgnoreCase("enclosure") && itemSwitch) {

				// sets itemsEnclosureUrl 
				currentItem.setItemsEnclosureUrl(myLinkUrl);

				musicCache.setCacheEnclosureUrl(myLinkUrl);

			}

			if (localName.equalsIgnoreCase("explicit") && itemSwitch) {

				// sets itemsItunesExplicit 
				currentItem.setItemsItunesExplicit(chars.toString());

				musicCache.setCacheItunesExplicit(chars.toString());

			}

			if (localName.equalsIgnoreCase("author") && itemSwitch) {

				// sets itemsItunesAuthor 
				currentItem.setItemsItunesAuthor(chars.toString());

				musicCache.setCacheItunesAuthor(chars.toString());

			}

			if (localName.equalsIgnoreCase("duration") && itemSwitch) {

				// sets itemsItunesDuration 
				currentItem.setItemsItunesDuration(chars.toString());

				musicCache.setCacheItunesDuration(chars.toString());

			}

			if (localName.equalsIgnoreCase("subtitle") && itemSwitch) {

				// sets itemsItunesSubtitle 
				currentItem.setItemsItunesSubtitle(chars.toString());

				musicCache.setCacheItunesSubtitle(chars.toString());

			}

			if (localName.equalsIgnoreCase("summary") && itemSwitch) {

				// sets itemsItunesSummary 
				currentItem.setItemsItunesSummary(chars.toString());

				musicCache.setCacheItunesSummary(chars.toString());

			}

			if (localName.equalsIgnoreCase("item") && itemSwitch) {

				try {

					// addItem returns the new item count, so count - 1 is the index of the item
					// just added.
					itemCount = currentChannel.addItem(currentItem);

					// adds items to master list

					ItemsList.add(currentChannel.getItem(itemCount - 1));

					// A new object is needed before the next <item>. Otherwise its setters would
					// change the entry that was already stored.
					currentItem = new Items();

				} catch (Exception e) {

					Log.v("this is it", e.toString());

				}

			}

		}

		@Override
		public void characters(char[] ch, int start, int length) {

			// Collects the text of the current element

			chars.append(new String(ch, start, length));

		}

	}

	class SAXHelper {

		// The URL of the rss feed that is parsed

		private URL url2;

		public SAXHelper(String url1) throws MalformedURLException {

			url2 = new URL(url1);
		}

		public HashMap<String, String> userList = new HashMap<String, String>();

		public RSSHandler parseContent(String parseContent) {

			RSSHandler df = new RSSHandler();

			try {

				SAXParserFactory spf = SAXParserFactory.newInstance();
				// the handler matches local names, such as "explicit" for itunes:explicit
				spf.setNamespaceAware(true);
				SAXParser sp = spf.newSAXParser();
				// get the XMLReader of the SAXParser we created
				XMLReader xr = sp.getXMLReader();
				// do not resolve external entities from the feed
				try {
					// These turn off the resolution of external entities named in the feed. If the
					// reader does not support a feature, parsing still goes on.
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException e) {
					e.printStackTrace();
				}
				// apply the handler to the XML-Reader
				xr.setContentHandler(df);
				// parse the xml file at the position url2
				xr.parse(new InputSource(url2.openStream()));

			} catch (Exception e) {
				e.printStackTrace();
			}

			return df;

		}

	}

	/**
	 * Writes ItemsList by position as itemFile<i>.srl, which is the naming that onCreate reads
	 * back. The list is only shown after all the writes finish.
	 */
	class createFile extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			// writes each item to its own file in the cache directory
			for (int i = 0; i < ItemsList.size(); i++) {

				try {

					ObjectOutputStream outchannel = new ObjectOutputStream(
							new FileOutputStream(new File(getCacheDir(),
									"itemFile" + i + ".srl")));

					outchannel.writeObject(ItemsList.get(i));

					outchannel.flush();

					outchannel.close();

				} catch (FileNotFoundException e) {

					e.printStackTrace();

				} catch (IOException e) {

					e.printStackTrace();

				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void s) {

			lv1.setAdapter(new EfficientAdapter(ListActivity.this, ItemsList,
					imageLoader));
			ShowProgress.dismiss();

		}
	}

	// AsyncTask is used to carry out these tasks on a separate
	// thread from the main UI thread

	class loadingTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {

			// Creates a SAXHelper for the given url and parses the feed

			SAXHelper sh = null;

			try {

				sh = new SAXHelper(urls[0]);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			// The argument is not used. The URL was given to the constructor.
			sh.parseContent("");

			return "";

		}

		@Override
		protected void onPostExecute(String s) {
			// Runs on the UI thread after parsing. This chain fetches, then caches, then shows the
			// list, in that order.
			new createFile().execute();

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		/**
		 * Inflates the menu (R.menu.main) with the support menu inflater.
		 */
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.main, menu1);
		/**
		 * Shows the refresh action and hides the share action.
		 */
		com.actionbarsherlock.view.MenuItem actionrefresh = menu1.findItem(R.id.action_refresh);
		// The refresh action is shown and the share action is hidden on this screen.
		actionrefresh.setVisible(true);
		com.actionbarsherlock.view.MenuItem actionshare = menu1.findItem(R.id.action_share);
		actionshare.setVisible(false);
		return true;
	}
}
