package com.jalrevex.math.module;

import java.io.Serializable;

/**
 * One stored search: type 1 is a keyword (text), any other type a photo (image paths).
 */
public class History implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public String text;
    public String imagePath;
    public String imageUrl;
    public String rawImagePath;
    public String searchKey;
    public int subjectId;
    public String language;
    public long time;
    public long id;
}
