/*
 * Adds the parent-app startup steps to the shared ApplicationInit. After the base onCreate it
 * wires the chat service, caches the dp and sp pixel sizes into ApplicationP, and starts the story
 * manager and look-state observer. It also sets up the global config for application type P and
 * chooses the analytics channel from an asset file or the manifest.
 */
package com.qualatec.cloudbaby_p.base;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qualatec.base.GlobalConfig;
import com.qualatec.cloudbaby.babystore.BabyStoryManager;
import com.qualatec.cloudbaby.router.chat.ChatService;
import com.qualatec.cloudbaby_common.ApplicationInit;
import com.qualatec.cloudbaby_p.data.db.LookStateBackUps;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.ybb.thrift.common.ApplicationType;
import com.umeng.analytics.AnalyticsConfig;

import java.io.InputStream;
import java.util.Properties;

public class ApplicationInitP extends ApplicationInit {

  public ApplicationInitP(Application application) {
    super(application);
  }

  @Override protected Application getApplication() {
    return application;
  }

  @Override public void onCreate() {
    super.onCreate();

    initP();
  }

  public ChatService chatService;

  private void initP() {
    try {
      // The chat service is looked up by route path; a failed lookup or init is printed and
      // startup continues without chat.
      chatService = (ChatService) ARouter.getInstance().build("/cloudbaby/chat").navigation();
      if (chatService != null) chatService.init(getApplication(), ActivityMainTab.class);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // Pixel size of 1dp and 1sp, stored so other code can scale values without a Resources call.
    ApplicationP.dp_unit = getApplication().getResources().getDimension(R.dimen.dp_1);
    ApplicationP.sp_unit = getApplication().getResources().getDimension(R.dimen.sp_1);

    BabyStoryManager.getInstance().init();
    LookStateBackUps.getInstance().startObserve();
  }

  @Override public void initGlobalConfig() {
    super.initGlobalConfig();
    GlobalConfig.getInstance().init(getApplication(), ApplicationType.P);
    GlobalConfig.getInstance().initUmengArgs(getApplication());
  }

  @Override public void initUmeng() {
    super.initUmeng();
    Properties prop = new Properties();
    // settings.txt in assets is read as a properties file; if it is missing, the properties stay
    // empty and the manifest meta-data is used instead.
    try (InputStream in = getApplication().getAssets().open("settings.txt")) {

      prop.load(in);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    String channel = prop.getProperty("channel");
    if (!TextUtils.isEmpty(channel)) {
      ApplicationP.UMENG_CHANNEL = channel;
      AnalyticsConfig.setChannel(channel);
    }
    else {
      try {
        ApplicationInfo appInfo =
            getApplication().getPackageManager().getApplicationInfo(getApplication().getPackageName(),
                PackageManager.GET_META_DATA);
        // Fallback path: only the stored channel field is set from the UMENG_CHANNEL meta-data,
        // not AnalyticsConfig's channel.
        ApplicationP.UMENG_CHANNEL = appInfo.metaData.getString("UMENG_CHANNEL");
      }
      catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
  }

  @Override public void initTinker() {
    super.initTinker();
  }
}
