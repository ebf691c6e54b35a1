/*
 * Image content holding an address, a file or bytes, chosen by which constructor is used.
 * ShareAction calls isRemote and then fetch off the main thread, and fetch fills the bytes.
 * Handlers later read the image through getFile or toBytes, so an address image counts as bytes
 * only after a successful fetch.
 */
package lib.social.share.media;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import app.core.base.log.Logger;
import app.util.CommonUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An image given by url, local file or bytes.
 */
public class ShareImage extends ShareContent {

    /**
     * One client shared by all images, so its connection pool and threads are reused across
     * fetches.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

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
     * Whether the image is given by http(s) address and has no bytes yet.
     */
    public boolean isRemote() {
        return file == null && bytes == null && url != null && url.startsWith("http");
    }

    /**
     * Fetches an image given by http(s) address. It blocks, so it runs off the main thread; a fetch
     * that fails leaves the image without bytes.
     */
    public void fetch() {
        // try-with-resources closes the response. A reply that is not successful, or that has no
        // body, leaves bytes null.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                bytes = response.body().bytes();
            }
        } catch (IOException | IllegalArgumentException e) {
            Logger.logError("share image fetch failed: %s", url, e);
        }
    }

    /**
     * The image's bytes, read from its file when it has one; null for an image by url not fetched.
     */
    public byte[] toBytes() {
        // The file is read again on every call; nothing is cached.
        return file != null ? CommonUtils.readFileBytes(file) : bytes;
    }
}
