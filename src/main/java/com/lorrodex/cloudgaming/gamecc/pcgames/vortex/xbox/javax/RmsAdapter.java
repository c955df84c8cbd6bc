/*
 * Stores typed key/value pairs in a RecordStore, one pair per caller-chosen record id. Each record
 * is the key written with writeUTF followed by the value: a UTF string, an int length plus raw
 * bytes, or a bare int. The put, get and remove methods each open the store through openDb, do one
 * operation and close it through closeDb, and closing is what saves the record count and lengths
 * to the store's config. The last key passed in is kept in searchKey, which matches compares with
 * the key at the start of a record.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.javax;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class RmsAdapter {

    private Context mContext;

    private String dbName;

    private String searchKey = null;

    /**
     * True between a successful openDB and closeDB; openDb and closeDb check it so an open store
     * is not reopened.
     */
    private boolean stateOpen = false;

    /**
     * Null until the first successful openDB and not cleared on close, so getDbName can still read
     * it.
     */
    private RecordStore db;

    public RmsAdapter(String dbName, Context c) {
        this.dbName = dbName;
        mContext = c;
    }

    private void openDb() {
        // With no name nothing is opened, leaving db null so the callers below throw
        // NullPointerException.
        if (dbName == null) {
            return;
        }
        if (!stateOpen) {
            openDB();
        }
    }

    private void closeDb() {
        if (stateOpen) {
            closeDB();
        }
    }

    /**
     * Errors are swallowed; stateOpen then stays false and db keeps its previous value.
     */
    public void openDB() {
        try {
            db = RecordStore.openRecordStore(dbName, true, mContext);
            stateOpen = true;
        } catch (Exception e) {
        }
    }

    /**
     * A null db or any failure is swallowed and leaves stateOpen as it was.
     */
    public void closeDB() {
        try {
            db.closeRecordStore();
            stateOpen = false;
        } catch (Exception e) {
        }
    }

    public int getNumRecords() {
        // -1 means the store could not be read.
        int n = -1;
        openDb();
        try {
            n = db.getNumRecords();
        } catch (Exception e) {
        }
        closeDb();
        return n;
    }

    public int getUsedSize() {
        int n = -1;
        openDb();
        try {
            n = db.getSize();
        } catch (Exception e) {
        }
        closeDb();
        return n;
    }

    public int getSizeAvailable() {
        openDb();
        closeDb();
        // No free-space figure is computed; -1 is returned after the open and close.
        return -1;
    }

    public String getDbName() {
        // Does not open the store, so this is null until some other call has opened it.
        String s = null;
        try {
            s = db.getName();
        } catch (Exception e) {
        }
        return s;
    }

    public static String[] getAllDbNames() {
        return RecordStore.listRecordStores();
    }

    public static void deleteDB(Context context, String name) {
        try {
            RecordStore.deleteRecordStore(context, name);
        } catch (Exception e) {
        }
    }

    public void put(String key, String value, int recordId) {
        openDb();
        this.searchKey = key;
        if ((value == null) || (db == null)) {
            throw new NullPointerException();
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // wrap the Stream to the decorated one
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(key);
            dos.writeUTF(value);

            byte[] writearray = baos.toByteArray();

            // A missing or empty record file is created through addRecord, which raises the count;
            // an existing one is overwritten with setRecord. Example: with records 1 and 2 stored,
            // put at id 3 adds and put at id 2 overwrites.
            if ((db.getRecord(recordId) == null) || (db.getRecord(recordId).length == 0)) {
                db.addRecord(writearray, 0, writearray.length, recordId);

            } else {
                db.getName();
                db.setRecord(recordId, writearray, 0, writearray.length);
            }

            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDb();

    }

    public void put(String key, byte[] value, int recordId) {

        openDb();

        this.searchKey = key;

        if ((value == null) || (db == null)) {
            throw new NullPointerException();
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // wrap the Stream to the decorated one
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(key);
            // The length prefix lets getByteArray read back exactly the stored bytes.
            dos.writeInt(value.length);
            dos.write(value, 0, value.length);

            byte[] writearray = baos.toByteArray();

            if ((db.getRecord(recordId) == null) || (db.getRecord(recordId).length == 0)) {
                db.addRecord(writearray, 0, writearray.length, recordId);

            } else {
                db.getName();
                db.setRecord(recordId, writearray, 0, writearray.length);

            }

            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDb();

    }

    public void put(String key, int value, int recordId) {
        openDb();

        this.searchKey = key;

        if (db == null) {

            throw new NullPointerException();
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // wrap the Stream to the decorated one
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(key);
            dos.writeInt(value);

            byte[] writearray = baos.toByteArray();

            if ((db.getRecord(recordId) == null) || (db.getRecord(recordId).length == 0)) {
                db.addRecord(writearray, 0, writearray.length, recordId);

            } else {
                db.getName();
                db.setRecord(recordId, writearray, 0, writearray.length);
            }

            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDb();

    }

    public String getString(String key, int recordId) {

        openDb();
        this.searchKey = key;

        String value = null;
        if (db == null) {
            throw new NullPointerException();
        }
        try {
            int numRecords = db.getNumRecords();

            // With an empty store the value stays null; the key stored in the record is read past,
            // not compared with key.
            if (numRecords > 0) {

                // get the record
                byte[] readarray = db.getRecord(recordId);

                ByteArrayInputStream bais = new ByteArrayInputStream(readarray);
                DataInputStream dis = new DataInputStream(bais);
                dis.readUTF();
                value = dis.readUTF();

                dis.close();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDb();
        return value;
    }

    public byte[] getByteArray(String key, int recordId) {

        openDb();
        this.searchKey = key;

        byte[] value = null;
        if (db == null) {
            throw new NullPointerException();
        }
        try {
            int numRecords = db.getNumRecords();

            if (numRecords > 0) {

                // get the record

                value = db.getRecord(recordId);

                ByteArrayInputStream bais = new ByteArrayInputStream(value);
                DataInputStream dis = new DataInputStream(bais);
                dis.readUTF();
                int len = dis.readInt();
                value = new byte[len];
                int n = 0;
                // read may return fewer bytes than asked, so it loops until len bytes arrive or
                // the stream ends, leaving any rest zero.
                while (n < len) {
                    int count = dis.read(value, n, len - n);
                    if (count < 0)
                        break;
                    n += count;
                }

                dis.close();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDb();
        return value;
    }

    public byte[] getByteArray(String field, int index, int length, int recordId) {
        byte[] ret = null;
        openDb();
        this.searchKey = field;
        RecordStore rms = db;
        if (rms == null) {
            throw new NullPointerException();
        }
        try {
            if (rms.getNumRecords() > 0) {
                ret = rms.getRecord(recordId);

                ByteArrayInputStream bais = new ByteArrayInputStream(ret);
                DataInputStream dis = new DataInputStream(bais);

                // Read the name of this entry
                dis.readUTF();
                // Read the length of this file
                dis.readInt();
                // index counts bytes after the length header. Example: index 4 and length 8 return
                // stored bytes 4 to 11, and bytes past the record's end stay zero.
                dis.skip(index);
                ret = new byte[length];
                // Read this file
                int offset = 0;
                while (offset < length) {

                    int n = dis.read(ret, offset, length - offset);

                    if (n == -1)
                        break;
                    offset += n;
                }

                dis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDb();
        return ret;
    }

    public int getDefaultInt(String field, int defaultValue, int recordId) {

        // The default survives any failure, since ret is set only after readInt succeeds; a
        // missing record gives a null buffer, whose stream constructor throws and is caught.
        int ret = defaultValue;

        openDb();
        this.searchKey = field;
        RecordStore rms = db;
        if (rms == null) {
            throw new NullPointerException();
        }
        try {
            int numRecords = rms.getNumRecords();
            if (numRecords > 0) {

                byte[] buffer = rms.getRecord(recordId);

                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                DataInputStream dis = new DataInputStream(bais);

                // Read the name of this entry
                dis.readUTF();
                // Read the stored value
                ret = dis.readInt();

                dis.close();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDb();
        return ret;

    }

    public int getInt(String field, int recordId) {
        return getDefaultInt(field, 0, recordId);
    }

    public void remove(int recordId) {
        openDb();
        RecordStore rms = db;
        if (rms == null) {
            throw new NullPointerException();
        }
        try {
            if (rms.getNumRecords() > 0) {
                // deleteRecord renumbers later records down by one, so ids after recordId shift.
                rms.deleteRecord(recordId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDb();
    }

    public void removeAll(Context context) {
        openDb();
        RecordStore rms = db;
        if (rms == null) {
            throw new NullPointerException();
        }
        try {
            // The whole directory goes; the following closeDb finds no config and writes none
            // back.
            RecordStore.deleteRecordStore(context, dbName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDb();
    }

    /**
     * Compares only the leading UTF key of data with the last key used; false when no key was set
     * or the data cannot be parsed.
     */
    public boolean matches(byte[] data) {
        boolean bfound = false;
        DataInputStream dis;
        if (searchKey != null) {
            try {
                dis = new DataInputStream(new ByteArrayInputStream(data));
                bfound = searchKey.equals(dis.readUTF());
                dis.close();
            } catch (Exception e) {
                System.err.println(e);
            }
        }
        return bfound;
    }
}
