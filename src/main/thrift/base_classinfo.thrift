namespace java com.qualatec.ybb.thrift.base.classinfo

include "base_account.thrift"

struct ClassInfo {
  1: i64 classId,
  2: string className
}

struct GroupInfo {
  1: i64 groupId,
  2: string groupName,
  3: list<base_account.UserBaseInfo> users
}

struct GetClassListReq {
}

struct GetClassListRsp {
  1: list<ClassInfo> classList
}

struct GetGroupListReq {
}

struct GetGroupListRsp {
}
