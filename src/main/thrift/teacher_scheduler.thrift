namespace java com.qualatec.ybb.thrift.teacher.scheduler

include "common_course.thrift"
include "family_coursecontent.thrift"

struct TeacherUnit {
  1: family_coursecontent.UnitInfo unit,
  2: common_course.CourseType courseType
}

struct ScheduleItem {
  1: string schedule,
  2: TeacherUnit teacherUnit
}

struct DaySchedule {
  1: list<ScheduleItem> items
}

struct GetSchedulesReq {
  1: i64 classId,
  2: bool isDay,
  3: bool themeCourse,
  4: i32 courseType,
  5: i64 timestamp
}

struct GetSchedulesRsp {
  1: list<DaySchedule> scheduleList
}
