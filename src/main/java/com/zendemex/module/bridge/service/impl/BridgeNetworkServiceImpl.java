/*
 * Implements INetworkService, which declares no methods, so it has no members.
 */
package com.zendemex.module.bridge.service.impl;

import com.zendemex.module.bridge.service.INetworkService;

public class BridgeNetworkServiceImpl implements INetworkService {
}
