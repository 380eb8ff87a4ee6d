package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

public final class NotificationsRequest extends FacebookRequest {

    private static String methodName = "notifications.get";
    public static String messages = "messages";
    public static String pokes = "pokes";
    public static String shares = "shares";
    public static String friendRequests = "friend_requests";
    public static String groupInvites = "group_invites";
    public static String eventInvites = "event_invites";
    
    private static Hashtable parseCounts(String x) throws IOException, XmlParseException{
    	Hashtable status = new Hashtable();
    	ByteArrayInputStream bis = new ByteArrayInputStream(x.getBytes());
    	XmlParser p = new XmlParser();
    	p.parse(bis,null);
    	
    	int count;
    	
    	// parser events: 2 start tag, 3 end tag, 4 text
    	while(true){
    		int event = p.nextEvent();
    		String ename;
    		if(event == 2){
    			ename = p.tagName;
    			if(messages.equals(ename)){
    				p.advance();
    				if (p.nextEvent() == 4)
    				{
    					status.put(messages, p.readText());
    				}
    			}
    			else if(pokes.equals(ename)){
    				p.advance();
    				if (p.nextEvent() == 4)
    				{
    					status.put(pokes, p.readText());
    				}
    			}
    			else if(shares.equals(ename)){
    				p.advance();
    				if (p.nextEvent() == 4)
    				{
    					status.put(shares, p.readText());
    				}
    			}
    			else if(friendRequests.equals(ename)){
    				count=0;
    				while(true){
    					int e2 = p.nextEvent();
    					if(e2==2){
    						count++;
    					}
    					else if(e2==3 && p.tagName.equals(friendRequests)) break;
    				}
    				status.put(friendRequests, count+"");
    			}
    			else if(groupInvites.equals(ename)){
    				count=0;
    				while(true){
    					int e2 = p.nextEvent();
    					if(e2==2){
    						count++;
    					}
    					else if(e2==3 && p.tagName.equals(groupInvites)) break;
    				}
    				status.put(groupInvites, count+"");
    			}
    			else if(eventInvites.equals(ename)){
    				count=0;
    				while(true){
    					int e2 = p.nextEvent();
    					if(e2==2){
    						count++;
    					}
    					else if(e2==3 && p.tagName.equals(eventInvites)) break;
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
    public final void setStatus(String apiKey, String s) {
		super.sendSignedRequest(apiKey, methodName, s,null);
	}
}
