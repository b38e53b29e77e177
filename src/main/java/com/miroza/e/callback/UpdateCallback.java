/*
 * Callback that hands a DeviceInfo to its implementer through update.
 */
package com.miroza.e.callback;

import com.miroza.assistlib.utils.DeviceInfo;

public interface UpdateCallback {

    void update(DeviceInfo info);

}
