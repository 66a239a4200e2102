namespace java com.qualatec.ybb.thrift.family.studyrank

enum TagType {
  MONTH = 1
}

struct FamilyClassStarStdInfo {
  1: string name,
  2: string avatar
}

struct FamilySubTagStdInfo {
  1: i64 studentId,
  2: string name,
  3: string avatar,
  4: string displayValue,
  5: i32 ranking
}

struct FamilySubTag {
  1: string name,
  2: list<FamilySubTagStdInfo> studentInfoList
}

struct RankingListReq {
  1: TagType tagType
}

struct RankingListRsp {
  1: list<FamilySubTag> subTagList
}

struct SimpleRankingListReq {
}

struct SimpleRankingListRsp {
  1: FamilySubTag subTagList,
  2: i32 selfRanking
}
