package com.brivanex.ecenter.tools;

/**
 * 计时工具（FaceCaptureActivity2 仅声明该类型的字段）
 */
public class TimerUtils {
}
