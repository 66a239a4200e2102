namespace java com.qualatec.ybb.thrift.teacher.feed

include "base_feed.thrift"

struct TeacherPostFeedReq {
  1: base_feed.LinkText content,
  2: list<string> photoList,
  3: string fakeId,
  4: i64 actId,
  5: base_feed.FeedType resourceType,
  6: i64 resourceId
}

struct TeacherPostFeedRsp {
  1: i64 feedId,
  2: string fakeId,
  3: base_feed.Feed feed
}
