/*
 * Declares one initialization hook that receives the `Application` object.
 */
package com.brivanex.commlibrary.base;

import android.app.Application;

public interface IComponentApplication {
    void init(Application application);
}
