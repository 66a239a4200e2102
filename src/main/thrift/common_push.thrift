namespace java com.qualatec.ybb.thrift.common.push

struct SyncPush {
  1: string pushType,
  2: binary data
}

struct GetSyncCountReq {
}

struct GetSyncCountRsp {
  1: list<SyncPush> syncPushList
}

struct ClearUserCountReq {
  1: string countType
}

struct ClearUserCountRsp {
}

struct ReportPushInfoReq {
  1: string clientId
}

struct ReportPushInfoRsp {
}

struct PushMsgFeedbackReq {
  1: string msgId,
  2: i16 pushChannel,
  3: i64 openTime
}

struct PushMsgFeedbackRsp {
}
