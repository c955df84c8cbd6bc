/*
 * Keeps a numbered set of byte records on disk in an app-private directory named "rms_" plus the
 * store name, with one file "r<id>" per record and one "config" file. The config holds the
 * last-modified time as a long, the record count as an int, then one int byte length per record.
 * openRecordStore loads the config into recordNum and the size list, the mutators change files and
 * those fields in memory, and closeRecordStore writes the fields back. deleteRecord renames later
 * files down a step so ids stay contiguous from 1, and a static field remembers the last opened
 * directory so listRecordStores can find the stores beside it.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.javax;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class RecordStore {
    private File mFile = null;

    private String recordName = "";

    /**
     * Byte length of each record as an Integer at index id-1, filled from config on open and
     * written back on close.
     */
    private Vector size = new Vector();

    /**
     * Record count, read from and written to config; addRecord and deleteRecord each move it by
     * one.
     */
    private int recordNum = 0;
    private int curId;
    private long lastModifiedTime = 0;
    // The store directory the last openRecordStore saw; the other stores lie beside it.
    private static File lastStoreDir = null;
    private RecordStore() {
    }

    public String getName() {
        return recordName;
    }

    /*
     * important to delete all sub files and reference in the folder or we can't delete RecordStore.
     */
    public static void deleteRecordStore(Context context, String recordStoreName) {
        String dirName = "rms_" + recordStoreName;
        File storeDir = context.getDir(dirName, Context.MODE_PRIVATE);
        if (storeDir.exists()) {
            // Only direct children are deleted, and File.delete fails on a non-empty directory, so
            // a nested folder would leave the store directory in place.
            String[] children = storeDir.list();
            for (int i = 0; i < children.length; i++) {
                new File(storeDir, children[i]).delete();
            }

            storeDir.delete();
        }
    }

    public int getNextRecordID() {
        // Ids run from 1 to recordNum, so the next one follows the last.
        return recordNum + 1;
    }

    public int getNumRecords() {
        return recordNum;
    }

    public void closeRecordStore() {
        // rewrite the existing config file
        File config = new File(mFile, "config");
        try {
            // The config is rewritten only when it exists, so closing a store whose directory was
            // deleted does not recreate it.
            if (config.exists()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bos);
                // write File last modified time
                out.writeLong(lastModifiedTime);

                // write File defaultRecordNumber
                out.writeInt(recordNum);
                // openRecordStore reads back exactly recordNum lengths after the count, so the
                // size list must hold recordNum entries for the file to reload in step.
                for (int i = 0; i < size.size(); i++) {
                    out.writeInt(((Integer) (size.elementAt(i))).intValue());
                }
                try (FileOutputStream fos = new FileOutputStream(config)) {
                    fos.write(bos.toByteArray());
                }
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void deleteRecord(int recordId) {
        new File(mFile, "r" + Integer.toString(recordId)).delete();
        // Example: with records 1 to 3, deleting 2 removes r2 and renames r3 to r2, leaving ids 1
        // and 2.
        for (int i = recordId + 1; i <= recordNum; i++) {
            File oldFile = new File(mFile, "r" + Integer.toString(i));
            oldFile.renameTo(new File(mFile, "r" + Integer.toString(i - 1)));
        }
        if (recordId >= 1 && recordId <= size.size()) {
            size.remove(recordId - 1);
        }
        lastModifiedTime = System.currentTimeMillis();
        // The count drops by one whatever recordId was, even when no file or size entry matched
        // it.
        recordNum = recordNum - 1;

    }

    /**
     * The caller picks the id. The size entry is appended, not placed at id-1. The return value is
     * the new record count, unchanged when the record could not be written.
     */
    public int addRecord(byte[] data, int offset, int numBytes, int id) {
        // Each bound is checked on its own; when offset plus numBytes passes the array end, the
        // write below throws IndexOutOfBoundsException, which the IOException catch does not take.
        if ((offset < 0) || (offset > data.length) || (numBytes < 0) || (numBytes > data.length)) {
            throw new IndexOutOfBoundsException();
        }
        File recordFile = new File(mFile, "r" + Integer.toString(id));
        try {
            // createNewFile does nothing for an existing file and the stream then truncates it, so
            // reusing an id overwrites that record while still raising the count.
            recordFile.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(recordFile)) {
                fos.write(data, offset, numBytes);
            }
            // The count and size entry change only after the bytes are written.
            recordNum = recordNum + 1;
            size.add(new Integer(numBytes));
            lastModifiedTime = System.currentTimeMillis();
        } catch (IOException e) {
            Log.e("addRecord", e.toString());
        }
        return recordNum;
    }

    public byte[] getRecord(int recordId) {
        byte[] result = null;
        File recordFile = new File(mFile, "r" + Integer.toString(recordId));
        if (recordFile.exists()) {
            try (FileInputStream fis = new FileInputStream(recordFile)) {
                // The buffer is sized from available() and filled by one read call; null is
                // returned when the file is missing or cannot be opened.
                result = new byte[fis.available()];
                fis.read(result);
            } catch (FileNotFoundException e) {
                Log.e("getRecord", e.toString());
            } catch (IOException e) {
                Log.e("getRecord", e.toString());
            }
        }
        return result;
    }

    public int getRecord(int recordId, byte[] buffer, int offset) {
        int result = 0;
        // Out-of-range ids return 0 without touching disk; otherwise the result is the byte count
        // from one read, capped by the room after offset, or -1 for an empty file.
        if ((recordId < 1) || (recordId > recordNum))
            return result;
        File recordFile = new File(mFile, "r" + Integer.toString(recordId));
        if (recordFile.exists()) {
            try (FileInputStream fis = new FileInputStream(recordFile)) {
                result = fis.read(buffer, offset, buffer.length - offset);
            } catch (FileNotFoundException e) {
                Log.e("getRecord", e.toString());
            } catch (IOException e) {
                Log.e("getRecord", e.toString());
            }
        }
        return result;
    }

    public int getRecordSize(int recordId) {
        int totalNum = size.size();
        // Reads the cached length, not the file, so ids past the size list give 0.
        if ((recordId < 1) || (recordId > totalNum))
            return 0;
        return ((Integer) size.elementAt(recordId - 1)).intValue();
    }

    public int getSize() {
        int count = 0;
        int total = size.size();
        for (int i = 0; i < total; i++) {
            count += ((Integer) size.elementAt(i)).intValue();
        }
        return count;
    }

    public void setRecord(int recordId, byte[] data, int offset, int numBytes) {
        if ((offset < 0) || (offset > data.length) || (numBytes < 0) || (numBytes > data.length)) {
            throw new IndexOutOfBoundsException();
        }
        File recordFile = new File(mFile, "r" + Integer.toString(recordId));
        try {
            if (recordFile.exists()) {
                try (FileOutputStream fos = new FileOutputStream(recordFile)) {
                    fos.write(data, offset, numBytes);
                }
                // size.set throws when recordId exceeds the size list, and only IOException is
                // caught here.
                if (recordId > 0)
                    size.set(recordId - 1, new Integer(numBytes));
                lastModifiedTime = System.currentTimeMillis();
            } else {
                // Caught by the enclosing catch, so a missing record file only prints a stack
                // trace and nothing changes.
                throw new FileNotFoundException();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary, Context context) {
        RecordStore recordStore = new RecordStore();
        String dirName = "rms_" + recordStoreName;
        // getDir creates the directory when absent, so an unknown name yields an empty directory
        // and takes the branch below.
        recordStore.mFile = context.getDir(dirName, Context.MODE_PRIVATE);
        lastStoreDir = recordStore.mFile;
        String[] children = recordStore.mFile.list();
        int totalNum = children.length;
        // record doesn't exist
        if (totalNum == 0) {
            if (createIfNecessary) {
                File config = new File(recordStore.mFile, "config");
                recordStore.recordName = recordStoreName;
                recordStore.recordNum = 0;
                recordStore.curId = -1;
                recordStore.lastModifiedTime = System.currentTimeMillis();
                try {
                    config.createNewFile();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(bos);
                    // write File last modified time
                    out.writeLong(recordStore.lastModifiedTime);
                    // write File defaultRecordNumber
                    out.writeInt(recordStore.recordNum);
                    out.writeInt(0);
                    try (FileOutputStream fos = new FileOutputStream(config)) {
                        fos.write(bos.toByteArray());
                    }
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return recordStore;
            } else {
                // The empty directory getDir just made is removed before failing.
                recordStore.mFile.delete();
                Log.w("openRecordStore", "the RecordStore named" + recordStoreName + "doesn't exist");
                // Throwing null raises NullPointerException, which is how a missing store reaches
                // the caller.
                throw null;
            }
        } else {
            recordStore.recordName = recordStoreName;
            recordStore.curId = 0;
            File config = new File(recordStore.mFile, "config");
            // Without a config the store opens with zero records and an empty size list, even if
            // record files are present.
            if (config.exists()) {
                try (FileInputStream fis = new FileInputStream(config)) {
                    byte[] data = new byte[fis.available()];
                    fis.read(data);
                    ByteArrayInputStream bis = new ByteArrayInputStream(data);
                    DataInputStream in = new DataInputStream(bis);

                    recordStore.lastModifiedTime = in.readLong();
                    recordStore.recordNum = in.readInt();
                    // Reads exactly recordNum lengths; a shorter file ends in EOFException, caught
                    // below, leaving the store partly loaded.
                    for (int i = 0; i < recordStore.recordNum; i++) {
                        int fileSize = in.readInt();
                        recordStore.size.addElement(new Integer(fileSize));
                    }
                    bis.close();
                } catch (FileNotFoundException e) {
                    Log.e("OpenRecordStore", e.toString());
                } catch (IOException e) {
                    Log.e("OpenRecordStore", e.toString());
                }
            }
            return recordStore;
        }
    }

    /**
     * The names of the stores beside the last one opened that hold a config file, or null when
     * none has been opened.
     */
    public static String[] listRecordStores() {
        if (lastStoreDir == null) {
            return null;
        }
        String dirName = lastStoreDir.getName();
        // Keeps everything up to and including "rms_", so any prefix the platform puts on getDir
        // names is matched too; a directory "app_rms_save" gives prefix "app_rms_" and name
        // "save".
        String prefix = dirName.substring(0, dirName.indexOf("rms_") + "rms_".length());
        Vector names = new Vector();
        File[] dirs = lastStoreDir.getParentFile().listFiles();
        for (int i = 0; i < dirs.length; i++) {
            // Only directories holding a config file count, and the part after the prefix is the
            // store name.
            if (dirs[i].getName().startsWith(prefix) && new File(dirs[i], "config").exists()) {
                names.add(dirs[i].getName().substring(prefix.length()));
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }
}
