/*
 * One video entry of the feed response; Gson fills url from JSON.
 */
package com.valtemex.updownshortvideo.model;

public class SmallVideoRespItem {
    public String url;
}
