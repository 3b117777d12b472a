package com.mobile2win.j2me.sound;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the game's clips through MMAPI, one Player per slot. Where the phone gives no Player for a
 * clip, that slot stays silent.
 */
public final class SoundPlayer {

    public int volume = 100;
    public boolean enabled = true;

    private Player[] players;

    public SoundPlayer(String[] files, String[] types) {
        players = new Player[files.length];
        for (int k = 0; k < files.length; k++) {
            load(k, files[k], types[k]);
        }
    }

    /** Replaces the clip in slot with the resource file of the given content type. */
    public void load(int slot, String file, String type) {
        close(slot);
        try {
            players[slot] = Manager.createPlayer(getClass().getResourceAsStream(file), type);
            if (players[slot] != null) {
                players[slot].prefetch();
            }
        } catch (Exception e) {
            players[slot] = null;
            System.out.println("No player for " + file + " " + e);
        }
        applyVolume();
    }

    /** Starts the clip in slot unless sound is off or it is already playing. */
    public void play(int slot) {
        Player p = players[slot];
        if (!enabled || p == null || p.getState() == Player.STARTED) {
            return;
        }
        try {
            p.start();
        } catch (Exception e) {
            System.out.println("Error in playing sound " + e);
        }
    }

    public void stop() {
        for (int k = 0; k < players.length; k++) {
            try {
                if (players[k] != null) {
                    players[k].stop();
                }
            } catch (Exception e) {
                System.out.println("Error in stopping sound " + e);
            }
        }
    }

    /** Sets every player's level to volume, muted while sound is disabled. */
    public void applyVolume() {
        for (int k = 0; k < players.length; k++) {
            VolumeControl vc = players[k] == null ? null
                    : (VolumeControl) players[k].getControl("VolumeControl");
            if (vc != null) {
                vc.setLevel(volume);
                vc.setMute(!enabled);
            }
        }
    }

    private void close(int slot) {
        if (players[slot] != null) {
            players[slot].close();
            players[slot] = null;
        }
    }
}
