package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ProxyLoginRequest extends LoginBase {
    
    private Hashtable credentials; 
    
       
    private static String loginUrl = setting("fb.proxy.url", "http://login-proxy.example/proxy/login.php");
    
    // true sends the credentials as a GET query instead of a POST body
    public boolean get;
    
    
    @Override
    public final String getResponse() {
    	return (String) credentials.get("auth_key");
    }
    
	private static Hashtable parseLogin(String x) throws IOException, XmlPullParserException{
    	
    	ByteArrayInputStream bis = new ByteArrayInputStream(x.getBytes());
    	XmlParser p = new XmlParser();
    	p.setInput(bis,null);
    	
    	p.nextEvent();
    	
    	Hashtable credentials = new Hashtable();
    	
    	while(true){
    		int event = p.nextEvent();
    		String ename;
    		switch(event){
    		case XmlPullParser.START_TAG:
    			ename = p.getName();    			
    			if("auth_key".equals(ename)){
    				credentials.put("auth_key", p.nextText());
    			}
    			else if("auth_cookies".equals(ename)){
    				credentials.put("auth_cookies", p.nextText());
       				return credentials;
   			}
    		default: 
    			break;
    		} 
    	}
    }
    
       
    public ProxyLoginRequest() {
	   super();
	   this.url = loginUrl;
    }
   
    @Override
    public final void login() throws Exception {
    	
	    String params = EMAIL_PARAM + this.email + PARAM_SEP + PASS_PARAM + this.password;
	    HttpClient2 http = new HttpClient2(this.get ? this.url + "?" + UrlEncoder.encode(params) : this.url);
	    
	    try { 
	    	if (this.get) http.get(); else http.post( params );
	    }
	    catch (Exception e) { 
	    	System.err.println("Proxy login error [" + e.getMessage() + "]");  
	        throw new Exception ("Proxy login error [" + e.getMessage() + "]");
	    }
           
        this.credentials = parseLogin( http.body.toString() );
	  
    }
    
      
    @Override
    public final String getAuthCookies() {
    	return (String) credentials.get("auth_cookies");
    }


}
