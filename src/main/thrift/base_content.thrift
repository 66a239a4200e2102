namespace java com.qualatec.ybb.thrift.base.content

include "common.thrift"

enum ResourceType {
  CampusNews = 1,
  ParentInfo = 2,
  ProfessorTalk = 3
}

enum ResourceActionType {
  Like = 1,
  Unlike = 2,
  Collect = 3,
  UnCollect = 4
}

struct ContentCategory {
  1: i64 categoryId,
  2: string categoryName,
  3: string keysWord,
  4: i64 lookNum,
  5: string iconUrl,
  6: string showConUrl,
  7: bool isRecom,
  8: ResourceType resourceType
}

struct ContentDetail {
  1: i64 resourceId,
  2: ResourceType resourceType,
  3: string title,
  4: string coverUrl,
  5: string introduction,
  6: string categoryName,
  7: string contentText,
  8: i64 lookNum,
  9: i64 likeNum,
  10: bool isLike,
  11: bool isFavor
}

struct GetCategoryArticleReq {
  1: i64 categoryId,
  2: ResourceType resourceType,
  3: common.CommonPageContext context
}

struct GetCategoryArticleRsp {
  1: list<ContentDetail> articles,
  2: common.CommonPageContext context,
  3: bool hasMore
}

struct GetArticleDetailReq {
  1: i64 resourceId,
  2: ResourceType resourceType
}

struct GetArticleDetailRsp {
  1: ContentDetail content
}

struct PostResourceActionReq {
  1: ResourceActionType actionType,
  2: i64 resId,
  3: string resName,
  4: ResourceType resourceType
}

struct PostResourceActionRsp {
}
