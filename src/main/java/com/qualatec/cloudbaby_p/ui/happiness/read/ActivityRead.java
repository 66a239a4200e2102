/*
 * Runs a full-screen picture-book reader. It loads a downloaded book's JSON config, unzipping the
 * book archive first if needed, and shows the pages in a FlipView whose adapter decodes each
 * page's background and subtitle images. Each page either plays its audio file through MediaPlayer
 * or, when audio is off but auto-flip is on, runs a CountDownTimer for the audio's length that
 * posts NEXT_PAGE to the UI handler. Showing the menu, a phone call or an alarm pauses playback
 * and sets the needResume or needResumeTimer flag, which hideMenu, onResume or the call listener
 * later clears. onStop and onDestroy write a ReadReport, to the local database or by upload, and
 * onPause saves a BehaviorReport.
 */
package com.qualatec.cloudbaby_p.ui.happiness.read;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.bean.family.BehaviorReport;
import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.data.db.DBBehaviorReportUtil;
import com.qualatec.cloudbaby_p.data.db.DBDownloadUtil;
import com.qualatec.cloudbaby_p.data.db.DBReadReportUtil;
import com.qualatec.cloudbaby_p.net.SaveReadReportTask;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.dialog.DialogShare;
import com.qualatec.cloudbaby_p.ui.dialog.DialogSlideUnLock;
import com.qualatec.cloudbaby_p.ui.mine.babyintegral.BabyIntegralManager;
import com.qualatec.cloudbaby_p.ui.view.HorizontalListView;
import com.qualatec.cloudbaby_p.ui.view.ReleaseImage;
import com.qualatec.cloudbaby_p.util.NetState;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.cloudbaby_p.util.UmengUtil;
import com.qualatec.cloudbaby_p.util.ZipUtil;
import com.qualatec.cloudbaby_p.util.bitmapcrop.BitmapLoadUtil;
import com.qualatec.cloudbaby_p.util.file.FileDeleteUtil;
import com.qualatec.cloudbaby_p.util.file.FilePathUtil;
import com.qualatec.cloudbaby_p.vo.Book;
import com.qualatec.cloudbaby_p.vo.ReadReport;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.ybb.thrift.common.score.OperationType;
import com.qualatec.ybb.thrift.family.studycalendar.ModuleType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements FlipView's single-tap and page-change callbacks, plus the IBookRead start, pause,
 * resume, stop and release reading methods.
 */
@SuppressLint({"HandlerLeak", "NewApi"})
  public class ActivityRead extends ActivityBase implements FlipView.OnSingleClickListener, FlipView.OnPageChangListener, IBookRead {

	// Request codes read by onActivityResult: REQUEST_SLEEP restarts reading on return, and
	// REQUEST_FINISH handles the finish screen's result.
	private static final int REQUEST_SLEEP = 0;
	private static final int REQUEST_FINISH = 1;
	private ImageView iv_back;
	private ImageView iv_lock;
	private ImageView iv_sleep_text;
	private Bitmap bm_help;
	private LinearLayout ll_contain_bottom;
	private LinearLayout ll_contain_top;
	private LinearLayout ll_contain_center;
	private LinearLayout ll_contain_right;
	private FlipView flip_contain;
	private View v_sleep;
	private ViewGroup vg_title_bar;
	private ViewGroup vg_menu;
	private ViewGroup vg_pages;
	private ViewGroup vg_pages_choice;
	private ViewGroup vg_directory;
	private TextView tv_title;
	private ImageView iv_bg;

	// Copies the current audio and auto-flip toggles and the 1-based page into book, updates the
	// read_state bits, then writes the config JSON and percent progress on a background AsyncTask.
	// For example, current_page 0 gives startIndex 1.
	public void putBook(Book book) {
		book.openAudio = openAudio;
		book.openAutoFlip = openAutoFlip;
		book.startIndex = current_page + 1;
		// Reaching the second-to-last page sets the high nibble and reaching the last page sets
		// the low nibble. With pageTotal 10, startIndex 9 adds 0xf0 and startIndex 10 adds 0x0f,
		// and only both together make the 0xff that reports count as finished.
		if (book.startIndex == book.pageTotal - 1) {
			read_state = read_state | 0xf0;
		} else if (book.startIndex == book.pageTotal) {
			read_state = read_state | 0x0f;
		}
		// Keeps the file write and the database update off the UI thread. The parameter named book
		// shadows the field, and the config is keyed by the item field.
		new AsyncTask<Book, Void, Void>() {
			@Override
			protected Void doInBackground(Book... params) {
				Book book = params[0];
				String s = new Gson().toJson(book);
				FilePathUtil.putBookConfig(item, s);
				// Progress is an integer percent: startIndex 3 of pageTotal 8 gives 300 / 8 = 37.
				DBDownloadUtil.updatePlayProgress(book.id, book.startIndex * 100 / book.pageTotal, TDLType.TASK_READ);
				return null;
			}
		}.execute(book);
	}

	// Screen width and height in pixels, set in onCreate; createFromFile divides by w.
	private int w = 0;
	private int h = 0;
	// Loop mode, toggled by onCycleClick; when true, onWarnLastPage jumps back to page 0 instead
	// of ending the book.
	private boolean isCycle = false;
	// Zero-based index of the page on screen. initData sets it to startIndex - 1, and
	// onPageChangedEnd updates it.
	private int current_page = 0;
	private boolean isLocked = false;
	// Remembered playback offset and page from intent extras, -1 when absent. Timers apply the
	// offset only when both are positive and memoryPage equals current_page, then set
	// currentPosition to -1 so it is used once.
	private int currentPosition = 0;
	private int memoryPage = 0;
	// Set when the share dialog is shown and cleared by onDismissListener, so a second dialog is
	// not opened while one is pending.
	private boolean hasRemindShare = false;
	// Stops onWarnLastPage from starting ActivityReadFinish twice; onResume clears it.
	private boolean hasGoFinish = false;
	// Set when audio was paused by the menu, a call or an alarm, so the matching resume path
	// restarts it and then clears the flag.
	private boolean needResume = false;
	// Countdown counterpart of needResume, consumed by onResume and hideMenu.
	private boolean needResumeTimer = false;

	private boolean isWarnShowed = false;
	private boolean isDestroyed = false;
	private Book book;
	private String book_id;

	// 历史阅读进度，和最后更新时间
	private long read_duration_time = 0;
	// Millisecond timestamp from which reading time is measured; reports add (now - start) / 1000
	// seconds, so 90,500 ms counts as 90.
	private long start_duration_time = 0;
	// Bitmask of pages reached, set in putBook; 0xff means both of the last two pages were shown.
	private int read_state = 0;

	private Context context;
	// Its images are released by clearCache when the activity is destroyed.
	private AniView currentPage;// 正在显示在屏幕上的page

	// Player for the current page; releaseReading stops it and sets it to null, so null means
	// nothing is loaded.
	private MediaPlayer md_read;
	// Playback state using the STATE_ constants. media_state uses the PREPARE_ values, except that
	// pauseReading stores STATE_PAUSE in it, and resumeReading tests for that same value.
	private int state = STATE_IDLE;
	private int media_state = PREPARE_IDLE;
	private Object lockObject = new Object();
	private static final int STATE_PREPARE = 0;// 正在准备(获取资源ing)
	private static final int STATE_START = 1;// 在播放
	private static final int STATE_PAUSE = 2;// 暂停
	private static final int STATE_IDLE = -1;// 一般处于该状态下是第一次播放

	/* MediaPlayer状态 */
	private static final int PREPARE_ING = 0;
	private static final int PREPARE_DONE = 1;
	private static final int PREPARE_IDLE = -1;

	private static final int NEXT_PAGE = 0;
	private static final int PRE_PAGE = 1;
	// Created on the main thread while the activity is constructed, so NEXT_PAGE sent from the
	// Timer thread or a completion callback is handled on the UI thread.
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NEXT_PAGE:
				// showNext receives true as its first argument only while the window has focus and
				// the sleep overlay is hidden.
				if (hasFocus && v_sleep.getVisibility() != View.VISIBLE) {
					flip_contain.showNext(true, false);
				} else {
					flip_contain.showNext(false, false);
				}
				break;

			default:
				break;
			}
		}
	};

	/* 控制阅读限制 */
	private int pageLimit = 1;
	private boolean openAutoFlip = false;
	// Set when a page ends while the menu is showing or animating; checkShowNext or a loss of
	// focus performs the deferred flip.
	private boolean show_next = false;
	// True while initPageData measures a page; getDuration loops until it becomes false.
	private boolean isIniting = false;
	// Milliseconds of the current page's audio, set by initPageData. It keeps its previous value,
	// or the initial 5000, when measuring fails.
	private long duration = 5000;
	private DownloadItem item;
	private HorizontalListView hlv_pages;
	private LinearLayout ll_pages;
	private ImageView iv_auto_flip;
	private ImageView iv_read_toggle;
	private TextView tv_voice_state;
	private TextView tv_auto_flip;
	private LinearLayout ll_close_voice;
	private ImageView iv_reback;
	private LinearLayout ll_auto_flip;

	// The active page countdown. stopTimerCount sets it to null, and so does the timer's own task
	// when it fires.
	private CountDownTimer readLock;
	// Passed in through the intent and copied into every BehaviorReport.
	private String studyDate;
	private boolean openAudio = false;

	// Returns true for every page, so startReading always takes the playFile branch and the voice
	// toggle stays enabled.
	private FlipView.OnConfineListener onConfineListener = new FlipView.OnConfineListener() {

		@Override
		public boolean canRead(int page) {
			return true;
		}
	};

	// Synchronized, and loops while isIniting so a caller never reads a duration that is still
	// being measured.
	private synchronized long getDuration() {
		while (isIniting) {

		}
		return duration;
	}

	// Prepares a temporary player on the page's media file only to read its duration, then stops
	// and releases it. prepare() blocks the calling thread until the file is ready.
	private void initPageData(final int page) {
		Logger.d("initPageData ");
		isIniting = true;
		md_init = new MediaPlayer();
		try {
			String path = FilePathUtil.getMediaFile(item, page);
			md_init.setDataSource(path);
			md_init.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {

				}
			});
			md_init.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					return true;
				}
			});
			md_init.prepare();
			duration = md_init.getDuration();
			Logger.d("page data " + duration);

			/* 完了后立即释放 */
			md_init.stop();
			md_init.release();
			md_init = null;
			isIniting = false;
		} catch (Exception e) {
			md_init.release();
			md_init = null;
			isIniting = false;
			Logger.e("initPageData() failed");
		}
	}

	private MediaPlayer md_init;
	private Animation ani_alpha_in;
	private Animation ani_alpha_out;
	private Animation ani_left_in;
	private Animation ani_left_out;
	private Animation ani_bottom_in;
	private Animation ani_bottom_out;
	private Animation ani_titlebar_in;
	private Animation ani_titlebar_out;

	private Animation ani_right_in;
	// Read report for the current session; null makes onResume load or create one.
	ReadReport report;
	private Animation direct_ani_right_out;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content view is set, so they come ahead
		// of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		context = this;

		// The saved brightness is a percentage, with -1 meaning none was saved; 60 becomes a
		// window brightness of 0.6.
		int light = ApplicationP.getInt("light", -1);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (light != -1) {
			lp.screenBrightness = Float.valueOf(light) / 100f;
			getWindow().setAttributes(lp);
		}
		// Makes the hardware volume keys adjust the music stream that MediaPlayer uses.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		w = getResources().getDisplayMetrics().widthPixels;
		h = getResources().getDisplayMetrics().heightPixels;
		// initBook must run first because initData returns false when item is null.
		initBook();

		init();
		

		if (BabyIntegralManager.isShowIntegralToast(OperationType.ReadBook.getValue())) {
			BabyIntegralManager.postScore(context, OperationType.ReadBook.getValue());
		}
	}



	// Reads the id, TDLType and studyDate from the intent, defaulting the type to TASK_READBOOK,
	// and looks up the DownloadItem. item stays null when nothing matches.
	private void initBook() {
		Bundle mBundle = getIntent().getExtras();
		String id = mBundle.getString("id");
		TDLType type = (TDLType) mBundle.getSerializable("TDLType");
		studyDate = mBundle.getString("studyDate");
		if(type == null){
			type = TDLType.TASK_READBOOK;
		}
		item = DBDownloadUtil.queryItemForOrginalId(id, type);
		book_id = id;
		
	}

	// On failure it finishes the activity and shows a toast; the call listener is registered in
	// both cases.
	private void init() {
		boolean b = initData();
		if (b) {
			System.gc();
			initView();
			initAnimation();

			// Holds a partial wake lock for the whole session; clearCache releases it.
			acquireWakeLock();
		} else {
			finish();
			ToastShow.ShowLongMessage("书籍打开失败，请删除后重新下载", context);
		}
		registerCallListener();
	}

	private PhoneStateListener callListener;

	// The state parameter shadows the field, hence ActivityRead.this.state. Ringing or off-hook
	// pauses audio that is playing or preparing and sets needResume. Returning to idle resumes it
	// after 2000 ms, but only if playback is still paused.
	private void registerCallListener() {
		TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		callListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				Logger.d("state = " + state + "  incomingNumber = " + incomingNumber);
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					if (needResume) {
						needResume = false;
						switch (ActivityRead.this.state) {
						case STATE_IDLE:
							Logger.i("read", "TelephonyManager");
							break;
						case STATE_PAUSE:
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									resumeReading();
								}
							}, 2000);
							break;
						default:
							break;
						}
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
				case TelephonyManager.CALL_STATE_RINGING:
					switch (ActivityRead.this.state) {
					case STATE_PREPARE:
					case STATE_START:
						pauseReading();
						needResume = true;
						break;
					default:
						break;
					}
					break;
				}
				super.onCallStateChanged(state, incomingNumber);
			}

		};
		tel.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	// Builds a new view for every call without reusing convertView, and decodes the page and
	// subtitle images scaled to the screen. The ViewHolder kept in the tag is what
	// onPageChangedEnd and clearCache use to release those bitmaps.
	FlipView.ViewAdapter adapter = new FlipView.ViewAdapter() {

		@Override
		public View getView(ViewGroup parent, View convertView, int position) {
			ViewHolder vh = new ViewHolder();
			View view = View.inflate(ActivityRead.this, R.layout.read_pages_item, null);
			vh.iv_bg = (ReleaseImage) view.findViewById(R.id.iv_bg);
			vh.iv_subtext = (ReleaseImage) view.findViewById(R.id.iv_subtext);
			view.setTag(vh);
			vh.position = position;

			Bitmap b = BitmapLoadUtil.createFromFile(null, FilePathUtil.getPageImageFile(item, position), getResources().getDisplayMetrics().widthPixels, getResources()
					.getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().densityDpi);
			Bitmap sub = BitmapLoadUtil.createFromFile(null, FilePathUtil.getSubTextImageFile(item, position), getResources().getDisplayMetrics().widthPixels, getResources()
					.getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().densityDpi);
			vh.iv_bg.setImageBitmap(b);
			vh.iv_subtext.setImageBitmap(sub);
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return book.pageTotal;
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// Tears down views, the call listener, the FlipView and the player first. It then saves the
	// report to the database when there is no network (-1) or no user id, and otherwise uploads it
	// on a new thread.
	@Override
	protected void onDestroy() {
		((ViewGroup) findViewById(R.id.rl_root)).removeAllViews();
		super.onDestroy();
		isDestroyed = true;
		if (callListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);
		}
		if (flip_contain != null) {
			flip_contain.release();
		}
		clearCache();
		System.gc();
		if (report != null) {
			report.setLast_page_no("" + (current_page + 1));
			report.setLast_read_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			// 3 marks the book as finished (both last-page bits set) and 2 marks it as in
			// progress.
			report.setReading_state(read_state == 0xff ? 3 : 2);
			report.setReading_time(read_duration_time + (System.currentTimeMillis() - start_duration_time) / 1000);
			if (NetState.checkNetState(context) == -1 || report.getUser_id().equals("")) {
				DBReadReportUtil.createOrUpdateItem(report);
			} else {
				new Thread(new SaveReadReportTask(report)).start();
			}
		}
	}

	// Pauses the countdown only once, since needResumeTimer guards it, then closes the behaviour
	// report with the elapsed time.
	@Override
	protected void onPause() {
		if (readLock != null) {
			if(!needResumeTimer){
				pauseTimerCount();
				needResumeTimer = true;
			}
		}
		 endBehaviorReport();
		super.onPause();
	}

	@Override
	public void onInitView() {

	}

	@Override
	public void onInitData(Bundle savedInstanceState) {

	}

	@Override
	public int getContentView() {
		return R.layout.activity_read;
	}

	// Reschedules the 3-second menu auto-hide and restarts anything paused. It begins a new read
	// report when onStop has cleared the previous one.
	@Override
	protected void onResume() {
		super.onResume();
		hasGoFinish = false;
		if (menu_show) {
			mHandler.postDelayed(hideRun, 3000);
		}
		if (needResume) {
			resumeReading();
			needResume = false;
		}
		if(needResumeTimer){
			resumeTimerCount();
			needResumeTimer = false;
		}
		boolean newSession = report == null;
		if (newSession) {
			initReadReport();
		}
		// The start time resets only for a new session with no carried-over duration.
		if(newSession && read_duration_time == 0){//开始阅读时记录下时间点
			start_duration_time = System.currentTimeMillis();
		}
		newBehaviorReport();
	}

	// Pauses audio unless it is already paused or idle, and pauses any countdown, flagging both
	// for resumption.
	protected void onAlarmOver() {
		switch (state) {
		case STATE_PAUSE:
		case STATE_IDLE:
			break;
		default:
			pauseReading();
			needResume = true;
			break;
		}
		if (readLock != null) {
			pauseTimerCount();
			needResumeTimer = true;
		}
	};

	// Shows the current page again without animation after the activity comes back.
	@Override
	protected void onRestart() {
		super.onRestart();
		if (flip_contain != null) {
			flip_contain.setCurrentView(current_page, false);
		}
	}



	// When audio is idle or paused, flushes the report and sets it to null so the next onResume
	// starts fresh. While audio is playing or preparing, the report is left alone. The countdown
	// is reset only when onPause did not already pause it.
	@Override
	protected void onStop() {
		super.onStop();
		//上传阅读记录和记录本地
		switch (state) {
		case STATE_PAUSE:
		case STATE_IDLE:
			report.setLast_read_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			report.setReading_time(read_duration_time + (System.currentTimeMillis() - start_duration_time) / 1000);
			report.setLast_page_no("" + (current_page + 1));
			report.setReading_state(read_state == 0xff ? 3 : 2);
			if (NetState.checkNetState(context) == -1 || report.getUser_id().equals("")) {
				DBReadReportUtil.createOrUpdateItem(report);
			} else {
				new Thread(new SaveReadReportTask(report)).start();
			}
			//所有信息记录上传完毕之后，置空，重新记录数据
			start_duration_time = System.currentTimeMillis();
			read_duration_time = 0;
			report = null;
			break;
		default:
			break;
		}
		if (readLock != null) {
			if(!needResumeTimer){
				resetTimerCount();
				needResumeTimer = true;
			}
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SLEEP) {
			startReading();
		} else if (requestCode == REQUEST_FINISH) {
			if (resultCode == Activity.RESULT_OK) {
				iv_reback.postDelayed(new Runnable() {

					@Override
					public void run() {
						iv_reback.performClick();
					}
				}, 100);

			} else {
				finish();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch cancels the pending auto-hide so the menu stays up while the user interacts.
		mHandler.removeCallbacks(hideRun);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Swallows the menu key-down so that onKeyUp alone toggles the menu.
		case KeyEvent.KEYCODE_MENU:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// Hides the menu and resumes if it is shown or still animating; otherwise shows it.
			if (menu_show || menu_ani_ing) {
				hideMenu();
				resumeReading();
			} else {
				showMenu();
			}
			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	// Releases the on-screen page's bitmaps and the wake lock, and stops audio once a book has
	// loaded.
	private void clearCache() {
		if (currentPage != null) {
			ViewHolder vh = (ViewHolder) currentPage.getContainView().getTag();
			vh.iv_bg.release();
			vh.iv_subtext.release();
			System.gc();
		}

		releaseWakeLock();
		if (book != null) {
			stopReading();
		}

	}

	// Returns false when item is missing, when the config cannot be found even after unzipping, or
	// when Gson yields null. In that last case the extracted folder is deleted.
	private boolean initData() {
		if (item == null) {
			return false;
		}

		getIntent().getStringExtra("id");
		currentPosition = getIntent().getIntExtra("position", -1);
		memoryPage = getIntent().getIntExtra("memoryPage", -1);

		String config = FilePathUtil.getBookConfig(item);
		Logger.d(config);
		// Extracts the book archive into its folder using the item's password and reads the config
		// again. Unzip errors are only printed, and the null check that follows then fails.
		if (config == null) {
			try {
				String booksDir = FilePathUtil.getBookDir(item).getAbsolutePath();
				File bookFile = FilePathUtil.getBookZipFile(item.getId());
				ZipUtil.unZipFile(bookFile.getAbsolutePath(), booksDir, item.getPWD());
				config = FilePathUtil.getBookConfig(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (config == null) {
			Logger.d("没有找到该书的配置文件");
			return false;
		}
		book = new Gson().fromJson(config, Book.class);
		// Gson returns null for empty input, and an empty config is treated here as a broken
		// extraction.
		if (book == null) {
			FileDeleteUtil.deleteFile(FilePathUtil.getBookDir(item).getAbsolutePath());
			return false;
		}
		openAudio = book.openAudio;

		openAutoFlip = book.openAutoFlip;
		// startIndex is 1-based and 0 means no saved position, so a fresh book opens at
		// current_page 0.
		if (book.startIndex == 0) {
			book.startIndex = 1;
		}
		current_page = book.startIndex - 1;
		return true;
	}

	// Loads this user's report for the book, with the user id turned into a string, or creates a
	// new one stamped with the current time and token.
	private void initReadReport(){
		//读取该用户该书的阅读记录，没有则新建
		String userId = AccountManager.getInstance().getUserId()+"";
		report = DBReadReportUtil.getReadReportByUserAndBookId(book_id, userId);
		if(report == null){
			report = new ReadReport();
			report.setBook_id(book.id + "");
			report.setBook_name(item.getName());
			report.setStart_read_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			report.setUser_id(userId);
			report.setSstoken(AccountManager.getInstance().getToken());
		}
	}

	// Listeners track the lock and menu flags through their animations, and the out-animations
	// empty their containers when they end. The menu is then shown and hidden again after 3000 ms.
	private void initAnimation() {
		ani_left_in = AnimationUtils.loadAnimation(this, R.anim.read_left_in);
		ani_left_out = AnimationUtils.loadAnimation(this, R.anim.read_left_out);
		ani_left_in.setAnimationListener(new BaseAnimation() {

			@Override
			public void onAnimationStart(Animation animation) {
				lock_ani_ing = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				lock_show = true;
				lock_ani_ing = false;
			}
		});
		ani_left_out.setAnimationListener(new BaseAnimation() {

			@Override
			public void onAnimationStart(Animation animation) {
				lock_ani_ing = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				lock_show = false;
				lock_ani_ing = false;
			}
		});

		ani_titlebar_in = AnimationUtils.loadAnimation(this, R.anim.top_in);
		ani_titlebar_out = AnimationUtils.loadAnimation(this, R.anim.top_out);
		// Removes the title bar only after the slide-out ends, so it stays visible during the
		// animation.
		ani_titlebar_out.setAnimationListener(new BaseAnimation() {

			@Override
			public void onAnimationEnd(Animation animation) {
				ll_contain_top.removeAllViews();
			}
		});

		ani_bottom_in = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
		ani_bottom_in.setAnimationListener(new BaseAnimation() {

			@Override
			public void onAnimationStart(Animation animation) {
				menu_ani_ing = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menu_show = true;
				menu_ani_ing = false;
			}
		});
		ani_bottom_out = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
		ani_bottom_out.setAnimationListener(new BaseAnimation() {

			@Override
			public void onAnimationStart(Animation animation) {
				menu_ani_ing = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ll_contain_bottom.removeAllViews();
				menu_show = false;
				menu_ani_ing = false;
			}
		});
		ani_alpha_in = AnimationUtils.loadAnimation(this, R.anim.alpha_in);

		ani_alpha_out = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
		ani_alpha_out.setAnimationListener(new BaseAnimation() {

			@Override
			public void onAnimationEnd(Animation animation) {
				ll_contain_center.removeAllViews();
			}
		});

		ani_right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
		ani_right_in.setAnimationListener(new BaseAnimation() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		direct_ani_right_out = AnimationUtils.loadAnimation(this, R.anim.right_out);
		direct_ani_right_out.setAnimationListener(new BaseAnimation() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ll_contain_right.removeAllViews();
			}
		});
		showMenu();
		mHandler.postDelayed(hideRun, 3000);
	}

	// Binds the FlipView to the page adapter and finds the containers. It inflates the menu before
	// initRead looks up its controls, then shows the saved page without animation.
	private void initView() {
		// 锁
		iv_lock = (ImageView) findViewById(R.id.iv_lock);

		iv_bg = new ImageView(this);

		flip_contain = (FlipView) findViewById(R.id.flp_contain);
		flip_contain.setSingleListener(this);
		flip_contain.setPageChangedListener(this);
		flip_contain.setAdapter(adapter);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_contain_bottom = (LinearLayout) findViewById(R.id.ll_contain_bottom);
		ll_contain_center = (LinearLayout) findViewById(R.id.ll_contain_center);
		ll_contain_right = (LinearLayout) findViewById(R.id.ll_contain_right);
		ll_contain_top = (LinearLayout) findViewById(R.id.ll_contain_top);
		ll_contain_top.setVisibility(View.VISIBLE);
		vg_menu = (LinearLayout) View.inflate(this, R.layout.read_menu, null).findViewById(R.id.ll_menu);
		iv_bg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		/* 锁屏点击事件 */
		iv_lock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideMenu();
				pauseReading();
				DialogSlideUnLock.showDialog(ActivityRead.this, new DialogSlideUnLock.OnConfimListener() {

					@Override
					public void onConfim() {
						isLocked = !isLocked;
						iv_lock.setImageResource(isLocked ? R.drawable.p_icon_read_unlock : R.drawable.p_icon_read_lock);
						ToastShow.ShowLongMessage(isLocked ? "屏幕已锁住" : "屏幕已解锁", context);
						resumeReading();
						flip_contain.setCanTouchFlip(!isLocked);
					}

					@Override
					public void onCancel() {
						resumeReading();
					}
				}, isLocked ? "家长认证，滑动解锁" : "家长认证，滑动锁定");
			}
		});
		initTitleBar();
		initLight();
		initPages();
		initRead();
		flip_contain.setCurrentView(current_page, false);
	}

	// Wires the voice, auto-flip and replay controls in the inflated menu, and sets their initial
	// display from the loaded book.
	private void initRead() {
		ll_close_voice = (LinearLayout) vg_menu.findViewById(R.id.ll_close_voice);
		iv_reback = (ImageView) vg_menu.findViewById(R.id.iv_replay);
		ll_auto_flip = (LinearLayout) vg_menu.findViewById(R.id.ll_close_flip);
		iv_auto_flip = (ImageView) vg_menu.findViewById(R.id.iv_close_flip);
		tv_auto_flip = (TextView) vg_menu.findViewById(R.id.tv_close_flip);
		iv_read_toggle = (ImageView) vg_menu.findViewById(R.id.iv_close_voice);
		tv_voice_state = (TextView) vg_menu.findViewById(R.id.tv_voice_state);
		ll_close_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turning audio off stops the player unless it is idle, and falls back to a
				// countdown when auto-flip is on. Turning it on hides the menu, drops any
				// countdown and starts the page audio.
				if (openAudio) {
					openAudio = false;
					switch (state) {
					case STATE_IDLE:

						break;

					default:
						stopReading();
						if (openAutoFlip) {
							startTimerCount(book_id, current_page);
						}
						break;
					}
				} else {
					openAudio = true;
					hideMenu();
					if (readLock != null) {
						stopTimerCount();
					}
					iv_read_toggle.setSelected(openAudio);
					startReading();
				}
				// Selected means audio is off; in the enable branch this call overrides the
				// earlier setSelected.
				iv_read_toggle.setSelected(!openAudio);
				tv_voice_state.setText(openAudio ? "声音开" : "声音关");
				putBook(book);
			}
		});
		ll_auto_flip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Enabling auto-flip while idle starts the page audio or a countdown, whichever
				// applies; disabling it cancels the countdown.
				if (openAutoFlip) {
					openAutoFlip = false;
					putBook(book);
					ToastShow.ShowShortMessage("已关闭自动翻页", context);
					if (readLock != null) {
						stopTimerCount();
					}
				} else {
					openAutoFlip = true;
					putBook(book);
					ToastShow.ShowShortMessage("已开启自动翻页", context);
					if (state == STATE_IDLE) {
						if (openAudio) {
							startReading();
						} else {
							startTimerCount(book_id, current_page);
						}
					}
					hideMenu();
				}
				iv_auto_flip.setSelected(openAutoFlip);
				tv_auto_flip.setText(openAutoFlip ? "自动翻页" : "手动翻页");
			}
		});
		iv_reback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengUtil.onEvent(context, "read_totop");
				flip_contain.setCurrentView(0, true);
			}
		});
		iv_read_toggle.setSelected(!openAudio);
		tv_voice_state.setText(openAudio ? "声音开" : "声音关");

		iv_auto_flip.setSelected(openAutoFlip);
		tv_auto_flip.setText(openAutoFlip ? "自动翻页" : "手动翻页");
	}

	// With canRead always true this plays the current page's media file.
	@Override
	public void startReading() {
		if(onConfineListener.canRead(current_page)){
			playFile(FilePathUtil.getMediaFile(item, current_page));
		}else{
			if (!isWarnShowed) {
				isWarnShowed = true;
				readLimit(book_id, current_page);
			} else {
				if (openAutoFlip) {
					startTimerCount(book_id, current_page);
				}
			}
			
			Logger.i("read", "startReading()  " + System.currentTimeMillis());
		}
	}

	// Waits for any duration measurement and frees the previous player before preparing the file
	// synchronously and starting it.
	private void playFile(String filePath) {
		Logger.i("read", "playFile()  " + filePath);
		getDuration();// 计数器初始化未完成 不允许播放
		releaseReading();
		md_read = new MediaPlayer();
		try {
			md_read.setDataSource(filePath);
			md_read.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					media_state = PREPARE_IDLE;
					return false;
				}
			});
			md_read.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// On completion the player is freed and, with auto-flip on, the page flips
					// now, or is deferred through show_next while the menu is up.
					stopReading();
					state = STATE_IDLE;
					media_state = PREPARE_IDLE;
					if (openAutoFlip) {
						if (menu_show || menu_ani_ing) {
							show_next = true;
						} else {
							mHandler.sendEmptyMessage(NEXT_PAGE);
						}
					}
				}
			});
			md_read.prepare();
			md_read.start();// 默认播放
			media_state = PREPARE_DONE;
			state = STATE_START;
		} catch (Exception e) {
			e.printStackTrace();
			startTimerCount(book_id, current_page);
		}
	}

	// Asynchronous variant. When prepared it either starts audio, seeking to a remembered offset,
	// or runs a countdown of the file's length. The countdown is created paused while the menu is
	// shown, and after the first limit warning it runs normally.
	public void startReading2() {
		Logger.i("read", "startReading()  " + System.currentTimeMillis());
		md_read = new MediaPlayer();
		try {
			String path = FilePathUtil.getMediaFile(item, current_page);
			md_read.setDataSource(path);
			md_read.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					long time = md_read.getDuration();
					if (onConfineListener.canRead(current_page) && openAudio) {

						if (!menu_show) {
							md_read.start();
							media_state = PREPARE_DONE;
							if (currentPosition > 0 && memoryPage > 0 && memoryPage == current_page) {
								md_read.seekTo(currentPosition);
								currentPosition = -1;
							}
						} else {
							needResume = true;
						}
					} else {
						if (menu_show) {
							readLock = new CountDownTimer(time, book.id, current_page);
							readLock.start();
							readLock.pause();
							needResume = true;
						} else {
							if (current_page >= pageLimit && !isWarnShowed && openAudio) {
								isWarnShowed = true;
								readLimit(book_id, current_page);
							} else {
								// 控制优先级高于语音播放,为防止语音文件丢失或未完成,需进行时间兼容
								readLock = new CountDownTimer(time, book.id, current_page);
								if (currentPosition > 0 && memoryPage > 0 && memoryPage == current_page) {
									readLock.setCurrentPosition(currentPosition);
									readLock.start();
									currentPosition = -1;
								} else {
									readLock.start();
								}
							}
						}
					}
				}
			});
			md_read.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					state = STATE_IDLE;
					if (openAutoFlip) {
						if (menu_show || menu_ani_ing) {
							show_next = true;
						} else {
							mHandler.sendEmptyMessage(NEXT_PAGE);
						}

					}
				}
			});
			md_read.prepareAsync();
			state = STATE_PREPARE;
		} catch (Exception e) {
			Logger.e("prepare() failed");

		}

	}

	// Replaces any running countdown with one lasting getDuration() milliseconds, started from the
	// remembered offset when that applies.
	private void startTimerCount(String id, int index) {
		if (readLock != null) {
			stopTimerCount();
		}
		// 控制优先级高于语音播放,为防止语音文件丢失或未完成,需进行时间兼容
		readLock = new CountDownTimer(getDuration(), id, index);
		if (currentPosition > 0 && memoryPage > 0 && memoryPage == current_page) {
			readLock.setCurrentPosition(currentPosition);
			readLock.start();
			currentPosition = -1;
		} else {
			readLock.start();
		}
	}

	// Copies the field first because the Timer thread can set readLock to null between the check
	// and the call.
	public void pauseTimerCount() {
		CountDownTimer lock = readLock;
		if (lock != null) {
			lock.pause();
		}
	}
	public void resetTimerCount() {
		CountDownTimer lock = readLock;
		if (lock != null) {
			lock.reset();
		}
	}
	public void resumeTimerCount() {
		if (readLock != null) {
			readLock.resume();
		}
	}

	public void stopTimerCount() {
		CountDownTimer lock = readLock;
		if (lock != null) {
			lock.stop();
			readLock = null;
		}
	}

	private void readLimit(final String id, final int index) {



	}

	// Sets the pause state even when no player exists, but only a fully prepared player is
	// actually paused.
	@Override
	public void pauseReading() {
		state = STATE_PAUSE;
		if (md_read != null) {
			switch (media_state) {
			case PREPARE_DONE:
				md_read.pause();
				media_state = STATE_PAUSE;
				break;

			default:
				break;
			}
		}
	}

	// A player left in PREPARE_IDLE, for example after an error, restarts the page. A paused
	// player requests audio focus and continues. With no player only the state changes, so
	// countdowns resume through resumeTimerCount instead.
	@Override
	public void resumeReading() {
		state = md_read != null ? STATE_START : STATE_IDLE;
		Logger.i("read", "resumeReading()  " + System.currentTimeMillis());
		if (md_read != null) {
			switch (media_state) {
			case PREPARE_IDLE:
				startReading();
				break;
			case STATE_PAUSE:
				pauseOtherMusic();
				md_read.start();
				media_state = PREPARE_DONE;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void stopReading() {
		releaseReading();
	}

	// Calls stop, reset and release in that order, then clears the reference so the other methods
	// see no player.
	@Override
	public void releaseReading() {
		state = STATE_IDLE;
		if (md_read != null) {
			md_read.stop();
			md_read.reset();
			md_read.release();
			md_read = null;
			media_state = PREPARE_IDLE;
		}
	}

	// Requests transient focus on the music stream with no listener; any exception is ignored.
	private void pauseOtherMusic() {
		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (mAudioManager != null) {
			try {
				mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			} catch (Exception e) {
			}

		}
	}

	/**
	 * 翻页
	 */
	private BaseAdapter pages_adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int h = (int) getResources().getDimension(R.dimen.read_page_h);
			View v_page = View.inflate(ActivityRead.this, R.layout.read_pages_pre_item, null);
			ImageView v = (ImageView) v_page.findViewById(R.id.iv_cover);
			TextView tv = (TextView) v_page.findViewById(R.id.tv_page_index);
			Bitmap b = BitmapFactory.decodeFile(FilePathUtil.getPageCoverFile(item, position));
			v.setImageBitmap(b);
			tv.setText("第" + (position + 1) + "页");
			if(b != null){
				v.setLayoutParams(new LinearLayout.LayoutParams(h * b.getWidth() / b.getHeight(), h));
			}
			v_page.setTag(position);
			v_page.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					flip_contain.setCurrentView((Integer) v.getTag(), true);
				}
			});
			if (position == current_page) {
				tv.setTextColor(getResources().getColor(R.color.read_menu_text_checked));
			}

			return v_page;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return book.pageTotal;
		}
	};

	private void initPages() {
		initHorizontalPages();

	}

	// Tapping a thumbnail, either through the item listener or the view's own click listener,
	// jumps to that page with animation.
	private void initHorizontalPages() {
		vg_pages = (ViewGroup) View.inflate(this, R.layout.read_pages2, null);
		hlv_pages = (HorizontalListView) vg_pages.findViewById(R.id.hsv_pages);
		hlv_pages.setAdapter(pages_adapter);
		hlv_pages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				flip_contain.setCurrentView(position, true);
			}
		});

	}

	/**
	 * 标题栏
	 */
	private void initTitleBar() {
		v_sleep = findViewById(R.id.rl_sleep);
		v_sleep.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					UmengUtil.onEvent(context, "read_sleep");
					v_sleep.setVisibility(View.GONE);
					v_sleep.setBackgroundDrawable(null);
					iv_sleep_text.setImageBitmap(null);
					if (sleep != null && !sleep.isRecycled()) {
						sleep.recycle();
						sleep = null;
					}
					if (sleep_text != null && !sleep_text.isRecycled()) {
						sleep_text.recycle();
						sleep_text = null;
					}
					System.gc();
				}
				return true;
			}
		});
		iv_sleep_text = (ImageView) findViewById(R.id.iv_sleep_text);
		vg_title_bar = (ViewGroup) View.inflate(this, R.layout.read_title_bar, null);
		tv_title = (TextView) vg_title_bar.findViewById(R.id.tv_title);

		vg_title_bar.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		vg_title_bar.findViewById(R.id.iv_sleep).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengUtil.onEvent(context, "read_sleep");
				Intent it = new Intent(ActivityRead.this, ActivitySleep.class);
				it.putExtra("id", item.getOrginalId());
				it.putExtra("TDLType",item.getTaskType());
				startActivity(it);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		tv_title.setText(item.getName());
	}

	/**
	 * 获取当前屏幕亮度值 0－255
	 * */
	public static int getScreenBrightness(Context context) {
		int nowBrightnessValue = 255;
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
		}
		return nowBrightnessValue;
	}

	// Reapplies the saved brightness percentage, if one exists, after the views are built.
	private void initLight() {
		int light = ApplicationP.getInt("light", -1);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (light != -1) {
			lp.screenBrightness = Float.valueOf(light) / 100f;
			getWindow().setAttributes(lp);
		} else {
			float value = getScreenBrightness(this);
			int percent = (int) (value * 100.0f / 255);
		}
	}

	public void onCycleClick(View v) {
		isCycle = !isCycle;
		findViewById(R.id.iv_open_loop).setSelected(isCycle);
		ToastShow.ShowLongMessage(isCycle ? "打开循环播放" : "关闭循环播放", context);
	}

	private View v_menu;

	// Tapping the skip button again closes the page strip; otherwise the strip opens in the centre
	// container and the button is marked selected.
	public void onMenuClick(View v) {
		if (v_menu != null) {
			v_menu.setSelected(false);
		}
		ll_contain_center.removeAllViews();
		switch (v.getId()) {
		case R.id.iv_skip:

			if (v_menu == findViewById(R.id.iv_skip)) {
				v_menu = null;
			} else {

				ll_contain_center.addView(vg_pages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				v_menu = findViewById(R.id.iv_skip);
				v_menu.setSelected(true);
			}
			break;
		default:
			break;
		}
	}

	private Bitmap sleep;
	private Bitmap sleep_text;

	public void onReadClick(View v) {
	}

	public void onRecordClick(View v) {
	}

	public void onDirecClick(View v) {
	}

	// Decodes bounds first, then doubles the sample size while the halved ratio stays above 0.75.
	// The division is integer: a 2000 px image on a 720 px screen gives 2 and then sample size 2,
	// while 1400 px gives 1 and sample size 1. On OutOfMemoryError the image cache is cleared and
	// null is returned.
	private Bitmap createFromFile(String file) {
		Bitmap bitmap = null;
		try {
			Logger.d("createFromFile   " + file);
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			op.inDensity = getResources().getDisplayMetrics().densityDpi;
			bitmap = BitmapFactory.decodeFile(file, op);

			int sampleSize = 1;
			int total_w = op.outWidth * sampleSize;
			float w = total_w / ActivityRead.this.w;
			int insimplesize = 1;
			float i = w;
			while ((i = i / 2) > 0.75) {
				insimplesize = insimplesize * 2;
			}
			op.inSampleSize = insimplesize;
			op.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(file, op);
		} catch (OutOfMemoryError e) {
			ImageLoader.getInstance().clearMemoryCache();
			System.gc();
		}
		return bitmap;
	}

	// Only taps in the middle half of the width reach this logic; with width 800, x from 200 to
	// 600. Hiding the menu comes first, then hiding the lock icon, and otherwise the menu is
	// shown.
	@Override
	public void onSingleClick(MotionEvent ev) {
		if (!(ev.getX() < flip_contain.getWidth() / 4) && !(ev.getX() > flip_contain.getWidth() * 3 / 4)) {
			if (!menu_ani_ing) {
				if (menu_show) {
					hideMenu();
				} else if (lock_show) {
					hideLock();
				} else {
					showMenu();
				}
			}
		}
	}

	// Visible and animating flags for the menu and lock icon, maintained by the animation
	// listeners.
	boolean menu_show = false;
	boolean menu_ani_ing = false;
	boolean lock_ani_ing = false;
	boolean lock_show = false;
	boolean record_show = false;

	// Both lock methods do nothing while the icon is animating or already in the target state.
	private void showLock() {
		if (!lock_ani_ing && !lock_show) {
			iv_lock.startAnimation(ani_left_in);
			iv_lock.setVisibility(View.VISIBLE);
		}
	}

	private void hideLock() {
		if (!lock_ani_ing && lock_show) {
			iv_lock.startAnimation(ani_left_out);
			iv_lock.setVisibility(View.INVISIBLE);
		}
	}

	// Posted 3000 ms after the menu appears; touches and loss of focus cancel it.
	private Runnable hideRun = new Runnable() {

		@Override
		public void run() {
			hideMenu();
			resumeReading();
		}
	};

	// The lock icon always appears. The title bar and bottom menu appear only when unlocked, and
	// only then is audio paused, or the countdown when audio is idle, with the matching resume
	// flag set.
	private void showMenu() {
		if (!menu_show && !menu_ani_ing) {

			showLock();
			if (!isLocked()) {
				ll_contain_top.startAnimation(ani_titlebar_in);
				ll_contain_top.removeAllViews();
				ll_contain_top.addView(vg_title_bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

				ll_contain_bottom.startAnimation(ani_bottom_in);
				ll_contain_bottom.removeAllViews();
				ll_contain_bottom.addView(vg_menu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

				switch (state) {
				case STATE_IDLE:
					if (readLock != null) {
						pauseTimerCount();
						needResumeTimer = true;
					}
					break;

				default:
					pauseReading();
					needResume = true;
					break;
				}

			}
		}
	}

	/** 重置菜单内容 */
	private void resetMenu() {
		ll_contain_top.removeAllViews();
		ll_contain_bottom.removeAllViews();
		ll_contain_center.removeAllViews();
		ll_contain_right.removeAllViews();
	}

	// When locked only the lock icon hides. In every case any pending resume and deferred flip are
	// carried out.
	private void hideMenu() {
		Logger.d("hideMenu");
		hideLock();
		if (!isLocked()) {
			ll_contain_top.startAnimation(ani_titlebar_out);
			ll_contain_bottom.startAnimation(ani_bottom_out);
			ll_contain_center.removeAllViews();
			ll_contain_right.startAnimation(direct_ani_right_out);
		}
		if (v_menu != null) {
			v_menu.setSelected(false);
			v_menu = null;
		}

		if (needResume) {
			resumeReading();
			needResume = false;
		}
		if (needResumeTimer) {
			resumeTimerCount();
			needResumeTimer = false;
		}
		checkShowNext();
	}

	// Performs a flip that was held back while the menu was up; the flip is animated only with
	// window focus.
	private void checkShowNext() {
		if (show_next) {
			show_next = false;
			if (hasFocus) {
				flip_contain.showNext(true, false);
			} else {
				flip_contain.showNext(false, false);
			}
		}
	}

	private void showRead() {

	}

	private void showLight() {

	}

	// Holds a page's two images. The end of the subtitle slide-in starts the page audio or
	// countdown, so playback begins only after the subtitle shows; without focus the countdown
	// starts paused.
	private class ViewHolder {
		ReleaseImage iv_bg;
		ReleaseImage iv_subtext;
		int position;

		private Animation an_subtext_in;

		ViewHolder() {
			an_subtext_in = AnimationUtils.loadAnimation(ActivityRead.this, R.anim.subtext_bottom_in);
			an_subtext_in.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					iv_subtext.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (openAudio) {
						startReading();
					} else {
						if (openAutoFlip) {
							startTimerCount(book_id, current_page);
							if(!hasFocus){
								pauseTimerCount();
								needResumeTimer = true;
							}
						}
					}
				}
			});
		}

		public void startAni() {
			iv_subtext.startAnimation(an_subtext_in);
		}
	}

	// Shared static lock. If one already exists it is acquired again instead of creating another.
	public static void acquireWakeLock() {
		if (wakeLock == null) {
			try {
				PowerManager pm = (PowerManager) ApplicationP.context.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
				if (null != wakeLock) {
					wakeLock.acquire();
				}
			} catch (Exception e) {

			}

		} else {
			wakeLock.acquire();
		}
	}

	public static void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	public static PowerManager.WakeLock wakeLock = null;
	private boolean hasFocus = true;

	// Losing focus performs any deferred flip at once and cancels the menu auto-hide.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		this.hasFocus = hasFocus;
		super.onWindowFocusChanged(hasFocus);
		if(!hasFocus){
			if (show_next) {
				show_next = false;
				Logger.d("flip_contain.showNext(false, false);");
				flip_contain.showNext(false, false);
			}
			mHandler.removeCallbacks(hideRun);
		}
		Logger.d("onWindowFocusChanged  -  " + hasFocus);
	}

	// Stops audio and hides the menu only when the target page differs from the current one.
	@Override
	public void onPageChangedStart(FlipView flipView, AniView view_pre, AniView view_show, int last, int next) {
		if(current_page != next){
			stopReading();
			if (menu_show)
				hideMenu();
		}
	}

	private DialogShare.OnDismissListener onDismissListener = new DialogShare.OnDismissListener() {

		@Override
		public void onDismiss() {
			hasRemindShare = false;
		}
	};

	// Updates the page index, measures the new page's audio synchronously, frees the previous
	// page's bitmaps and refreshes the thumbnail highlight before starting the new page's
	// playback.
	@Override
	public void onPageChangedEnd(FlipView flipView, AniView view_pre, AniView view_show, int last, int next) {
		int lastPage = current_page;
		current_page = next;
		currentPage = view_show;
		Logger.i("read", "onPageChangedEnd " + System.currentTimeMillis());
		hlv_pages.setSelection(next);
		initPageData(next);
		if (view_pre != null) {
			ViewHolder vh = (ViewHolder) view_pre.getContainView().getTag();
			vh.iv_bg.release();
			vh.iv_subtext.release();
		}

		if (hlv_pages != null) {
			pages_adapter.notifyDataSetChanged();
		}

		// 高亮当前页码
		if (ll_pages != null) {
			((TextView) ll_pages.getChildAt(current_page).findViewById(R.id.tv_page_index)).setTextColor(getResources().getColor(R.color.read_menu_text_default));
			((TextView) ll_pages.getChildAt(next).findViewById(R.id.tv_page_index)).setTextColor(getResources().getColor(R.color.read_menu_text_checked));
		}

		ViewHolder vh = (ViewHolder) view_show.getContainView().getTag();
		// With focus the subtitle animation starts playback. Without focus the subtitle shows at
		// once, and audio starts directly or a countdown is created paused for onResume or
		// hideMenu to restart.
		if (hasFocus) {
			vh.startAni();
		} else {
			vh.iv_subtext.setVisibility(View.VISIBLE);
			if (openAudio) {
				// Audio starts only when the page actually changed, so a page shown again is not
				// replayed.
				if (lastPage != current_page) {
					startReading();
				}
			} else {
				if (openAutoFlip) {
					startTimerCount(book_id, next);
					pauseTimerCount();
					needResumeTimer = true;
				}
			}
		}
		// Saves progress and the toggles after every page change.
		putBook(book);
		if(!onConfineListener.canRead(next)){
			iv_read_toggle.setEnabled(false);
		}else{
			iv_read_toggle.setEnabled(true);
		}
	}

	// Outside loop mode, the share dialog can appear only when first_haoping is set. It appears
	// when more than 14 days have passed since last_share, more than 7 days since last_unshare, or
	// when neither is recorded. Otherwise playback stops and the finish screen opens once.
	@Override
	public void onWarnLastPage(FlipView flipView, boolean fromUser) {
		if (isCycle) {
			flip_contain.setCurrentView(0, true);
			if (fromUser) {
				ToastShow.ShowLongMessage("您开启了循环播放，当前播放第一页", context);
			}

		} else {
			if (!hasRemindShare) {

				if (ApplicationP.getLong("first_haoping", 0) > 0) {
					long last_share = ApplicationP.getLong("last_share", 0);
					long last_unshare = ApplicationP.getLong("last_unshare", 0);
					if (last_share > 0) {
						// 14 days is 1,209,600,000 ms, which still fits in an int.
						if (System.currentTimeMillis() - ApplicationP.getLong("last_share", 0) > 14 * 24 * 60 * 60 * 1000) {
							DialogShare.Show((Activity) context, onDismissListener);
							hasRemindShare = true;
							return;
						}
					} else if (last_unshare > 0) {
						if (System.currentTimeMillis() - ApplicationP.getLong("last_unshare", 0) > 7 * 24 * 60 * 60 * 1000) {
							DialogShare.Show((Activity) context, onDismissListener);
							hasRemindShare = true;
							return;
						}
					} else {
						DialogShare.Show((Activity) context, onDismissListener);
						hasRemindShare = true;
						return;
					}
				}
				hideMenu();
				switch (state) {
				case STATE_IDLE:
					if (readLock != null) {
						stopTimerCount();
					}
					break;

				default:
					stopReading();
					break;
				}

				show_next = false;
				pauseReading();
				// hasGoFinish inside the lock stops two last-page warnings from opening the finish
				// screen twice.
				synchronized (this) {
					if (!hasGoFinish) {
						hasGoFinish = true;
						Intent intent = new Intent(context, ActivityReadFinish.class);
						intent.putExtra("title", book.bookName);
						intent.putExtra("book", book);
						startActivityForResult(intent, REQUEST_FINISH);
						overridePendingTransition(0, 0);
					}
				}

			}
		}
	}

	@Override
	public void onWarnFirstPage(FlipView flipView, boolean fromUser) {
		ToastShow.ShowLongMessage("已经是第一页了", this);
	}

	// Empty listener, so the anonymous subclasses override only the callbacks they need.
	public class BaseAnimation implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	public boolean isLocked() {
		return isLocked;
	}



	private BehaviorReport behaviorReport;                                   


	// A downloadFrom value of 256 records a course session and any other value a read session,
	// then stamps the start time.
	private void newBehaviorReport() {
		int downloadFrom = item.getDownloadFrom();
		switch(downloadFrom) {
		case 256:
			newCourseBehaviorReport();
			break;
		default:
			newReadBehaviorReport();
		}
		startBehaviorReport();
	}


	private void newCourseBehaviorReport() {                                 
		behaviorReport = new BehaviorReport();
		behaviorReport.setDate(studyDate);
		behaviorReport.setType(ModuleType.COURSE.getValue());
	}

	private void newReadBehaviorReport() {                                  
		behaviorReport = new BehaviorReport();
		behaviorReport.setDate(studyDate);
		behaviorReport.setType(ModuleType.READ.getValue());
	}

	private void startBehaviorReport() {                                    
		behaviorReport.updateLastUpdateTime();
		behaviorReport.setStartTime(System.currentTimeMillis());
	}

	// Adds the elapsed seconds to the stored value and saves it; with value 0 and 45,000 ms
	// elapsed the value becomes 45.
	private void endBehaviorReport() {                                      
		if(behaviorReport != null){
			behaviorReport.setValue(behaviorReport.getValue() + (behaviorReport.getValue() + System.currentTimeMillis() - behaviorReport.getStartTime()) / 1000);
			behaviorReport.updateLastUpdateTime();
			DBBehaviorReportUtil.getInstance().createOrUpdate(behaviorReport);
		}
	}
	
	// One-shot java.util.Timer countdown that records elapsed time in currentPosition across
	// pauses. When it fires on the timer thread it sets readLock to null and, with auto-flip on,
	// sends NEXT_PAGE through the handler.
	private class CountDownTimer {

		private Timer timer;
		private long startTimer;
		private long currentPosition = 0;
		private int state = STATE_PREPARE;
		private long duration;
		private String id;
		private int index;

		public CountDownTimer(long duration, String id, int index) {
			this.duration = duration;
			this.id = id;
			this.index = index;
		}

		public void start() {
			cancelTimer();
			startTimer = System.currentTimeMillis();

			timer = new Timer();
			// Remaining time is duration minus elapsed, so 5000 paused at 3200 gives 1800 ms. A
			// value of zero or less is replaced by 1000 ms.
			long du = duration - currentPosition;
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// 控制优先级高于语音播放
					readLock = null;
					if (openAutoFlip) {
						mHandler.sendEmptyMessage(NEXT_PAGE);
					}

				}
			}, du > 0 ? du : 1000);
			state = STATE_START;
		}

		/**
		 * Restarts with whatever time remains after the accumulated elapsed time.
		 */
		public void resume() {
			start();

		}

		/**
		 * Adds the time since the last start to the elapsed total before the next start.
		 */
		public void pause() {
			cancelTimer();
			currentPosition += System.currentTimeMillis() - startTimer;

		}

		public void setCurrentPosition(long currentPosition) {
			this.currentPosition = currentPosition;
		}
	
		/**
		 * Clears the elapsed time, so the next start runs the full duration.
		 */
		public void reset() {
			cancelTimer();
			currentPosition = 0;
		}

		public void stop() {
			cancelTimer();
			currentPosition += System.currentTimeMillis() - startTimer;
		}

		private void cancelTimer() {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}

		public boolean isPlaying() {
			return state == STATE_START;
		}
	}
}
