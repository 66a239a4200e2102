namespace java com.qualatec.ybb.thrift.family.myspace

include "common.thrift"

struct FamilyHelperNotice {
  1: i64 helperNoticeId,
  2: string title,
  3: string content,
  4: string date
}

struct GetHelperNoticeListReq {
  1: common.CommonPageContext context,
  2: i32 showCount
}

struct GetHelperNoticeListRsp {
  1: list<FamilyHelperNotice> helperNoticeList,
  2: bool hasMore,
  3: common.CommonPageContext context
}
