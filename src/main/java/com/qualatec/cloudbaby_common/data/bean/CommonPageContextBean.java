/*
 * Persists one CommonPageContext per page type and user in an ORMLite table, keyed by a string
 * that joins the type and the user id with an underscore. restorePageContext reads that row back,
 * and the save methods create or replace it. The public save uses the logged-in user's id from
 * AccountManager and does nothing when no one is logged in or the context is null.
 */
package com.qualatec.cloudbaby_common.data.bean;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import java.sql.SQLException;

@DatabaseTable(tableName="CommonPageContextBean")
public class CommonPageContextBean {

    private static final String TAG = CommonPageContextBean.class.getSimpleName();

    /**
     * Type prefixes for the row key; each is paired with a user id, so one user has at most one
     * row per type.
     */
    public static final String CONTEXT_NOTIFY = "notify";
    public static final String CONTEXT_MY_FEED = "myFeed";
    public static final String CONTEXT_AMUSEMENT = "amusement";
    public static final String CONTEXT_HOMEWORK = "homework";
    public static final String CONTEXT_EXAM = "exam";
    public static final String CONTEXT_FEED = "feed";
    public static final String CONTEXT_REPORT = "report";
    public static final String CONTEXT_GROW_RECORD = "growRecord";
    public static final String CONTEXT_AMUSEMENT_FEED = "amusementFeed";
    public static final String POINT_CARD = "pointCard";
    public static final String CONTEXT_FLOWERLISTPARENT = "flowerList";

    @DatabaseField (columnName = "id", id = true)
    public String id;  //格式是type_userId,即：比如notify_10000
    /**
     * Stored through Java serialization, so reading old rows depends on CommonPageContext's
     * serialized form.
     */
    @DatabaseField(columnName = "context", dataType = DataType.SERIALIZABLE)
    public CommonPageContext context;

    /**
     * No-argument constructor that ORMLite uses to build objects when reading rows.
     */
    public CommonPageContextBean() {

    }

    public CommonPageContextBean(String id, CommonPageContext context) {
        this.id = id;
        this.context = context;
    }

    /**
     * 根据类型和用户ID，来取出上次的context状态
     */
    public static CommonPageContextBean restorePageContext(String type, long userId) {
        // Must match the key built in savePageContext, e.g. type "exam" and user 42 give
        // "exam_42".
        String key = type + "_" + userId;
        CommonPageContextBean result =  null;
        try {
            Dao<CommonPageContextBean,String> dao = DatabaseHelper.getHelper().getDao(CommonPageContextBean.class);
            // The result is null when no row has this key or when any exception is thrown.
            result = dao.queryForId(key);
        }catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }

    private static void savePageContext(String type , long userId, CommonPageContext context){
        String key = type + "_" + userId;
        if (null != context) {
            try {
                Dao<CommonPageContextBean,String> dao = DatabaseHelper.getHelper().getDao(CommonPageContextBean.class);
                CommonPageContextBean data = new CommonPageContextBean(key, context);
                // createOrUpdate replaces an earlier context of the same type and user. A
                // SQLException is only printed, so callers cannot tell that the save failed.
                dao.createOrUpdate(data);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    public static void savePageContext(String type , CommonPageContext context){
        if (null != context && AccountManager.getInstance().isLogin()) {
            savePageContext(type, AccountManager.getInstance().getUserId(), context);
        }
    }
}
