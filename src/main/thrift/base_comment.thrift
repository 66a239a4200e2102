namespace java com.qualatec.ybb.thrift.base.comment

include "base_feed.thrift"

enum CommentObjectType {
  Notice = 1,
  ParentLecture = 2,
  Scheduler = 3
}

struct CommentV2 {
  1: i64 commentId,
  2: i64 objectID,
  3: base_feed.FeedUserInfo user,
  4: base_feed.FeedUserInfo reply,
  5: base_feed.LinkText content
}

struct GetCommentListV2Req {
  1: i64 objectID,
  2: CommentObjectType type
}

struct GetCommentListV2Rsp {
  1: list<CommentV2> commentList
}

struct PostCommentV2Req {
  1: i64 objectID,
  2: CommentObjectType type,
  3: base_feed.LinkText content,
  4: base_feed.FeedUserInfo replyTo
}

struct PostCommentV2Rsp {
  1: i64 commentId
}

struct DelCommentV2Req {
  1: i64 commentId
}

struct DelCommentV2Rsp {
}
