/*
 * Three settings groups, each returned whole. DGConfigServiceImpl always returns an environment
 * group, but may return null for the share and launcher groups.
 */
package com.zendemex.module.base.service;

import com.zendemex.module.model.config.AppEnvironmentConfigBean;
import com.zendemex.module.model.config.BridgeShareConfigBean;
import com.zendemex.module.model.config.LauncherConfigBean;

/**
 * The app's settings.
 */
public interface IDGConfigService {

    BridgeShareConfigBean getBridgeShareConfigBean();

    LauncherConfigBean getLauncherConfigBean();

    AppEnvironmentConfigBean getAppEnvironmentConfig();
}
