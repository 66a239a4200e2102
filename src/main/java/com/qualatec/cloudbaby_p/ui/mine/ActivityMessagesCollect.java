package com.qualatec.cloudbaby_p.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.framework.net.IResponseListener;
import com.qualatec.cloudbaby_p.framework.net.RequestUtil;
import com.qualatec.cloudbaby_p.framework.net.SimpleValidation;
import com.qualatec.cloudbaby_p.framework.net.ThriftRequest;
import com.qualatec.cloudbaby_p.manager.LastMessageCountManager;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ChatManager;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ui.ChatListActivity;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.MineMessageActivity;
import com.qualatec.cloudbaby_p.ui.communicate.notice.NoticeActivity;
import com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean.PluginBaseBean;
import com.qualatec.cloudbaby_p.util.DateConvertUtil;
import com.qualatec.iyaya.data.bean.PluginBean;
import com.qualatec.cloudbaby_common.event.EventCount;
import com.qualatec.cloudbaby_common.event.EventPush;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.ybb.thrift.common.plugin.Count;
import com.qualatec.ybb.thrift.common.plugin.GetPluginGroupListReq;
import com.qualatec.ybb.thrift.common.plugin.GetPluginGroupListRsp;
import com.qualatec.ybb.thrift.common.plugin.Plugin;
import com.qualatec.ybb.thrift.common.plugin.PluginGroup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息汇总
 */
public class ActivityMessagesCollect extends ActivityBase {
    private XListView lv_messages;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the two onEventMainThread handlers below receive EventCount and
        // EventPush.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onInitView() {
        lv_messages = (XListView) findViewById(R.id.lv_messages);
        // adapter is an instance field initialised at construction, so it already exists when
        // onInitView runs.
        lv_messages.setAdapter(adapter);
        // Pull-to-load and pull-to-refresh are both off because the list is always the same four
        // fixed rows.
        lv_messages.setPullLoadEnable(false);
        lv_messages.setPullRefreshEnable(false);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts may change while another screen is in front, and every bind re-reads them, so a
        // redraw on resume shows current values.
        adapter.notifyDataSetChanged();
    }

    /**
     * EventBus delivers onEventMainThread on the UI thread, so the adapter can be notified here
     * directly.
     */
    public void onEventMainThread(EventCount event) {
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(EventPush eventPush) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_my_messages_collect;
    }

    private PluginBaseBean chatBean;
    private Plugin noticeBean;
    private Plugin classPlugin;
    private Plugin ybbAssetisBean;
    private GetPluginGroupListReq req;

    /**
     * Order must match the row positions used in refresh and onClick: 0 helper, 1 notice, 2 class
     * feed, 3 chat. Its length must stay equal to getCount.
     */
    private int[] drawables = new int[]{
            R.drawable.p_icon_yunbb_help,
            R.drawable.p_icon_yunbb_notices,
            R.drawable.p_icon_yunbb_communicate,
            R.drawable.p_icon_yunbb_chats
    };
    private List<PluginBean> plugins = new ArrayList<>();
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Fixed four rows with no backing list. Adding a row means extending drawables and
            // both position switches.
            return 4;
        }

        @Override
        public Object getItem(int position) {
            // There is no data object per row, so the position itself stands in as the item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(ActivityMessagesCollect.this, R.layout.item_messages_collect, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The holder is bound on every call, so a recycled view is fully rewritten for its new
            // position.
            holder.refresh(position);

            return convertView;
        }

        class ViewHolder {
            private ImageView iv_icon;// 图标
            private TextView tv_type_name;// 消息类型名称
            private TextView tv_date;// 消息种类日期
            private TextView tv_message_from;// 消息来源（不同的元素构成不同）
            private TextView tv_message_content;// 消息内容
            private TextView tv_count;// 消息数目

            ViewHolder(View view) {
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);
                tv_date = (TextView) view.findViewById(R.id.tv_date);
                tv_message_from = (TextView) view.findViewById(R.id.tv_message_from);
                tv_message_content = (TextView) view.findViewById(R.id.tv_message_content);
                tv_count = (TextView) view.findViewById(R.id.tv_count);

                // The listener is attached once per inflated view but reads the holder's position
                // field, so a recycled row opens the screen of the row it currently shows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (position) {
                            case 0:// 小帮手
                                Intent intent = new Intent(ActivityMessagesCollect.this, ActivityYbbAssist.class);
                                startActivity(intent);
                                break;
                            case 1:// 通知公告
                                intent = new Intent(ActivityMessagesCollect.this, NoticeActivity.class);
                                startActivity(intent);
                                break;
                            case 2:// 班级圈
                                intent = new Intent(ActivityMessagesCollect.this, MineMessageActivity.class);
                                startActivity(intent);
                                break;
                            case 3:// 聊天
                                intent = new Intent(ActivityMessagesCollect.this, ChatListActivity.class);
                                startActivity(intent);
                                break;
                        }
                    }
                });
            }

            /**
             * Updated on every refresh so the click listener always reflects the current binding.
             */
            private int position;

            void refresh(int position) {
                this.position = position;
                iv_icon.setImageResource(drawables[position]);
                // Position 3 sets its title inside refreshChat rather than here.
                switch (position) {
                    case 0://小帮手
                        tv_type_name.setText("云宝贝助手");
                        refreshPlugin(LastMessageCountManager.LastCountType.Type_Helper);
                        break;
                    case 1://通知
                        tv_type_name.setText("通知");
                        refreshPlugin(LastMessageCountManager.LastCountType.Type_Notice);
                        break;
                    case 2://班级圈
                        tv_type_name.setText("班级圈");
                        refreshPlugin(LastMessageCountManager.LastCountType.Type_Msg);
                        break;
                    case 3:// 聊天
                        refreshChat();
                        break;
                }
            }

            // 按类型刷新最新消息
            private void refreshPlugin(final LastMessageCountManager.LastCountType countType) {
                // A null count means nothing is recorded for this type, and the row falls back to
                // the "no new messages" text.
                Count count = LastMessageCountManager.getLastCount(countType);
                if (count != null) {
                    // The value is compared as the string "0". Any other value, including a
                    // multi-digit count, is shown as the badge text unchanged.
                    if (!count.getValue().equals("0")) {
                        tv_count.setVisibility(View.VISIBLE);
                        tv_count.setText(count.getValue());
                    } else {
                        // INVISIBLE rather than GONE keeps the badge's space so the row layout
                        // does not shift.
                        tv_count.setVisibility(View.INVISIBLE);
                    }
                    tv_date.setText(DateConvertUtil.convertDateToYBBAssist(count.getTime()));
                    tv_message_content.setText(count.getContent());
                    tv_message_from.setText(count.getUserName());
                    tv_message_from.setVisibility(View.VISIBLE);
                    tv_date.setVisibility(View.VISIBLE);
                } else {
                    tv_message_content.setText("暂无新消息");
                    // The sender line is removed entirely, while date and badge only hide and keep
                    // their space.
                    tv_message_from.setVisibility(View.GONE);
                    tv_count.setVisibility(View.INVISIBLE);
                    tv_date.setVisibility(View.INVISIBLE);
                }
            }


            // 按插件刷新最新消息
            private void refreshPlugin(Plugin plugin) {
                if (plugin != null) {
                    tv_count.setText(plugin.getNewMsgCount().getValue());
                    tv_date.setText(DateConvertUtil.convertDateToYBBAssist(plugin.getNewMsgCount().getTime()));
                    tv_message_content.setText(plugin.getNewMsgCount().getContent());
                    tv_message_from.setText(plugin.getNewMsgCount().getUserName());
                    tv_message_from.setVisibility(View.VISIBLE);
                    tv_date.setVisibility(View.VISIBLE);
                } else {
                    tv_message_content.setText("暂无新消息");
                    tv_message_from.setVisibility(View.GONE);
                    tv_count.setVisibility(View.INVISIBLE);
                    tv_date.setVisibility(View.INVISIBLE);
                }
            }

            // 刷新聊天模块
            private void refreshChat() {
                tv_type_name.setText("聊天");
                EMConversation eConversation = ChatManager.getInstance().getUILastEMConversation();
                // This is the unread total across all chat conversations, not only the one whose
                // last message is shown.
                int unreadCount = EMChatManager.getInstance().getUnreadMsgsCount();
                if (unreadCount == 0) {
                    tv_count.setVisibility(View.INVISIBLE);
                } else {
                    tv_count.setVisibility(View.VISIBLE);
                    tv_count.setText("" + unreadCount);
                }
                // eConversation being null is the only empty case handled. With no conversation
                // the badge is left as set from the unread total above.
                if (eConversation != null) {
                    EMMessage emLastMessage = eConversation.getLastMessage();
                    // Text messages show their body. The other listed types show a bracketed label
                    // instead of their content.
                    switch (emLastMessage.getType()) {
                        case TXT:
                            tv_message_content.setText(((TextMessageBody) emLastMessage.getBody()).getMessage());
                            break;
                        case IMAGE:
                            tv_message_content.setText("[图片信息]");
                            break;
                        case FILE:
                            tv_message_content.setText("[文件信息]");
                            break;
                        case VIDEO:
                            tv_message_content.setText("[视频消息]");
                            break;
                        case LOCATION:
                            tv_message_content.setText("[位置分享]");
                            break;
                        case VOICE:
                            tv_message_content.setText("[语音消息]");
                            break;
                    }
                    // The sender label comes from the title PluginBaseBean builds for this
                    // conversation.
                    PluginBaseBean bean = PluginBaseBean.make(eConversation, null);
                    String from = bean.title;
                    tv_date.setText(DateConvertUtil.convertDateToYBBAssist(emLastMessage.getMsgTime()));
                    tv_message_from.setText(from);
                    tv_message_from.setVisibility(View.VISIBLE);
                    tv_date.setVisibility(View.VISIBLE);
                } else {
                    tv_message_content.setText("暂无新消息");
                    tv_message_from.setVisibility(View.GONE);
                    tv_date.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    private void requestGetPluginList() {
        if (req == null) {
            req = new GetPluginGroupListReq();
        } else {
            return;
        }

        ThriftRequest<GetPluginGroupListRsp> request = new ThriftRequest<>(req, new IResponseListener<GetPluginGroupListRsp>() {
            @Override
            public void onResponse(ThriftRequest<GetPluginGroupListRsp> request, GetPluginGroupListRsp getPluginGroupListRsp) {
                List<PluginGroup> pluginGroups = getPluginGroupListRsp.getPluginGroupList();
                if (!pluginGroups.isEmpty()) {
                    List<Plugin> plugins = pluginGroups.get(0).getPlugins();
                    for (Plugin bean : plugins) {
                        if (bean.pluginName.equals("NoticePlugin")) {
                            noticeBean = bean;
                        }
                    }
                }

                List<PluginBaseBean> beans = ChatManager.getInstance().getPluginChats();
                if (!beans.isEmpty()) {
                    chatBean = beans.get(0);
                }

                adapter.notifyDataSetChanged();
                req = null;
                lv_messages.stopRefresh();
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                DialogUtils.getInstance().showConfirmDialog(getSupportFragmentManager(), "数据获取失败[" + msg + retCode + "]，请重试");
                req = null;
                lv_messages.postStopRefresh();
            }

            @Override
            public Class<GetPluginGroupListRsp> getResponseClass() {
                return GetPluginGroupListRsp.class;
            }
        }, new SimpleValidation<GetPluginGroupListRsp>());

        RequestUtil.sendRequest(request, this);
    }
}
