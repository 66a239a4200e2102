namespace java com.qualatec.ybb.thrift.family.exercise

include "common.thrift"
include "common_course.thrift"

struct FamilyUnitExercise {
  1: string date,
  2: common_course.Exercise exercise
}

struct AfterClassExerciseReq {
  1: string date,
  2: i32 dayCount
}

struct AfterClassExerciseRsp {
  1: list<FamilyUnitExercise> exerciseList,
  2: bool hasMore,
  3: common.CommonPageContext context
}
