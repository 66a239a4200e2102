/*
 * Package-private plugin entry built from a server plugin record; it sets no icon of its own, and
 * its click does nothing.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean;

import android.content.Context;

import com.qualatec.cloudbaby_common.data.bean.PluginBean;

public class PluginYBBAssetisBean extends PluginBaseBean {

    PluginYBBAssetisBean(PluginBean pluginBean) {
        super(pluginBean);
    }

    @Override
    public void click(Context context) {
    }
}
