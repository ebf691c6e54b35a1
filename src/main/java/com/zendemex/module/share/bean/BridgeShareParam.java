/*
 * Holds a share request: the target, a scene number, a content type and the content payload in
 * ShareData. The nested annotations limit the values of type, target and scene to listed
 * constants, but only for source checks, since their retention is SOURCE. ShareData is Parcelable
 * and is written and read field by field in one fixed order, and BridgeShareWebParam embeds it for
 * per-scene content.
 */
package com.zendemex.module.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class BridgeShareParam {

    /**
     * SOURCE retention means only lint checks these values; at runtime any String is accepted.
     */
    @StringDef({Type.MP, Type.TEXT, Type.WEBPAGE, Type.MINI_PROGRAM, Type.IMAGE, Type.VIDEO, Type.AUDIO, Type.FILE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        // 公众号链接
        String MP = "";
        // 文本
        String TEXT = "text";
        // 网页分享
        String WEBPAGE = "webpage";
        // 小程序
        String MINI_PROGRAM = "miniProgram";
        // 图片
        String IMAGE = "image";
        // 视频
        String VIDEO = "video";
        // 音频
        String AUDIO = "audio";
        // 文件
        String FILE = "file";
    }

    /**
     * The numbers overlap between groups: QQ and Q_ZONE reuse 0 and 1 from SESSION and TIME_LINE,
     * so a scene number only has meaning together with the target.
     */
    @IntDef({Scene.SESSION, Scene.TIME_LINE, Scene.FAVORITE, Scene.QQ, Scene.Q_ZONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Scene {
        // 微信会话
        int SESSION = 0;
        // 微信朋友圈
        int TIME_LINE = 1;
        // 微信收藏
        int FAVORITE = 2;
        // QQ分享 独有
        int QQ = 0;
        // QQ空间 独有
        int Q_ZONE = 1;
    }

    @StringDef({Target.WECHAT, Target.QQ, Target.DINGTALK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Target {
        // 通过微信分享
        String WECHAT = "wechat";
        // 通过QQ分享
        String QQ = "qq";
        // 通过钉钉分享
        String DINGTALK = "dingtalk";
    }

    private int scene;
    @Type
    private String type;
    @Target
    private String target;
    private ShareData data;

    public ShareData getData() {
        return data;
    }

    public int getScene() {
        return scene;
    }

    public String getTarget() {
        return target;
    }

    public String getType() {
        return type;
    }

    @Keep
    public static class ShareData implements Parcelable {

        public String type;
        public String text;
        public String title;
        public String imageData;
        public String imageUrl;
        public String description;
        public String thumbData;
        public String thumbUrl;
        public String musicUrl;
        public String musicDataUrl;
        public String musicLowBandDataUrl;
        public String videoUrl;
        public String videoLowBandUrl;
        public String webpageUrl;
        public String hdImageData;
        public String userName;
        public String path;
        /**
         * Boxed Booleans keep three states: true, false and unset as null.
         */
        public Boolean withShareTicket;
        public Boolean disableForward;
        /**
         * A primitive, so an unset value is 0.
         */
        public int miniprogramType;
        public String fileData;
        public String url;
        public String flashUrl;


        /**
         * Reads must match writeToParcel in the same order and the same types; adding a field
         * means adding it at the same position in both methods, or every later field is read from
         * the wrong slot.
         */
        public ShareData(Parcel in) {
            type = in.readString();
            text = in.readString();
            title = in.readString();
            imageData = in.readString();
            imageUrl = in.readString();
            description = in.readString();
            thumbData = in.readString();
            thumbUrl = in.readString();
            musicUrl = in.readString();
            musicDataUrl = in.readString();
            musicLowBandDataUrl = in.readString();
            videoUrl = in.readString();
            videoLowBandUrl = in.readString();
            webpageUrl = in.readString();
            hdImageData = in.readString();
            userName = in.readString();
            path = in.readString();
            byte tmpWithShareTicket = in.readByte();
            // Decodes the three-state byte: 0 is null, 1 is true, and any other value is false.
            withShareTicket = tmpWithShareTicket == 0 ? null : tmpWithShareTicket == 1;
            byte tmpDisableForward = in.readByte();
            disableForward = tmpDisableForward == 0 ? null : tmpDisableForward == 1;
            miniprogramType = in.readInt();
            fileData = in.readString();
            url = in.readString();
            flashUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(text);
            dest.writeString(title);
            dest.writeString(imageData);
            dest.writeString(imageUrl);
            dest.writeString(description);
            dest.writeString(thumbData);
            dest.writeString(thumbUrl);
            dest.writeString(musicUrl);
            dest.writeString(musicDataUrl);
            dest.writeString(musicLowBandDataUrl);
            dest.writeString(videoUrl);
            dest.writeString(videoLowBandUrl);
            dest.writeString(webpageUrl);
            dest.writeString(hdImageData);
            dest.writeString(userName);
            dest.writeString(path);
            // Encodes null as 0, true as 1 and false as 2, matching the decoding in the Parcel
            // constructor.
            dest.writeByte((byte) (withShareTicket == null ? 0 : withShareTicket ? 1 : 2));
            dest.writeByte((byte) (disableForward == null ? 0 : disableForward ? 1 : 2));
            dest.writeInt(miniprogramType);
            dest.writeString(fileData);
            dest.writeString(url);
            dest.writeString(flashUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Required by Parcelable to rebuild instances; readParcelable in BridgeShareWebParam goes
         * through it for each per-scene payload.
         */
        public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
            @Override
            public ShareData createFromParcel(Parcel in) {
                return new ShareData(in);
            }

            @Override
            public ShareData[] newArray(int size) {
                return new ShareData[size];
            }
        };
    }
}
