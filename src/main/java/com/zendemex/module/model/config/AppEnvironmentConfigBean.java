/*
 * The environment group of the settings JSON; EnvUtils reads customAgent from it.
 */
package com.zendemex.module.model.config;

public class AppEnvironmentConfigBean {
    public String key;
    public String secret;
    public String customAgent;
    public String versionUrl;
}
