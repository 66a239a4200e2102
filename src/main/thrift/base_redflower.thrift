namespace java com.qualatec.ybb.thrift.base.redflower

include "common.thrift"
include "base_comment.thrift"
include "family_classperf.thrift"

struct RedfInfo {
  1: i64 redfId,
  2: string redfName,
}

struct RedfUserInfo {
  1: i64 userId,
  2: string name,
  3: i64 redfCount,
}

struct RedfRecord {
  1: i32 count,
  2: string words,
  3: list<base_comment.CommentV2> commentaries,
}

struct RedfDayRecord {
  1: i64 date,
  2: list<RedfRecord> redfList,
}

struct RedfWeekRecord {
  1: i64 startDate,
  2: i64 endDate,
  3: i32 count,
  4: list<RedfDayRecord> dayList,
}

struct RedfTypeInfoReq {
}

struct RedfTypeInfoRsp {
  1: list<RedfInfo> typeList,
  2: i64 version,
}

struct RedfTypeReq {
  1: i64 classId,
  2: i64 typeId,
  3: i64 version,
}

struct RedfTypeRsp {
  1: list<RedfUserInfo> stateList,
  2: i64 quota,
}

struct RedfAddReq {
  1: i64 classId,
  2: i64 typeId,
  3: i64 version,
  4: list<i64> userIds,
  5: string commentary,
}

struct RedfAddRsp {
}

struct RedfListByTeacherReq {
  1: i64 classId,
}

struct RedfListByTeacherRsp {
  1: list<RedfInfo> taglist,
  2: list<RedfUserInfo> studentList,
  3: i64 received,
  4: i64 total,
  5: i32 isWeekTopViewable,
}

struct RedfListByParentReq {
  1: common.CommonPageContext context,
}

struct RedfListByParentRsp {
  1: list<RedfWeekRecord> weekRecordList,
  2: i64 total,
  3: common.CommonPageContext context,
  4: i32 isMore,
}

struct RedfDayByParentReq {
  1: common.CommonPageContext context,
}

struct RedfDayByParentRsp {
  1: list<family_classperf.FamilyPerformanceOfDay> calendarOfDayList,
  2: bool hasMore,
  3: common.CommonPageContext context,
  4: i64 total,
}

struct ClassTopReq {
  1: i64 classId,
  2: i64 weekIndex,
}

struct ClassTopRsp {
  1: list<RedfUserInfo> topList,
  2: i64 startDate,
  3: i64 endDate,
}
