package unnamed;

/**
 * A <code>Task</code> that sets the user's status through the API; if that fails, the error
 * asks the user to authorize the application.
 * 
 */
public final class SetStatusTask implements Task {
    
    
    private final String message = ". \n\nWould you like to authorize " + LoginBase.APP_NAME + " to update your status?" + " This will only need to be done once. "
            + " If " + LoginBase.APP_NAME + " fails to set " + " the permissions automatically, you can set them manually on your computer by browsing " + " to " + PermissionRequest.PERMISSION_URL;
    
    private String sessionKey;
    private String sessionSecret;
    private String status;
    
    public SetStatusTask(final String sessionKey, final String sessionSecret, final String status) {
        this.sessionKey = sessionKey;
        this.sessionSecret = sessionSecret;
        this.status = status;
    }
    
    public final void execute() throws Exception {
        FacebookRequest setStatusRequest = RequestFactory.create( "Set Status" );
        setStatusRequest.value = this.status;
        setStatusRequest.sign (this.sessionKey, this.sessionSecret);
        setStatusRequest.execute();
          
        String response = (String) setStatusRequest.parseResponse().get(SetStatusRequest.RESPONSE_TAG);
        if (!response.equals("1"))
        { 
          throw (new Exception( response + this.message));  
        }
         
    }
}
