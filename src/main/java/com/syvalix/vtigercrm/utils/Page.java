package com.syvalix.vtigercrm.utils;

/**
 * Class that helps to separate the records into pages
 */
public class Page {
    public int size, offset;

    /**
     * Constructor.
     */
    public Page(int size) {
        this.size = size;
        this.offset = 0;
    }

    public void forward() {
        this.offset += size;
    }

    public int getSize() {
        return size;
    }

    public int getOffset() {
        return offset;
    }
}
