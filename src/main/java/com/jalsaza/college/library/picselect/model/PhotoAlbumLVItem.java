package com.jalsaza.college.library.picselect.model;

/**
 * One row of the album list: a folder (or the "latest pictures" entry), its picture count and
 * the picture shown as its cover.
 */
public class PhotoAlbumLVItem {
    /**
     * The folder's absolute path, or the localized label on the latest-pictures row.
     */
    private final String pathName;
    private final int fileCount;
    /**
     * Null when the folder has no file whose name passes the image check.
     */
    private final String firstImagePath;

    public PhotoAlbumLVItem(String pathName, int fileCount, String firstImagePath) {
        this.pathName = pathName;
        this.fileCount = fileCount;
        this.firstImagePath = firstImagePath;
    }

    public String getPathName() {
        return pathName;
    }

    public int getFileCount() {
        return fileCount;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }
}
