/*
 * Makes BaseDao operations use DAOs from GlobalDatabaseHelper by overriding getDao. It also adds a
 * batch delete for a collection of rows.
 */
package com.qualatec.iyaya.data;

import com.j256.ormlite.dao.Dao;
import com.qualatec.appframework.log.DLog;
import com.qualatec.cloudbaby_common.data.BaseDao;

import java.sql.SQLException;
import java.util.Collection;

public class ReportDao<T, ID> extends BaseDao {

    @Override
    protected Dao<T, ID> getDao(Class clazz) {
        Dao<T, ID> dao = null;
        try {
            dao = GlobalDatabaseHelper.getHelper().getDao(clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dao;
    }

    /**
     * 删除传入的一组数据
     * 
     * @param cList 要删除的数据列表
     * @return 返回影响行数
     */
    public int delete(Class<T> clazz, Collection<T> cList) {
        // -1 means there is no dao or the delete threw SQLException.
        int ret = -1;
        try {
            Dao<T, ID> dao = getDao(clazz);
            ret = dao == null ? -1 : dao.delete(cList);
        } catch (SQLException e) {
            DLog.e("BaseDao", "delete collection 失败！", e);
        }
        return ret;
    }
}
