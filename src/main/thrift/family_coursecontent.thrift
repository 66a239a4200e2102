namespace java com.qualatec.ybb.thrift.family.coursecontent

include "common.thrift"
include "common_course.thrift"
include "base_feed.thrift"
include "family_exercise.thrift"
include "family_studyrank.thrift"

struct CourseInfo {
  1: i64 courseId,
  2: string courseName,
  3: string coverUrl,
  4: i64 heatRate,
  5: string desc,
  6: string teachAim,
  7: i32 unitCount
}

struct UnitInfo {
  1: i64 unitId,
  2: string unitName,
  3: i64 courseId,
  4: string courseName,
  5: string coverUrl,
  6: string unitTheme,
  7: i32 unitIndex
}

struct UserStarInfo {
  1: i32 thisMonthStarCount
}

struct FamilyUnitRes {
  1: common_course.UnitRes unitResInfo
}

struct FamilyUnit {
  1: UnitInfo unitInfo,
  2: i32 redfCount,
  3: list<FamilyUnitRes> unitResList,
  4: bool isFinished
}

struct FamilyCourse {
  1: CourseInfo courseInfo,
  2: string categoryName,
  3: bool isOpened,
  4: string startDate,
  5: string endDate,
  6: list<FamilyUnit> unitList,
  7: list<family_studyrank.FamilyClassStarStdInfo> classStudentInfoList,
  8: list<family_studyrank.FamilyClassStarStdInfo> studentInfoList
}

struct FamilyUnitsOfDay {
  1: string date,
  2: FamilyUnit unit,
  3: i32 unitCount
}

struct FamilyUnitDetail {
  1: FamilyUnit unit,
  2: list<common_course.UnitHandbook> unitHandbookList,
  3: list<family_exercise.FamilyUnitExercise> unitExerciseList,
  4: list<common_course.Read> unitReadList
}

struct FamilyParentChildAct {
  1: base_feed.Feed feed
}

struct FamilyStudy {
  1: string date,
  2: FamilyParentChildAct activities,
  3: common_course.UnitHandbook unitHandbook,
  4: list<common_course.Read> unitReadList,
  5: list<family_exercise.FamilyUnitExercise> unitExerciseList,
  6: list<FamilyUnitRes> unitResList,
  7: common_course.BabyStory babyStory,
  8: list<common_course.SyncRead> syncReadList
}

struct AllCourseReq {
  1: common.CommonPageContext context,
  2: i32 showCount
}

struct AllCourseRsp {
  1: list<FamilyCourse> courseList,
  2: bool hasMore,
  3: common.CommonPageContext context
}

struct CourseDetailReq {
  1: i64 courseId
}

struct CourseDetailRsp {
  1: FamilyCourse course
}

struct GetStudyInfoListReq {
  1: common.CommonPageContext context,
  2: i32 showCount
}

struct GetStudyInfoListRsp {
  1: list<FamilyStudy> studyList,
  2: bool hasMore,
  3: common.CommonPageContext context
}

struct GetUnitHandbookListReq {
  1: common.CommonPageContext context
}

struct GetUnitHandbookListRsp {
  1: list<common_course.UnitHandbook> unitHandbookList,
  2: bool hasMore
}

struct GetUserStarInfoReq {
}

struct GetUserStarInfoRsp {
  1: UserStarInfo userStarInfo
}

struct HasStudiedCourseReq {
}

struct HasStudiedCourseRsp {
  1: list<FamilyCourse> courseList
}

struct HasStudiedUnitReq {
  1: i64 courseId
}

struct HasStudiedUnitRsp {
  1: list<FamilyUnitsOfDay> unitOfDayList
}

struct StudyContentReq {
  1: common.CommonPageContext context
}

struct StudyContentRsp {
  1: list<FamilyStudy> studyList
}

struct UnitDetailReq {
  1: i64 unitId
}

struct UnitDetailRsp {
  1: FamilyUnitDetail unitDetail
}

struct UnitHandbookDetailReq {
  1: i64 unitHandbookId
}

struct UnitHandbookDetailRsp {
  1: common_course.UnitHandbook unitHandbook
}
