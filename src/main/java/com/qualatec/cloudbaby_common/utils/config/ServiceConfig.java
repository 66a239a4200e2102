package com.qualatec.cloudbaby_common.utils.config;

import android.content.Context;

import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.util.SharedPreferencesUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.iyaya.net.NetConfig;

import java.util.ArrayList;

/**
 * The servers listed in resources (names in net_host, addresses in net_env_addr); the chosen one is
 * kept in the netEnvironment setting that the network layer reads.
 */
public class ServiceConfig {
    public static final String NET_ENV_KEY = "netEnvironment";
    /** An article page; format it with the article id. */
    public static String ARTICLE_URL = articleUrl();

    private static String articleUrl() {
        return NetConfig.getH5Url() + "article.html?id=%d";
    }

    public static ArrayList<IConfig> getAllConfigs() {
        Context c = BaseApplication.getContext();
        String[] names = c.getResources().getStringArray(R.array.net_host);
        String[] urls = c.getResources().getStringArray(R.array.net_env_addr);
        ArrayList<IConfig> list = new ArrayList<>();
        for (int i = 0; i < Math.min(names.length, urls.length); i++) {
            final String name = names[i], url = urls[i];
            list.add(new IConfig() {
                public String getDescription() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }
            });
        }
        return list;
    }

    public static void setConfig(IConfig config) {
        SharedPreferencesUtils.setParam(BaseApplication.getContext(), NET_ENV_KEY, config.getUrl());
        NetConfig.updateNetEnv();
        ARTICLE_URL = articleUrl();
    }
}
