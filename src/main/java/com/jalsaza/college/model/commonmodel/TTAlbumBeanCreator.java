/*
 * Rebuilds a TTAlbumBean from a parcel through its protected same-package constructor, and makes
 * typed arrays.
 */
package com.jalsaza.college.model.commonmodel;

import android.os.Parcel;
import android.os.Parcelable;

final class TTAlbumBeanCreator implements Parcelable.Creator<TTAlbumBean> {
    @Override
    public TTAlbumBean createFromParcel(Parcel in) {
        return new TTAlbumBean(in);
    }

    @Override
    public TTAlbumBean[] newArray(int size) {
        return new TTAlbumBean[size];
    }
}
