namespace java com.qualatec.ybb.thrift.base.checkin

include "base_account.thrift"

enum SignType {
  SIGN_IN_BY_TEACHER = 1,
  SIGN_OUT_BY_TEACHER = 2,
  SIGN_IN_BY_ROBOT = 3,
  SIGN_OUT_BY_ROBOT = 4,
  SIGN_BY_CARD = 5,
}

struct SignLog {
  1: i64 logId,
  2: SignType signType,
  3: i64 signTime,
  4: i64 guardianId,
  5: string guardianName,
  6: string guardianImageUrl,
  7: i64 guardianImageExpiryTime,
  8: string temperature,
  9: list<string> camera_snList,
}

struct SignUserState {
  1: base_account.UserBaseInfo user,
  2: bool isPresented,
}

struct SignReportUserState {
  1: bool isHoliday,
  2: list<SignLog> logs,
}

struct CheckTimeConfig {
  1: i32 configId,
  2: i64 beginTime,
  3: i64 endingTime,
}

struct SignTeacherState {
  1: base_account.UserBaseInfo user,
  2: i32 configId,
  3: list<i64> signTimes,
}

struct ClassAbsenteeismRate {
  1: string className,
  2: i64 arriveCount,
  3: i64 totalCount,
}

struct GetSignStateReq {
  1: i64 classId,
}

struct GetSignStateRsp {
  1: bool isHoliday,
  2: list<SignUserState> states,
}

struct SetSignStateReq {
  1: list<i64> userIds,
  2: SignType signType,
  3: i64 schoolId,
  4: i64 classId,
}

struct SetSignStateRsp {
}

struct SignStatesReportReq {
  1: string date,
  2: i64 daycount,
}

struct SignStatesReportRsp {
  1: list<SignReportUserState> stateList,
  2: i64 absenceCount,
  3: i64 attendanceCount,
}

struct GetTeacherSignStateReq {
}

struct GetTeacherSignStateRsp {
  1: bool isHoliday,
  2: list<CheckTimeConfig> timeTypes,
  3: list<SignTeacherState> states,
}

struct GetDirectorCheckInReq {
  1: i64 schoolId,
}

struct GetDirectorCheckInRsp {
  1: bool isHoliday,
  2: i64 nowCount,
  3: i64 nowPresence,
  4: list<ClassAbsenteeismRate> absenteeismList,
}

struct GetGuardianImageReq {
  1: i64 signLogId,
}

struct GetGuardianImageRsp {
}

struct GetBindedSmartCardCodeReq {
}

struct GetBindedSmartCardCodeRsp {
  1: string smartCardCode,
}

struct PostBindSmartCardReq {
  1: string cardCode,
}

struct PostBindSmartCardRsp {
}
