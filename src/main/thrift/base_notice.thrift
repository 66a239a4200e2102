namespace java com.qualatec.ybb.thrift.base.notice

include "common.thrift"
include "base_account.thrift"
include "base_feed.thrift"

enum NoticeState {
  NeedComfirm = 1,
  Finished = 2,
}

enum NoticeActionType {
  NoticeChecked = 1,
}

struct NoticeFeedV2 {
  1: i64 noticeId,
  2: base_account.UserBaseInfo creator,
  3: i64 createTime,
  4: string content,
  5: list<base_feed.Link> links,
  6: list<string> photoURLs,
  7: NoticeState state,
  8: i32 commentCnt,
}

struct NoticeFeedback {
  1: base_account.UserBaseInfo student,
  2: bool finished,
}

struct GetNoticeFeedV2Req {
  1: common.CommonPageContext context,
}

struct GetNoticeFeedV2Rsp {
  1: common.CommonPageContext context,
  2: list<NoticeFeedV2> feeds,
  3: bool hasMore,
}

struct PostNoticeFeedV2Req {
  1: string content,
  2: list<string> photoURLs,
  3: list<i64> classIds,
}

struct PostNoticeFeedV2Rsp {
}

struct DelNoticeReq {
  1: i64 noticeId,
}

struct DelNoticeRsp {
}

struct GetNoticeCheckFeedbackReq {
  1: i64 noticeId,
  2: i64 classId,
}

struct GetNoticeCheckFeedbackRsp {
  1: list<NoticeFeedback> feedbackList,
}

struct PostOAActionReq {
  1: NoticeActionType actionType,
  2: i64 actionId,
}

struct PostOAActionRsp {
}
