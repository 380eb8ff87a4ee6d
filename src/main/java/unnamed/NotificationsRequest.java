package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class NotificationsRequest extends FacebookRequest {

    private static String methodName = "notifications.get";
    public static String messages = "messages";
    public static String pokes = "pokes";
    public static String shares = "shares";
    public static String friendRequests = "friend_requests";
    public static String groupInvites = "group_invites";
    public static String eventInvites = "event_invites";
    
    private static Hashtable parseCounts(String x) throws IOException, XmlPullParserException{
    	Hashtable status = new Hashtable();
    	ByteArrayInputStream bis = new ByteArrayInputStream(x.getBytes());
    	XmlParser p = new XmlParser();
    	p.setInput(bis,null);
    	
    	int count;
    	
    	while(true){
    		int event = p.nextEvent();
    		String ename;
    		if(event == XmlPullParser.START_TAG){
    			ename = p.getName();
    			if(messages.equals(ename)){
    				p.nextEvent();
    				if (p.nextEvent() == XmlPullParser.TEXT)
    				{
    					status.put(messages, p.getText());
    				}
    			}
    			else if(pokes.equals(ename)){
    				p.nextEvent();
    				if (p.nextEvent() == XmlPullParser.TEXT)
    				{
    					status.put(pokes, p.getText());
    				}
    			}
    			else if(shares.equals(ename)){
    				p.nextEvent();
    				if (p.nextEvent() == XmlPullParser.TEXT)
    				{
    					status.put(shares, p.getText());
    				}
    			}
    			else if(friendRequests.equals(ename)){
    				count=0;
    				while(true){
    					int e2 = p.nextEvent();
    					if(e2==XmlPullParser.START_TAG){
    						count++;
    					}
    					else if(e2==XmlPullParser.END_TAG && p.getName().equals(friendRequests)) break;
    				}
    				status.put(friendRequests, count+"");
    			}
    			else if(groupInvites.equals(ename)){
    				count=0;
    				while(true){
    					int e2 = p.nextEvent();
    					if(e2==XmlPullParser.START_TAG){
    						count++;
    					}
    					else if(e2==XmlPullParser.END_TAG && p.getName().equals(groupInvites)) break;
    				}
    				status.put(groupInvites, count+"");
    			}
    			else if(eventInvites.equals(ename)){
    				count=0;
    				while(true){
    					int e2 = p.nextEvent();
    					if(e2==XmlPullParser.START_TAG){
    						count++;
    					}
    					else if(e2==XmlPullParser.END_TAG && p.getName().equals(eventInvites)) break;
    				}
    				status.put(eventInvites, count+"");
    				return status;
    			}
    		}
    		
    	}
    }
    
	@Override
	public final Hashtable parseResponse() {
		try
		{
			return parseCounts(this.response);
		}
		catch(Exception e){e.printStackTrace();}
		
			
		return new Hashtable();
	}
	
	   /**
     * Get the notifications for this user.
     */
    
    @Override
    public final void sign(String sessionKey, String sessionSecret) {
		super.signCall(sessionKey, methodName, sessionSecret,null);
	}
}
