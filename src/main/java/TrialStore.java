/*
 * Keeps a try count and a timestamp string in record 1 of a named record store. getTries and
 * getTimestamp reload the record on every call, and setTries writes it. Each load or save opens
 * the store, works on it and closes it again. The record holds the count as an int followed by the
 * timestamp as a UTF string. When the store is empty, a load sets tries to 0 and timestamp to the
 * current time in milliseconds, without saving them.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class TrialStore {
    private byte tries;
    private RecordStore recordStore;
    private String rmsName;
    private String timestamp;
	
    public TrialStore(String recordName) {
        rmsName = recordName;
        try{
        	// Passing true creates the store if it is missing; failures here are only logged.
        	recordStore=RecordStore.openRecordStore(rmsName,true);	
        }
        catch(Exception e) {
                System.out.println("Error in creating Rms for demo game   "+e);
        }
    }
    
    private void loadRecord() {
        ByteArrayInputStream record = null;
        DataInputStream dataInput = null;
        try{
            recordStore=RecordStore.openRecordStore(rmsName,true);
            // An empty store gives a fresh timestamp that is not written, so each load gives a new
            // time until setTries saves one.
            if(recordStore.getNumRecords() == 0) {
                tries=0;
                Calendar cal=Calendar.getInstance();
                timestamp=""+cal.getTime().getTime();
                System.out.println("currentTries 1111  "+tries);
                return ;
            }
            else {
                byte[] trial=recordStore.getRecord(1);
	      
                record=new ByteArrayInputStream(trial);
                dataInput=new DataInputStream(record);
                // readInt matches the writeInt in saveRecord; the cast keeps only the low byte.
                tries=(byte)dataInput.readInt();
                timestamp=dataInput.readUTF();
            }
        }
        catch(RecordStoreNotFoundException e) {
                return ;// No Record Stored
        }
        catch(Exception e) {
                System.out.println("Exception While reading   TrialRMS "+e);
        }
        finally {
            try{
                // The streams are opened only when a record exists, so the record count is checked
                // before closing them.
                if(recordStore.getNumRecords() != 0) {
                    record.close();
                    dataInput.close();
                    System.gc();
                }
                recordStore.closeRecordStore();
            }
            catch(Exception ex) {
                System.out.println("Error in closing Rms while reading Trial  "+ex);
            } 
        }
    }
    private void saveRecord() {
        ByteArrayOutputStream record=null;
        DataOutputStream dataOutput=null;
        try {
            recordStore = RecordStore.openRecordStore(rmsName,true);
            record=new ByteArrayOutputStream();
            dataOutput=new DataOutputStream(record);

            // The byte is widened to int so the layout matches readInt in loadRecord.
            dataOutput.writeInt(tries);
            // timestamp must not be null here. A prior getTries or getTimestamp sets it.
            dataOutput.writeUTF(timestamp);
            System.out.println("currentTries 0000  "+tries);
            // Record ids start at 1, so the first add creates record 1 and later saves overwrite
            // it.
            if(recordStore.getNumRecords() > 0) {
               recordStore.setRecord(1,record.toByteArray(),0,record.size());
            }
            else {              
                recordStore.addRecord(record.toByteArray(),0,record.size());
            }
        }
        catch(Exception e) {           // Record Could not be added 
             System.out.println("Exception While Trial writing   RMS "+e);
	  }
        finally {
            try{
                if(recordStore.getNumRecords() != 0) {
                    record.close();
                    dataOutput.close();
                    System.gc();
                }
                recordStore.closeRecordStore();
            }
            catch(Exception ex) {
                System.out.println("Error in closing Rms while writing TrialRMS  "+ex);
            }
        }
    }
    
    public final void setTries(byte tries1) {
        tries=tries1;
        // Writes at once, together with the timestamp from the last load.
        saveRecord();	 			
    }

    public final byte getTries() {
        loadRecord();
        return tries;
    }

    public final String getTimestamp() {
        loadRecord();
        return timestamp;
    }
}
