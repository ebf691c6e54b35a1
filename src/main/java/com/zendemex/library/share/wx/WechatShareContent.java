/*
 * Builds one WXMediaMessage from one ShareContent according to its type. Title and description are
 * copied first, then a media object for the type is set. For every type a thumb is added through
 * thumb, which decodes the bytes at a requested size and compresses them under THUMB_MAX_BYTES.
 * Image content is its own thumb, while the other types use the content's getThumb.
 * getTransactionPrefix gives a short label for the same types.
 */
package com.zendemex.library.share.wx;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import app.util.CommonUtils;
import lib.social.share.media.ShareContent;
import lib.social.share.media.ShareFile;
import lib.social.share.media.ShareImage;
import lib.social.share.media.ShareMiniProgram;
import lib.social.share.media.ShareMusic;
import lib.social.share.media.ShareVideo;

/**
 * Builds WeChat's message from share media. Thumbs are shrunk under WeChat's 32 KB.
 */
public class WechatShareContent {

    /**
     * 32 * 1024 = 32768 bytes, the limit handed to compressToMaxSize for every thumb.
     */
    private static final int THUMB_MAX_BYTES = 32 * 1024;
    /**
     * The width and height, in pixels, that decodeSampledBitmap is asked for when making a thumb.
     */
    private static final int THUMB_SIDE = 150;

    /**
     * Held as given. The casts below expect each type value to come with its matching subclass,
     * such as ShareImage for TYPE_IMAGE.
     */
    private final ShareContent content;

    public WechatShareContent(ShareContent content) {
        this.content = content;
    }

    public String getTransactionPrefix() {
        // Any type not listed gives "text", TYPE_TEXT included. getWXMediaMessage returns null for
        // types it doesn't know.
        switch (content.getType()) {
            case ShareContent.TYPE_IMAGE: return "img";
            case ShareContent.TYPE_WEBPAGE: return "webpage";
            case ShareContent.TYPE_MINI_PROGRAM: return "miniProgram";
            case ShareContent.TYPE_MUSIC: return "music";
            case ShareContent.TYPE_VIDEO: return "video";
            case ShareContent.TYPE_FILE: return "file";
            default: return "text";
        }
    }

    /**
     * Returns null for an unknown type, so callers check before sending.
     */
    public WXMediaMessage getWXMediaMessage() {
        WXMediaMessage message = new WXMediaMessage();
        message.title = content.getTitle();
        message.description = content.getDescription();
        switch (content.getType()) {
            case ShareContent.TYPE_TEXT:
                // Text replaces the copied description with the text itself; text "hi" gives
                // description "hi" whatever getDescription held.
                message.mediaObject = new WXTextObject(content.getText());
                message.description = content.getText();
                break;
            case ShareContent.TYPE_IMAGE:
                ShareImage image = (ShareImage) content;
                WXImageObject imageObject = new WXImageObject();
                // A file is shared by its absolute path; without one, the image's bytes are
                // embedded in the message.
                if (image.getFile() != null) {
                    imageObject.imagePath = image.getFile().getAbsolutePath();
                } else {
                    imageObject.imageData = image.toBytes();
                }
                message.mediaObject = imageObject;
                // The image's own bytes make the thumb, and the early return skips the getThumb
                // line at the end.
                message.thumbData = thumb(image);
                return message;
            case ShareContent.TYPE_WEBPAGE:
                message.mediaObject = new WXWebpageObject(content.getUrl());
                break;
            case ShareContent.TYPE_MINI_PROGRAM:
                ShareMiniProgram mini = (ShareMiniProgram) content;
                WXMiniProgramObject miniObject = new WXMiniProgramObject();
                miniObject.webpageUrl = mini.getUrl();
                miniObject.userName = mini.getUserName();
                miniObject.path = mini.getPath();
                // miniprogramType and withShareTicket are copied just as the ShareMiniProgram
                // holds them.
                miniObject.miniprogramType = mini.getMiniProgramType();
                miniObject.withShareTicket = mini.isWithShareTicket();
                message.mediaObject = miniObject;
                break;
            case ShareContent.TYPE_MUSIC:
                ShareMusic music = (ShareMusic) content;
                WXMusicObject musicObject = new WXMusicObject();
                musicObject.musicUrl = music.getUrl();
                // The low-band and data urls come from public fields of ShareMusic rather than
                // getters.
                musicObject.musicLowBandUrl = music.lowBandUrl;
                musicObject.musicDataUrl = music.dataUrl;
                musicObject.musicLowBandDataUrl = music.lowBandDataUrl;
                message.mediaObject = musicObject;
                break;
            case ShareContent.TYPE_VIDEO:
                ShareVideo video = (ShareVideo) content;
                WXVideoObject videoObject = new WXVideoObject();
                videoObject.videoUrl = video.getUrl();
                videoObject.videoLowBandUrl = video.lowBandUrl;
                message.mediaObject = videoObject;
                break;
            case ShareContent.TYPE_FILE:
                message.mediaObject = new WXFileObject(((ShareFile) content).getFilePath());
                break;
            default:
                // No media object fits, so no message is built.
                return null;
        }
        // Stays null when the content has no thumb or its bytes yield no bitmap.
        message.thumbData = thumb(content.getThumb());
        return message;
    }

    /**
     * A null image sends null bytes on to the decode. Whenever no bitmap comes back, the result is
     * null and the message carries no thumb. Otherwise a photo is decoded at a requested 150 by
     * 150 and compressed to at most 32768 bytes.
     */
    private static byte[] thumb(ShareImage image) {
        byte[] bytes = image == null ? null : image.toBytes();
        Bitmap bitmap = CommonUtils.decodeSampledBitmap(bytes, THUMB_SIDE, THUMB_SIDE);
        return bitmap == null ? null : CommonUtils.compressToMaxSize(bitmap, THUMB_MAX_BYTES);
    }
}
