/*
 * Drives the communicate home menu grid. The plugin list is fetched from the server and stored
 * through DataModel, while the adapter is always filled by reading the PluginBean table back,
 * sorted by sequenceNum. The constructor attaches the adapter, registers this object on the
 * default EventBus and starts the request; onDestroy unregisters it. A "plugin" EventPush or a
 * NewChatGroupMsg re-reads the table, while "newFeed" and "myFeed" pushes are forwarded to the
 * fragment. Each cell shows an icon, a title and a badge whose form depends on the plugin's count
 * type.
 */
package com.qualatec.cloudbaby_p.ui.communicate.splash;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.cloudbaby_common.data.DataModel;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_common.event.EventCount;
import com.qualatec.cloudbaby_common.event.EventPush;
import com.qualatec.cloudbaby_common.event.NewChatGroupMsg;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.cloudbaby_common.utils.ImageTools;
import com.qualatec.cloudbaby_common.utils.StringUtils;
import com.qualatec.cloudbaby_common.view.CircleUrlImageView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.manager.LastMessageCountManager;
import com.qualatec.cloudbaby_p.ui.communicate.communicatehome.CommunicateHomeFragment;
import com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean.PluginBaseBean;
import com.qualatec.cloudbaby_p.ui.view.FillFitGridView;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.common.plugin.CountType;
import com.qualatec.ybb.thrift.common.plugin.GetPluginGroupListRsp;
import com.qualatec.ybb.thrift.common.plugin.Plugin;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MenuControl {

	public static final String TAG = "MenuControl";

	private CommunicateHomeFragment fragmentConnect;
	private Context context;

	/**
	 * Backing list of the adapter. updateDatas clears and refills this same list, so the adapter
	 * keeps a valid reference.
	 */
	private List<PluginBaseBean> pluginBaseBeans = new ArrayList<PluginBaseBean>();

	BaseAdapter mCommunicateMenu = new BaseAdapter() {

		@Override
		public int getCount() {
			return pluginBaseBeans.size();
		}

		@Override
		public PluginBaseBean getItem(int position) {
			return pluginBaseBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				// Inflation uses the fragment's activity, so cells can only be built while the
				// fragment is attached.
				convertView = View.inflate(fragmentConnect.getActivity(), R.layout.item_communicate_menu, null);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.refresh(position);
			return convertView;
		}

		class ViewHolder {
			private CircleUrlImageView iv_icon;
			private TextView tv_count;
			private TextView tv_name;

			/**
			 * Set on every refresh, because the click listener is created once per cell and must
			 * open the item the cell currently shows.
			 */
			private int position;
			private int drawableId;
			private View view;

			public ViewHolder(View convertView) {
				this.view = convertView;
				iv_icon = (CircleUrlImageView) convertView.findViewById(R.id.iv_icon);
				tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				tv_name = (TextView) convertView.findViewById(R.id.tv_name);

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						final PluginBaseBean item = getItem(position);
						if (item != null) {
							item.click(context);
						}
					}
				});
			}

			public void refresh(int position) {
				this.position = position;
				final PluginBaseBean item = getItem(position);
				drawableId = item.getIconID();
				// The bundled icon is set first as a placeholder; when iconUrl is present the
				// image loader replaces it.
				iv_icon.setImageResource(item.getIconID());

				if (Check.isNotEmpty(item.iconUrl)) {
					ImageLoader.getInstance().displayImage(ImageTools.wrapImageUrl(item.iconUrl), iv_icon,
							ImageManager.getLearnCardImageOption());
				} else {
					iv_icon.setImageResource(item.iconID);
				}
				// Clears text left over from a recycled cell before the count type decides what to
				// show.
				tv_count.setText("");
				tv_name.setText(item.title);
				// A dot badge is hidden only when countValue is the literal string "null"; any
				// other value, a null reference included, shows the dot with no text.
				if (item.countType == CountType.CountType_Dot.getValue()) {

					if ("null".equals(item.countValue)) {
						tv_count.setVisibility(View.INVISIBLE);
					} else {
						// 由于增加的是点 ，不需要设置文本值
						tv_count.setText("");
						tv_count.setVisibility(View.VISIBLE);
					}
				} else if (item.countType == CountType.CountType_Value.getValue()) {

					// Numeric values are capped: "5" shows "5", "150" shows "99+", and "0" hides
					// the badge. A non-numeric value such as "new" is shown as is.
					if (TextUtils.isEmpty(item.countValue)) {
						tv_count.setVisibility(View.INVISIBLE);
					} else {
						if (StringUtils.isNumeric(item.countValue)) {
							int count = 0;
							try {
								count = Integer.parseInt(item.countValue);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}

							if (count > 0) {
								if (count > 99) {
									tv_count.setText("99+");
								} else {
									tv_count.setText(String.valueOf(count));
								}
								tv_count.setVisibility(View.VISIBLE);
							} else {
								tv_count.setVisibility(View.INVISIBLE);
							}

						} else {
							tv_count.setText(item.countValue);
							tv_count.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// Any other count type never shows a badge.
					tv_count.setVisibility(View.INVISIBLE);
				}
				// 动画
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// start scale up animation.
					ObjectAnimator scaleUp = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.1f).setDuration(50);
					scaleUp.start();

					ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.1f).setDuration(50);
					scaleUpX.start();

					// scale back down to normal size after the scale up
					ObjectAnimator scaleDown = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1f).setDuration(50);
					// The shrink from 1.1 back to 1 waits 50 ms, so it starts just as the grow
					// from 0 to 1.1 ends. Every rebind replays this 100 ms pop.
					scaleDown.setStartDelay(50);
					scaleDown.start();

					ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1f).setDuration(50);
					scaleDownY.setStartDelay(50);
					scaleDownY.start();
				}
			}

		}

	};

	public MenuControl(CommunicateHomeFragment fragmentConnect, FillFitGridView ffgv_) {
		this.fragmentConnect = fragmentConnect;
		// The context is taken once, here, and is the one passed to every plugin click.
		context = fragmentConnect.getContext();
		ffgv_.setAdapter(mCommunicateMenu);
		// The guard keeps a second register call from being made for the same instance.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Until the response arrives the list is empty, so the grid starts with no cells.
		requestPluginFromNet();
	}

	private void initMenu() {
		refresh();
	}

	/**
	 * Posts an EventCount for other subscribers; no handler for it appears in this class.
	 */
	public void onResume() {
		// 通知首页刷新
		EventBus.getDefault().post(new EventCount());
	}

	public void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	private void updateDatas() {
		// If the database read fails, getPluginBeans returns null and the grid ends up empty, not
		// stale.
		pluginBaseBeans.clear();
		List<PluginBaseBean> beans = getPluginBeans();
		if (beans != null)
			pluginBaseBeans.addAll(beans);
		mCommunicateMenu.notifyDataSetChanged();
	}

	public void refresh() {
		updateDatas();
	}

	public void onEventMainThread(EventPush event) {
		if (event != null) {
			// Only these three keys are handled; any other EventPush key is ignored.
			if (event.key.equals("plugin")) {
				refresh();
			} else if (event.key.equals("newFeed")) {
				updateNewFeed();
			} else if (event.key.equals("myFeed")) {
				updateNewMyFeed();
			}
		}
	}

	public void onEventMainThread(NewChatGroupMsg event) {
		refresh();
	}

	private void updateNewFeed() {
		if (fragmentConnect != null)
			fragmentConnect.updateNewFeed();
	}

	private void updateNewMyFeed() {
		if (fragmentConnect != null)
			fragmentConnect.updateNewMyFeed();
	}

	public void requestPluginFromNet() {

		NetManager.getInstance().getPluginGroupListReq(new NetManager.Listener<GetPluginGroupListRsp>() {
			@Override
			public void onResponse(GetPluginGroupListRsp rsp) {
				// Only the first plugin group of the response is used.
				if (rsp != null && rsp.getPluginGroupList() != null && rsp.getPluginGroupList().size() > 0) {
					List<Plugin> plugins = rsp.getPluginGroupList().get(0).getPlugins();
					if (Check.isNotEmpty(plugins)) {
						List<PluginBean> pluginBeans = PluginBean.getPluginBeans(plugins);

						// The stored plugins are replaced only when the new list is non-empty;
						// otherwise the earlier table is kept and shown.
						DataModel.getInstance().deletePluginBeans();
						DataModel.getInstance().setPluginBeans(pluginBeans);

						DLog.i(TAG, "get plugin success:" + pluginBeans);
					}
					// Runs even when the plugin list is empty, so the grid shows whatever the
					// table holds.
					refresh();

					if (plugins != null) {
						for (Plugin plugin : plugins) {
							// The notice plugin's new-message count from this response is passed
							// to LastMessageCountManager before EventCount is posted.
							if (plugin.pluginName.equals("NoticePlugin")) {
								LastMessageCountManager.updateCount(LastMessageCountManager.LastCountType.Type_Notice,
										plugin.getNewMsgCount());
							}
						}
					}
					// 通知首页刷新
					EventBus.getDefault().post(new EventCount());
				} else {
					// An empty response neither refreshes nor posts EventCount, so the grid keeps
					// its current cells.
					DLog.e(TAG, "error for get plugin success");
				}

			}

			@Override
			public void onErrorResponse(String msg, int retCode) {
				DLog.e(TAG, "error for get plugins:" + retCode);
				// On failure the grid is filled from the PluginBean rows already stored.
				initMenu();
			}
		});
	}

	private List<PluginBaseBean> getPluginBeans() {

		List<PluginBaseBean> res = null;

		try {
			// Rows are sorted by sequenceNum in ascending order, which sets the order of the
			// cells.
			List<PluginBean> pluginBeans = DatabaseHelper.getHelper().getDao(PluginBean.class).queryBuilder().orderBy("sequenceNum", true).query();
			res = new ArrayList<PluginBaseBean>(pluginBeans.size());
			for (PluginBean pluginBean : pluginBeans) {
				// Beans that make turns into null are skipped, so the grid can have fewer cells
				// than the table has rows.
				final PluginBaseBean pluginBaseBean = PluginBaseBean.make(pluginBean);
				if (pluginBaseBean != null) {
					res.add(pluginBaseBean);
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
			// Null tells updateDatas to leave the list empty.
			res = null;
		}

		return res;
	}
}
