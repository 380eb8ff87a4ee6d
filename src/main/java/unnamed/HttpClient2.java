package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpClient2 {
	
	public String location = new String();
	public String cookies = new String();

	public StringBuffer body = new StringBuffer();
	private HttpConnection connection = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private int responseCode = -1;
	
    /**
     * Constructs an HttpClient and creates a (Http) Connection to the given url.     */
    public HttpClient2(String url) throws IOException {
        try {
			this.connection = (HttpConnection) Connector.open(url,Connector.READ_WRITE);
        } catch (IOException e) {
			e.printStackTrace();			
			throw e;
        }
    }
	
	private String updateLocation(){
		try {
			location=connection.getHeaderField("location");

		}
		catch (IOException e) {
			System.err.println("Exception occured while setting location [" + e.getMessage() + "]");
			return "";
		}
		return "";
	}
    private StringBuffer request(boolean redirect) throws Exception {
        body = new StringBuffer();
        responseCode = -1;
                
        try {
        	connection.setRequestMethod(HttpConnection.GET);
        	
			if (redirect) this.connection = followRedirects(this.connection);
        	responseCode= connection.getResponseCode();
			
			if (responseCode != 200) System.err.println("WARNING: Status error. [" + responseCode + "] ");
		
			this.inputStream = connection.openInputStream();
			
			updateLocation();
			readCookies();
			// we read the response body no matter whether response is 200
			readBody();
						
		} catch (Exception e) {
			System.err.println("ERROR: " + e.getMessage());	
			closeStreams();
			throw e;
		}
		finally {
			closeStreams();
		}
       
        return this.body;
    }
	

	
    private static HttpConnection followRedirects(final HttpConnection c) throws IOException {
        HttpConnection current = c;
        
        boolean redirect = true;
        int responseCode;
        while (redirect) {
            
            responseCode = current.getResponseCode();
           
            switch (responseCode) {
            case HttpConnection.HTTP_MOVED_PERM:
            case HttpConnection.HTTP_MOVED_TEMP:
            case HttpConnection.HTTP_TEMP_REDIRECT:
                redirect = true;
                String newUrl = current.getHeaderField("location");
                // close old connection
                current.close();
                // and open new one for redirect
                current = (HttpConnection) Connector.open(newUrl);
                break;
            default:
                redirect = false;
            }
        }
         
        return current;
    }
    
   
    
    private void closeStreams() {
    	
    	 try {
             if (this.inputStream != null) this.inputStream.close();
         }
         catch (Exception e) {
             System.err.println("Unable to close input stream.");
         }
         
         try {
        	 if (this.outputStream != null) this.outputStream.close( );
         }
         catch (Exception e) {
             System.err.println("Unable to close output stream.");  
         }
         
         try {
        	 if (this.connection != null) this.connection.close();
         }
         catch (Exception e) {
             System.err.println("Unable to close connection.");
         }
            	
    }
    
    private void appendChar(int b) {
        this.body.append((char) b);
    }
    
    private void appendChars(char[] chunk, int count) {
        for (int i= 0; i < count; i++) appendChar(chunk[i]);
    }
    
    private String readCookies() {
    	String name = null;
    	String value = null;
    	for(int i=0;;i++){
    		try {
    			name=connection.getHeaderFieldKey(i);
    			if (name == null) break;
    			else {
    				if("set-cookie".equalsIgnoreCase(name)) {
    					value=connection.getHeaderField(i);
    					cookies += ";" + value;
    				}
    			}
    		}
    		catch(Exception e) {
    			break;
    		}
    	}
    	return "";
    }
    
    
    private void readBody() throws IOException {
        try {        	
        	InputStreamReader reader  = new InputStreamReader(this.inputStream);
        	
        	int length = (int)connection.getLength();
        	if (length > 0) {
        		char[] chunk = new char[length];        		
        		int n, count = 0;
        		while (count < length && (n = reader.read(chunk, count, length - count)) != -1) count += n;
        		appendChars(chunk, count);
        	} else {
        		int b;
        		while ((b= reader.read()) != -1) appendChar(b);
        	}
			
        }
        catch (Exception e) {
			System.err.println("Exception occured while reading response [" + e.getMessage() + "]");
			throw e;
        }
     
    }
    
    
    /**
     * Gets the contents of the url with a GET request; the connection is closed afterwards.
     * 
     * @return the Http response body sent by the server
     */  
    public final StringBuffer get() throws Exception {
    	return request(false);
    }
           
    public final StringBuffer post(String s) throws IOException, Exception {
        body = new StringBuffer();
        responseCode = -1;
        
        String encodedString = UrlEncoder.encode(s);
        try {
        	connection.setRequestMethod(HttpConnection.POST);
        	
        	setHeader( "Content-Type", "application/x-www-form-urlencoded" );
        	setHeader( "Connection", "close" );
        	setHeader( "Content-Length", "" + encodedString.length() );
        	
			this.outputStream = connection.openDataOutputStream();
			this.outputStream.write(encodedString.getBytes());
			
        	responseCode= connection.getResponseCode();
			
			if (responseCode != 200) System.err.println("WARNING: Status error. [" + responseCode + "] ");
		
			this.inputStream = connection.openInputStream();
			
			updateLocation();
			readCookies();
			// we read the response body no matter whether response is 200
			readBody();
						
		} catch (Exception e) {
			System.err.println("ERROR: " + e.getMessage());	
			closeStreams();
			throw e;
		}
		finally {
			closeStreams();
		}
       
        return this.body;
    }
    

    
    public final void setHeader(String name, String value) throws IOException {
		this.connection.setRequestProperty(name, value);
	}
    
}
