namespace java com.qualatec.ybb.thrift.base.parentschool

include "common.thrift"

struct ParentLecture {
  1: i64 lectureId,
  2: i64 publishDate,
  3: string coverUrl,
  4: string title,
  5: string lectorer,
  6: string duration,
  7: string detail,
  8: bool favorited,
  9: i64 favoriteCount,
  10: i64 playedCount,
  11: string playUrl,
  12: string backupUrl,
  13: i32 commentCnt
}

struct ParentLectureReq {
  1: i64 lectureId
}

struct ParentLectureRsp {
  1: ParentLecture lecture
}

struct SetParentLectureFavoriteReq {
  1: i64 lectureId,
  2: bool isFavorited
}

struct SetParentLectureFavoriteRsp {
  1: ParentLecture newLecture
}

struct GetParentLectureHistoriesReq {
  1: common.CommonPageContext context
}

struct GetParentLectureHistoriesRsp {
  1: list<ParentLecture> historyList
}

struct GetParentLectureFavoritesReq {
}

struct GetParentLectureFavoritesRsp {
  1: list<ParentLecture> favoriteList
}
