/*
 * Parcelable carrier for a web share request: a scene string plus a ShareEntity with title,
 * description, link, icon, a MinAppEntity and optional per-scene ShareData overrides. Each class
 * writes its fields and reads them back in the same order, with nested objects going through
 * writeParcelable and readParcelable using their own class loaders so instances can be rebuilt
 * wherever the Parcel is read.
 */
package com.zendemex.module.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class BridgeShareWebParam implements Parcelable {

    // h5 商品分享场景值
    public interface Scene {
        String WX_SESSION = "WXSession";
        String WX_TIME_LINE = "WXTimeline";
        String Q_ZONE = "QZone";
        String QQ = "QQ";
    }

    public String scene;
    public ShareEntity data;

    public BridgeShareWebParam(Parcel in) {
        scene = in.readString();
        // Passing the ShareEntity class loader lets the nested type be found when the Parcel is
        // read elsewhere; a null written by writeParcelable is read back as null.
        data = in.readParcelable(ShareEntity.class.getClassLoader());
    }

    public BridgeShareWebParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        parcel.writeString(scene);
        // Writes the nested entity with the same flags; a null entity is allowed and comes back as
        // null.
        parcel.writeParcelable(data, i);
    }

    public static final Creator<BridgeShareWebParam> CREATOR = new Creator<BridgeShareWebParam>() {
        @Override
        public BridgeShareWebParam createFromParcel(Parcel in) {
            return new BridgeShareWebParam(in);
        }

        @Override
        public BridgeShareWebParam[] newArray(int size) {
            return new BridgeShareWebParam[size];
        }
    };

    @Keep
    public static class ShareEntity implements Parcelable {

        public String title;
        public String desc;
        public String url;
        public String icon;
        /**
         * A nested MinAppEntity that may be null and is parcelled in place.
         */
        public MinAppEntity xcxMsg;
        public String copyUrl;
        /**
         * Each of the five per-scene payloads is nullable on its own and is written in the fixed
         * order wxsession, wxtimeline, wxfavorite, qq, qzone.
         */
        public BridgeShareParam.ShareData wxsession;
        public BridgeShareParam.ShareData wxtimeline;
        public BridgeShareParam.ShareData wxfavorite;
        public BridgeShareParam.ShareData qq;
        public BridgeShareParam.ShareData qzone;

        public ShareEntity() {
        }

        /**
         * Field order must mirror writeToParcel exactly, including the nested objects between the
         * strings.
         */
        public ShareEntity(Parcel in) {
            title = in.readString();
            desc = in.readString();
            url = in.readString();
            icon = in.readString();
            xcxMsg = in.readParcelable(MinAppEntity.class.getClassLoader());
            copyUrl = in.readString();
            wxsession = in.readParcelable(BridgeShareParam.ShareData.class.getClassLoader());
            wxtimeline = in.readParcelable(BridgeShareParam.ShareData.class.getClassLoader());
            wxfavorite = in.readParcelable(BridgeShareParam.ShareData.class.getClassLoader());
            qq = in.readParcelable(BridgeShareParam.ShareData.class.getClassLoader());
            qzone = in.readParcelable(BridgeShareParam.ShareData.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel parcel, int i) {
            parcel.writeString(title);
            parcel.writeString(desc);
            parcel.writeString(url);
            parcel.writeString(icon);
            parcel.writeParcelable(xcxMsg, i);
            parcel.writeString(copyUrl);
            parcel.writeParcelable(wxsession, i);
            parcel.writeParcelable(wxtimeline, i);
            parcel.writeParcelable(wxfavorite, i);
            parcel.writeParcelable(qq, i);
            parcel.writeParcelable(qzone, i);
        }

        /**
         * Used when ShareEntity is read back through readParcelable in the outer constructor.
         */
        public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
            @Override
            public ShareEntity createFromParcel(Parcel in) {
                return new ShareEntity(in);
            }

            @Override
            public ShareEntity[] newArray(int size) {
                return new ShareEntity[size];
            }
        };
    }

    @Keep
    public static class MinAppEntity implements Parcelable {
        public String xcx_id;
        public String path;
        public int type;

        public MinAppEntity() {
        }

        /**
         * Reads the two strings, then the int, the same order writeToParcel uses.
         */
        public MinAppEntity(Parcel in) {
            xcx_id = in.readString();
            path = in.readString();
            type = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel parcel, int i) {
            parcel.writeString(xcx_id);
            parcel.writeString(path);
            parcel.writeInt(type);
        }

        public static final Creator<MinAppEntity> CREATOR = new Creator<MinAppEntity>() {
            @Override
            public MinAppEntity createFromParcel(Parcel in) {
                return new MinAppEntity(in);
            }

            @Override
            public MinAppEntity[] newArray(int size) {
                return new MinAppEntity[size];
            }
        };
    }
}
