namespace java com.qualatec.ybb.thrift.common.join

struct ApplyInfo {
  1: i64 createUserId,
  2: i64 classId,
  3: i64 schoolId,
  4: string name,
  5: i32 gender,
  6: string relation,
  7: string mobilePhone
}

struct JoinClassInfo {
  1: i64 schoolId,
  2: string kindergarten,
  3: string address,
  4: string className,
  5: list<string> teacher
}

struct GetJoinClassInfoReq {
  1: i64 classId
}

struct GetJoinClassInfoRsp {
  1: JoinClassInfo classInfo
}

struct SubmitApplyInfoReq {
  1: ApplyInfo applyInfo
}

struct SubmitApplyInfoRsp {
  1: bool isSuccess,
  2: string msg
}

struct GetCheckInfoReq {
  1: string phoneNum
}

struct GetCheckInfoRsp {
  1: list<ApplyInfo> checkList
}
