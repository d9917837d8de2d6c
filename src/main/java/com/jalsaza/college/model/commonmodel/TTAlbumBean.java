/*
 * Image entry with a path and local and delete flags, made Parcelable so it can be passed in
 * Intents or Bundles.
 */
package com.jalsaza.college.model.commonmodel;

import android.os.Parcel;
import android.os.Parcelable;

public class TTAlbumBean implements Parcelable {
    public String picPath;
    public boolean isLocal;
    public boolean isDelete;

    public TTAlbumBean(String picPath, boolean isLocal, boolean isDelete) {
        this.picPath = picPath;
        this.isLocal = isLocal;
        this.isDelete = isDelete;
    }

    public TTAlbumBean() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them: the string, then two bytes.
     */
    protected TTAlbumBean(Parcel in) {
        picPath = in.readString();
        // Each boolean travels as one byte, 1 or 0; any nonzero byte reads back as true.
        isLocal = in.readByte() != 0;
        isDelete = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picPath);
        dest.writeByte((byte) (isLocal ? 1 : 0));
        dest.writeByte((byte) (isDelete ? 1 : 0));
    }

    /**
     * Android finds this public static CREATOR field; the work is delegated to TTAlbumBeanCreator.
     */
    public static final Creator<TTAlbumBean> CREATOR = new TTAlbumBeanCreator();
}
