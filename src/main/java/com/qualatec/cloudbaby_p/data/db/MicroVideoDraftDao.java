/*
 * Stores micro-video drafts in the local database, identified by their localPath, through a lazily
 * built singleton. Saves and deletes go through a BaseDao wrapper, while queries use the ORMLite
 * DAO from DatabaseHelper directly. saveDraftToDb, delDraft and exists all rely on
 * queryDraftByLocalPath. hasStorageSpace reports whether fewer than six drafts are stored.
 */
package com.qualatec.cloudbaby_p.data.db;

import com.j256.ormlite.dao.Dao;
import com.qualatec.cloudbaby_common.data.BaseDao;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.MicroViedoDraftBean;

import java.sql.SQLException;
import java.util.List;

public class MicroVideoDraftDao {
    private static final String TAG = MicroVideoDraftDao.class.getSimpleName();
    private static MicroVideoDraftDao mInstance = null;

    private BaseDao<MicroViedoDraftBean, Long> mDao;

    private MicroVideoDraftDao() {
        mDao = new BaseDao<MicroViedoDraftBean, Long>();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static MicroVideoDraftDao getInstance() {
        if (mInstance == null) {
            synchronized (MicroVideoDraftDao.class) {
                if (mInstance == null) {
                    mInstance = new MicroVideoDraftDao();
                }
            }
        }
        return mInstance;
    }

    public void saveDraftToDb(MicroViedoDraftBean draftBean) {
        // Saves only when no draft has the same localPath, so saving an existing path leaves the
        // stored draft unchanged. A failed lookup returns null and counts as none found. The
        // six-draft limit is not checked here, so callers must check hasStorageSpace.
        List<MicroViedoDraftBean> datas = queryDraftByLocalPath(draftBean.localPath);
        if (datas == null || datas.size() == 0)
            mDao.saveOrUpdate(draftBean);
    }

    /**
     * 查询所有草稿
     *
     * @return
     */
    public List<MicroViedoDraftBean> queryAllDraft() {
        List<MicroViedoDraftBean> result = null;
        try {
            Dao<MicroViedoDraftBean, Long> dao = DatabaseHelper.getHelper().getDao(MicroViedoDraftBean.class);
            // Newest first by updateTime; returns null if the query throws.
            result = dao.queryBuilder().orderBy("updateTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据localPath查询草稿
     *
     * @return
     */
    public List<MicroViedoDraftBean> queryDraftByLocalPath(String path) {
        List<MicroViedoDraftBean> result = null;
        try {
            Dao<MicroViedoDraftBean, Long> dao = DatabaseHelper.getHelper().getDao(MicroViedoDraftBean.class);
            // Returns null on SQLException; saveDraftToDb, delDraft and exists each treat that as
            // no match.
            result = dao.queryBuilder().where().eq("localPath", path).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除草稿
     *
     * @param path
     */
    public void delDraft(String path) {
        List<MicroViedoDraftBean> temp = queryDraftByLocalPath(path);
        if (temp != null && temp.size() > 0) {
            for (MicroViedoDraftBean item : temp) {
                // Removes every draft with this path, one call per row.
                mDao.delete(item);
            }
        }
    }

    /**
     * 清空草稿箱
     */
    public void clearBox() {
        mDao.deleteAll(MicroViedoDraftBean.class);
    }

    private static final int MAX_STORAGE = 6;

    /**
     * 检查是否还有存储空间
     *
     * @return
     */
    public boolean hasStorageSpace() {
        long count = mDao.count(MicroViedoDraftBean.class);
        // True while fewer than six drafts exist: a count of 5 gives true, 6 gives false.
        return MAX_STORAGE > count;
    }

    public boolean exists(String path) {
        List<MicroViedoDraftBean> temp = queryDraftByLocalPath(path);
        // Also false when the lookup failed and returned null.
        return !(temp == null || temp.size() == 0);
    }
}
