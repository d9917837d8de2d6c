/*
 * Holds the id and display name of one setting choice, and is parcelable so it can travel in an
 * intent or bundle.
 */
package com.jalsaza.college.model.commonmodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of a matching setting (sex, age or area), passed between the settings screens.
 */
public class TTSettingModel implements Parcelable {
    public String id;
    public String name;

    public TTSettingModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; changing one order without the
     * other swaps id and name.
     */
    protected TTSettingModel(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this CREATOR field by name to rebuild instances from a parcel.
     */
    public static final Creator<TTSettingModel> CREATOR = new Creator<TTSettingModel>() {
        @Override
        public TTSettingModel createFromParcel(Parcel in) {
            return new TTSettingModel(in);
        }

        @Override
        public TTSettingModel[] newArray(int size) {
            return new TTSettingModel[size];
        }
    };
}
