/*
 * Implements ISystemService, which declares no methods, so it has no members.
 */
package com.zendemex.module.bridge.service.impl;

import com.zendemex.module.bridge.service.ISystemService;

public class BridgeSystemServiceImpl implements ISystemService {
}
