/*
 * Receives ad progress as AdmobManagerInf.State values: show, click or load.
 */
package com.miroza.plugin.listener;

import com.miroza.plugin.manager.AdmobManagerInf;

public interface AdInf {
    void adState(AdmobManagerInf.State status);
}
