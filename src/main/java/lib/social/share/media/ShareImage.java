package lib.social.share.media;

import android.content.Context;

import java.io.File;

import app.util.CommonUtils;

/**
 * An image given by url, local file or bytes.
 */
public class ShareImage extends ShareContent {

    private File file;
    private byte[] bytes;

    public ShareImage(Context context, String imageUrl) {
        super(TYPE_IMAGE);
        this.url = imageUrl;
    }

    public ShareImage(Context context, File file) {
        super(TYPE_IMAGE);
        this.file = file;
    }

    public ShareImage(Context context, byte[] bytes) {
        super(TYPE_IMAGE);
        this.bytes = bytes;
    }

    public File getFile() {
        return file;
    }

    /**
     * The image's bytes, read from its file when it has one; null for an image by url.
     */
    public byte[] toBytes() {
        return file != null ? CommonUtils.readFileBytes(file) : bytes;
    }
}
