package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

public final class MemberRequest extends FacebookRequest {
    
    public static String nameField = "name";
    public static String statusField = "status";
    public static String picSquareField = "pic_square";
    
    private static String getInfoMethod = "users.getInfo";
    private static String uidsParam = "uids";
    private static String fieldsParam = "fields";
    private static String fieldList = nameField + "," + statusField + "," + picSquareField;
        
    private static String statusPrefix = "is ";
    
	
	private static Hashtable parseUserInfo(String s) throws IOException, XmlParseException{
    	Hashtable status = new Hashtable();
    	ByteArrayInputStream bis = new ByteArrayInputStream(s.getBytes());
    	XmlParser p = new XmlParser();
    	p.parse(bis,null);
    	String ename;
be:    	while(true){
    		int event = p.nextEvent();
    		
    		// parser events: 2 start tag, 4 text
    		switch(event){
    		case 2:
    			ename = p.tagName;
    			if(nameField.equals(ename)){
    				status.put(nameField, p.readValue());
    			}
    			else if(statusField.equals(ename)){
    				p.advance();
    				if(p.nextEvent() == 4){
    					String text = p.readText();
    					if (text.startsWith(statusPrefix)) text = text.substring(statusPrefix.length()); 
    					status.put(statusField,text);
    				}
    				else status.put(statusField, "");
    			}
    			else if(picSquareField.equals(ename)){
    				if (p.nextEvent() == 4)
    				{
    					status.put(picSquareField, p.readText());
    				}
    				else{
    					status.put(picSquareField, "");
    				}
    				break be;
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
    public final void setStatus(String apiKey, String s) {
		Hashtable params = new Hashtable();
        params.put(uidsParam, this.uid);
		params.put(fieldsParam, fieldList);		
		super.sendSignedRequest(apiKey, getInfoMethod, s, params);
	}
}
