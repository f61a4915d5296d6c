/*
 * Action string constants. For FACE_FINISH and FACE_GETFACE the value differs from the constant
 * name, so compare against the constants.
 */
package com.brivanex.ecenter.eventbus;

public interface MessageAction {
    public static final String FACE_RESULT_TOKEN ="face_result_token" ;
    public static final String FACE_TIMEOUT="face_timeout";
    public static final String RESULT = "result";
    public static final String DEVICE_CONFIRM = "device_confirm";
    public static final String FACE_FINISH = "finish";
    public static final String FACE_GETFACE = "get_face";
}
