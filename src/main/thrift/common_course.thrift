namespace java com.qualatec.ybb.thrift.common.course

include "common.thrift"

enum CourseType {
  YBSpecial = 1
}

struct UnitRes {
  1: i64 resId,
  2: i64 unitId,
  3: string title,
  4: string coverUrl,
  5: common.ContentMimeType mimeType,
  6: string onlinePlayUrl,
  7: string downloadUrl,
  8: string fileSize,
  9: string createTime,
  10: string decryptKey,
  11: i32 playCount,
  12: bool isAllowPlay,
  13: bool isDownLoad
}

struct Read {
  1: i64 bookId,
  2: i64 unitId,
  3: string unitName,
  4: string title,
  5: string coverUrl,
  6: common.ContentMimeType mimeType,
  7: string downloadUrl,
  8: string fileSize,
  9: i64 createTime,
  10: i32 playCount
}

struct Exercise {
  1: i64 exerciseId,
  2: string unitName,
  3: string title,
  4: string content,
  5: common.ContentMimeType mimeType,
  6: string url,
  7: string downloadUrl,
  8: string fileSize,
  9: i64 createTime,
  10: string decryptKey,
  11: bool isDownload
}

struct SyncRead {
  1: i64 bookId,
  2: string title,
  3: string coverUrl,
  4: string desc,
  5: i32 playCount,
  6: i64 dayNum
}

struct BabyStoryBook {
  1: string title,
  2: string coverUrl,
  3: string desc,
  4: string url
}

struct BabyStory {
  1: string guide,
  2: string aim,
  3: list<BabyStoryBook> bookList
}

struct UnitHandbook {
  1: i64 unitHandBookId,
  2: string unitName,
  3: string title,
  4: string date,
  5: string picUrl,
  6: string subheadFirst,
  7: string contentFirst,
  8: string subheadSecond,
  9: string contentSecond,
  10: string subheadThird,
  11: string contentThird,
  12: string subheadFourth,
  13: string contentFourth
}
