namespace java com.qualatec.ybb.thrift.base.scheduler

include "base_account.thrift"
include "base_feed.thrift"

struct Course {
  1: string title,
  2: string unit,
  3: string objectives,
  4: string image,
}

struct SchedulerOfDay {
}

struct GetClassSchedulerReq {
  1: i64 classId,
  2: string fingerprint,
}

struct GetClassSchedulerRsp {
  1: i64 schedulerId,
  2: i64 startDate,
  3: i64 endDate,
  4: string fingerprint,
  5: bool hasUpdate,
  6: list<SchedulerOfDay> scheduler,
}

struct GetMessageBoardReq {
  1: i64 schedulerId,
  2: i64 classId,
}

struct GetMessageBoardRsp {
  1: list<base_feed.Comment> commentList,
}

struct PostSchedulerMessageReq {
  1: i64 schedulerId,
  2: i64 classId,
  3: base_feed.LinkText content,
  4: base_account.UserBaseInfo reply,
}

struct PostSchedulerMessageRsp {
}

struct GetSchedulerFeedbackReq {
  1: i64 schedulerId,
  2: i64 classId,
}

struct GetSchedulerFeedbackRsp {
  1: list<base_account.UserBaseInfo> feedbackList,
}

struct SetSchedulerFeedbackReq {
  1: i64 schedulerId,
  2: i64 classId,
}

struct SetSchedulerFeedbackRsp {
}
