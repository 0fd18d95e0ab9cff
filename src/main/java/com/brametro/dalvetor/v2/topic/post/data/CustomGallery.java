/*
 * Plain mutable record for one gallery grid cell, whose public fields the picker and its adapter
 * read and write directly.
 */
package com.brametro.dalvetor.v2.topic.post.data;

public class CustomGallery {
    public String Id;
    public String sdcardPath;
    public boolean isSeleted = false;
    public boolean isGif = false;
    public int selectNumber;
    public int orientation;
    public String thumb;
    public int position;
}
