/*
 * When the main process starts, runs the base module setup and then registers WeChat with the
 * share panel helper.
 */
package com.zendemex.module.share

import android.app.Application

import app.share.panel.SharePanelHelper

import com.zendemex.library.router.annotation.ModuleAppAnno
import com.zendemex.module.base.BaseModuleProvider

@ModuleAppAnno
class DGShareModuleProvider : BaseModuleProvider() {
    override fun onMainProcessCreate(app: Application) {
        super.onMainProcessCreate(app)
        SharePanelHelper.registerWeChat(app)

    }
}
