/*
 * Carries one int flag as the payload of a play-or-pause event.
 */
package com.valtemex.updownshortvideo.model;

public class PlayOrPauseEvent {
    public int flag;

    public PlayOrPauseEvent(int flag) {
        this.flag = flag;
    }
}
