namespace java com.qualatec.ybb.thrift.base.feed

include "common.thrift"
include "base_account.thrift"

enum FeedType {
  Homework = 1,
  ParentChildAct = 2,
  SharedURL = 3,
}

enum FeedActionType {
  Like = 1,
  Unlike = 2,
  Collect = 3,
  UnCollect = 4,
  DeleteFeed = 5,
  DeleteComment = 6,
  CleanMessages = 7,
}

struct Link {
  1: i32 location,
  2: i32 length,
  3: string link,
  4: i32 color,
}

struct LinkText {
  1: string text,
  2: optional list<Link> links,
}

struct FeedUserInfo {
  1: i64 userId,
  2: string name,
}

struct Comment {
  1: i64 commentId,
  2: i64 feedId,
  3: FeedUserInfo user,
  4: FeedUserInfo reply,
  5: LinkText content,
  6: i64 createTime,
}

struct Feed {
  1: i64 feedId,
  2: base_account.UserBaseInfo user,
  3: i64 createTime,
  4: LinkText content,
  5: list<string> photoList,
  6: list<FeedUserInfo> likeList,
  7: bool isLiked,
  8: bool isCollected,
  9: list<Comment> commentList,
  10: string fakeId,
  11: i32 likeCount,
  12: i32 commentCount,
  13: FeedType feedType,
  14: i64 pFeedId,
}

struct MiniFeed {
  1: FeedUserInfo user,
  2: i64 createTime,
  3: i32 type,
  4: LinkText content,
  5: LinkText originContent,
  6: string originPhoto,
  7: i64 originFeedId,
}

struct Amusement {
  1: i64 actId,
  2: string actName,
  3: string photoURL,
  4: LinkText content,
  5: base_account.UserBaseInfo user,
  6: i64 useCount,
  7: i64 likeCount,
  8: i64 commentCount,
}

struct AmusementV2 {
  1: Amusement amusement,
  2: string schema,
}

struct BannerInfo {
  1: string photoURL,
  2: string schema,
}

struct BusinessFeed {
  1: i32 type,
  2: string avatar,
  3: string creator,
  4: i64 publishTime,
  5: string content,
  6: list<string> photos,
  7: string detailUrl,
}

struct GetFeedListReq {
  1: common.CommonPageContext context,
  2: i64 actId,
}

struct GetFeedListRsp {
  1: common.CommonPageContext context,
  2: list<Feed> feedList,
  3: bool hasMore,
}

struct GetFeedReq {
  1: i64 feedId,
}

struct GetFeedRsp {
  1: Feed feed,
}

struct GetMyFeedListReq {
  1: common.CommonPageContext context,
}

struct GetMyFeedListRsp {
  1: common.CommonPageContext context,
  2: list<MiniFeed> feedList,
  3: bool hasMore,
}

struct GetFavoriteListReq {
  1: common.CommonPageContext context,
  2: i64 userId,
}

struct GetFavoriteListRsp {
  1: common.CommonPageContext context,
  2: list<Feed> feedList,
  3: bool hasMore,
  4: i64 joinTime,
}

struct GetAllMyFamilyFeedListReq {
  1: common.CommonPageContext context,
}

struct GetAllMyFamilyFeedListRsp {
  1: common.CommonPageContext context,
  2: list<Feed> feedList,
}

struct GetParentChildActListReq {
  1: common.CommonPageContext context,
}

struct GetParentChildActListRsp {
  1: common.CommonPageContext context,
  2: list<Feed> feedList,
}

struct GetUserLatestAlbumReq {
  1: i64 userId,
}

struct GetUserLatestAlbumRsp {
  1: list<string> photoUrls,
}

struct GetAmusementReq {
  1: i64 actId,
}

struct GetAmusementRsp {
  1: Amusement amusement,
}

struct GetAmusementListReq {
  1: common.CommonPageContext context,
  2: bool queryBanner,
}

struct GetAmusementListRsp {
  1: common.CommonPageContext context,
  2: list<Amusement> amusementList,
}

struct GetAmusementBannerListReq {
}

struct GetAmusementBannerListRsp {
  1: list<AmusementV2> amusementList,
}

struct GetBannerListReq {
  1: string position,
}

struct GetBannerListRsp {
  1: list<BannerInfo> bannerList,
}

struct GetBusinessFeedReq {
}

struct GetBusinessFeedRsp {
  1: list<BusinessFeed> businessFeedList,
}

struct PostFeedReq {
  1: LinkText content,
  2: list<string> photoList,
  3: string fakeId,
  4: i64 actId,
}

struct PostFeedRsp {
  1: i64 feedId,
}

struct PostCommentReq {
  1: i64 feedId,
  2: LinkText content,
  3: FeedUserInfo replyTo,
}

struct PostCommentRsp {
  1: i64 commentId,
}

struct PostFeedActionReq {
  1: FeedActionType actionType,
  2: i64 actionId,
}

struct PostFeedActionRsp {
}
