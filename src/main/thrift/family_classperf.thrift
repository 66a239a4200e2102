namespace java com.qualatec.ybb.thrift.family.classperf

include "common.thrift"

struct FamilyPerformanceUnit {
  1: i64 unitId,
  2: string unitName,
  3: string courseName,
  4: i32 redfNum,
  5: string remark,
  6: i64 sendUserId,
  7: string sendUserName
}

struct FamilyPerformanceOfDay {
  1: string date,
  2: i32 redfCount,
  3: list<FamilyPerformanceUnit> performanceUnitList
}

struct ClassPerformanceReq {
  1: string date,
  2: i32 dayCount
}

struct ClassPerformanceRsp {
  1: list<FamilyPerformanceOfDay> calendarOfDayList,
  2: bool hasMore,
  3: common.CommonPageContext context
}
