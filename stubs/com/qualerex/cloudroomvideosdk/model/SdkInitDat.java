/*
 * Stand-in for the video SDK's model classes (com.qualerex.cloudroomvideosdk.model), which no
 * registry serves: the settings the SDK is started with.
 */
package com.qualerex.cloudroomvideosdk.model;

public class SdkInitDat {
    public boolean noCall;
    public boolean noQueue;
    /**
     * Folder for the SDK's own files; its log goes to log/sdk.log inside it.
     */
    public String sdkDatSavePath;
}
