/*
 * Keeps people both in an ORMLite table, through a BaseDao, and in two in-memory maps. One map
 * goes from group name to that group's people. The other goes from the decimal string of a user id
 * to its bean. saveMapToDb replaces both maps with the given data and then writes every list to
 * the table. Lookups by id check the id map first and go to the table only on a miss, while group
 * listings use the group map when it is non-empty and otherwise query the table.
 */
package com.qualatec.cloudbaby_common.data;

import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.PersonBean;
import com.qualatec.cloudbaby_common.data.BaseDao;
import com.qualatec.cloudbaby_common.data.DataModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PersonDao {

    private static final String TAG = DataModel.class.getSimpleName();
    /**
     * volatile, so the double-checked creation in getInstance shows other threads a fully built
     * instance.
     */
    private static volatile PersonDao mInstance = null;
    private BaseDao<PersonBean, Long> mDao = null;

    /**
     * Group name to people; loadDataToRAM sets this to the caller's own map object.
     */
    private Map<String, List<PersonBean>> mPersonBeanMaps = new LinkedHashMap<String, List<PersonBean>>();
    /**
     * Index keyed by the String form of userId, e.g. 10000 becomes "10000"; loadDataToRAM fills it
     * from the group map.
     */
    private Map<String, PersonBean> mPersonBeanMap = new HashMap<String, PersonBean>();

    private PersonDao() {
        mDao = new BaseDao<PersonBean, Long>();
    }

    public static PersonDao getInstance() {
        if (mInstance == null) {
            synchronized (PersonDao.class) {
                if (mInstance == null) {
                    mInstance = new PersonDao();
                }
            }
        }

        return mInstance;
    }

    public void saveMapToDb(Map<String, List<PersonBean>> allPersons) {
        // Clearing first drops ids from an earlier load that the new data no longer has, and both
        // maps hold the new data before any row is written.
        clearRAM();
        loadDataToRAM(allPersons);
        for(Map.Entry<String, List<PersonBean>> entrys : allPersons.entrySet()){

            List<PersonBean> beans = entrys.getValue();
            mDao.saveOrUpdate(PersonBean.class, beans);
        }
    }

    public PersonBean queryPersonForId(long userId) {
        // The key is built the same way as in loadDataToRAM, and a cached bean wins over the table
        // row.
        return mPersonBeanMap.containsKey(""+userId) ? mPersonBeanMap.get(""+userId) : mDao.queryForID(PersonBean.class, userId);
    }

    public String queryPersonNameForId(String sId) {
        PersonBean personBean = queryForId(sId);
        // With no bean found, the id itself is returned as the name, e.g. "10000" stays "10000".
        return !Check.isNull(personBean) ? personBean.name : sId;
    }

    public String queryPersonAvatarForId(String sId) {
        PersonBean personBean = queryForId(sId);
        // An empty string, not null, is returned when no bean is found.
        return !Check.isNull(personBean) ? personBean.avatarUrl : "";
    }

    public PersonBean queryForId(String sId) {
        PersonBean bean = null;
        try {
            // Ids that fail Check.isNotEmpty give null. A non-numeric id makes Long.valueOf throw
            // NumberFormatException, which is caught, so that also gives null.
            if (Check.isNotEmpty(sId)) {
                long userId = Long.valueOf(sId);
                bean = queryPersonForId(userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }

    public List<PersonBean> queryPersonBeans(List<String> userIds) {
       List<PersonBean> personBeans = new ArrayList<PersonBean>();
        try {
            for (String userId : userIds) {
                // Ids are used unchanged as cache keys, so "007" misses the cache even though it
                // parses to 7. Any parse or lookup exception ends the loop, and the beans found so
                // far are returned.
                PersonBean personBean = mPersonBeanMap.containsKey(userId) ? mPersonBeanMap.get(userId) : mDao.queryForID(PersonBean.class, Long.parseLong(userId));
                if (personBean != null) {
                    personBeans.add(personBean);
                }
            }
        } catch (Exception e) {
            DLog.e(TAG, "获取群组信息失败！");
            e.printStackTrace();
        }
        return personBeans;
    }

    public Map<String, List<PersonBean>> queryAllToMap() {
        // A non-empty group map is returned as is, so callers share the cached object.
        if (mPersonBeanMaps != null && !mPersonBeanMaps.isEmpty()) {
            return mPersonBeanMaps;
        }

        // Results read from the database are returned without being cached
        Map<String, List<PersonBean>> map = new LinkedHashMap<String, List<PersonBean>>();
        try {
            // Grouping by groupName with only that column selected gives one partial bean per
            // distinct group. Each group's people are then loaded by a separate equality query,
            // and on SQLException the map built so far is returned.
            List<PersonBean> lists = DatabaseHelper.getHelper().getDao(PersonBean.class).queryBuilder().groupBy("groupName").selectColumns("groupName").query();
            for(PersonBean bean : lists) {
                List<PersonBean> personBeans = mDao.queryForEq(PersonBean.class, "groupName", bean.groupName);
                map.put(bean.groupName, personBeans);
            }
        } catch (SQLException e) {
            DLog.e(TAG, "查询PersonBean数据库失败！");
            e.printStackTrace();
        }

        return map;
    }

    public List<String> getAllGroup() {
        List<String> allGroup = new ArrayList<String>();
        if (mPersonBeanMaps != null && !mPersonBeanMaps.isEmpty()) {
            // Order here follows the cached map's key order, while the table path sorts names
            // descending (orderBy false), so the two paths can order groups differently.
            for(String groupName : mPersonBeanMaps.keySet()) {
                allGroup.add(groupName);
            }
        } else {
            try {
                List<PersonBean> lists = DatabaseHelper.getHelper().getDao(PersonBean.class).queryBuilder().groupBy("groupName").selectColumns("groupName").orderBy("groupName", false)
                        .query();
                for(PersonBean bean : lists) {
                    allGroup.add(bean.groupName);
                }
            } catch (SQLException e) {
                DLog.e(TAG, "查询PersonBean数据库失败！");
                e.printStackTrace();
            }
        }

        return allGroup;
    }

    public int deleteAll() {
        // Only the table is affected; both in-memory maps keep their beans.
        return mDao.deleteAll(PersonBean.class);
    }

    public int queryCount() {
        return mDao.count(PersonBean.class);
    }

    public int update(PersonBean personBean) {
        // Only imageList is copied into the cached bean, so its other fields keep their loaded
        // values while the whole given bean is written to the table.
        if (mPersonBeanMap.containsKey(String.valueOf(personBean.userId))) {
            mPersonBeanMap.get(String.valueOf(personBean.userId)).imageList = personBean.imageList;
        }
        return mDao.update(personBean);
    }

    public void loadDataToRAM(Map<String, List<PersonBean>> allPersons) {
        // The caller's map is kept, not copied, so later changes to it show up in queryAllToMap
        // and getAllGroup. Beans are added to the id map without clearing it, and a repeated
        // userId keeps the bean seen last.
        mPersonBeanMaps = allPersons;

        for (Map.Entry<String, List<PersonBean>> listSets : mPersonBeanMaps.entrySet()) {
            List<PersonBean> personBeans = listSets.getValue();
            for (PersonBean personBean : personBeans) {
                mPersonBeanMap.put(""+personBean.userId, personBean);
            }
        }
    }

    public void clearRAM() {
        // This empties the map object last passed to loadDataToRAM, which is the caller's own map.
        mPersonBeanMap.clear();
        mPersonBeanMaps.clear();
    }
}
