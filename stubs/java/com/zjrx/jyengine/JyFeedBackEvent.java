// Stand-in for the cloud-game SDK (not served by any registry): a feedback event from the game
// server (for example a cursor icon with its hot-spot offsets).
package com.zjrx.jyengine;

public class JyFeedBackEvent {
    public int eventID;
    public byte[] cursorIcon;
    public byte x_offset;
    public byte y_offset;
}
