/*
 * Recipes plugin entry, created by make for the CookbookPlugin id. It uses its own icon. A click
 * opens CustomRecipeActivity and then sends a role-specific event plus COMMUNICATE_RECIPE.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.recipes.CustomRecipeActivity;
import com.qualatec.ybb.thrift.base.account.Role;

/**
 * 宝贝食谱
 */

public class PluginRecipesBean extends PluginBaseBean {

    public PluginRecipesBean(PluginBean bean) {
        super(bean);

        iconID = R.drawable.icon_family_index_recipe;
    }

    @Override
    public void click(Context context) {
        //跳转
        Intent intent = new Intent(context, CustomRecipeActivity.class);
        context.startActivity(intent);

        //报表
        if (Role.Parent == AccountManager.getInstance().getUserRole()) {
            UMengEvent.RECIPES_CLICK_PARENT.sendEvent();
        } else if (Role.Teacher == AccountManager.getInstance().getUserRole()) {
            UMengEvent.RECIPES_CLICK_TEACHER.sendEvent();
        }

        UMengEvent.COMMUNICATE_RECIPE.sendEvent();
    }
}
