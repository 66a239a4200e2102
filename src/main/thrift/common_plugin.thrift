namespace java com.qualatec.ybb.thrift.common.plugin

enum CountType {
  CountType_Dot = 1,
  CountType_Value = 2
}

struct Count {
  1: CountType type,
  2: string value,
  3: string content,
  4: string userName,
  5: i64 time,
  6: i64 msgId,
  7: string pushMsgId,
  8: string openurl
}

struct Plugin {
  1: string pluginName,
  2: string title,
  3: string iconUrl,
  4: Count newMsgCount
}

struct PluginGroup {
  1: list<Plugin> plugins
}

struct GetPluginListReq {
}

struct GetPluginListRsp {
  1: list<Plugin> pluginList
}

struct GetPluginGroupListReq {
}

struct GetPluginGroupListRsp {
  1: list<PluginGroup> pluginGroupList
}
