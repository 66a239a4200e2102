namespace java com.qualatec.ybb.thrift.family.ParentingInfo

include "common.thrift"
include "base_content.thrift"

struct ContentGroup {
  1: string title,
  2: list<base_content.ContentDetail> contentDetails
}

struct ContentTag {
  1: i64 tagId,
  2: string name
}

struct GetParentArticleReq {
  1: base_content.ResourceType resourceType,
  2: i64 categoryId,
  3: i64 tagId,
  4: i32 flag,
  5: common.CommonPageContext context
}

struct GetParentArticleRsp {
  1: list<base_content.ContentDetail> articles,
  2: bool hasMore,
  3: common.CommonPageContext context
}

struct GetParentCategoryReq {
  1: base_content.ResourceType resourceType
}

struct GetParentCategoryRsp {
  1: list<base_content.ContentCategory> categorys
}

struct GetParentInfoRecomReq {
  1: base_content.ResourceType resourceType,
  2: common.CommonPageContext context
}

struct GetParentInfoRecomRsp {
  1: list<ContentGroup> groups,
  2: bool hasMore,
  3: common.CommonPageContext context
}

struct GetParentInfoTagReq {
  1: base_content.ResourceType resourceType
}

struct GetParentInfoTagRsp {
  1: list<ContentTag> tags
}

struct PostParentingProblemReq {
  1: base_content.ResourceType resourceType,
  2: string question
}

struct PostParentingProblemRsp {
}
