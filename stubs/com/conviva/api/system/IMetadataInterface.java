// Stand-in for the Conviva SDK's IMetadataInterface (a video analytics service, not rebuilt): what
// the device and player framework tell about themselves.
package com.conviva.api.system;

import com.conviva.api.Client;

public interface IMetadataInterface {
    String getAndroidBuildModel();
    String getDeviceBrand();
    String getDeviceModel();
    String getDeviceManufacturer();
    String getDeviceVersion();
    Client.DeviceType getDeviceType();
    String getFrameworkName();
    String getFrameworkVersion();
    String getOperatingSystemVersion();
    void release();
}
