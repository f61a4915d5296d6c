/*
 * Stand-in for the Baidu face SDK (com.baidu.idl.face.platform), which no registry serves: the
 * liveness actions this app asks for.
 */
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye
}
