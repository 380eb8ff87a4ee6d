package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SessionStore {
    
    public String password = "";
    public String username = "";
    private String storedVersion = "1";
    private RecordStore rs;
    
    public SessionStore() {
       
        rs = null;
         
        try {
            // Open the RecordStore, creating it if needed.
            rs = RecordStore.openRecordStore("facebook.cre", true);
            load();
         } 
        catch (RecordStoreException e) { System.err.println("Error opening store: " + e.getMessage()); }
        
    }
    
    private void load() {
    	try { 
    		if(rs.getNumRecords() > 1 ) {
    			byte[] rec; int len;
    			
    			// Get the username first
    			rec = new byte[rs.getRecordSize(1)];
    			len = rs.getRecord(1, rec, 0);
    			this.username = new String ( rec, 0, len);
    		
    			// Then get the password
    			rec = new byte[rs.getRecordSize(2)];
    			len = rs.getRecord(2, rec, 0);
    			this.password = new String ( rec, 0, len);
    		
    			// Finally version
    			rec = new byte[rs.getRecordSize(3)];
    			len = rs.getRecord(3, rec, 0);
    			this.storedVersion = new String ( rec, 0, len);	
    		}
    		else {   
    			// Number of records is either 0 or 1, so initialize new records
    			
    			byte[] rec = new byte[0];    			
    			
    			// Add new record for the username
    			rs.addRecord(rec, 0, rec.length);

				// Add new record for the password
    			rs.addRecord(rec, 0, rec.length);
				
				// Add new record for version, holding the default choice
    			rec = this.storedVersion.getBytes();
    			rs.addRecord(rec, 0, rec.length);
    		}
    	}
    	catch (Exception e) {
    		System.err.println("Error reading store: " + e.getMessage());
    	}
    }
    
    private void writeRecord(int id, String rec) {
    	byte[] b = rec.getBytes();
    	try {
    		rs.setRecord(id,b,0,b.length);
    	}
    	catch (Exception e) {
    		System.err.println("Error writing store: " + e.getMessage());
    	}

	}
    
    public final int getStoredVersion() {    
        return Integer.parseInt(this.storedVersion);
    }

    
    public final void save(final String username, final String password, final int version) {

    	// Write the username
		writeRecord(1, username);
    
    	// Write the password
		writeRecord(2, password);

    	// Write the version
		writeRecord(3, version + "");
    }


    
}
