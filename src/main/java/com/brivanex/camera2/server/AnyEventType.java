/*
 * Declares an empty public class with no fields or methods.
 */
package com.brivanex.camera2.server;

public class AnyEventType {
}
