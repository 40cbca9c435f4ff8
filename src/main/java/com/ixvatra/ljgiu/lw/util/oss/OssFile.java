/*
 * Holds a file name, a file id and a cover as strings, and passes them across Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, and CREATOR is the hook the platform uses to rebuild instances and arrays.
 */
package com.ixvatra.ljgiu.lw.util.oss;

import android.os.Parcel;
import android.os.Parcelable;

public class OssFile  implements Parcelable {

    private String fileName;

    private String fileId;

    private String cover;

    public OssFile() {
    }

    public String getCover() {
        return cover;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is fileName, fileId, then cover. The Parcel constructor reads in exactly this
        // order, so reordering either side would swap the values.
        dest.writeString(this.fileName);
        dest.writeString(this.fileId);
        dest.writeString(this.cover);
    }

    public OssFile(Parcel in) {
        this.fileName = in.readString();
        this.fileId = in.readString();
        this.cover = in.readString();
    }

    public static final Creator<OssFile> CREATOR = new Creator<OssFile>() {
        @Override
        public OssFile[] newArray(int size) {
            return new OssFile[size];
        }

        @Override
        public OssFile createFromParcel(Parcel source) {
            return new OssFile(source);
        }
    };
}
