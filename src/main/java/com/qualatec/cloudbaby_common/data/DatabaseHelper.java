/*
 * Keeps one ORMLite-backed SQLite database per user. getHelper() picks the logged-in user's id, or
 * 0 when there is no usable login, and the private getHelper(long) creates and caches a helper
 * whose file name is built from that id. onCreate builds a table for every class in clazzes and
 * then seeds default plugin rows. onUpgrade and onDowngrade both end by dropping those same tables
 * and rebuilding them through onCreate. getDao adds a per-helper cache, keyed by simple class
 * name, in front of the library's DAO lookup; close() empties it, and all the typed getters go
 * through it.
 */
package com.qualatec.cloudbaby_common.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.qualatec.cloudbaby_common.data.bean.family.BehaviorReport;
import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_p.ui.communicate.feed.bean.AmusementBean;
import com.qualatec.cloudbaby_common.data.bean.feed.AmusementFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.GrowRecordBean;
import com.qualatec.cloudbaby_common.data.bean.feed.MiniFeedBean;
import com.qualatec.cloudbaby_p.ui.communicate.feed.bean.ParentLectureBean;
import com.qualatec.cloudbaby_common.data.bean.recipes.RecipeBean;
import com.qualatec.cloudbaby_p.ui.iyaya.plugin.PluginDefault;
import com.qualatec.cloudbaby_common.data.bean.family.DataCache;
import com.qualatec.cloudbaby_common.data.bean.family.LookState;
import com.qualatec.appframework.BaseApplication;
import com.qualatec.cloudbaby_common.data.bean.family.BabyIntegralBean;
import com.qualatec.cloudbaby_common.data.bean.family.ContentGroupBean;
import com.qualatec.cloudbaby_common.data.bean.family.InviteFamilyMembersBean;
import com.qualatec.cloudbaby_common.data.bean.family.MyFavoritesBean;
import com.qualatec.cloudbaby_common.data.bean.family.NewsContentCategoryBean;
import com.qualatec.cloudbaby_common.data.bean.family.NewsContentDetailBean;
import com.qualatec.cloudbaby_common.data.bean.family.ParentalCoursePlayState;
import com.qualatec.cloudbaby_common.data.bean.family.PlayCountReport;
import com.qualatec.cloudbaby_common.data.bean.feed.BusinessFeedBean;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.iyaya.data.bean.ClassGroupMsgBean;
import com.qualatec.iyaya.data.bean.ClassSchedulerBean;
import com.qualatec.cloudbaby_common.data.bean.CommonPageContextBean;
import com.qualatec.cloudbaby_common.data.bean.MicroViedoDraftBean;
import com.qualatec.cloudbaby_common.data.bean.NoticeBean;
import com.qualatec.cloudbaby_common.data.bean.PersonBean;
import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_common.data.bean.PushBean;
import com.qualatec.cloudbaby_common.data.bean.RedFlowerRecordBean;
import com.qualatec.cloudbaby_common.data.bean.ResourceFeedBean;
import com.qualatec.cloudbaby_common.data.bean.SignStatesReportBean;
import com.qualatec.iyaya.data.bean.TaskGroupBean;
import com.qualatec.iyaya.utils.Logger;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Suffix of the database file name with the user id put in front, so user 42 gets "42_info.db"
     * and the logged-out database is "0_info.db".
     */
    private static final String TABLE_NAME_INFO = "_info.db";
    /**
     * Schema version passed to the open helper. A database stored with a lower version goes
     * through onUpgrade, and one with a higher version goes through onDowngrade.
     */
    private static final int TABLE_VERSION_INFO = 10;
    private static final String TAG = DatabaseHelper.class.getSimpleName();


    /**
     * Every entity that has a table. onCreate creates them in this order and upgrade or downgrade
     * drops each one, so a new entity must be listed here to get a table.
     */
    private static Class[] clazzes = {PluginBean.class, TaskGroupBean.class, ClassGroupMsgBean.class,
            CommonPageContextBean.class, ParentLectureBean.class, FeedBean.class, GrowRecordBean.class, MiniFeedBean.class,
            AmusementBean.class, AmusementFeedBean.class, MicroViedoDraftBean.class, ResourceFeedBean.class, NoticeBean.class,
        PushBean.class, PersonBean.class, RecipeBean.class, SignStatesReportBean.class, RedFlowerRecordBean.class, ClassSchedulerBean.class,
        DataCache.class, DownloadItem.class, LookState.class,BehaviorReport.class, BusinessFeedBean.class, BabyIntegralBean.class,
        ContentGroupBean.class, ParentalCoursePlayState.class, InviteFamilyMembersBean.class, MyFavoritesBean.class,
        NewsContentDetailBean.class, NewsContentCategoryBean.class, PlayCountReport.class, com.qualatec.cloudbaby_p.vo.ReadReport.class};
    /**
     * Helpers keyed by user id. Entries are only ever added, so once a user's helper exists it
     * stays cached for as long as this static map lives.
     */
    private static Map<Long, DatabaseHelper> instanceMap = new HashMap<Long, DatabaseHelper>();

    /**
     * DAO cache for this helper, keyed by class simple name and emptied by close().
     */
    private Map<String, Dao> daos = new HashMap<String, Dao>();

    private DatabaseHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
    }

    // 指定数据库的userid只能有一个Instance
    private static synchronized DatabaseHelper getHelper(long userId) {
        DatabaseHelper helper = instanceMap.get(userId);
        if (helper == null) {
            Logger.d(TAG, "create " + userId + " database!!!" + userId + TABLE_NAME_INFO);
            helper = new DatabaseHelper(BaseApplication.getContext(), userId + TABLE_NAME_INFO,
                    TABLE_VERSION_INFO);
            instanceMap.put(userId, helper);
        }
        return helper;
    }

    /**
     * Needs both a login and a non-zero user id. Otherwise every access goes to the shared id-0
     * database, so data written while logged out lands in a different file from the user's own.
     */
    public static DatabaseHelper getHelper() {
        // 是否使用登录中的信息,否,则用户外的
        if (AccountManager.getInstance().isLogin() && AccountManager.getInstance().getUserId() != 0) {
            // 使用登录中的信息,登录用户存在(没有丢失登录登录信息)
            return getHelper(AccountManager.getInstance().getUserId());
        } else
            return getHelper(0);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class clasz : clazzes) {
                TableUtils.createTable(connectionSource, clasz);
            }

            // Seeding has to come after the table loop because it writes through the PluginBean
            // DAO.
            init();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Inserts one PluginBean for each plugin config that has a default definition, with
     * sequenceNum set to the config's index in PluginConfigs. Skipped configs leave gaps: if index
     * 1 has no default, the rows get 0 and 2. createIfNotExists leaves a row whose id already
     * exists untouched. Each insert catches its own failure, so the remaining ones still run.
     */
    private void init() {


        for (int i = 0; i < PluginDefault.PluginConfigs.length; i++) {
            PluginDefault.PluginDefaultBean bean = PluginDefault
                    .getDefaultBean(PluginDefault.PluginConfigs[i]);

            if (bean != null) {
                PluginBean b = new PluginBean();
                b.pluginId = bean.pluginName;
                b.iconUrl = "";
                // The title is read from the string resource at seed time, so it is stored in
                // whatever language was active when the table was created.
                b.title = BaseApplication.getContext().getString(bean.titleID);
                b.content = bean.defaultContent;
                b.sequenceNum = i;
                try {
                    getDao(PluginBean.class).createIfNotExists(b);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVer, int newVer) {
        try {
			switch (oldVer) {
			case 6:
				upgrade6to7(database);
			case 7:
				upgrade7to8(database);
			case 8:
				upgrade8to9(database);
			default:
				break;
			}
            for (Class clasz : clazzes) {
                // The true argument ignores errors for tables that do not exist, so a table
                // missing from an older schema does not stop the rebuild.
                TableUtils.dropTable(connectionSource, clasz, true);
            }
            onCreate(database, connectionSource);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    private void upgrade8to9(SQLiteDatabase database){
    	try {
			// Uses the connectionSource field inherited from the ORMLite helper, not the database
			// argument. A failure is printed and the upgrade carries on.
			TableUtils.createTable(connectionSource,BehaviorReport.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    private void upgrade7to8(SQLiteDatabase database){
    	
    }
    
    private void upgrade6to7(SQLiteDatabase db) {
        // LIMIT 0 returns no rows but still exposes the column names. This lets the step check
        // whether orginalId already exists before altering the table, so running it a second time
        // adds nothing.
        Cursor c  = db.rawQuery("SELECT * FROM download LIMIT 0", null);
        if(c != null){
            int column = c.getColumnIndex("orginalId");
            c.close();
            if(column == -1){
                // The column default gives every existing download row a value for the new column.
                db.execSQL("ALTER TABLE download ADD COLUMN orginalId "
                        + "text DEFAULT ''" + ";");
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {

            for (Class clasz : clazzes) {
                TableUtils.dropTable(connectionSource, clasz, true);
            }
            onCreate(db, connectionSource);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getSimpleName();

        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close() {
        // The cache is cleared after the connections close, so the next getDao call on this helper
        // fetches new DAOs. The helper itself stays in instanceMap.
        super.close();
        daos.clear();
    }

    /**
     * Each typed getter casts the raw cached DAO. Its second type argument is the id type that
     * queryForId and similar calls use for that bean.
     */
    public Dao<FeedBean, Long> getFeedBeanDao() throws SQLException {
        return getDao(FeedBean.class);
    }

    public Dao<GrowRecordBean, Long> getGrowRecordDao() throws SQLException {
        return getDao(GrowRecordBean.class);
    }

    public Dao<MiniFeedBean, Long> getMyFeedDao() throws SQLException {
        return getDao(MiniFeedBean.class);
    }

    public Dao<ClassGroupMsgBean, Integer> getClassGroupMsgBeanDao() throws SQLException {
        return getDao(ClassGroupMsgBean.class);
    }

    public Dao<RedFlowerRecordBean, Long> getRedFlowerRecordDao() throws SQLException {
        return getDao(RedFlowerRecordBean.class);
    }

    public Dao<ParentLectureBean, Long> getParentLectureDao() throws SQLException {
        return getDao(ParentLectureBean.class);
    }

    public Dao<ClassSchedulerBean, Long> getClassSchedulerDao() throws SQLException {
        return getDao(ClassSchedulerBean.class);
    }

    public Dao<DataCache, String> getDataCacheDao() throws SQLException {
        return getDao(DataCache.class);
    }

    public Dao<DownloadItem, String> getDownloadItemDao() throws SQLException {
        return getDao(DownloadItem.class);
    }

    public Dao<LookState, String> getLookStateDao() throws SQLException {
        return getDao(LookState.class);
    }
    
    public Dao<BehaviorReport, Long> getBehaviorReportDao() throws SQLException {
    	return getDao(BehaviorReport.class);
    }

    public Dao<NoticeBean, Long> getNoticeDao() throws SQLException {
        return getDao(NoticeBean.class);
    }

    public Dao<BusinessFeedBean, Long> getBusinessFeedDao() throws SQLException {
        return getDao(BusinessFeedBean.class);
    }

    public Dao<BabyIntegralBean, Long> getBabyIntegralDao() throws SQLException {
        return getDao(BabyIntegralBean.class);
    }

    public Dao<ContentGroupBean, Long> getContentGroupDao() throws SQLException {
        return getDao(ContentGroupBean.class);
    }

    public Dao<ParentalCoursePlayState, Long> getCoursePlayDao() throws SQLException {
        return getDao(ParentalCoursePlayState.class);
    }

    public Dao<InviteFamilyMembersBean, String> getInviteFamilyMembersDao() throws SQLException {
        return getDao(InviteFamilyMembersBean.class);
    }

    public Dao<MyFavoritesBean, Long> getMyFavoritesDao() throws SQLException {
        return getDao(MyFavoritesBean.class);
    }

    public Dao<NewsContentDetailBean, Long> getNewsContentDetailDao() throws SQLException {
        return getDao(NewsContentDetailBean.class);
    }

    public Dao<PlayCountReport, Long> getPlayCountDao() throws SQLException {
        return getDao(PlayCountReport.class);
    }
}
