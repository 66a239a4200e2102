namespace java com.qualatec.ybb.thrift.common.favorites

include "common.thrift"

enum FavoritesType {
  CampusNews = 1,
  ParentInfo = 2,
  ProfessorTalk = 3
}

struct MyFavorites {
  1: i64 resId,
  2: string resName,
  3: FavoritesType resType,
  4: string coverUrl,
  5: string memo,
  6: string childName,
  7: i64 lookNum
}

struct GetResFavoritesListReq {
  1: FavoritesType favorType,
  2: common.CommonPageContext context
}

struct GetResFavoritesListRsp {
  1: list<MyFavorites> favoritesList,
  2: common.CommonPageContext context,
  3: bool hasMore
}
