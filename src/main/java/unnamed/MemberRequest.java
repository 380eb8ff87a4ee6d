package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class MemberRequest extends FacebookRequest {
    
    public static String nameField = "name";
    public static String statusField = "status";
    public static String picSquareField = "pic_square";
    
    private static String getInfoMethod = "users.getInfo";
    private static String uidsParam = "uids";
    private static String fieldsParam = "fields";
    private static String fieldList = nameField + "," + statusField + "," + picSquareField;
        
    private static String statusPrefix = "is ";
    
	
	private static Hashtable parseUserInfo(String s) throws IOException, XmlPullParserException{
    	Hashtable status = new Hashtable();
    	ByteArrayInputStream bis = new ByteArrayInputStream(s.getBytes());
    	XmlParser p = new XmlParser();
    	p.setInput(bis,null);
    	String ename;
read:    	while(true){
    		int event = p.nextEvent();
    		
    		switch(event){
    		case XmlPullParser.START_TAG:
    			ename = p.getName();
    			if(nameField.equals(ename)){
    				status.put(nameField, p.nextText());
    			}
    			else if(statusField.equals(ename)){
    				p.nextEvent();
    				if(p.nextEvent() == XmlPullParser.TEXT){
    					String text = p.getText();
    					if (text.startsWith(statusPrefix)) text = text.substring(statusPrefix.length()); 
    					status.put(statusField,text);
    				}
    				else status.put(statusField, "");
    			}
    			else if(picSquareField.equals(ename)){
    				if (p.nextEvent() == XmlPullParser.TEXT)
    				{
    					status.put(picSquareField, p.getText());
    				}
    				else{
    					status.put(picSquareField, "");
    				}
    				break read;
    			}
    		}
    		
    	}
   		return status;        	
    }
    
	@Override
	public final Hashtable parseResponse() {
		try
		{
			return parseUserInfo(this.response);
		}
		catch(Exception e){e.printStackTrace();}
		
			
		return new Hashtable();
	}
	
    /**
     * Prepares a users.getInfo request for the name, status and square picture of the user.
     */
    
    @Override
    public final void sign(String sessionKey, String sessionSecret) {
		Hashtable params = new Hashtable();
        params.put(uidsParam, this.uid);
		params.put(fieldsParam, fieldList);		
		super.signCall(sessionKey, getInfoMethod, sessionSecret, params);
	}
}
