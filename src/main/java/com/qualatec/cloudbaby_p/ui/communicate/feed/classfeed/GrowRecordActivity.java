/*
 * Shows one user's growth-record timeline: a header with avatar, name and a days-since-joining
 * count, then a pull-to-refresh list of records. Records come from the server in getItemsFromNet,
 * are merged with locally stored pending ("fake") posts, and are cached in a local ORMLite table
 * through the DataLoadHelper callbacks CountOfDB, getItemsFromDB, replaceItemsToDB and
 * addItemsToDB. The adapter draws each record as a photo grid or as a micro-video thumbnail, with
 * text that folds at six lines. When the viewed user is the signed-in account, a camera entry and
 * a messages button with a red dot appear. Returning from the publish or detail screens, or
 * receiving an EventUpdateUI event, reloads the list.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.DebugUtil;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_p.ui.communicate.common.DataLoadHelper;
import com.qualatec.cloudbaby_common.module.feed.event.EventUpdateUI;
import com.qualatec.cloudbaby_p.ui.communicate.feed.FeedManager;
import com.qualatec.cloudbaby_common.data.bean.feed.FakeFeed;
import com.qualatec.cloudbaby_common.data.bean.feed.GrowRecordBean;
import com.qualatec.cloudbaby_p.ui.mine.ActivityMessagesCollect;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.DataModel;
import com.qualatec.cloudbaby_common.data.bean.CommonPageContextBean;
import com.qualatec.cloudbaby_common.data.bean.MicroViedoDraftBean;
import com.qualatec.cloudbaby_common.data.bean.PushBean;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.utils.DateUtils;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.iyaya.utils.UIUtils;
import com.qualatec.cloudbaby_common.view.CircleUrlImageView;
import com.qualatec.cloudbaby_common.view.ImageGridViewLinearLayout;
import com.qualatec.cloudbaby_common.view.RichTextView;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.appframework.view.adapter.QuickAdapter;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.ybb.thrift.base.feed.Feed;
import com.qualatec.ybb.thrift.base.feed.GetFavoriteListRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class GrowRecordActivity extends TitleActivity implements DataLoadHelper.ILoadListener<GrowRecordBean> {
    /**
     * Request code for the feed detail screen; onActivityResult reloads the list when it comes
     * back.
     */
    private static final int REQUEST_FEED_DETAIL = 11;
    /**
     * Request code for the publish screen, handled in onActivityResult the same way as
     * REQUEST_FEED_DETAIL.
     */
    private static final int GROW_RECORD_REQUEST_CODE = 100;
    private String TAG = GrowRecordActivity.class.getSimpleName();
    @ViewInject(R.id.list)
    private XListView mListView;
    /**
     * Backing list shared by the adapter and the DataLoadHelper, so both work on the same items.
     */
    private List<GrowRecordBean> records = new ArrayList<>();
    /**
     * Server paging cursor. It is restored in onCreate and replaced on each good response.
     * Load-more requests send it, while fresh requests send null to get the first page.
     */
    private CommonPageContext pageContext = null;
    private DataLoadHelper helper;
    private TextView recordCountView;
    /**
     * Id of the user whose records are shown; 0 means the intent had no id. It is compared with
     * the signed-in account id to enable the owner-only features.
     */
    private long userId = 0;
    private String avatorUrl = "";
    private String nikeName = "";
    private View cameraView;
    
    /**
     * Width in pixels available to the record text, set in initView and used to measure line
     * counts before the row is laid out.
     */
    private int contentViewWidth;
    private TextView lineView;

    /**
     * Rows are recycled, so every branch in convert sets visibility both ways, to VISIBLE or GONE,
     * rather than relying on the previous state.
     */
    private BaseAdapter adapter = new QuickAdapter<GrowRecordBean>(this, R.layout.activity_grow_record_list_item, records) {

        @Override
        protected void convert(BaseAdapterHelper helper, final GrowRecordBean item) {
            LinearLayout viewLayout = helper.getView(R.id.record_layout);
            TextView btnTime = helper.getView(R.id.time);
            RichTextView tvContent = helper.getView(R.id.content);
            TextView expendView = helper.getView(R.id.class_feed_fragment_content_expend);
            ImageGridViewLinearLayout imgPhotos = helper.getView(R.id.growrecord_photos);
            
            View layoutVideo = helper.getView(R.id.class_feed_layout_thumbnail);
            ImageView play = helper.getView(R.id.class_feed_imageview_play);
            // Keeps the play icon drawn above the video thumbnail it overlaps.
            play.bringToFront();
            ImageView videoThumbnail = helper.getView(R.id.class_feed_imageview_thumbnail);
            TextView fromTv = helper.getView(R.id.from_tv);
            
            String createTime = null;
            String content = null;
            // The image paths from either source are gathered here, and whether the record is a
            // micro-video is judged from the first path only.
            ArrayList<String> paths = new ArrayList<String>();
            boolean isMicroVideo = false;
            // Server records take their time, text and photos from feed. Pending local records
            // take them from fakeFeed, whose disk paths get the file scheme added so the image
            // loader reads them from storage.
            if (!item.isFake) {
                if (item.feed != null) {
                    createTime = DateUtils.getSimpleTimeString(item.feed.createTime);
                    if (item.feed.content != null) {
                        content = item.feed.content.getText();
                    }
                    if (Check.isNotEmpty(item.feed.photoList)) {
                        // addPicPath uses a local copy of each photo when one still exists on
                        // disk, and the server URL otherwise.
                        addPicPath(item, paths);
                        isMicroVideo = MicroViedoDraftBean.isMicroVideo(item.feed.photoList.get(0));
                    }
                }
            } else {
                if (item.fakeFeed != null) {
                    createTime = DateUtils.getSimpleFakeTimeString(item.fakeFeed.createTime);
                    if (item.fakeFeed.content != null) {
                        content = item.fakeFeed.content.getText();
                    }
                    ArrayList<String> pics = new ArrayList<>();
                    if (!Check.isEmpty(item.fakeFeed.ImgPaths)) {
                    	for (String picPath : item.fakeFeed.ImgPaths) {
                    		pics.add(ImageDownloader.Scheme.FILE.wrap(picPath));
						}
                    	isMicroVideo = MicroViedoDraftBean.isMicroVideo(item.fakeFeed.ImgPaths.get(0));
                    }
                    paths.addAll(pics);
                }
            }

            // 测试时 fake用灰色背景区分出来
            if (DebugUtil.isDebuggable()) {
                // Pending records get a light gray background only in debuggable builds.
                viewLayout.setBackgroundColor(item.isFake ? Color.LTGRAY : Color.TRANSPARENT);
            }

            btnTime.setText(createTime);
            
            // With no video, the photo grid shows when there are paths. With a video, the grid is
            // hidden and only the thumbnail frame shows. Either block is hidden when no paths
            // exist.
            if (!isMicroVideo) {
            	layoutVideo.setVisibility(View.GONE);
            	
            	if (Check.isEmpty(paths)) {
                    imgPhotos.setVisibility(View.GONE);
                } else {
                    imgPhotos.setImageUrls(paths);
                    imgPhotos.setVisibility(View.VISIBLE);
                }
            } else {
            	imgPhotos.setVisibility(View.GONE);
            	if (!Check.isEmpty(paths)) {
            		layoutVideo.setVisibility(View.VISIBLE);
            		String thumbnailPath = paths.get(0);
            		// Remote paths go through the image loader with a wrapped URL. Local paths are
            		// decoded directly into a bitmap, after the file scheme added earlier is
            		// cropped off so a plain path is passed.
            		if (MicroViedoDraftBean.isOSSPath(thumbnailPath)) {
            			ImageLoader.getInstance().displayImage(ImageUtils.wrapImageUrl(thumbnailPath), videoThumbnail, ImageManager.getThumbImageOptions());
            		} else {
            			if (ImageDownloader.Scheme.ofUri(thumbnailPath) == ImageDownloader.Scheme.FILE) {
            				thumbnailPath = ImageDownloader.Scheme.FILE.crop(thumbnailPath);
            			}
            			videoThumbnail.setImageBitmap(ImageUtils.getResizedImage(thumbnailPath, null, 500, true, 0, true));
            		}
            	} else {
            		layoutVideo.setVisibility(View.GONE);
            	}
            }

            if (content == null) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setText(content);
                tvContent.setVisibility(View.VISIBLE);
                // Measuring with contentViewWidth gives getLineCount a real value before layout,
                // which the six-line check below needs.
                UIUtils.measureTextViewHeight(tvContent, content, tvContent.getTextSize(), contentViewWidth);
                // A new listener is bound on each convert so it holds the item and helper
                // currently shown in this row.
                expendView.setOnClickListener(new ExpandClick(item, helper));
                // The expanded state is kept on the bean, so it survives scrolling. For example, 8
                // measured lines on a folded item show 6 lines with the expand label, and 4 lines
                // hide the toggle entirely.
                if (tvContent.getLineCount() > 6) {
                    if (item.isExpand()) {
                        tvContent.setMaxLines(Integer.MAX_VALUE);
                        expendView.setText(R.string.feed_retract);
                    } else {
                        tvContent.setMaxLines(6);
                        expendView.setText(R.string.feed_expand);
                    }
                    expendView.setVisibility(View.VISIBLE);
                } else {
                    expendView.setVisibility(View.GONE);
                }
            }
            
            // Only server records open the detail screen. Taps on pending records do nothing.
            helper.setOnClickListener(R.id.record_layout, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.isFake) {
                        Intent intent = new Intent(GrowRecordActivity.this, FeedDetailActivity.class);
                        intent.putExtra("feedId", item.feedId);
                        startActivityForResult(intent, REQUEST_FEED_DETAIL);
                    }
                }
            });
            
            // Plays the record's video in an external viewer. A remote path is turned into its
            // remote mp4 URL, and a local path into a file URI for the local video file.
            helper.setOnClickListener(R.id.class_feed_layout_thumbnail, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String thumbnailPath;
					if (item.isFake) {
						thumbnailPath = item.fakeFeed.ImgPaths.get(0);
					} else {
						thumbnailPath = item.feed.photoList.get(0);
					}
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW);  
					if (MicroViedoDraftBean.isOSSPath(thumbnailPath)) {
						intent.setDataAndType(Uri.parse(MicroViedoDraftBean.getOSSMicroVideo(thumbnailPath)), "video/mp4");
					} else if (MicroViedoDraftBean.isLocalPath(thumbnailPath)) {
						intent.setDataAndType(Uri.fromFile(new File(MicroViedoDraftBean.getLocalMicroVideo(thumbnailPath))), "video/mp4");
					}
	                context.startActivity(intent);
				}
			});
            
            // Shows the author's name, from userInfo for pending records and from the feed's user
            // for server ones.
            if (item.isFake) {
                fromTv.setText("来自" + item.fakeFeed.userInfo.getName());
            } else {
                fromTv.setText("来自" + item.feed.getUser().getName());
            }
        }
    };

	/**
	 * Toggles one row between six lines and the full text, storing the new state on the bean so
	 * the next convert draws it the same way.
	 */
	private class ExpandClick implements OnClickListener {

        private GrowRecordBean item;

        private BaseAdapterHelper helper;

        public ExpandClick(GrowRecordBean item, BaseAdapterHelper holder) {
            this.item = item;
            this.helper = holder;
        }

        @Override
        public void onClick(View v) {
            RichTextView tvContent = helper.getView(R.id.content);
            TextView expendView = helper.getView(R.id.class_feed_fragment_content_expend);
            if (item.isExpand()) {
                item.setIsExpand(false);
                tvContent.setMaxLines(6);
                expendView.setText(R.string.feed_expand);
            } else {
                item.setIsExpand(true);
                tvContent.setMaxLines(Integer.MAX_VALUE);
                expendView.setText(R.string.feed_retract);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra reads as 0, which is treated as an error: a toast is shown and the
        // screen is finished.
        Long userId = intent.getLongExtra("UserId", 0L);
        if (userId == 0) {
            ToastUtils.show(R.string.error_app);
            finish();
        }
        this.userId = userId;
        this.avatorUrl = intent.getStringExtra("UserAvator");
        this.nikeName = intent.getStringExtra("UserNikeName");
        // Restores the saved paging cursor for this user so a load-more can continue from where
        // the previous session ended.
        CommonPageContextBean bean = CommonPageContextBean.restorePageContext("growRecord", userId);
        if (bean != null)
            pageContext = bean.context;

        initView();
        // Owner-only features: the messages button, its red dot for new items, and the camera
        // entry in the header.
        if(userId ==  AccountManager.getInstance().getUserId()){
        	setRightBtn(R.drawable.my_message);
        	setRightBtnRedot(PushBean.hasNewMyFeed());
        	cameraView.setVisibility(View.VISIBLE);
        }
        
        // Starts an automatic refresh as soon as the views are ready.
        startFresh();
        
        // The check keeps the activity from being registered twice. It is unregistered in
        // onDestroy.
        if(!EventBus.getDefault().isRegistered(this)){
        	EventBus.getDefault().register(this);
        }
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	if(EventBus.getDefault().isRegistered(this)){
    		EventBus.getDefault().unregister(this);
    	}
    }
    
    /**
     * Receives EventUpdateUI on the main thread, following the onEventMainThread naming that this
     * EventBus uses, and reloads the list without a pull gesture.
     */
    public void onEventMainThread(EventUpdateUI event){
    	if(event != null){
    		mListView.refreshNoPull();
    	}
    }

    public void initView() {
    	// The text width is the screen width minus 59 dp plus 26 px. For example, if dip2px(59)
    	// gives 177 on a 1080 px wide screen, contentViewWidth is 1080 − 203 = 877.
    	int inset = DisplayUtils.dip2px(59);
    	inset = inset + 26;
    	int width = DisplayUtils.getWidthPx();
    	contentViewWidth = width - inset;
    	
        View headerView = getLayoutInflater().inflate(R.layout.activity_grow_record_header, null);
        recordCountView = (TextView) headerView.findViewById(R.id.grow_record_cover_text);
        cameraView = headerView.findViewById(R.id.grow_record_cover_camera);
        CircleUrlImageView avatorView = (CircleUrlImageView) headerView.findViewById(R.id.grow_record_cover_icon);
        TextView nameView = (TextView) headerView.findViewById(R.id.grow_record_cover_name);

        View footerView = getLayoutInflater().inflate(R.layout.activity_grow_record_footer, null);

        mListView.addHeaderView(headerView);
        mListView.addFooterView(footerView);
        mListView.setAdapter(adapter);
        mListView.setPullRefreshEnable(true);

        // The helper drives loading for the list, the adapter and the shared records list, calling
        // back into this activity as its ILoadListener.
        helper = new DataLoadHelper<GrowRecordBean>(this, mListView, adapter, records);
        cameraView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GrowRecordActivity.this, FeedPublishActivity.class);
                startActivityForResult(intent, GROW_RECORD_REQUEST_CODE);
            }
        });
        avatorView.setUrl(this.avatorUrl);
        nameView.setText(this.nikeName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the red dot after returning from other screens, only when viewing one's own
        // records.
        if(userId == AccountManager.getInstance().getUserId()){
        	setRightBtnRedot(PushBean.hasNewMyFeed());
        }
    }

    /**
     * For each server photo index, a local file at the same index in fakeFeed is used if it exists
     * on disk, so freshly posted images show from storage. For example, 3 server photos and 2
     * existing local paths give two file URIs followed by the third server URL.
     */
    private void addPicPath(final GrowRecordBean item, ArrayList<String> paths) {
        Feed feed = item.feed;
        FakeFeed fakeFeed = item.fakeFeed;
        for (int i = 0; feed != null && i < feed.photoList.size(); i++) {
            if (fakeFeed != null && Check.isNotEmpty(fakeFeed.ImgPaths) && i < fakeFeed.ImgPaths.size()
                    && new File(fakeFeed.ImgPaths.get(i)).exists()) {
                paths.add(ImageDownloader.Scheme.FILE.wrap(fakeFeed.ImgPaths.get(i)));
            } else {
                paths.add(feed.getPhotoList().get(i));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the detail and publish screens can change records, so either result reloads the
        // list without a pull gesture.
        if (requestCode == REQUEST_FEED_DETAIL || requestCode == GROW_RECORD_REQUEST_CODE ) {
            mListView.refreshNoPull();
        }
    }

    public void startFresh() {
        if (mListView != null) {
            mListView.postAutoRefresh();
        }
    }

    @Override
    public void onInitTitle() {
        setTitleID(R.string.activity_group_record_title);
        setBackBtn();
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        Intent intent = new Intent(this, ActivityMessagesCollect.class);
        startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_grow_record;
    }

    @Override
    public void getItemsFromNet(final DataLoadHelper.ILoadNetListener<GrowRecordBean> listener, final boolean fresh) {
        NetManager.getInstance().getGrowRecordReq(new NetManager.Listener<GetFavoriteListRsp>() {

            @Override
            public void onResponse(GetFavoriteListRsp rsp) {
                DLog.d(TAG, "onResponse");
                if (rsp != null && rsp.context != null) {
                	// 翻页时返回翻页上下文
                    pageContext = rsp.context;
                    CommonPageContextBean.savePageContext("growRecord", pageContext);
                    
                    // Each server record first gets any stored fakeFeed attached by feedId, and
                    // then its pending local copy is deleted by fakeId. The order matters because
                    // the local data must be read before its pending record is removed.
                    List<GrowRecordBean> growRecordBeans = GrowRecordBean.makeGrowFeeds(rsp.feedList, userId);
                    List<GrowRecordBean> assembledFeedBeans = new ArrayList<GrowRecordBean>();
                    
                    for (GrowRecordBean bean : growRecordBeans) {
                        assembledFeedBeans.add(assembleFeedBean(bean));
                        
                		FeedManager.getInstance().deleteGrowRecordBean(bean.feed.fakeId);
					}
                    // Only a fresh load adds pending posts, so pages loaded later do not repeat
                    // them. The query returns newest first, and inserting each at index 0 reverses
                    // that: pending posts A (newer) and B (older) end up as B, A above the server
                    // records.
                    List<GrowRecordBean> fakeFeedBeans = fresh ? getFakeFeedsFromDB() : new ArrayList<GrowRecordBean>();
                    for (GrowRecordBean growRecordBean : fakeFeedBeans) {
                    	// Pending posts shown here are flagged for a retry of their upload.
                    	growRecordBean.fakeFeed.isNeedRetry = true;
                        assembledFeedBeans.add(0, growRecordBean);
                    }
                    // hasMore comes from the response cursor, which is known to be non-null at
                    // this point.
                    listener.onGetItems(assembledFeedBeans,
                            rsp.context != null && rsp.context.hasMore ? true : false);
                    initRecordCountView(rsp.getJoinTime());
                } else {
                    listener.onError();
                    ToastUtils.show(R.string.feed_refresh_error);
                }
            }

            @Override
            public void onErrorResponse(String msg, int code) {
                listener.onError();
                ToastUtils.show(R.string.feed_refresh_error);
                DLog.d(TAG, "code:" + code);
            }
        }, fresh ? null : pageContext, userId);
    }

    /**
     * Copies a stored fakeFeed onto a server record with the same feedId, so addPicPath can use
     * local files. Pending records, records not in the table, and errors all return the bean
     * unchanged.
     */
    public GrowRecordBean assembleFeedBean(GrowRecordBean recordBean) {
        Dao<GrowRecordBean, Long> dao;
        try {
            dao = DatabaseHelper.getHelper().getDao(GrowRecordBean.class);
            if (dao != null && recordBean != null) {
                GrowRecordBean localFeedBean = dao.queryForId(recordBean.feedId);
                if (localFeedBean != null && !recordBean.isFake && localFeedBean.fakeFeed != null) {
                    recordBean.fakeFeed = localFeedBean.fakeFeed;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recordBean;
    }

    /**
     * Pending posts exist only for one's own profile, so other users get an empty list. The query
     * takes every row with isFake set, newest first, and returns an empty list on an SQL error.
     */
    private List<GrowRecordBean> getFakeFeedsFromDB() {
        if (AccountManager.getInstance().getUserId() == userId) {
            try {
                return DatabaseHelper.getHelper().getGrowRecordDao()
                        .queryBuilder()
                        .orderBy("time", false)
                        .where()
                        .eq("isFake", true)
                        .query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<GrowRecordBean>();
    }

    // 初始化状态信息
    private void initRecordCountView(long joinTime) {
        // Nothing is set unless at least one day has passed since joining. The number is enlarged
        // by spanning the text between the first 了 and the first 天. If 了 were absent, indexOf
        // gives −1 and the span would start at 0.
        int dayCount = DateUtils.getDayOffset(joinTime);
        if (dayCount > 0) {
            String timeFormate = getString(R.string.activity_group_record_count);
            timeFormate = String.format(timeFormate, dayCount);
            int start = timeFormate.indexOf("了") + 1;
            int end = timeFormate.indexOf("天");
            Spannable textSpan = new SpannableString(timeFormate);
            textSpan.setSpan(new AbsoluteSizeSpan(80), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            recordCountView.setText(textSpan);
        }
    }

    @Override
    public int CountOfDB() {
        try {
            return (int) DatabaseHelper.getHelper().getGrowRecordDao()
                    .queryBuilder()
                    .where()
                    .eq("userId", userId)
                    .countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public List<GrowRecordBean> getItemsFromDB(long start, long size) {
        List<GrowRecordBean> list = null;
        try {
            list = DatabaseHelper.getHelper().getGrowRecordDao()
                    .queryBuilder()
                    .orderBy("time", false)
                    .offset(start)
                    .limit(size)
                    .where()
                    .eq("userId", userId)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void replaceItemsToDB(List<GrowRecordBean> newFeeds) {
        try {
            Dao<GrowRecordBean, Long> dao = DatabaseHelper.getHelper().getGrowRecordDao();
            dao.delete(dao.queryForEq("userId", userId));
            addItemsToDB(newFeeds);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addItemsToDB(final List<GrowRecordBean> moreFeeds) {
        try {
            // 批量更新数据库
            DatabaseHelper.getHelper().getFeedBeanDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (GrowRecordBean growRecord : moreFeeds) {
                        DatabaseHelper.getHelper().getGrowRecordDao().createOrUpdate(growRecord);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
