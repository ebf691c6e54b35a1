/*
 * Builds what a share action needs: a channel from a target name and scene number, share content
 * from per-channel bridge data, images from URLs, local paths or base64 text, and the bottom-sheet
 * panel where the user picks a channel. buildShareMessage picks the data for the chosen channel
 * and hands it to createMediaFromData, which calls createMedia for images and thumbnails. Without
 * channel data it falls back to a mini program or a webpage built from the entity's common fields.
 * The methods are static and keep no state of their own; registerWeChat stores the application
 * context and registers the WeChat channel.
 */
package app.share.panel;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zendemex.library.router.impl.service.DGServiceManager;
import com.zendemex.module.base.service.IDGMediaService;
import com.zendemex.module.share.bean.BridgeShareParam;
import com.zendemex.module.share.bean.BridgeShareWebParam;
import com.zendemex.module.share.model.SharePanelModel;
import com.zendemex.module.share.ui.SharePanelLayout;

import app.share.bridge.ShareResourceIds;
import app.share.ShareViewIds;
import app.share.bridge.StringCallback;

import com.blankj.utilcode.util.FileUtils;
import app.core.base.log.Logger;
import lib.social.share.ChannelConfig;
import lib.social.share.ShareChannel;
import lib.social.share.media.ShareContent;
import lib.social.share.media.ShareFile;
import lib.social.share.media.ShareImage;
import lib.social.share.media.ShareMiniProgram;
import lib.social.share.media.ShareMusic;
import lib.social.share.media.ShareVideo;
import lib.social.share.media.ShareWebpage;
import app.util.CommonUtils;

import java.io.File;

public class SharePanelHelper {

    /**
     * 分享平台-工厂
     */
    public static ShareChannel platformFromTarget(String target, int scene) {
        // An empty or null target gives null, and so does any target other than the three names
        // matched below; dingtalk ignores scene.
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        ShareChannel platform = null;
        switch (target) {
            case "wechat":
                // For "wechat", scene 1 means timeline, scene 2 means favorite and any other value
                // means session. For "qq", only scene 0 means QQ and every other value means QZONE.
                if (scene == 1) {
                    platform = ShareChannel.WX_TIME_LINE;
                } else if (scene == 2) {
                    platform = ShareChannel.WX_FAVORITE;
                } else {
                    platform = ShareChannel.WX_SESSION;
                }
                break;
            case "qq":
                platform = scene == 0 ? ShareChannel.QQ : ShareChannel.QZONE;
                break;
            case "dingtalk":
                platform = ShareChannel.DT_SESSION;
                break;
        }
        return platform;
    }

    /**
     * Returns null for an empty path, or for a non-URL string that is neither an existing file
     * after resolution nor decodable base64.
     */
    public static ShareImage createMedia(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("http")) {
                // Any path starting with "http", which includes https, is handed over as a remote
                // image without further checks.
                return new ShareImage(context, path);
            } else {
                // Other strings are first resolved to a file path by the media service. Only an
                // existing file is shared as a file; otherwise the string falls through to base64
                // decoding.
                IDGMediaService service = DGServiceManager.requiredGet(IDGMediaService.class);
                String filePath = service.toFilePath(path);
                if (filePath != null && FileUtils.isFileExists(filePath)) {
                    return new ShareImage(context, new File(filePath));
                }
                // Only the text between the first and second comma is decoded. For example,
                // "data:image/png;base64,AAAA" decodes "AAAA". Text that is not valid base64, or
                // ends at its first comma, gives no image.
                try {
                    byte[] imageBytes = Base64.decode(path.contains(",") ? path.split(",")[1] : path, Base64.NO_WRAP);
                    return new ShareImage(context, imageBytes);
                } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
                    return null;
                }
            }
        }
        return null;
    }

    public static ShareContent buildShareMessage(Context context, BridgeShareWebParam.ShareEntity shareEntity, ShareImage thumb, ShareChannel shareChannel) {
        BridgeShareParam.ShareData shareData = null;

        // Switching on a null channel throws NullPointerException. Channels not listed here, such
        // as DT_SESSION, leave shareData null and go to the fallback below.
        switch (shareChannel) {
            case WX_SESSION:
                shareData = shareEntity.wxsession;
                break;
            case WX_TIME_LINE:
                // When they have no data of their own, timeline and favorite fall back to the
                // session data, and a mini program type is turned into webpage so that
                // createMediaFromData builds a ShareWebpage. The type is rewritten on the object
                // held by shareEntity, so it stays changed after this call.
                shareData = shareEntity.wxtimeline != null ? shareEntity.wxtimeline : shareEntity.wxsession;
                if (shareData != null && (TextUtils.equals(shareData.type, "mp") || TextUtils.equals(shareData.type, "miniProgram"))) {
                    shareData.type = "webpage";
                }
                break;
            case WX_FAVORITE:
                shareData = shareEntity.wxfavorite != null ? shareEntity.wxfavorite : shareEntity.wxsession;
                if (shareData != null && (TextUtils.equals(shareData.type, "mp") || TextUtils.equals(shareData.type, "miniProgram"))) {
                    shareData.type = "webpage";
                }
                break;
            case QQ:
                shareData = shareEntity.qq;
                break;
            case QZONE:
                shareData = shareEntity.qzone;
                break;
        }

        // Once channel data exists, it alone decides the result: if createMediaFromData returns
        // null, the fallback below is not tried.
        if (shareData != null) {
            return createMediaFromData(context, shareData.type, shareData);
        }

        // The fallback uses the entity's common fields: a mini program only for WX_SESSION with a
        // non-empty xcx_id, else a webpage when url is set, else null. Only these paths use the
        // thumb argument.
        BridgeShareWebParam.MinAppEntity xcxMsg = shareEntity.xcxMsg;
        if (xcxMsg != null && !TextUtils.isEmpty(xcxMsg.xcx_id)
                && ShareChannel.WX_SESSION == shareChannel) {
            ShareMiniProgram miniProgram = new ShareMiniProgram(shareEntity.url);
            miniProgram.setDescription(shareEntity.desc);
            miniProgram.setThumb(thumb);
            miniProgram.setTitle(shareEntity.title);
            miniProgram.setPath(shareEntity.xcxMsg.path);
            miniProgram.setUserName(shareEntity.xcxMsg.xcx_id);
            miniProgram.setMiniProgramType(shareEntity.xcxMsg.type);
            return miniProgram;
        } else {
            if (!TextUtils.isEmpty(shareEntity.url)) {
                ShareContent content = new ShareWebpage(shareEntity.url);
                content.setTitle(shareEntity.title);
                content.setThumb(thumb);
                content.setDescription(shareEntity.desc);
                return content;
            }
        }


        return null;
    }

    /**
     * An unrecognised type, or a file path that fails the FileUtils.isFileExists check, leaves content null and null
     * is returned.
     */
    public static ShareContent createMediaFromData(Context context, String type, BridgeShareParam.ShareData shareData) {
        ShareContent content = null;
        if (TextUtils.equals("image", type)) {
            // A non-empty imageUrl wins; otherwise imageData is used, which createMedia may decode
            // as base64.
            String imageUrl = !TextUtils.isEmpty(shareData.imageUrl) ? shareData.imageUrl : shareData.imageData;
            content = createMedia(context, imageUrl);
        } else if (TextUtils.equals("audio", type)) {
            // The primary url falls back to musicUrl, and the low-band url to musicLowBandDataUrl;
            // for example, url "" with musicUrl "m" gives "m". The raw music fields are passed
            // along as well.
            String url = TextUtils.isEmpty(shareData.url) ? shareData.musicUrl : shareData.url;
            String lowBandUrl = TextUtils.isEmpty(shareData.flashUrl) ? shareData.musicLowBandDataUrl : shareData.flashUrl;
            content = new ShareMusic(url, lowBandUrl, shareData.musicUrl, shareData.musicDataUrl, shareData.musicLowBandDataUrl);
        } else if (TextUtils.equals("video", type)) {
            // Same fallback pattern, using videoUrl and videoLowBandUrl.
            String url = TextUtils.isEmpty(shareData.url) ? shareData.videoUrl : shareData.url;
            String lowBandUrl = TextUtils.isEmpty(shareData.flashUrl) ? shareData.videoLowBandUrl : shareData.flashUrl;
            content = new ShareVideo(url, lowBandUrl, shareData.videoUrl, shareData.videoLowBandUrl);
        } else if (TextUtils.equals("webpage", type)) {
            content = new ShareWebpage(shareData.webpageUrl);
        } else if (TextUtils.equals("mp", type) || TextUtils.equals("miniProgram", type)) {
            ShareMiniProgram miniProgram = new ShareMiniProgram(shareData.webpageUrl);
            miniProgram.setPath(shareData.path);
            miniProgram.setUserName(shareData.userName);
            miniProgram.setMiniProgramType(shareData.miniprogramType);
            // These flags are set only when the bridge supplied them; otherwise their setters are
            // not called.
            if (shareData.withShareTicket != null) {
                miniProgram.setWithShareTicket(shareData.withShareTicket);
            }

            if (shareData.disableForward != null) {
                miniProgram.setDisableForward(shareData.disableForward);
            }

            // Setting the thumb here from hdImageData gives it precedence over thumbData and
            // thumbUrl, because the step below runs only when no thumb is set yet.
            if (!TextUtils.isEmpty(shareData.hdImageData)) {
                miniProgram.setThumb(createMedia(context, shareData.hdImageData));
            }
            content = miniProgram;
        } else if (TextUtils.equals("file", type)) {
            // fileData is resolved through the media service, and content is created only when the
            // resolved path is an existing file.
            IDGMediaService service = DGServiceManager.requiredGet(IDGMediaService.class);
            String localPath = service.toFilePath(shareData.fileData);
            if (FileUtils.isFileExists(localPath)) {
                content = new ShareFile(localPath);
            }
        }

        // Title and description apply to every type. For the thumbnail, thumbData is preferred
        // over thumbUrl, and both go through createMedia.
        if (content != null) {
            content.setTitle(shareData.title);
            content.setDescription(shareData.description);
            if (content.getThumb() == null) {
                if (!TextUtils.isEmpty(shareData.thumbData)) {
                    content.setThumb(createMedia(context, shareData.thumbData));
                } else if (!TextUtils.isEmpty(shareData.thumbUrl)) {
                    content.setThumb(createMedia(context, shareData.thumbUrl));
                }
            }
        }

        Logger.log("share to app media = " + (content != null ? content.toString() : null));
        return content;
    }

    /**
     * Builds the dialog but does not show it. A missing root, container or cancel view is skipped
     * rather than causing a failure.
     */
    public static Dialog createPanelDialog(final Context context, SharePanelModel panelModel, StringCallback onPanelItemListener) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(ShareResourceIds.dialogLayoutId);
        // The root view found through the dialog's delegate gets a transparent background.
        View root = dialog.getDelegate().findViewById(ShareViewIds.rootViewId);
        if (root != null) {
            root.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }

        //面板区
        FrameLayout panelContainer = dialog.findViewById(ShareViewIds.panelContainerId);
        // A panel pick first dismisses the dialog if it is showing, then forwards the tag; with a
        // null listener it only dismisses.
        FrameLayout panelLayout = createPanelLayout(context, panelModel, tag -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (onPanelItemListener != null) {
                onPanelItemListener.onResult(tag);
            }
        });
        if (panelContainer != null) {
            panelContainer.addView(panelLayout);
        }

        //底部
        TextView cancelView = dialog.findViewById(ShareViewIds.cancelViewId);
        if (cancelView != null) {
            // Cancel only dismisses and reports no tag.
            cancelView.setOnClickListener(v -> dialog.dismiss());
        }

        return dialog;
    }

    /**
     * Wraps a SharePanelLayout built from the model; the callback receives the picked item's tag.
     */
    public static FrameLayout createPanelLayout(final Context context, SharePanelModel panelModel, StringCallback onPanelItemListener) {
        return new SharePanelLayout(context, panelModel, onPanelItemListener);
    }

    public static void registerWeChat(Context context) {
        // The application context is stored rather than the one passed in, so the stored reference
        // is not tied to an activity, and it is set before the channel is registered.
        CommonUtils.setContext(context.getApplicationContext());
        ChannelConfig.register("YOUR_WECHAT_APP_ID");
    }
}
