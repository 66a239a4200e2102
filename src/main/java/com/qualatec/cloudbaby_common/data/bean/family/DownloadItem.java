package com.qualatec.cloudbaby_common.data.bean.family;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_common.family.book.TDL_ID_Util;
import com.qualatec.cloudbaby_common.family.book.TaskFileType;
import com.qualatec.cloudbaby_p.util.IOStreamUtil;
import com.qualatec.cloudbaby_common.data.bean.family.DataCache;
import com.qualatec.ybb.thrift.common.ContentMimeType;

import java.io.FileInputStream;
import java.io.Serializable;

/**
 * 
 * 客户端越过用户的使用流程,直接创建下载任务的类。
 * 
 *         可以被数据库缓存(DatabaseTable(tableName = "download")
 */
@SuppressWarnings("serial")
@DatabaseTable(tableName = "download")
public class DownloadItem implements Serializable {

	// 已免费下载
	public final static int FROM_FREE = 1;
	// 已降价购买下载
	public final static int FROM_BUY = 2;
	// 原价(VIP)购买下载
	public final static int FROM_VIP = 3;
	// 未知，老数据
	public final static int FROM_OLD = -1;

	// 课本扩展
	public final static int FROM_UNITRES = 256;
	public final static int FROM_UNITREAD = 512;
	public final static int FROM_EXECISE = 1024;

	/**
	 * 从图书馆下载
	 */
	public final static int FROM_BOOK = 768;

	/**
	 * Each string must equal a field name below: those fields set no columnName, so ORMLite names
	 * each column after its field.
	 */
	public final static String COLUMNE_ID = "id";
	public final static String COLUMNE_ORGINALID = "orginalId";
	public final static String COLUMNE_NAME = "name";
	public final static String COLUMNE_TOTALSIZE = "totalSize";
	public final static String COLUMNE_DOWNLOADSIZE = "downloadSize";
	public final static String COLUMNE_STATE = "state";
	public final static String COLUMNE_DOWNLOADFROM = "downloadFrom";
	public final static String COLUMNE_LASTMODIFYTIME = "lastModifyTime";
	public final static String COLUMNE_ADDTIME = "addTime";
	public final static String COLUMNE_PATH = "path";
	public final static String COLUMNE_URL = "url";
	public final static String COLUMNE_TASKTYPE = "taskType";
	public final static String COLUMNE_FILETYPE = "fileType";

	public final static String COLUMNE_MIMETYPE = "mimeType";

	/**
	 * 准备开始任务
	 */
	public final static int STATE_READDY = 1;
	/**
	 * 暂停中
	 */
	public final static int STATE_PAUSE = 2;

	/**
	 * 下载中
	 */
	public final static int STATE_DOWNLOADING = 3;
	/**
	 * 错误
	 */
	public final static int STATE_ERROR = -1;
	/**
	 * 下载完成
	 */
	public final static int STATE_FINISH = -2;
	/**
	 * 解压中
	 */
	public final static int STATE_UNZIP = -3;

	/**
	 * 下载来源
	 */
	@DatabaseField
	private int downloadFrom = 0;

	/**
	 * 下载任务的ID,作为唯一标识
	 */
	@DatabaseField(id = true)
	private String id = "";

	/**
	 * 原来的id 最前面会有task_type,是拼接而成。在这边独立出来方便管理
	 */
	@DatabaseField
	private String orginalId = "";

	/**
	 * 任务的类型
	 */
	@DatabaseField
	private int taskType = TDLType.TASK_FILE.getValue();

	/**
	 * 文件格式
	 */
	@DatabaseField
	private int fileType = TaskFileType._UNKNOW.getValue();

	/**
	 * 内容的MD5
	 */
	@DatabaseField
	private String content_md5 = "";

	/**
	 * 密码
	 */
	@DatabaseField
	private String PWD = "";

	/**
	 * 下载资源的类型
	 */
	@DatabaseField
	private int mimeType = -1;

	/**
	 * 文件的命名
	 */
	@DatabaseField
	private String name = "";

	/**
	 * 文件总大小
	 */
	@DatabaseField
	private long totalSize = 0;

	/**
	 * 人性化的显示文件大小
	 */
	@DatabaseField
	private String fileSize = "0MB";

	/**
	 * 已下载大小
	 */
	@DatabaseField
	private long downloadSize = 0;

	/**
	 * 播放的进度百分比
	 */
	@DatabaseField
	private int playPercent = 0;

	/**
	 * 状态,准备,暂停,下载,错误,完成,解压 Ready = 1; Pause = 2; Downloading = 3; Error = -1; Finished = -2; Unzip = -3;
	 */
	@DatabaseField
	private int state = STATE_READDY;

	/**
	 * 最后一次更新的时间
	 */
	@DatabaseField
	private long lastModifyTime = System.currentTimeMillis();

	/**
	 * 添加下载的时间
	 */
	@DatabaseField
	private long addTime = System.currentTimeMillis();

	/**
	 * 文件的路径
	 */
	@DatabaseField
	private String path = "";

	/**
	 * 下载地址
	 */
	@DatabaseField
	private String url;

	/**
	 * 外键-> Object "foreign" = 使用外键的ID来做关联,在本页就是cache_id,对应DataCache的id
	 */
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
	private DataCache cache;

	/**
	 * 获取 下载来源
	 * {@link DownloadItem#FROM_FREE,FROM_BUY,FROM_VIP,FROM_OLD}
	 * 
	 * @return
	 */
	public int getDownloadFrom() {
		return downloadFrom;
	}

	/**
	 * 设置 下载来源
	 * {@link DownloadItem#FROM_FREE,FROM_BUY,FROM_VIP,FROM_OLD}
	 * 
	 * @param downloadFrom
	 */
	public void setDownloadFrom(int downloadFrom) {
		this.downloadFrom = downloadFrom;
	}

	/**
	 * 获取 下载任务的ID
	 * 
	 * @return
	 */
	public String getId() {
		return id;
	}

	/**
	 * 获得原来的id(有就是Obj.id)
	 * 
	 * @return
	 */
	public String getOrginalId() {
		// Derived from id, not from the orginalId field, e.g. "te_42" gives "42". An id with no
		// "_" is returned unchanged.
		return TDL_ID_Util.decodeId(id);
	}

	/**
	 * 
	 * @param id
	 */
	public void setOrginalId(String id) {
		// The prefix comes from the task type at the time of this call, so set the task type first
		// or rely on setTaskType to re-encode.
		this.orginalId = id;
		// 结合TDLType 重新合并id _
		this.id = TDL_ID_Util.encodeId(id, this.getTaskType());
	}

	/**
	 * 文件命名
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置文件命名
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取 文件总大小
	 * 
	 * @return
	 */
	public long getTotalSize() {
		return totalSize;
	}

	/**
	 * 设置 文件总大小
	 * 
	 * @param size
	 */
	public void setTotalSize(long size) {
		this.totalSize = size;
	}

	/**
	 * 获取 人性化的显示文件大小
	 * 
	 * @return
	 */
	public String getFileSize() {
		return fileSize;
	}

	/**
	 * 设置 人性化的显示文件大小
	 * 
	 * @param fileSize
	 */
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * 获取 已下载的百分比
	 * 
	 * @return
	 */
	public int getDownloadedPecent() {
		// Integer math that truncates, e.g. 999 of 1000 bytes gives 99, not 100. Multiplying
		// before dividing keeps small fractions from dropping to 0. An unknown total (0) gives 0
		// instead of dividing by zero.
		if (totalSize == 0) {
			return 0;
		} else {
			return (int) (downloadSize * 100 / totalSize);
		}
	}

	/**
	 * 获取本地的文件大小
	 * 
	 * @return
	 */
	public long getDownloadFileSize() {
		// Returns 0 when the path can't be opened, e.g. when it is empty or the file is gone, so 0
		// can also mean no local file.
		long size = 0;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			size = fis.available();
		} catch (Exception e) {
			e.printStackTrace();
			size = 0;
		} finally {
			IOStreamUtil.closeStream(fis);
		}
		return size;
	}

	/**
	 * 获取已下载大小
	 * 
	 * @return
	 */
	public long getDownloadSize() {
		return downloadSize;
	}

	/**
	 * 设置 已下载大小
	 * 
	 * @param downloadSize
	 */
	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	/**
	 * With no cache attached this returns null and never touches DataCache.
	 */
	public Object getObject() {
		return cache != null ? cache.getObject(null) : null;
	}

	public DataCache getCache() {
		return cache;
	}

	/**
	 * The cache column is canBeNull = false, so a DataCache must be set before the item is stored.
	 * foreignAutoCreate makes ORMLite insert that DataCache row along with the item.
	 */
	public void setObject(DataCache obj) {
		this.cache = obj;
	}

	/**
	 * 状态
	 * 
	 * @return
	 */
	public int getState() {
		return state;
	}

	/**
	 * 设置 状态，下载，暂停，错误，完成
	 * 
	 * @param state
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 获取 密码
	 * 
	 * @return
	 */
	public String getPWD() {
		return PWD;
	}

	/**
	 * 设置 密码
	 * 
	 * @param pWD
	 */
	public void setPWD(String pWD) {
		PWD = pWD;
	}

	/**
	 * 资源Mime Type
	 * 
	 * @return
	 */
	public ContentMimeType getMimeType() {
		// mimeType stays -1 until setMimeType runs. Thrift findByValue gives null for values the
		// enum doesn't define, so callers should expect null.
		return ContentMimeType.findByValue(mimeType);
	}

	/**
	 * 设置 Mime Type
	 * 
	 * @param response_type
	 */
	public void setMimeType(ContentMimeType response_type) {
		// A null argument throws NullPointerException here.
		this.mimeType = response_type.getValue();
	}

	/**
	 * 获取 最后一次更新的时间
	 * 
	 * @return
	 */
	public long getLastModifyTime() {
		return lastModifyTime;
	}

	/**
	 * 设置 最后一次更新的时间
	 * 
	 * @param lastModifyTime
	 *            最后一次更新的时间
	 */
	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	/**
	 * 获取 添加下载的时间
	 * 
	 * @return
	 */
	public long getAddTime() {
		return addTime;
	}

	/**
	 * 设置 添加下载的时间
	 * 
	 * @param addTime
	 *            添加下载的时间
	 */
	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	/**
	 * 获取 下载路径
	 * 
	 * @return
	 */
	public String getPath() {
		return path;
	}

	/**
	 * 设置 下载路径
	 * 
	 * @param path
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * 更新时间
	 */
	public void updateTime() {
		this.lastModifyTime = System.currentTimeMillis();
	}

	/**
	 * 获取 下载url
	 * 
	 * @return
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 设置 下载资源的URL
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 获取 Task 的类型 {@link TDLType#TASK_BOOK,TASK_EXERCISE,TASK_FILE,TASK_UNITREAD,TASK_UNITRES}
	 * 
	 * @return
	 */
	public TDLType getTaskType() {
		// Stored values that TDLType doesn't know read back as TASK_FILE.
		return TDLType.valueOf(taskType);
	}

	/**
	 * 设置 Task的类型 {@link TDLType#TASK_BOOK,TASK_EXERCISE,TASK_FILE,TASK_UNITREAD,TASK_UNITRES}
	 * 
	 * @param taskType
	 *            Task的类型
	 */
	public void setTaskType(TDLType taskType) {
		// Changing the type re-encodes an existing id with the new prefix, e.g. "te_42" to
		// TASK_UNITRES gives "tc_42", and TASK_BOOK gives "42". An empty id is left alone.
		this.taskType = taskType.getValue();
		// 重置ID
		if (!TextUtils.isEmpty(getId())) {
			this.setOrginalId(getOrginalId());
		}
	}

	/**
	 * 文件类型
	 * 
	 * @return
	 */
	public TaskFileType getFileType() {
		// Unknown stored values read back as _UNKNOW.
		return TaskFileType.valueOf(fileType);
	}

	/**
	 * 设置文件类型 {@link TaskFileType#FILE_ZIP,FILE_FILE,_UNKNOW}
	 * 
	 * @param fileType
	 */
	public void setFileType(TaskFileType fileType) {
		this.fileType = fileType.getValue();
	}

}
