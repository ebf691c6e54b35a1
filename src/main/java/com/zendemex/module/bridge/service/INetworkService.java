package com.zendemex.module.bridge.service;

/**
 * The bridge module's network service.
 */
public interface INetworkService {
}
