namespace java com.qualatec.ybb.thrift.family.datacollection

include "family_studycalendar.thrift"

enum ClickCountType {
  SPECIAL = 1,
  CLASSIFY = 2
}

enum PlayCountType {
  PRAENT_SCHOOL = 1
}

struct BookDownloadCountReq {
  1: i64 bookId
}

struct BookDownloadCountRsp {
}

struct ClickTotalCountReq {
  1: i64 id,
  2: ClickCountType type
}

struct ClickTotalCountRsp {
}

struct PlayCountReq {
  1: i64 id,
  2: PlayCountType playType
}

struct PlayCountRsp {
}

struct StudyRankScoreReq {
  1: string date,
  2: family_studycalendar.ModuleType moduleType,
  3: i64 value
}

struct StudyRankScoreRsp {
}
