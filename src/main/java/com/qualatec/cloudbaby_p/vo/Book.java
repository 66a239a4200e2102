package com.qualatec.cloudbaby_p.vo;

import java.io.Serializable;

/**
 * A picture book's reading settings, read from and written to the book's config file.
 */
public class Book implements Serializable {
    public String id;
    public String bookName;
    public int pageTotal;
    /**
     * The page to open, from 1.
     */
    public int startIndex;
    public boolean openAudio = true;
    public boolean openAutoFlip;
}
