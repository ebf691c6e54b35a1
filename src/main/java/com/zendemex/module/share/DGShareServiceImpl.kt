/*
 * Shares a local file through a panel dialog. shareFile checks the path, builds the panel rows
 * from the config service's menu list, and routes the chosen menu key to open, save, system share
 * or a social channel. Open and system share use a FileProvider content URI with the
 * "<package>.provider" authority on Android N and up, and a file URI below that. Save writes to
 * Downloads/<app name>: through MediaStore on Android Q and up, or by a direct copy after a
 * storage permission request on older versions. QQ and WeChat keys hand the file to the social
 * ShareAction library.
 */
package com.zendemex.module.share

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils

import androidx.core.content.FileProvider
import androidx.documentfile.provider.DocumentFile

import com.blankj.utilcode.util.ToastUtils
import com.zendemex.library.router.annotation.ServiceAnno
import com.zendemex.library.router.impl.service.DGServiceManager
import com.zendemex.module.base.service.IDGConfigService
import com.zendemex.module.base.service.IDGShareService
import com.zendemex.module.share.model.SharePanelModel
import com.zendemex.module.share.model.item.BaseShareItem
import com.zendemex.module.share.model.item.OtherAppShareItem
import com.zendemex.module.share.model.item.QQShareItem
import com.zendemex.module.share.model.item.SaveShareItem
import com.zendemex.module.share.model.item.SystemShareItem
import com.zendemex.module.share.model.item.WechatFavoritesShareItem
import com.zendemex.module.share.model.item.WechatMomentShareItem
import com.zendemex.module.share.model.item.WechatSessionShareItem
import com.zendemex.module.share.model.row.SimpleShareRow

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import lib.framework.base.permission.PermissionCallback
import lib.framework.base.permission.PermissionHelper
import lib.social.share.ShareAction
import lib.social.share.ShareChannel
import lib.social.share.ShareException
import lib.social.share.ShareListener
import lib.social.share.media.ShareFile
import app.core.base.thread.ThreadUtils
import app.share.bridge.StringCallback
import app.share.panel.SharePanelHelper

import java.io.File
import java.io.FileInputStream

/**
 * 分享服务，用来分享一些本地文件
 */
@ServiceAnno(IDGShareService::class, autoInit = true)
class DGShareServiceImpl : IDGShareService {

    /**
     * 获取分享面板Model
     * @return SharePanelModel
     */
    private fun getSharePanelModel(): SharePanelModel {
        // The config is read each time the panel opens. When the bean is null or has no moreMenus,
        // three WeChat item tag names are used as the default list.
        var bridgeShareConfigBean = DGServiceManager.requiredGet(IDGConfigService::class.java).getBridgeShareConfigBean()
        val menus = bridgeShareConfigBean?.moreMenus ?: arrayListOf(
            WechatSessionShareItem().tagName,
            WechatMomentShareItem().tagName,
            WechatFavoritesShareItem().tagName,
        )

        //分享的Item
        val shareItemList = arrayListOf<BaseShareItem>()
        menus.forEach {
            // Only these three key strings produce items; any other string is skipped silently,
            // and a key listed twice adds its item twice.
            when (it) {
                "menu.share.qq" -> {
                    shareItemList.add(QQShareItem())
                }
                "menu.share.wxfavorite" -> {
                    shareItemList.add(WechatFavoritesShareItem())
                }
                "menu.share.wxsession" -> {
                    shareItemList.add(WechatSessionShareItem())
                }
            }
        }
        //其他应用分享
        shareItemList.add(OtherAppShareItem())

        //系统分享的Item
        val systemShareItemList = arrayListOf<BaseShareItem>()
        // The second row always holds system share and save, whatever the config says. The first
        // row always ends with the other-app item.
        systemShareItemList.add(SystemShareItem())
        systemShareItemList.add(SaveShareItem())

        return SharePanelModel(
            SimpleShareRow(shareItemList),
            SimpleShareRow(systemShareItemList)
        )
    }


    /**
     * 系统打开
     * @param context Context 上下文
     * @return Unit
     */
    private fun openFileBySystem(context: Context, path: String) {
        // Only ActivityNotFoundException is caught, and it falls back to the system send chooser.
        // Other failures propagate, such as FileProvider's IllegalArgumentException for a path
        // outside its configured roots.
        try {
            val file = File(path)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".provider", so for package com.example
                // the provider must be declared as com.example.provider.
                FileProvider.getUriForFile(context.applicationContext, context.packageName + ".provider", file)
            } else {
                Uri.fromFile(file)
            }
            // DocumentFile derives the MIME type from the URI. The type may be null, and then the
            // intent carries no type.
            val mimeType = DocumentFile.fromSingleUri(context, fileUri)?.type
            intent.setDataAndType(fileUri, mimeType)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //添加临时权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(Intent.createChooser(intent, "使用以下方式打开"))
        } catch (e: ActivityNotFoundException) {
            //无法打开时改用系统分享
            shareFileBySystem(context, path)
        }
    }

    /**
     * 保存文件
     * @param context Context
     * @param path String
     * @param nameWithEx String?
     */
    private fun saveFile(context: Context, path: String, nameWithEx: String?) {
        // Branches on API level. On Q (29) and up, MediaStore Downloads needs no storage
        // permission; older versions must be granted WRITE_EXTERNAL_STORAGE first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//Android 10.0以上，使用MediaStore保存文件
            saveFileUsingMediaStore29(context, path, nameWithEx)
        } else {//Android 10.0以下使用存储卡存储
            PermissionHelper.with(context).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).request(object : PermissionCallback {
                // isAll is ignored. Only one permission is requested, so any grant starts the
                // copy.
                override fun onGranted(permissions: MutableList<String>, isAll: Boolean) {
                    saveFileToExternalStorage(context, path, nameWithEx)
                }

                // A denial, including "never ask again", only shows a toast and is not retried.
                override fun onDenied(permissions: MutableList<String>, isNeverAsk: Boolean) {
                    ToastUtils.showShort("保存失败,请尝试用其他方式打开保存")
                }
            })
        }
    }

    /**
     * 复制文件到存储卡的下载目录
     * @param context Context
     * @param path String
     * @param nameWithEx String?
     */
    private fun saveFileToExternalStorage(context: Context, path: String, nameWithEx: String?) {
        try {
            // If external storage is not mounted, nothing is copied and no toast is shown.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val saveDir = Environment.getExternalStorageDirectory().toString() + File.separator +
                        Environment.DIRECTORY_DOWNLOADS + File.separator + AppUtils.getAppName() + File.separator
                // A null or empty nameWithEx falls back to the source file's name. For example,
                // path /data/x/report.pdf with no name is saved as Downloads/<app
                // name>/report.pdf.
                val saveName = if (TextUtils.isEmpty(nameWithEx)) FileUtils.getFileName(path) else nameWithEx
                val savePath = saveDir + saveName
                // Success and a false return from copy each end in a toast. Thrown exceptions are
                // caught below and reported with the same failure message.
                if (FileUtils.copy(path, savePath)) {
                    ToastUtils.showShort("已保存到：$savePath")
                } else {
                    ToastUtils.showShort("保存失败,请尝试用其他方式打开保存")
                }
            }
        } catch (th: Throwable) {
            th.printStackTrace()
            ToastUtils.showShort("保存失败,请尝试用其他方式打开保存")
        }
    }

    /**
     * 使用系统的MediaStore 接口
     * @param context Context
     * @param path String
     * @param nameWithEx String?
     */
    @SuppressLint("SdCardPath")
    private fun saveFileUsingMediaStore29(context: Context, path: String, nameWithEx: String?) {
        try {
            // The source file's own name is the fallback display name when nameWithEx is empty.
            val saveNameWithEx = FileUtils.getFileName(path)
            val file = File(path)
            val values = ContentValues().apply {
                // RELATIVE_PATH places the entry under Downloads/<app name>. IS_PENDING keeps the
                // entry hidden from other apps until the copy finishes and the flag is cleared
                // below.
                put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS
                        + File.separator + AppUtils.getAppName())
                put(MediaStore.Downloads.IS_PENDING, true)
            }
            // saveDir and savePath only build the success toast text. MediaStore decides the real
            // location from RELATIVE_PATH and DISPLAY_NAME.
            val saveDir = "/sdcard/" + Environment.DIRECTORY_DOWNLOADS + File.separator +
                    AppUtils.getAppName() + File.separator
            val saveName = if (TextUtils.isEmpty(nameWithEx)) saveNameWithEx else nameWithEx
            val savePath = saveDir + saveName
            values.put(MediaStore.Downloads.DISPLAY_NAME, saveName)
            // If insert, or openOutputStream below, returns null, the method returns with no
            // toast.
            val insertUri = context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return
            FileInputStream(file).use { inputStream ->
                val outputStream = context.contentResolver.openOutputStream(insertUri, "rw") ?: return
                outputStream.use {
                    // Copies in 8192-byte chunks. read holds each chunk's byte count, and -1 at
                    // end of file ends the loop.
                    val cache = ByteArray(1024 * 8)
                    var read = -1
                    while (inputStream.read(cache).also { read = it } != -1) {
                        outputStream.write(cache, 0, read)
                    }
                    outputStream.flush()
                }
            }
            // The earlier values are cleared so the update only sets IS_PENDING to false, which
            // publishes the entry.
            values.clear()
            values.put(MediaStore.Downloads.IS_PENDING, false)
            context.contentResolver.update(insertUri, values, null, null)
            ToastUtils.showShort("已保存到：" + savePath)
        } catch (th: Throwable) {
            th.printStackTrace()
            ToastUtils.showShort("保存失败,请尝试用其他方式打开保存")
        }
    }

    /**
     * 系统分享
     * @param context Context
     * @return Unit
     */
    private fun shareFileBySystem(context: Context, path: String) {
        val file = File(path)
        val intent = Intent(Intent.ACTION_SEND)
        val uri: Uri
        // Uses the same FileProvider authority rule as openFileBySystem.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.applicationContext, context.packageName + ".provider", file)
            //申请临时权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            uri = Uri.fromFile(file)
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(path)
            intent.type = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
        } catch (e: Exception) {
            intent.type = "*/*"
        } finally {
            mmr.release()
        }
        // setFlags replaces every flag set so far, including the read grant added above, so the
        // next line adds the grant again.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The chooser title is the file's name.
        context.startActivity(Intent.createChooser(intent, FileUtils.getFileName(path)))
    }

    /**
     * 分享文件
     * @param context Context
     * @param path String
     * @param nameWithEx String?
     * @return Unit
     */
    override fun shareFile(context: Context?, path: String?, nameWithEx: String?) {
        // The path is checked before the context, so a missing file shows a toast even when the
        // context is null. A null path appears as "null" inside the message.
        if (path.isNullOrEmpty() || !FileUtils.isFileExists(path)) {
            ToastUtils.showLong("文件[$path]不存在")
            return
        }

        if (context == null) {
            return
        }
        // Only a context that resolves to an Activity goes on; any other context ends the call
        // with no feedback.
        val ctx = ActivityUtils.getActivityByContext(context) ?: return
        val sharePanelModel = getSharePanelModel()
        SharePanelHelper.createPanelDialog(ActivityUtils.getActivityByContext(ctx), sharePanelModel, object : StringCallback {
            override fun onResult(menuKey: String?) {
                //系统动作分享
                when (menuKey) {
                    "menu.open" -> {
                        openFileBySystem(ctx, path)
                        return
                    }
                    "menu.save" -> {
                        //save
                        ThreadUtils.post {
                            // Saving is posted through ThreadUtils rather than run inline inside
                            // the panel callback.
                            saveFile(ctx, path, nameWithEx)
                        }
                        return
                    }
                    "menu.share" -> {
                        shareFileBySystem(ctx, path)
                        return
                    }
                }
                //微信、QQ分享
                val shareChannel: ShareChannel
                // Only QQ and the two WeChat keys reach ShareAction; any other key returns here
                // with no action.
                when (menuKey) {
                    "menu.share.qq" -> shareChannel = ShareChannel.QQ
                    "menu.share.wxsession" -> shareChannel = ShareChannel.WX_SESSION
                    "menu.share.wxfavorite" -> shareChannel = ShareChannel.WX_FAVORITE
                    else -> return
                }
                //文件分享
                val shareContent = ShareFile(path)
                // The title is the file name with its extension, for example report.pdf.
                shareContent.setTitle(FileUtils.getFileName(path))
                ShareAction.with(ctx)
                    .platform(shareChannel)
                    .withMedia(shareContent)
                    .share(object : ShareListener {
                        // Only errors give feedback, as a toast; start, success and cancel are
                        // ignored.
                        override fun onStart(channel: ShareChannel?) {
                        }

                        override fun onResult(channel: ShareChannel?) {
                        }

                        override fun onError(channel: ShareChannel, exception: ShareException?) {
                            ToastUtils.showLong("分享失败，尝试用其他形式分享")
                        }

                        override fun onCancel(channel: ShareChannel?) {
                        }

                    })
            }
        }).show()
    }
}
