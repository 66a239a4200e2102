namespace java com.qualatec.ybb.thrift.common.score

enum OperationType {
  OpenApp = 1,
  SendFeed = 2,
  CommentFeed = 3,
  ByCommentFeed = 4,
  FavorFeed = 5,
  InviteFamily = 6,
  FamilyChat = 7,
  CompleteDetailMsg = 8,
  ReadBook = 9,
  PlayVideo = 10,
  ReadInfo = 11,
  CommentInfo = 12,
  ReadNotice = 13,
  ReadParentReed = 14,
  FeedbackExercise = 15,
  FeedbackParentActivity = 16
}


enum ScoreType {
  Point = 1
}

enum ScoreCycle {
  Once = 1,
  Day = 2
}

enum ScoreIncreaseType {
  Once = 1,
  Attain = 2
}

struct ScoreRuleItem {
  1: i32 operationType,
  2: ScoreType scoreType,
  3: ScoreCycle scoreCycle,
  4: ScoreIncreaseType increaseType,
  5: string scoreJson,
  6: i32 scoreLimit,
  7: string scoreLimitObj,
  8: string memo,
  9: string instructionsUrl,
  10: string appJson,
  11: string requstName,
  12: bool isShow
}

struct GetScoreRuleReq {
  1: ScoreType scoreType
}

struct GetScoreRuleRsp {
  1: list<ScoreRuleItem> scoreRuleList
}

struct GetScoreTotalReq {
  1: ScoreType scoreType
}

struct GetScoreTotalRsp {
  1: i64 totalScore
}

struct PostScoreReq {
  1: i32 operType,
  2: i64 byOperUserId
}

struct PostScoreRsp {
  1: i64 totalScore
}
