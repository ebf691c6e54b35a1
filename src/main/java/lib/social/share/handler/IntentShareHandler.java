/*
 * Shares by starting an ACTION_SEND activity in one target package. Files and images go as a
 * FileProvider content URI, and anything else goes as plain text. Each call first checks install
 * state and content type, then builds the intent and posts one outcome to the listener. onCreate
 * must have run, because the share-folder write, the URI and startActivity all use the stored
 * context.
 */
package lib.social.share.handler;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

import app.util.CommonUtils;
import lib.social.share.ShareChannel;
import lib.social.share.ShareException;
import lib.social.share.ShareListener;
import lib.social.share.error.ShareCallbacks;
import lib.social.share.error.ShareErrorCode;
import lib.social.share.media.ShareContent;
import lib.social.share.media.ShareFile;
import lib.social.share.media.ShareImage;

/**
 * Shares to QQ, QZone and DingTalk by a send intent to their app.
 */
public class IntentShareHandler extends ShareHandler {

    private final ShareChannel channel;
    private final String packageName;

    public IntentShareHandler(ShareChannel channel, String packageName) {
        this.channel = channel;
        this.packageName = packageName;
    }

    @Override
    public boolean isInstalled() {
        return CommonUtils.isPackageInstalled(packageName);
    }

    @Override
    public boolean share(ShareContent content, ShareListener listener) {
        // A null listener becomes the silent one, so none of the posted callbacks below needs a
        // null check.
        ShareListener target = getShareListener(listener);
        if (!isInstalled()) {
            ShareCallbacks.post(() -> target.onError(channel, new ShareException(ShareErrorCode.NotInstall)));
            return false;
        }
        if (!isAbleToShare(content, channel)) {
            ShareCallbacks.post(() -> target.onError(channel, new ShareException(ShareErrorCode.ShareDataTypeIllegal, "不支持的分享类型")));
            return false;
        }
        // FLAG_ACTIVITY_NEW_TASK is required because ShareAction binds the application context,
        // not an activity, and Android needs a new task to start an activity from such a context.
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A ShareFile's path or a file-backed image supplies the file. Any other content leaves it
        // null.
        File file = content instanceof ShareFile ? new File(((ShareFile) content).getFilePath())
                : content instanceof ShareImage ? ((ShareImage) content).getFile() : null;
        // Bytes are read only for an image without a file, such as one built from bytes or fetched
        // from an address. An address image that was not fetched yields null and falls through to
        // the text branch.
        byte[] bytes = file == null && content instanceof ShareImage ? ((ShareImage) content).toBytes() : null;
        if (bytes != null) {
            // An image with bytes only is written to the share folder and sent as a file image is.
            String path = CommonUtils.getSharePath("share_image.png");
            // Every byte-only image is written under the same name. A failed write leaves file
            // null, so the share falls back to text.
            file = CommonUtils.writeBytesToFile(context, path, bytes) ? new File(path) : null;
        }
        if (file != null) {
            // The authority is the package name plus ".provider", which FileProvider requires to
            // match this app's declared provider. The read grant lets the receiving app open the
            // URI.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            intent.setType(content instanceof ShareImage ? "image/*" : "*/*").putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            String text = TextUtils.isEmpty(content.getUrl()) ? content.getText()
                    : (TextUtils.isEmpty(content.getTitle()) ? "" : content.getTitle() + " ") + content.getUrl();
            intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        }
        // A RuntimeException from startActivity, such as ActivityNotFoundException when no
        // activity takes the intent, is reported as ShareFailed with its message.
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            ShareCallbacks.post(() -> target.onError(channel, new ShareException(ShareErrorCode.ShareFailed, e.getMessage())));
            return false;
        }
        // Success means only that the intent started. No reply from the receiving app is awaited,
        // so onResult is posted at once.
        ShareCallbacks.post(() -> target.onResult(channel));
        return true;
    }
}
