package unnamed;

public final class RequestFactory {
    
    
   /**
     * Creates a new request of a designated type.
     * 
     * @param type the name of the request type
     * 
     * @return the request created
     * 
     * @throws IllegalArgumentException if the request type is unknown
     */
    public static FacebookRequest create(String type) {
    	    	
        return createRequest(type);
    }
    
    private static FacebookRequest createRequest(String type) {
    	FacebookRequest r;
        
        if (type.equals("Session")) {
            r = new SessionRequest();
        }
        else if (type.equals("Member")) {
            r = new MemberRequest();
        }
         else if (type.equals("Notifications")) {
            r = new NotificationsRequest();
        }
         else if (type.equals("Logged-in user")) {
             r = new LoggedInUserRequest();
         }
         else if (type.equals("Set Status")) {
             r = new SetStatusRequest();
         }
         else throw new IllegalArgumentException("Unknown request factory: " + type);
                
        return r;
    }
}
