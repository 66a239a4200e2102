/*
 * Runs a bedtime playback screen in three panels shown in turn: the user checks books from all
 * downloaded reading items (ll_select), orders them (ll_sort), then picks a timer and listens
 * (ll_dark). Each book page's audio plays in sequence, looping through the queue, until the
 * timer's STOP message finishes the activity. The `state` field tracks playback: -1 released, 0
 * start requested, 1 playing, 2 paused. A phone listener pauses playback during calls and restarts
 * it afterwards. Reading reports are opened on a book's first page and closed on its last page, on
 * stop or on timeout.
 */
package com.qualatec.cloudbaby_p.ui.happiness.read;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.data.db.DBDownloadUtil;
import com.qualatec.cloudbaby_p.data.db.DBReadReportUtil;
import com.qualatec.cloudbaby_p.net.SaveReadReportTask;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.util.NetState;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.cloudbaby_p.util.ZipUtil;
import com.qualatec.cloudbaby_p.util.file.FilePathUtil;
import com.qualatec.cloudbaby_p.vo.Book;
import com.qualatec.cloudbaby_p.vo.ReadReport;
import com.qualatec.iyaya.utils.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActivitySleep extends ActivityBase implements IBookRead {

	/**
	 * Checked items from the selection list, added in click order; iv_next later reorders them to
	 * match allDownloadBooks.
	 */
	private ArrayList<DownloadItem> books = new ArrayList<>();
	/**
	 * Downloaded items of both read task types; this backs the selection list.
	 */
	private ArrayList<DownloadItem> allDownloadBooks = new ArrayList();
	/**
	 * Playback queue in the user's order; play() indexes into it, and initBook removes books that
	 * cannot be loaded.
	 */
	private ArrayList<DownloadItem> sortsBooks = new ArrayList<>();
	private ImageView iv_back;
	private ImageView iv_next;
	private ListView lv_books;
	private ListView lv_selected;
	private ImageView iv_start;
	private ImageView iv_stop;
	private TextView tv_time;
	private SeekBar sb_time;
	private LinearLayout ll_select;
	private LinearLayout ll_sort;
	private LinearLayout ll_dark;
	private MediaPlayer md_read;
	private Book book;
	/**
	 * Queue position and page of the current audio; the completion listener advances both and the
	 * PLAY message replays from them.
	 */
	private int currentIndex = 0;
	private int currentPage = 0;
	private String fromItemId;
	private RelativeLayout rl_root;
	/**
	 * Set when a call interrupts playback, so the idle call state knows to restart it.
	 */
	private boolean needResume = false;
	private int state = -1;
	private DownloadItem item;
	ReadReport report;
	/**
	 * readStart resets this to 0, and readFinish adds the seconds elapsed since
	 * start_duration_time to it.
	 */
	private long read_duration_time = 0;
	private long start_duration_time = 0;
	private PhoneStateListener callListener;

	protected Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// initData runs first so the selection adapter reads the downloaded list when the list
		// first lays out.
		initData();
		initView();
	}

	@Override
	public void onInitView() {

	}

	@Override
	public void onInitData(Bundle savedInstanceState) {

	}

	@Override
	public int getContentView() {
		return R.layout.activity_sleep;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the opening item id across recreation; onBackPressed falls back to it when no book
		// has played.
		outState.putString("id", fromItemId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		fromItemId = savedInstanceState.getString("id");

	}

	@Override
	public void onBackPressed() {
		// While the dark playback panel is visible, back is ignored; the user must press stop
		// first.
		if(ll_dark.getVisibility() != View.VISIBLE){
			Intent intent = new Intent(context, ActivityRead.class);
			// Once a book has played, ActivityRead opens that book. Otherwise it reopens the item
			// that launched this screen, adding the audio position and page only when audio is
			// playing.
			if(item!=null){
				intent.putExtra("id",item.getOrginalId());
				intent.putExtra("TDLType",item.getTaskType());
			}
			else{
				intent.putExtra("id", fromItemId);
				intent.putExtra("TDLType",getIntent().getSerializableExtra("TDLType"));
				if(isPlaying()){
					intent.putExtra("position", md_read.getCurrentPosition());
					intent.putExtra("memoryPage",currentPage);
				}
			}
			finish();
			startActivity(intent);
			// Passing 0 for both animations switches screens without a transition.
			overridePendingTransition(0,0);
		}
	}

	private void initData() {
		allDownloadBooks = DBDownloadUtil.getAllDownloadedByType(new int[]{TDLType.TASK_READ.getValue(), TDLType.TASK_READBOOK.getValue()});
		fromItemId = getIntent().getStringExtra("id");
	}

	private void initView() {
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		initSelect();
		initSort();
		initPlaying();
		registerCallListener();
	}

	private void initPlaying() {
		ll_dark = (LinearLayout) findViewById(R.id.ll_dark);
		iv_stop = (ImageView) findViewById(R.id.iv_stop);
		iv_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears pending PLAY and STOP messages and any delayed resume, so neither the
				// timer nor the next book fires after stopping.
				mHandler.removeCallbacksAndMessages(null);
				stopReading();
				ll_dark.setVisibility(View.INVISIBLE);
				ll_select.setVisibility(View.VISIBLE);
				iv_back.setVisibility(View.VISIBLE);
				rl_root.setBackgroundResource(R.drawable.sleep_bg_light);
				// Closes the current report with the page reached so far.
				readFinish(book);
			}
		});
	}

	private void initSort() {
		ll_sort = (LinearLayout) findViewById(R.id.ll_sort);
		lv_selected = (ListView) findViewById(R.id.lv_sorts);

		lv_selected.setAdapter(sortsAdapter);

		iv_start = (ImageView) findViewById(R.id.iv_start);
		iv_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the queue at its first book, page 0.
				play(0);
				// The seek bar counts from 5 minutes: progress 25 gives 30 minutes, so STOP is
				// sent after 1,800,000 ms. The choice is saved for the next visit.
				int time = sb_time.getProgress() + 5;
				ApplicationP.put("sleep_timing", time);
				//60*1000 正式使用的
				mHandler.sendEmptyMessageDelayed(STOP, time * 1000 * 60);
				ll_sort.setVisibility(View.INVISIBLE);
				ll_dark.setVisibility(View.VISIBLE);
				iv_back.setVisibility(View.INVISIBLE);
				rl_root.setBackgroundResource(R.drawable.sleep_bg_dark);
			}
		});
		tv_time = (TextView) findViewById(R.id.tv_time);
		sb_time = (SeekBar) findViewById(R.id.sb_time);
		// Restores the saved minutes as progress; the default of 5 gives progress 0.
		sb_time.setProgress(ApplicationP.getInt("sleep_timing", 5) - 5);
		tv_time.setText(sb_time.getProgress() + 5 + "分钟");
		sb_time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				//使用滑动进度条来完成对分钟设置的修改
				if (fromUser) {
					// Only user drags relabel here; the initial programmatic setProgress is
					// labelled explicitly above.
					int time = sb_time.getProgress() + 5;
					tv_time.setText(time + "分钟");
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}

	private void initSelect() {
		ll_select = (LinearLayout) findViewById(R.id.ll_select);
		iv_next = (ImageView) findViewById(R.id.iv_next);
		lv_books = (ListView) findViewById(R.id.lv_books);
		lv_books.setAdapter(adapter);

		iv_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//刷新选中绘本列表，根据所有的绘本列表来进行筛选
				ArrayList<DownloadItem> items = new ArrayList<>();
				// Keeps only the checked items, in download-list order, so the queue does not
				// start in the order they were checked.
				for (DownloadItem item : allDownloadBooks) {
					if (books.contains(item)) {
						items.add(item);
					}
				}
				books.clear();
				books.addAll(items);
				// With nothing checked, a toast is shown and the screen stays on selection.
				if (books.size() == 0) {
					ToastShow.ShowLongMessage("您没有选择任何故事哦", ActivitySleep.this);
				} else {
					sortsBooks.clear();
					sortsBooks.addAll(books);
					sortsAdapter.notifyDataSetChanged();
					ll_select.setVisibility(View.INVISIBLE);
					ll_sort.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void registerCallListener(){
		TelephonyManager tel=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// On ringing or off-hook, playback that is started or playing (state 0 or 1) is paused and
		// needResume is set. When the call returns to idle, state -1 starts again, while state 2
		// resumes after 2 s. onDestroy unregisters this listener.
		tel.listen(callListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				Logger.d("state = "+state+"  incomingNumber = "+incomingNumber);
				switch (state){
				case TelephonyManager.CALL_STATE_RINGING:
				case TelephonyManager.CALL_STATE_OFFHOOK:
					switch (ActivitySleep.this.state){
					case 0:
					case 1:
						pauseReading();
						needResume = true;
						break;
					default:
						break;
					}
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					if(needResume){
						needResume = false;
						switch (ActivitySleep.this.state){
						case -1://开始播放
							startReading();
							break;
						case 2://需要重新开始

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
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		}, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void play(int index) {
		// Starts a book from its first page.
		play(index, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending messages and callbacks are cleared so nothing plays or finishes after destroy.
		mHandler.removeCallbacksAndMessages(null);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);
		// Releases any MediaPlayer and resets state to -1.
		stopReading();
	}

	/**
	 * Selection list over allDownloadBooks; check marks are rebuilt from books on every bind
	 * because row views are recycled.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return allDownloadBooks.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(context, R.layout.sleep_list_item, null);
				vh.cb_check = (CheckBox) convertView.findViewById(R.id.cb_checked);
				vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				vh.setOnClick();
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Set before setChecked below, because setChecked fires the listener, which must act
			// on this row's item.
			vh.position = position;
			DownloadItem item = allDownloadBooks.get(position);
			vh.tv_name.setText(item.getName());
			// Rebinding cannot corrupt books: checking an item already present is guarded by
			// contains, and unchecking an absent item removes nothing.
			if (books.contains(item)) {
				vh.cb_check.setChecked(true);
			} else {
				vh.cb_check.setChecked(false);
			}
			return convertView;
		}

		private class ViewHolder {
			CheckBox cb_check;
			TextView tv_name;
			int position;

			void setOnClick() {
				// Tapping the name toggles the box, so both paths go through the same change
				// listener.
				tv_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cb_check.setChecked(!cb_check.isChecked());
					}
				});
				cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						DownloadItem item = allDownloadBooks.get(position);
						if (isChecked) {
							if (!books.contains(item)) {
								books.add(item);
							}
						} else {
							books.remove(item);
						}
					}
				});
			}
		}
	};

	/**
	 * Playback-order list over sortsBooks.
	 */
	private BaseAdapter sortsAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return sortsBooks.size();
		}

		@Override
		public Object getItem(int position) {
			return sortsBooks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SortViewHolder vh;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.sleep_sorts_item, null);
				vh = new SortViewHolder();
				vh.initView(convertView);
				convertView.setTag(vh);
			} else {
				vh = (SortViewHolder) convertView.getTag();
			}
			DownloadItem item = sortsBooks.get(position);
			vh.refresh(item, position);
			return convertView;
		}

	};

	private class SortViewHolder {
		private TextView tv_name;
		private ImageView iv_sort;
		private int position;

		private void initView(View v) {
			tv_name = (TextView) v.findViewById(R.id.tv_name);
			iv_sort = (ImageView) v.findViewById(R.id.iv_sort);
			// Swaps this row with the one above. At position 2 of [A,B,C,D]: removing 2 gives
			// [A,B,D], removing 1 gives [A,D], adding C at 1 gives [A,C,D], and adding B at 2
			// gives [A,C,B,D]. The button is disabled at position 0, so position - 1 is never -1.
			iv_sort.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadItem itemA = sortsBooks.remove(position);
					DownloadItem itemB = sortsBooks.remove(position - 1);
					sortsBooks.add(position - 1, itemA);
					sortsBooks.add(position, itemB);
					sortsAdapter.notifyDataSetChanged();
				}
			});
		}

		private void refresh(DownloadItem item, int position) {
			this.position = position;
			// Rows are numbered from 1 to show the play order.
			tv_name.setText((position + 1) + "、" + item.getName());
			if (position == 0) {
				iv_sort.setEnabled(false);
			} else {
				iv_sort.setEnabled(true);
			}
		}
	}

	/**
	 * PLAY replays from currentIndex and currentPage; STOP is the sleep timer, which finishes the
	 * activity and closes the report.
	 */
	private final int PLAY = 1001;
	private final int STOP = 1002;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case PLAY:
					play(currentIndex, currentPage);
					break;
				case STOP:
					finish();
					overridePendingTransition(0, 0);
					readFinish(book);
					break;
			}
		}
	};

	/**
	 * Advances one page, and past the book's last page moves to the next book, wrapping to the
	 * first. With pageTotal 10, page 9 becomes 10, so the page resets to 0 and the index moves on.
	 * A new book starts after a 3 s pause; pages within a book follow at once.
	 */
	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			//媒体播放完成了
			if (sortsBooks.size() == 0) {
				return;
			}
			DownloadItem item = sortsBooks.get(currentIndex);
			currentPage++;
			if (currentPage >= book.pageTotal) {
				currentPage = 0;
				currentIndex++;
				if (currentIndex == sortsBooks.size()) {
					currentIndex = 0;
				}
			}
			if (currentPage == 0) {
				mHandler.sendEmptyMessageDelayed(PLAY, 3000);
			} else {
				play(currentIndex, currentPage);
			}
		}
	};

	private MediaPlayer getMediaPlayer() {
		// Releases any previous player (state becomes -1) before creating the new one in md_read.
		stopReading();
		md_read = new MediaPlayer();
		return md_read;
	}

	private void play(int index, final int page) {
		// Loads the book if needed, then prepares the page's audio asynchronously; onPrepared
		// starts it and sets state 1. putBook saves the page as progress.
		item = sortsBooks.get(index);
		// A book that cannot be loaded has already been removed from sortsBooks, so it is skipped
		// by playing the book that now takes its place, or the first book when it was last.
		if (!initBook(item)) {
			if (sortsBooks.size() > 0) {
				// In queue [A,B,C], if C at index 2 is removed, the size becomes 2, so 2 is not
				// below 2 and the queue restarts at index 0.
				currentIndex = index < sortsBooks.size() ? index : 0;
				currentPage = 0;
				mHandler.sendEmptyMessage(PLAY);
			}
		} else {

			getMediaPlayer();
			try {
				md_read.setDataSource(FilePathUtil.getMediaFile(item, page));
				md_read.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						md_read.start();
						state = 1;
					}
				});
				md_read.setOnCompletionListener(mOnCompletionListener);
				//prepareAsync
				md_read.prepareAsync();
				putBook(book, page);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e("prepare() failed");
				// A page that cannot be opened is skipped after its index and page are recorded below.
				md_read.release();
				md_read = null;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mOnCompletionListener.onCompletion(md_read);
					}
				});
			}
			currentIndex = index;
			currentPage = page;
			// Page 0 opens a report, and the last page closes it; with pageTotal 12 that is page
			// 11.
			if (currentPage == 0) {
				readStart(book);
			} else if (currentPage == book.pageTotal - 1) {
				readFinish(book);
			}
		}
	}

	/**
	 * Keeps the loaded book when the ids match. Otherwise it reads the config; if the config is
	 * missing, it unzips the book's archive into its directory with the item's password and reads
	 * it again. If there is still no config, the user is told the book is damaged, the book leaves
	 * the queue and false is returned; otherwise the JSON becomes the current book.
	 */
	private boolean initBook(DownloadItem item) {
		if (book == null || !book.id.equals(item.getId())) {
			String s = FilePathUtil.getBookConfig(item);
			Logger.d(s);
			if(s == null) try {
                String booksDir = FilePathUtil.getBookDir(item).getAbsolutePath();
                File bookFile = FilePathUtil.getBookZipFile(item.getId());
                Logger.d("开始解压缩："+new Date().toString());
                ZipUtil.unZipFile(bookFile.getAbsolutePath(), booksDir,item.getPWD());
				Logger.d("解压缩结束："+new Date().toString());
				s = FilePathUtil.getBookConfig(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(s == null){
				Logger.d("没有找到该书的配置文件");
				ToastShow.ShowLongMessage(item.getName()+"已损坏，请重新下载",this);
				sortsBooks.remove(item);
				return false;
			}
			book = new Gson().fromJson(s, Book.class);
			return book!= null;
		}
		return true;
	}

    @Override
    public void stopReading() {
		releaseReading();
    }

    @Override
    public void startReading() {
		// Any state above -1 goes through resume; otherwise the current index and page are played
		// fresh. State 0 then marks the start request until onPrepared sets 1.
		if(state>-1){
			resumeReading();
		}
		else{
			play(currentIndex, currentPage);
		}
		state = 0;
    }

    @Override
    public void releaseReading() {
        // Stops and releases the player and drops the reference, so later calls see null.
        if (md_read != null) {
            md_read.stop();
            md_read.release();
            md_read = null;
        }
		state = -1;
    }

    @Override
    public void pauseReading() {
		// Pauses only real playback (state 1), but always sets 2 so the call-idle path resumes it.
		if(md_read!=null&&state==1){
			md_read.pause();
		}
		state = 2;
    }

    @Override
    public void resumeReading() {
		if((md_read != null && state==2) || state==0){
			md_read.start();
		}
		state = 1;
    }

	/**
	 * 返回音频是否在播放
	 */
	private boolean isPlaying(){
		return md_read != null && md_read.isPlaying();
	}

	public void putBook(Book book, int current_page) {
		// Saves the page as startIndex in the book's config JSON and records progress as a whole
		// percent. Page 3 of 8 gives 3*100/8 = 37, and the last page of 8 gives 87.
		book.startIndex = current_page;
		String s = new Gson().toJson(book);
		FilePathUtil.putBookConfig(item, s);
		DBDownloadUtil.updatePlayProgress(book.id, current_page * 100 / book.pageTotal, TDLType.TASK_READBOOK);
	}

	private void readStart(Book book) {
		String userId = "" + AccountManager.getInstance().getUserId();
		// Reuses the stored report for this user and book; only a new one gets the start time,
		// user id and token.
		report = DBReadReportUtil.getReadReportByUserAndBookId(book.id, userId);
		if (report == null) {
			report = new ReadReport();
			report.setBook_id(book.id);
			report.setBook_name(book.bookName);
			report.setStart_read_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			report.setUser_id(userId);
			report.setSstoken(AccountManager.getInstance().getToken());
		}
		start_duration_time = System.currentTimeMillis();
		read_duration_time = 0;
	}

	private void readFinish(Book book) {
		if (report != null) {
			report.setLast_read_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			// Time is in seconds: milliseconds since readStart divided by 1000, plus
			// read_duration_time.
			report.setReading_time(read_duration_time + (System.currentTimeMillis() - start_duration_time) / 1000);
			report.setLast_page_no("" + book.startIndex);
			// Reading state is 3 only when startIndex is the last page (pageTotal - 1), otherwise 2.
			report.setReading_state(book.startIndex == book.pageTotal - 1 ? 3 : 2);
			// With a network and a non-empty user id, the report is sent on a background thread;
			// otherwise it is stored in the local database.
			if (NetState.checkNetState(context) != -1
					&& !report.getUser_id().equals("")) {
				new Thread(new SaveReadReportTask(report)).start();
			} else {
				DBReadReportUtil.createOrUpdateItem(report);
			}
		}
	}
}
