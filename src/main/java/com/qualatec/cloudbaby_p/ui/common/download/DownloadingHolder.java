/*
 * Shows the list of downloads that have not yet finished and keeps each row in step with its
 * download. The constructor loads every item whose state is not STATE_FINISH, builds the rows, and
 * registers a list observer that drops an item once it finishes or is deleted. Each row holder
 * registers its own single-item observer, which asks for that row to be redrawn. All of these
 * changes go through mHandler, so they run on the thread that created the holder, in the order
 * they were posted. unRegisterObserve must be called when the page goes away, to remove the list
 * observer and every row observer.
 */
package com.qualatec.cloudbaby_p.ui.common.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.db.DBDownloadUtil;
import com.qualatec.cloudbaby_p.data.db.DownloadBackUps;
import com.qualatec.cloudbaby_p.data.framework.observer.IObserver;
import com.qualatec.cloudbaby_p.data.framework.observer.ISingleObserver;
import com.qualatec.cloudbaby_p.data.framework.observer.ObservableFactory;
import com.qualatec.cloudbaby_p.download.manager.DownloadManger;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.adapter.CommonBaseAdapter;
import com.qualatec.cloudbaby_p.util.SizeFormat;
import com.qualatec.cloudbaby_p.util.file.FilePathUtil;
import com.qualatec.cloudbaby_p.util.file.FileSizeUtil;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class DownloadingHolder extends AbHolder
{
	private Context context; // 上下文
	private List<DownloadItem> datas = new ArrayList<DownloadItem>();// 数据
	private BaseAdapter adapter;// 适配器
	private ListView lv_downloading;// 列表
	private LinearLayout ll_pauseall;
	private LinearLayout ll_startall;

	private View view;// view

	private ImageView v_empty;
	private List<ISingleObserver> observers = new ArrayList<ISingleObserver>();

	/**
	 * Handles three message codes: 0 redraws the whole list, 1 removes an item, and 2 redraws one
	 * row. After any message the tab label is set to its text plus the list size. For example,
	 * with 3 rows and a code 1 message whose id matches row 1, that row is removed and the label
	 * shows a count of 2.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Takes the same lock as the observers and row clicks, so the list is not read while
			// it is being changed.
			synchronized (DownloadingHolder.this)
			{
				switch (msg.what)
				{
				case 0:
					adapter.notifyDataSetChanged();
					break;
				case 1:
					DownloadItem data = (DownloadItem) msg.obj;
					// Matches by id, not by object, and stops at the first match. If no row has
					// that id, nothing changes.
					for (int i = 0; i < datas.size(); i++)
					{
						if (datas.get(i).getId().equals(data.getId()))
						{
							datas.remove(i);
							adapter.notifyDataSetChanged();
							break;
						}
					}
					break;
				case 2:
					VH vh = (VH) msg.obj;
					vh.refresh(vh.position);
					break;
				default:
					break;
				}

				if (datas.size() > 0)
				{
				}
				if (tabView != null)
				{
					tabView.setText("下载中" + datas.size());
				}

			};
		};
	};

	/**
	 * insert does nothing, so items added after construction never join this list.
	 */
	IObserver<DownloadItem> downloadingObserver = new IObserver<DownloadItem>()
	{
		public void update(DownloadItem data)
		{
			synchronized (DownloadingHolder.this)
			{
				// This list holds only items that are not STATE_FINISH, so an item that finishes
				// leaves the list.
				if (data.getState() == DownloadItem.STATE_FINISH)
				{
					mHandler.obtainMessage(1, data).sendToTarget();
				}
			}
		}

		public void insert(DownloadItem data)
		{
		}

		// A deleted item is removed the same way as a finished one, through message 1.
		public void delete(DownloadItem data)
		{
			synchronized (DownloadingHolder.this)
			{
				mHandler.obtainMessage(1, data).sendToTarget();
			}
		}
	};

	/**
	 * The list must be loaded before initView, because initView hands it to the adapter. The space
	 * check runs only when there are downloads still waiting to finish.
	 */
	public DownloadingHolder(Context context)
	{
		this.context = context;
		view = View.inflate(context, R.layout.frag_downloading, null);
		datas = DBDownloadUtil.getAllNState(DownloadItem.STATE_FINISH);
		initView(view);
		ObservableFactory.getObservable(DownloadItem.class)
						.registerObserve(downloadingObserver);
		if (datas.size() > 0)
		{
			checkSpaceEnough();
		}

	}

	/**
	 * Available space is in bytes. 0 shows the "full" dialog, up to 20,000,000 shows the 20MB
	 * warning, up to 100,000,000 shows the 100MB warning, and anything above that shows nothing.
	 * For example, 50,000,000 hits the third branch. The two formatted sizes are only logged. The
	 * context must be an ActivityBase, or the cast throws.
	 */
	private void checkSpaceEnough()
	{
		long spaceSize = FilePathUtil.getFileAvailableSpace();
		String formetFileSize = FileSizeUtil.FormetFileSize(spaceSize);
		Logger.d(formetFileSize);
		formetFileSize = FileSizeUtil.FormetFileSize1000(spaceSize);
		Logger.d(formetFileSize);
		if (spaceSize == 0)
			DialogUtils.getInstance().showPromptDialog(((ActivityBase) context).getSupportFragmentManager(), "手机空间已满，下载已中断，清理手机空间后可继续下载。", new FragmentDialogListener());
		else if (spaceSize <= 20000000)
			DialogUtils.getInstance().showPromptDialog(((ActivityBase) context).getSupportFragmentManager(), "手机空间不足20MB，建议您立即清理手机空间。", new FragmentDialogListener());
		else if (spaceSize <= 100000000)
			DialogUtils.getInstance().showPromptDialog(((ActivityBase) context).getSupportFragmentManager(), "手机空间不足100MB，建议您及时清理手机空间。", new FragmentDialogListener());
	}

	/**
	 * Both callbacks are empty, so the space dialogs only inform the user.
	 */
	public static class FragmentDialogListener extends Fragment implements
					IDialogListener
	{

		@Override
		public void onPositiveButtonClicked(int requestCode)
		{

		}

		@Override
		public void onNegativeButtonClicked(int requestCode)
		{
		}

	}

	@Override
	public View getView()
	{
		return view;
	}

	/**
	 * The adapter creates one VH for each row view it inflates. The empty image is shown by the
	 * ListView when the list has no rows.
	 */
	private void initView(View view)
	{

		adapter = new CommonBaseAdapter(context, datas,
						R.layout.item_downloading) {
			@Override
			protected ViewHolder getViewHolder(View convertView, int pos)
			{
				return new VH(convertView);
			}
		};
		lv_downloading = (ListView) view.findViewById(R.id.lv_downloading);
		ll_pauseall = (LinearLayout) view.findViewById(R.id.ll_pauseall);
		ll_startall = (LinearLayout) view.findViewById(R.id.ll_startall);
		ll_pauseall.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				pauseAll();
			}
		});
		ll_startall.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startAll();
			}
		});

		lv_downloading.setAdapter(adapter);
		// tabView may still be null here. The handler sets the label again after each message.
		if (tabView != null)
		{
			tabView.setText("下载中" + datas.size());
		}

		v_empty = (ImageView) view.findViewById(R.id.v_empty);
		lv_downloading.setEmptyView(v_empty);
	}

	/**
	 * Removes the list observer and every row observer collected in observers. The observers list
	 * itself is not cleared.
	 */
	@Override
	public void unRegisterObserve()
	{
		ObservableFactory.getObservable(DownloadItem.class).removeObserve(
						downloadingObserver);
		for (ISingleObserver observer : observers)
		{
			ObservableFactory.getSingleObservable(DownloadItem.class)
							.removeObserve(observer);
		}
	}

	private void startAll()
	{
		// Paused, failed and waiting items, as refresh shows them, are the ones to start again.
		List<DownloadItem> allByState = DBDownloadUtil
						.getAllByState(DownloadItem.STATE_PAUSE, DownloadItem.STATE_ERROR,
										DownloadItem.STATE_READDY);
		DownloadManger.reStartAll(allByState);
	}

	/**
	 * Takes the items from the database by state, not from the rows on screen, so downloading,
	 * waiting and failed items all pause.
	 */
	private void pauseAll()
	{
		List<DownloadItem> allByState = DBDownloadUtil.getAllByState(
						DownloadItem.STATE_DOWNLOADING, DownloadItem.STATE_READDY,
						DownloadItem.STATE_ERROR);
		DownloadManger.pauseAll(allByState);
	}

	/**
	 * 封装
	 * 
	 */

	private class VH extends CommonBaseAdapter.ViewHolder
	{
		/**
		 * position is 0 until refresh first succeeds. After that, both click handlers and the
		 * observer id read whatever refresh stored last.
		 */
		private ProgressBar pb_;
		private ImageView iv_icon;
		private ImageView iv_del;
		private TextView tv_name;
		private TextView tv_state;
		private TextView tv_size;

		public VH(View view)
		{
			initView(view);
		}

		private int position;

		private void initView(View view)
		{
			pb_ = (ProgressBar) view.findViewById(R.id.pb_);
			iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			iv_del = (ImageView) view.findViewById(R.id.iv_del);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_state = (TextView) view.findViewById(R.id.tv_state);
			tv_size = (TextView) view.findViewById(R.id.tv_size);

			iv_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					// The row leaves the list only when the delete succeeds.
					if (DownloadManger.deleteDownloadItem(datas
									.get(position)))
					{
						datas.remove(position);
						adapter.notifyDataSetChanged();
					}
				}
			});
			/**
			 * 暂停或者重新下载
			 */
			view.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					synchronized (DownloadingHolder.this)
					{
						// Only the id is taken from the list entry, because that entry was loaded
						// once. The current state comes from DownloadBackUps, and a click on an
						// item it does not know is ignored.
						DownloadItem item = DownloadBackUps.getInstance()
										.getDownloadItem(
														datas.get(position)
																		.getId());
						if (item == null)
						{
							return;
						}
						// A downloading or waiting item pauses. Any other state downloads
						// again.
						if (item.getState() == DownloadItem.STATE_DOWNLOADING
										|| item.getState() == DownloadItem.STATE_READDY)
						{
							// Logs how long the pause call took, in milliseconds.
							long startTime = System.currentTimeMillis();
							if (DownloadManger.pauseDownloadItem(item))
							{
							}

							Logger.e(System.currentTimeMillis() - startTime
											+ "------------");
						}
						else
						{
							long startTime = System.currentTimeMillis();
							if (DownloadManger.reDownloadItem(item))
							{

							}

							Logger.e(System.currentTimeMillis() - startTime
											+ "------------");

						}
					}

				}
			});

			// The observer id follows the row's current position, so a recycled row listens for
			// its new item. If the position is past the end of a list that has shrunk, it returns
			// an empty id.
			ISingleObserver<DownloadItem> observer = new ISingleObserver<DownloadItem>()
			{
				public String getObserverId()
				{
					String id = "";
					if (datas.size() > position)
					{
						DownloadItem downloadItem = datas.get(position);
						id = downloadItem.getId();
					}
					return id;
				}

				public void update(DownloadItem data)
				{
					// Passes the holder itself, so the redraw runs on the handler's thread and
					// uses that holder's stored position.
					mHandler.obtainMessage(2, VH.this).sendToTarget();

				}

				public void insert(DownloadItem data)
				{
				}

				public void delete(DownloadItem data)
				{
				}
			};
			// Every VH created registers one observer and records it, so unRegisterObserve can
			// remove it later.
			ObservableFactory.getSingleObservable(DownloadItem.class)
							.registerObserve(observer);
			observers.add(observer);
		}

		@Override
		public void refresh(int position)
		{
			// If the index is out of range, or DownloadBackUps has no item for that id, the row
			// and its stored position stay as they were.
			if (datas.size() > position)
			{
				DownloadItem item = datas.get(position);
				item = DownloadBackUps.getInstance().getDownloadItem(item.getId());
				if (item != null)
				{
					tv_name.setText(item.getName());
					// When the total size is 0, getFileSize fills the right side of the
					// "downloaded/total" text.
					if (item.getTotalSize() != 0)
					{
						tv_size.setText(SizeFormat.formatSize(item.getDownloadSize())
								+ "/"
								+ SizeFormat.formatSize(item.getTotalSize()));
					}
					else
					{
						tv_size.setText(SizeFormat.formatSize(item.getDownloadSize())
								+ "/"
								+ item.getFileSize());
					}
					// The percent text stays visible only while downloading is false for none of
					// the states below. Downloading hides it behind the bar, and the other three
					// states replace it with a status message.
					tv_state.setText(item.getDownloadedPecent() + "%");
					pb_.setProgress(item.getDownloadedPecent());

					// Only a running download shows the progress bar. The others show a status text
					// in its place.
					if (item.getState() == DownloadItem.STATE_DOWNLOADING)
					{
						pb_.setVisibility(View.VISIBLE);
						tv_state.setVisibility(View.INVISIBLE);

					}
					else if (item.getState() == DownloadItem.STATE_PAUSE)
					{
						pb_.setVisibility(View.INVISIBLE);
						tv_state.setVisibility(View.VISIBLE);
						tv_state.setText("暂停中，点击继续下载");
					}
					else if (item.getState() == DownloadItem.STATE_ERROR)
					{
						pb_.setVisibility(View.INVISIBLE);
						tv_state.setVisibility(View.VISIBLE);
						tv_state.setText("下载失败，点击继续下载");
					}
					else if (item.getState() == DownloadItem.STATE_READDY)
					{
						pb_.setVisibility(View.INVISIBLE);
						tv_state.setVisibility(View.VISIBLE);
						tv_state.setText("正在等待下载");
					}
					setIcon(item.getTaskType(), iv_icon);
					// Stored last, so a message 2 redraw calls refresh with this same position.
					this.position = position;
				} 
			}
		}

		/**
		 * Read-book and read tasks share one icon. Any other type leaves the image the row already
		 * had.
		 */
		private void setIcon(TDLType taskType, ImageView iv_icon)
		{
			switch (taskType)
			{
			case TASK_PARENTAL:
				iv_icon.setImageResource(R.drawable.p_icon_parental_text);
				break;
			case TASK_READBOOK:
			case TASK_READ:
				iv_icon.setImageResource(R.drawable.p_icon_read_text);
				break;
			case TASK_EXERCISE:
				iv_icon.setImageResource(R.drawable.p_icon_exrc_text);
				break;
			case TASK_UNITRES:
				iv_icon.setImageResource(R.drawable.p_icon_course_text);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Four drawable ids for the camera, h5, video and book icons, in that order.
	 */
	private static final int[] icons = {R.drawable.p_icon_camera,
			R.drawable.p_icon_h5, R.drawable.p_icon_video,
			R.drawable.p_icon_book};

}
