package unnamed;

import javax.microedition.pki.CertificateException;

public final class FacebookLoginRequest extends LoginBase {
    
    private static String loginUrl = setting("fb.login.url", "https://login.facebook.com/login.php");
    private static String tosUrl = setting("fb.tos.url", "https://www.facebook.com/tos.php") + "?v=0.9";
    
    private static String apiKeyParam = "api_key=" + LoginBase.API_KEY;
    private static String versionParam = "version=" + "1.0";
    private static String authTokenPrefix = "auth_token=";
    private static String charsetTest = "charset_test=%E2%82%AC%C2%B4%E2%82%AC%C2%B4%E6%B0%B4%D0%94%D0%84";
    private static String certificateWarning = "\n\nFacebook authentication uses HTTPS communication for security; however, " +
            "on mobile devices this causes a problem because the root certificate used by Facebook is not provisioned on " +
            "most devices by default. This means that secure HTTPS requests will fail. Luckily it is possible to work " +
            "around this by downloading the root certificate and adding it to the " +
            "device or by using the proxy connection option.\n\nShould you wish to continue using the HTTPS option, the " +
            "root certificates can be found at http://www.geotrust.com/resources/root_certificates/index.asp. From there, " +
            "you will need to install the root certificate called \"Root 5 - Equifax Secure Global eBusiness CA-1.\" " +
            "on your device.";
    
    public static String postFormIdMarker = "name=\"post_form_id\" value=\"";
    private static String grantPermParam = "grant_perm=1";
    private static String nextParam = "next=";
    private static String postFormIdParam = "post_form_id=";
    private static String passParam = "pass=";
    
    private String token;
    private String cookies;
    
    @Override
    public final String getResponse() {
        return this.token;
     }
    
    public FacebookLoginRequest() {
 	   super();
 	   this.url = loginUrl;
     }
    
    @Override
    public final void login() throws Exception {

    	HttpClient2 http = new HttpClient2(this.url);
    	
        try {
        	http.setHeader("Host",  "login.facebook.com");
        	http.setHeader("Cookie", " test_cookie=1;domain=.facebook.com");
            http.post( versionParam + PARAM_SEP + apiKeyParam + PARAM_SEP + EMAIL_PARAM + this.email + PARAM_SEP + passParam + this.password + PARAM_SEP + charsetTest );
        }
        catch (CertificateException e) {
        	System.err.println("HttpConnection login error [" + e.getMessage() + "]");  
        	throw new Exception ("HttpConnection login error [" + e.getMessage() + "]" + certificateWarning);
        }
        catch (Exception e) {
        	System.err.println("HttpConnection login error [" + e.getMessage() + "]");  
        	throw new Exception ("HttpConnection login error [" + e.getMessage() + "]");
        }
                
        this.cookies = http.cookies;
        String location = http.location;
        
        // If the redirect location carries the api_key parameter, the
        // permission form is submitted first
        if (location != null && location.indexOf(apiKeyParam) != -1) {
            
        	// We need to create a new mobile URL to grab the post_form_id
	        String mobileUrl = location.substring(0, location.indexOf("www"));
	        mobileUrl += "m";
	        mobileUrl += location.substring(location.indexOf("www") + 3, location.length());
	        
	        HttpClient2 http2 = new HttpClient2(mobileUrl);
	        
	        http2.setHeader("Host",  "login.facebook.com");
	        http2.setHeader("Cookie", this.cookies);
	        
	        http2.get();
	        String s = http2.body.toString();
	        if (s.indexOf(postFormIdMarker) == -1) throw new Exception("Login failed: no permission form [" + mobileUrl + "]");
	        int i = s.indexOf(postFormIdMarker) + postFormIdMarker.length();
	        String postFormId = s.substring(i, i+32);
	        String postParams = grantPermParam + PARAM_SEP + nextParam + PARAM_SEP + apiKeyParam + PARAM_SEP + authTokenPrefix + PARAM_SEP + postFormIdParam;
	        
	        HttpClient2 http3 = new HttpClient2(tosUrl);
            
	        http3.setHeader("Host", "www.facebook.com");
	        http3.setHeader("Cookie",this.cookies);
	        
	        http3.post(postParams+postFormId);
	        
	        location = http3.location;
                    
        }
        
        if (location == null || location.indexOf(authTokenPrefix) == -1) throw new Exception("Login failed [" + location + "]");
        this.token = location.substring(location.indexOf(authTokenPrefix) + authTokenPrefix.length());
       
    }
    
    @Override
    public final String getAuthCookies() {
    	return this.cookies;
    }
    
        
}
