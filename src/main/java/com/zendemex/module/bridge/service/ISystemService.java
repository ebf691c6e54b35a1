package com.zendemex.module.bridge.service;

/**
 * The bridge module's system service.
 */
public interface ISystemService {
}
