/*
 * Holds one shared constant: the address of the partners RSS feed.
 */
package com.cms.partnerspage;

public class Constants {


	public static final String PARTNERS_RSS_FEED = "http://partners.example/feed/blog/rss.xml";

}
