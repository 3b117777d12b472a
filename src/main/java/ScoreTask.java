/*
 * Runs one network action on its own thread, chosen by the action given at construction. Action 0
 * fetches the top scores and passes the text to MenuScreen.parseScores. Action 1 submits
 * MenuScreen.playerName and newScore. Action 2 sends the demo start date and stores the reply in
 * MainMidlet.startTime and MenuScreen.pressedCount. The connection and input stream are static, so
 * every ScoreTask shares them, and each action sets them back to null when done. Every exception
 * is caught inside run.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ScoreTask extends Thread {

    int action;
    /**
     * Shared by all tasks and set back to null by closeConnection and by the finally blocks below.
     */
    static HttpConnection connection;
    static InputStream inputStream; 
    Calendar cal;
	
    public ScoreTask(int action) {
        this.action = action;
        System.out.println(" ==0000  ");
	    	
    }

    public final void run() {
        switch (action) {
            case 0:
               //get scores from server
		try 
                {   
                String url=MainMidlet.scoreUrl+"/wapsite/ShowScore.asp?game=voodooattack&series=80&top=10";
                connection = (HttpConnection) Connector.open(url);
                inputStream = connection.openInputStream();
                connection.getType();
                
                String res = null;
                // getLength returns -1 when the server sends no length, which sends the read into
                // the byte-by-byte branch below.
                int length = (int) connection.getLength();
                int rc;
                rc = connection.getResponseCode();
                // A non-200 code throws into the catch, which clears the score flags instead of
                // parsing.
                if (rc != HttpConnection.HTTP_OK) {
                    throw new Exception("Cannot connect ... " + rc);
                }//if
                
                
    
                String sb="";
            
                if(length > 0){
                    byte[] body = new byte[length];
                    // A single read may return only the first network chunk, so all length bytes are read.
                    new DataInputStream(inputStream).readFully(body);
                    	
                    for(int index =0; index<body.length; index++){
			// Each byte (0-255, as in the else branch) becomes one char directly, with no charset
			// decoding, so only single-byte text arrives unchanged.
			sb+=(char)(body[index] & 0xff);
                    }
                    res = sb;
                    
            	}
            	else{
                    int i;
                    // Reads until the stream ends, turning each value from 0 to 255 into one char.
                    while((i = inputStream.read()) != -1){ 
                        sb+=(char)i;
		    }
                    res=sb;
            	}
                // Both branches set res, so parseScores runs whenever a body was read.
                if(res!=null){
                    //parse scores
                    MenuScreen.parseScores(res);
                }//if
                    
            }//try
            catch (Exception e) {
                    // Any failure, including a non-200 reply, clears all three MenuScreen score
                    // flags, and parseScores is not called.
                    MenuScreen.scoreRequested=false;
                    MenuScreen.scoreLoading=false;
                    MenuScreen.scoreReady=false;
                        
            }
            finally{ 
                // Runs on success and on failure alike and releases the shared stream and
                // connection.
                closeConnection();
            }
            break;
	      
				
            case 1:
                // post score to server
		try{
                    // playerName goes through encode, so "A b" becomes "A%20b"; newScore is
                    // appended unchanged.
                    String url=MainMidlet.scoreUrl+"/wapsite/SubmitScore.asp?game=voodooattack&name="+encode(MenuScreen.playerName)+"&score="+MenuScreen.newScore+"&series=80";
                    
                    connection = (HttpConnection) Connector.open(url);
                    // Asking for the response code sends the request. The reply body is never
                    // read, and any error is dropped.
                    connection.getResponseCode();
                }
                catch(Exception e){
                }
                finally{
                    // Only the connection needs closing here, because this action opens no stream.
                    try{
                        if(connection!=null){
                            connection.close();
                            connection=null;
                        }
                    }
                    catch(Exception pe1){
                    }
                }
                break;
		    		
            case 2:    
                String response="";
                System.out.println(" ==1111  ");
                try {
                    	
                    cal = Calendar.getInstance();
                    Date day;
                    // MainMidlet.startTime must be a millisecond count in decimal digits, as
                    // TrialStore writes it. Otherwise parseLong throws and the catch only logs.
                    day = new Date(Long.parseLong(MainMidlet.startTime));
                    cal.setTime(day);
                    int da = cal.get(Calendar.DATE);
                    int mo = cal.get(Calendar.MONTH);
                    // Calendar.MONTH counts from 0, so month 2 becomes 3 and the string reads
                    // month/day/year.
                    mo=mo+1;
                    int yr = cal.get(Calendar.YEAR);
                    String startTime= ""+mo+"/"+da+"/"+yr;
                    
                    
                    // The date goes into the query as it is, slashes included.
                    String url=MainMidlet.demoUrl+"?startTime="+ startTime;
                    connection = (HttpConnection) Connector.open(url);
                    inputStream = connection.openInputStream();
                
                    System.out.println(" ==aaaaa  ");
                    connection.getType();
                
                
                    int length = (int) connection.getLength();
                    int rc = connection.getResponseCode();

                    System.out.println(" ==22222  ");

                    if (rc != HttpConnection.HTTP_OK) {
                        System.out.println(" ==0000 2222 ");
                        throw new Exception("Cannot connect ... " + rc);
                    }
                
                    String sb="";
                
                    if(length > 0){
                        
                        byte[] abyte0 = new byte[length];
                        inputStream.read(abyte0);
                        
                        for(int index =0; index<abyte0.length; index++){
			  int abyte0i=(int)(abyte0[index]);
			  sb+=(char)abyte0i;
                        }// for
                        
                        response = sb;
                        // The reply overwrites the saved timestamp in MainMidlet.startTime and
                        // must parse as an int below.
                        MainMidlet.startTime=response;
                    }//if
                    else{
                    	int i;
                    	while((i = inputStream.read()) != -1){	
                            sb+=(char)i;
                        }
                        
                        response=sb;
                        MainMidlet.startTime=response;
                    }
                    
                    System.out.println(" ==0000 11111 "+MainMidlet.startTime);
                    // A reply that is not an integer throws here, so startReady is not set, but
                    // MainMidlet.startTime has already been replaced.
                    MenuScreen.pressedCount=Integer.parseInt(MainMidlet.startTime);
                    
                    MenuScreen.startReady=true;
                }
                catch (Exception e) 
                {
                    System.out.println("Error in connection"+e );
                }
                finally
                { 
			// Closes in the same order as closeConnection: the stream first, then the connection.
			try{ 
                            if(inputStream!=null){
                                inputStream.close();
                                inputStream=null;
                            }
                                    
                            if(connection!=null){
                                connection.close();
                                connection=null;
                            }
                        }
			catch(Exception pe1){
                        }
                }
					
                break;
        }//switch
    } //public void run()

    // codifica un valor para usarlo dentro de la cadena de consulta de la URL
    private static String encode(Object value) throws UnsupportedEncodingException {
        // The value is turned into UTF-8 bytes first, so a non-ASCII char becomes several escapes:
        // é gives bytes C3 A9 and so %C3%A9. Only ASCII letters and digits pass through, and every
        // other byte is escaped, including space and '-'.
        byte[] bytes = String.valueOf(value).getBytes("UTF-8");
        StringBuffer out = new StringBuffer();
        for (int index = 0; index < bytes.length; index++) {
            int ch = bytes[index] & 0xff;
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')) {
                out.append((char) ch);
            } else {
                // 0x100 | ch forces three hex digits, so substring(1) keeps two with any leading
                // zero: space 0x20 gives 120 and then 20, and 0x0A gives 10a and then 0A.
                out.append('%').append(Integer.toHexString(0x100 | ch).substring(1).toUpperCase());
            }
        }
        return out.toString();
    }
    
    /**
     * The stream is closed before the connection, and both are nulled so the next task never
     * touches a closed handle. A handle that is already null is skipped, so the connection is
     * closed even with no stream. Any exception is swallowed.
     */
    static void closeConnection() {
        try{
            if(inputStream!=null){
                inputStream.close();
                inputStream = null;
            }
            
            if(connection!=null){
                connection.close();
                connection = null;
            }
        }
        catch(Exception e){
        }
    }
}
