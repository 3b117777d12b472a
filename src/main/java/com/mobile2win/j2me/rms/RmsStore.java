package com.mobile2win.j2me.rms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The game's saved state in one RecordStore: record 1 holds the level, the sound flag and the
 * local top table (names and scores, best first).
 */
public final class RmsStore {

    public int level;
    public boolean soundOn = true;
    public String[] names = { "empty", "empty", "empty", "empty", "empty" };
    public int[] scores = new int[5];

    private RecordStore store;

    public RmsStore(String name) {
        try {
            store = RecordStore.openRecordStore(name, true);
        } catch (Exception e) {
            System.out.println("Error in opening rms " + e);
        }
    }

    /** Reads record 1 into the fields; an empty store keeps the defaults. */
    public void load() {
        try {
            if (store.getNumRecords() == 0) {
                return;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            level = in.readInt();
            soundOn = in.readBoolean();
            for (int k = 0; k < names.length; k++) {
                names[k] = in.readUTF();
                scores[k] = in.readInt();
            }
            in.close();
        } catch (Exception e) {
            System.out.println("Error in reading rms " + e);
        }
    }

    /** The row a score would take in the table, or -1 where it does not place. */
    public int findPosition(int score) {
        for (int k = 0; k < scores.length; k++) {
            if (score > scores[k]) {
                return k;
            }
        }
        return -1;
    }

    /** Puts the entry at position; the rows below move down and the last one drops out. */
    public void saveScore(int position, int score, String name) {
        for (int k = scores.length - 1; k > position; k--) {
            names[k] = names[k - 1];
            scores[k] = scores[k - 1];
        }
        names[position] = name;
        scores[position] = score;
        save();
    }

    /** Stores level, sound flag and table, then closes the store; later calls do nothing. */
    public void close() {
        if (store == null) {
            return;
        }
        save();
        try {
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Error in closing rms " + e);
        }
        store = null;
    }

    private void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(level);
            out.writeBoolean(soundOn);
            for (int k = 0; k < names.length; k++) {
                out.writeUTF(names[k]);
                out.writeInt(scores[k]);
            }
            byte[] data = bytes.toByteArray();
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            System.out.println("Error in writing rms " + e);
        }
    }
}
