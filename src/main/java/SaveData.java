/*
 * Keeps one text string as the first record of a MIDP record store and caches it in the static
 * text field. openStore opens the store and either writes a default record when it is empty or
 * reads the saved string; loadText returns the cached string, opening and closing the store only
 * until a load succeeds, and saveText overwrites record 1 and the cache. The store handle, text
 * and loaded flag are static state shared by every caller.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class SaveData {
    /**
     * Null whenever the store is closed; saveText checks this to decide whether to open and close
     * the store itself.
     */
    static RecordStore  store   = null;
    /**
     * Set when an openStore call completes without a record store error; later openStore calls
     * only reopen the store and skip reading, and no code here resets it.
     */
    static boolean      loaded  = false;
    static String       text;
    
    private SaveData()
    {
    }
    
    //writes the default save record into an empty store
    private static final void       writeDefaultRecord()
    {
        ByteArrayOutputStream   baos;
        DataOutputStream        dos;
        byte[]                  data;
        baos = new ByteArrayOutputStream( );
        dos = new DataOutputStream( baos );
        try
        {
            try
            {
                text = "A@0/B*0~C^0(D)0!E#0%F&0=1_3";
                // writeUTF prefixes a two-byte length, matching the readUTF in openStore.
                dos.writeUTF(text);

                data = baos.toByteArray();
                dos.close();
            }
            catch( java.io.IOException ioe )
            {
                // Converting the IOException lets a single catch close the store for both kinds of
                // failure.
                throw new RecordStoreException();
            }
            // In a newly created store this first record gets ID 1, the ID that openStore reads
            // and saveText overwrites.
            store.addRecord( data, 0, data.length );
        }
        catch( RecordStoreException recordstoreexception )
        {
            closeStore();
            return;
        }
    }
    
    //prepare Record Store for reading and writing
    static final void   openStore()
    {

        try
        {
            store = RecordStore.openRecordStore("Bookasha", true);
            //already loaded in this session
            if( loaded )
            {
                // The store is left open here, so the caller must still call closeStore.
                return;
            }
            //empty store: write the default record
            if( store.getNumRecords() == 0 )
            {
                writeDefaultRecord();
            }
            //otherwise read the first record
            else
            {
                byte[]  data;
                if( ( data = store.getRecord( 1 ) ) != null )
                {
                    try
                    {
                        ByteArrayInputStream    bais;                    
                        DataInputStream         dis;
                        bais = new ByteArrayInputStream( data );
                        dis = new DataInputStream( bais );
                        text = dis.readUTF();
                        dis.close();
                        if(text.equals(""))
                        {
                            text = "A@0/B*0~C^0(D)0!E#0%F&0=1_3";
                            // store is already open here, so saveText writes straight to it
                            // without reopening or closing.
                            saveText(text);
                        }
                    }
                    catch( java.io.IOException ioexception )
                    {
                    }
                }
            }
            // Also reached after a read failure, since that IOException is swallowed above; a
            // RecordStoreException skips this, so the next openStore tries to read again.
            loaded = true;
        }
        catch( RecordStoreException recordStoreException ) { }
    }

    //close the record store
    static final void   closeStore()
    {
        if( store != null )
        {
            try
            {
                store.closeRecordStore();
            }
            catch( RecordStoreException recordstoreexception ) { }
            // Cleared even when closing failed, so the next save reopens the store.
            store = null;
        }
    }

    static final void   saveText(String x){
        ByteArrayOutputStream baos;
        DataOutputStream dos;
        try{
            byte data[];
            baos = new ByteArrayOutputStream( );
            dos = new DataOutputStream( baos );
            try{
                dos.writeUTF(x);
                data = baos.toByteArray( );
                dos.close();
            }
            catch( IOException ioexception ){
                throw new RecordStoreException( );
            }
            // With no open store the write is bracketed by open and close, and openStore may first
            // load the record or write the default.
            if(store == null){
                openStore();
                store.setRecord( 1, data, 0, data.length );
                closeStore();
            }
            else{
                store.setRecord( 1, data, 0, data.length );
            }
        }
        catch( RecordStoreException recordstoreexception ) { }
        
        // The cache is updated even when the write failed, so loadText returns the new value for
        // the rest of the session.
        text = x;
    }

    static final String loadText(){
        if(!loaded){
            openStore();
            // loaded becomes true only if openStore got through without a record store error, so
            // after a failure each call retries and may return text still null.
            closeStore();
        }
        return text;
    }
}
