package com.qualatec.cloudbaby_p.ui.communicate.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.dialogs.IListDialogListener;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.TitleActivity;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ChatManager;
import com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean.PluginBaseBean;
import com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean.PluginChatSingleBean;
import com.qualatec.cloudbaby_p.ui.mine.AddressListActivity;
import com.qualatec.cloudbaby_common.event.EventPush;
import com.qualatec.cloudbaby_common.event.NewChatGroupMsg;
import com.qualatec.iyaya.utils.DateUtils;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.cloudbaby_common.utils.StringUtils;
import com.qualatec.iyaya.view.CircleUrlImageView;
import com.qualatec.ybb.thrift.common.plugin.CountType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists chat conversations from ChatManager with swipe actions and unread badges. It reloads on
 * resume and on each new chat message.
 */
public class ChatListActivity extends TitleActivity implements IListDialogListener {

    private static final String TAG = ChatListActivity.class.getSimpleName();


    @ViewInject(R.id.list)
    private SwipeMenuListView listview;
    private ChatListAdapter pluginAdapter;
    /**
     * The adapter holds this same list instance, so updates must change it in place rather than
     * assign a new list.
     */
    private List<PluginBaseBean> pluginBaseBeans = new ArrayList<PluginBaseBean>();
    /**
     * Row chosen by the last swipe action; onListItemSelected also deletes from it.
     */
    private PluginChatSingleBean deleteBean = null;



    @Override
    public void onInitTitle() {
        setBackBtn();
        setTitleID(R.string.homepage_chatlist);
        setRightText("通讯录");
    }

    @Override
    public void onRightClick(View view) {
        Intent intent = new Intent(this, AddressListActivity.class);
        startActivity(intent);

    }

    @Override
    public int getContentView() {
        return R.layout.activity_chat_list_layout;
    }

    @Override
    public void onInitView() {
        // Menu item indices follow the add order: 0 is mark-as-read, 1 is delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                openItem.setWidth(DisplayUtils.dip2px(90));
                openItem.setTitle("标为已读");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(DisplayUtils.dip2px(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };

        listview.setMenuCreator(creator);

        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    // Marks read: clears the unread count locally, then posts EventPush so the
                    // unread totals are recounted.
                    case 0:
                        deleteBean = (PluginChatSingleBean) pluginAdapter.getItem(position);
                        if (deleteBean != null) {
                            EMConversation tobeDeleteCons = ChatManager.getInstance().getConversation(deleteBean.id);
                            if (tobeDeleteCons != null) {
                                tobeDeleteCons.resetUnreadMsgCount();
                                //清除消息之后，修改未读消息数，
                                EventBus.getDefault().post(new EventPush("plugin",null));
                            }
                        }
                        refresh();
                        break;
                    case 1:
                        // Deletes the conversation, then reloads ChatManager before refresh, since
                        // refresh reads its group list.
                        deleteBean = (PluginChatSingleBean) pluginAdapter.getItem(position);
                        if (deleteBean != null) {
                            EMConversation tobeDeleteCons = ChatManager.getInstance().getConversation(deleteBean.id);
                            if (tobeDeleteCons != null) {
                                EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), false);
                                ChatManager.getInstance().loadData();
                                refresh();
                                pluginAdapter.notifyDataSetChanged();
                                //删除消息之后，修改未读消息数，
                                EventBus.getDefault().post(new EventPush("plugin",null));
                            }
                        }
                        break;
                }
                return false;
            }
        });

        listview.setSwipeDirection(1);
        // Pull-to-refresh and load-more are off; the list changes only through refresh().
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // List positions include header views, so subtract them to index the adapter.
                PluginBaseBean bean = (PluginBaseBean) pluginAdapter.getItem(position-listview.getHeaderViewsCount());
                if (bean != null) {
                    bean.click(ChatListActivity.this);
                }
            }
        });
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        if (pluginBaseBeans != null) {
            pluginAdapter = new ChatListAdapter(this, pluginBaseBeans);
            listview.setAdapter(pluginAdapter);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return so changes made in other screens show.
        refresh();
    }

    public void refresh() {
        updateDatas();

    }

    /**
     * Clears and refills the shared list, then redraws; an empty group list leaves the list empty.
     */
    private void updateDatas() {
        pluginBaseBeans.clear();
        List<PluginBaseBean> chatGroups = ChatManager.getInstance().getAllGroups();
        pluginBaseBeans.addAll(chatGroups);

        if (pluginAdapter != null) {
            pluginAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListItemSelected(String value, int number) {
        // Item 0 of the list dialog deletes the conversation of deleteBean; other items are
        // ignored.
        if (number == 0) {
            if (deleteBean != null) {
                EMConversation tobeDeleteCons = ChatManager.getInstance().getConversation(deleteBean.id);
                if (tobeDeleteCons != null) {
                    EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), false);
                    ChatManager.getInstance().loadData();
                    refresh();
                    pluginAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    @Override
    public void onCancelled() {
    }

    /**
     * EventBus calls this on the main thread for each NewChatGroupMsg, so refresh can touch views.
     */
    public void onEventMainThread(NewChatGroupMsg event) {
        DLog.d(TAG, "NewChatGroupMsg");
        refresh();
    }

    /**
     * Shares its list with the activity. setPlugins replaces that link, and clearPlugins empties
     * the shared list.
     */
    public class ChatListAdapter extends BaseAdapter {

        private Context context;
        List<PluginBaseBean> plugins;

        public ChatListAdapter(Context context, List<PluginBaseBean> plugins) {
            this.context = context;
            this.plugins = plugins;
        }

        public void setPlugins(List<PluginBaseBean> list) {
            this.plugins = list;
        }

        public void clearPlugins() {
            this.plugins.clear();
        }

        @Override
        public int getCount() {
            return plugins.size();
        }

        @Override
        public Object getItem(int position) {
            return plugins.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Item ids are just positions, so they change when the list does.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflate and cache views only for new rows; recycled rows reuse the stored holder.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.fragment_message_item, null);
                holder = new ViewHolder();
                holder.icon = (CircleUrlImageView) convertView.findViewById(R.id.homepage_lvitem_icon);
                holder.redot = (TextView) convertView.findViewById(R.id.homepage_redot);
                holder.title = (TextView) convertView.findViewById(R.id.homepage_topleft_textview);
                holder.time = (TextView) convertView.findViewById(R.id.homepage_righttextview_time);
                holder.msg = (TextView) convertView.findViewById(R.id.homepage_bottomtextview_notice);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PluginBaseBean item = (PluginBaseBean) getItem(position);
            if (!Check.isNull(item)) {

                // A non-empty URL wins over the bundled icon resource.
                if (Check.isNotEmpty(item.iconUrl)) {
                    holder.icon.setUrl(item.iconUrl);
                } else {
                    holder.icon.setImageResource(item.iconID);
                }

                holder.title.setText(item.title);
                System.out.println(item.id);
                // Empty content shows the "暂无数据" placeholder.
                holder.msg.setText("".equals(item.content) ? "暂无数据" : item.content);

                DLog.d(TAG, item.title + " time:" + DateUtils.getPluginItemTime(item.time));
                // A time of zero or less shows no time.
                if (item.time > 0) {
                    holder.time.setText(DateUtils.getPluginItemTime(item.time));
                } else {
                    holder.time.setText("");
                }

                // Dot badge: hidden only when countValue is the literal "null" string, otherwise
                // an empty dot.
                if (item.countType == CountType.CountType_Dot.getValue()) {
                    if ("null".equals(item.countValue)) {
                        holder.redot.setVisibility(View.INVISIBLE);
                    } else {
                        holder.redot.setText("");
                        holder.redot.setVisibility(View.VISIBLE);
                    }
                } else if (item.countType == CountType.CountType_Value.getValue()) {
                    // Value badge: empty hides it, and non-numeric text is shown as is.
                    if(!TextUtils.isEmpty(item.countValue)) {
                    	if(!StringUtils.isNumeric(item.countValue)) {
                    		holder.redot.setText(item.countValue);
                            holder.redot.setVisibility(View.VISIBLE);
                    	}else {
                    		// A count that fails to parse stays 0 and hides the badge. 150 shows
                    		// "99+", 7 shows "7".
                    		int count = 0;
                    		
                    		try {
								count = Integer.parseInt(item.countValue);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
                    		if (count > 0) {
                              if (count > 99) {
                                  holder.redot.setText("99+");
                              } else {
                                  holder.redot.setText(String.valueOf(count));
                              }
                              holder.redot.setVisibility(View.VISIBLE);
                            } else {
                              holder.redot.setVisibility(View.INVISIBLE);
                            }
                    	}
                    	
                    } else {
                        holder.redot.setVisibility(View.INVISIBLE);
                    }

                } else {
                    // Any other count type hides the badge.
                    holder.redot.setVisibility(View.INVISIBLE);
                }
            }

            return convertView;

        }

    }

    static class ViewHolder {
        public CircleUrlImageView icon;
        public TextView redot;
        public TextView title;
        public TextView time;
        public TextView msg;
    }
}
