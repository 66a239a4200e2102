/*
 * A lazily created singleton over the business feed DAO. It stores, reads and deletes feed beans.
 * updateItems replaces the whole stored set: it deletes every current row first, then writes the
 * new list.
 */
package com.qualatec.cloudbaby_p.ui.manage;

import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.feed.BusinessFeedBean;

import java.sql.SQLException;
import java.util.List;

public class BusinessFeedManage {
    private static BusinessFeedManage instance;

    public static BusinessFeedManage getInstance(){
        if (instance == null){
            instance = new BusinessFeedManage();
        }

        return instance;
    }

    /**
     * Each bean is created or updated on its own, so an SQL failure on one bean is logged and the
     * rest are still written.
     */
    public void addItems(List<BusinessFeedBean> businessFeedBeanList){
        for (BusinessFeedBean bfb: businessFeedBeanList) {
            try {
                DatabaseHelper.getHelper().getBusinessFeedDao().createOrUpdate(bfb);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null, not an empty list, when the query throws.
     */
    public List<BusinessFeedBean> queryAll(){
        List<BusinessFeedBean> businessFeedBeanList = null;

        try {
            businessFeedBeanList = DatabaseHelper.getHelper().getBusinessFeedDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return businessFeedBeanList;
    }

    public void clear(List<BusinessFeedBean> businessFeedBeanList) {
        try {
            DatabaseHelper.getHelper().getBusinessFeedDao().delete(businessFeedBeanList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The old rows are cleared before the new ones are written, so stored beans that are missing
     * from the new list do not survive.
     */
    public void updateItems(List<BusinessFeedBean> businessFeedBeanList){
        clear(queryAll());
        addItems(businessFeedBeanList);
    }
}
