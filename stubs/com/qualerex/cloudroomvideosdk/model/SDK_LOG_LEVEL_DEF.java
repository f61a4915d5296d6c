/*
 * Stand-in for the video SDK's model classes (com.qualerex.cloudroomvideosdk.model), which no
 * registry serves: the log levels.
 */
package com.qualerex.cloudroomvideosdk.model;

public enum SDK_LOG_LEVEL_DEF {
    SDKLEVEL_DEBUG,
    SDKLEVEL_INFO,
    SDKLEVEL_WARN,
    SDKLEVEL_ERR
}
