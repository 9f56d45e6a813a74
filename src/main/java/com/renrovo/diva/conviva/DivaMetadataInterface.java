/*
 * Supplies device and framework metadata to the Conviva SDK. Model, manufacturer and OS release
 * come from android.os.Build, and the framework name and version are held from construction.
 * Brand, device model and device version are null, device type is UNKNOWN, and release does
 * nothing.
 */
package com.renrovo.diva.conviva;

import android.os.Build;

import com.conviva.api.Client;
import com.conviva.api.system.IMetadataInterface;

public class DivaMetadataInterface implements IMetadataInterface {

    private String frameworkName;
    private String frameworkVersion;

    /**
     * The constructor takes the version before the name, the reverse of the field order, so
     * callers must pass them in that order or the two values swap.
     */
    public DivaMetadataInterface(String frameworkVersion, String frameworkName) {
        this.frameworkName = frameworkName;
        this.frameworkVersion = frameworkVersion;
    }

    @Override
    public String getAndroidBuildModel() {
        return Build.MODEL;
    }

    @Override
    public String getDeviceBrand() {
        return null;
    }

    @Override
    public String getDeviceModel() {
        return null;
    }

    @Override
    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getDeviceVersion() {
        return null;
    }

    @Override
    public Client.DeviceType getDeviceType() {
        return Client.DeviceType.UNKNOWN;
    }

    @Override
    public String getFrameworkName() {
        return frameworkName;
    }

    @Override
    public String getFrameworkVersion() {
        return frameworkVersion;
    }

    @Override
    public String getOperatingSystemVersion() {
        return Build.VERSION.RELEASE;
    }


    @Override
    public void release() {

    }
}
