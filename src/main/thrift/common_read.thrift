namespace java com.qualatec.ybb.thrift.common.read

include "common.thrift"

enum ReadTagType {
  Newest = 1,
  Hottest = 2
}

struct ReadBook {
  1: i64 bookId,
  2: string name,
  3: string publisher,
  4: string desc,
  5: string coverUrl,
  6: string downloadUrl,
  7: string fileSize,
  8: i64 downloadTotal,
  9: i64 createTime
}

struct ReadBookSeries {
  1: i64 bookId
}

struct ReadBookDetail {
  1: ReadBook book,
  2: list<ReadBook> bookList,
  3: list<ReadBookSeries> bookSeriesList
}

struct ReadAgeGroup {
  1: i64 ageGroupId,
  2: string name
}

struct ReadClassify {
  1: i64 classifyId,
  2: string classifyCode,
  3: string classifyName,
  4: i64 storeId,
  5: string coverUrl,
  6: i64 clickTotal,
  7: bool isHot
}

struct ReadAllClassify {
  1: string classifyName,
  2: list<ReadClassify> classifyList
}

struct ReadSpecial {
  1: i64 specialId,
  2: string specialName,
  3: string coverUrl,
  4: i64 clickTotal
}

struct BookDetailReq {
  1: i64 bookId
}

struct BookDetailRsp {
  1: ReadBookDetail bookDetail
}

struct GetAgeGroupReq {
}

struct GetAgeGroupRsp {
  1: list<ReadAgeGroup> ageGroupList
}

struct GetAllClassifyListReq {
}

struct GetAllClassifyListRsp {
  1: list<ReadAllClassify> allClassifyList
}

struct GetDisplayClassifyListReq {
  1: i64 ageGroupId
}

struct GetDisplayClassifyListRsp {
  1: list<ReadClassify> classifyList
}

struct ClassifyDetailReq {
  1: i64 storeId,
  2: i64 classifyId,
  3: string classifyCode,
  4: ReadTagType tagType,
  5: common.CommonPageContext context,
  6: i32 showCount
}

struct ClassifyDetailRsp {
  1: list<ReadBook> bookList,
  2: bool hasMore
}

struct GetSpecialListReq {
  1: ReadTagType tagType,
  2: common.CommonPageContext context,
  3: i32 showCount
}

struct GetSpecialListRsp {
  1: list<ReadSpecial> specialList,
  2: bool hasMore
}

struct SpecialDetailReq {
  1: i64 specialId,
  2: common.CommonPageContext context,
  3: i32 showCount
}

struct SpecialDetailRsp {
  1: ReadSpecial special,
  2: list<ReadBook> bookList,
  3: i32 bookTotal,
  4: common.CommonPageContext context,
  5: bool hasMore
}

struct SeriesDetailReq {
  1: i64 seriesId,
  2: i32 showCount
}

struct SeriesDetailRsp {
  1: list<ReadBook> bookList,
  2: bool hasMore
}
