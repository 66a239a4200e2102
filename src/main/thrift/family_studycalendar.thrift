namespace java com.qualatec.ybb.thrift.family.studycalendar

enum ModuleType {
  UNIT_HANDBOOK = 1,
  ACTIVITY = 2,
  EXERCISE = 3,
  READ = 4,
  COURSE = 5,
  PARENT_SCHOOL = 6
}

struct Module {
  1: ModuleType moduleType
}

struct FamilyCalendarOfDay {
  1: string date,
  2: bool isFinish,
  3: list<Module> modules
}

struct StudyCalendarReq {
  1: string date,
  2: i32 dayCount
}

struct StudyCalendarRsp {
  1: list<FamilyCalendarOfDay> calendarOfDayList
}
