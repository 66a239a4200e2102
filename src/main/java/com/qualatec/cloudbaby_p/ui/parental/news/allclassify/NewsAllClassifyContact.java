/*
 * Defines the two roles of the category screen: the presenter's refreshAllClassify delivers
 * category lists to UI.showAllClassify and error messages to UI.showFailedMsg.
 */
package com.qualatec.cloudbaby_p.ui.parental.news.allclassify;

import com.qualatec.cloudbaby_common.data.bean.family.NewsContentCategoryBean;
import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;

import java.util.List;

public interface NewsAllClassifyContact {
    interface Present extends BasePresenter {
        void refreshAllClassify();
    }

    interface UI extends BaseUI {
        void showAllClassify(List<NewsContentCategoryBean> contentCategoryBeanList);

        void showFailedMsg(String msg);


    }
}
