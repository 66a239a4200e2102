namespace java com.qualatec.ybb.thrift.family.parentschool

include "common.thrift"
include "base_classinfo.thrift"

struct VideoDes {
  1: string tile,
  2: string desc
}

struct Video {
  1: i64 lectureId,
  2: string title,
  3: string subTitle,
  4: string desc,
  5: string lectorer,
  6: string coverUrl,
  7: string coverBigUrl,
  8: string playUrl,
  9: string duration,
  10: i32 playCount,
  11: string term,
  12: bool isVip,
  13: bool isFull,
  14: bool isFinish,
  15: list<VideoDes> videoDesList
}

struct TermInfo {
  1: i32 term,
  2: i32 termType,
  3: string typeDesc,
  4: i64 validity
}

struct ActivateInfo {
  1: bool isActivate,
  2: list<string> termList,
  3: list<TermInfo> termInfoList
}

struct CourseCategory {
  1: i64 categoryId,
  2: string title,
  3: string desc,
  4: i32 count,
  5: i32 state,
  6: list<CourseCategory> child
}

struct SchoolClassMsg {
  1: i64 schoolId,
  2: string schoolName,
  3: list<base_classinfo.ClassInfo> classInfo
}

struct BindSchoolClassReq {
  1: i64 schooId,
  2: i64 classId
}

struct BindSchoolClassRsp {
}

struct CheckActivateDetailReq {
}

struct CheckActivateDetailRsp {
}

struct GetCodeVideoDetailReq {
  1: string code
}

struct GetCodeVideoDetailRsp {
  1: Video courseDetail,
  2: Video nextCourse,
  3: list<Video> recommendList
}

struct GetCourseCategoryReq {
}

struct GetCourseCategoryRsp {
  1: list<CourseCategory> courseCategoryList
}

struct GetCourseDetailReq {
  1: i64 lectureId
}

struct GetCourseDetailRsp {
  1: Video courseDetail,
  2: Video nextCourse,
  3: list<Video> recommendList
}

struct GetFreeVideoReq {
  1: common.CommonPageContext context
}

struct GetFreeVideoRsp {
  1: list<Video> videoList,
  2: bool hasMore
}

struct GetHomePageReq {
}

struct GetHomePageRsp {
  1: ActivateInfo activateInfo,
  2: string activateMsg,
  3: list<Video> planList
}

struct GetHomePageRecommendReq {
  1: common.CommonPageContext context
}

struct GetHomePageRecommendRsp {
  1: list<Video> recommendList,
  2: bool hasMore,
  3: common.CommonPageContext context
}

struct GetOpenedProvinceReq {
}

struct GetOpenedProvinceRsp {
  1: list<string> provinceList
}

struct GetOpenedCityReq {
  1: string province
}

struct GetOpenedCityRsp {
  1: list<string> cityList
}

struct GetOpenedDistrictReq {
  1: string city
}

struct GetOpenedDistrictRsp {
  1: list<string> districtList
}

struct GetSchoolAndClassReq {
  1: string province,
  2: string city,
  3: string district
}

struct GetSchoolAndClassRsp {
  1: list<SchoolClassMsg> schoolClassList
}

struct GetVideoByCategoryIdReq {
  1: i64 categoryId
}

struct GetVideoByCategoryIdRsp {
  1: list<Video> videoList
}

struct GetVideoPlanReq {
  1: common.CommonPageContext context
}

struct GetVideoPlanRsp {
  1: list<Video> videoList,
  2: bool hasMore,
  3: common.CommonPageContext context
}

struct ParentSchoolCardActivateReq {
  1: string cardCode,
  2: string psw
}

struct ParentSchoolCardActivateRsp {
  1: ActivateInfo activateInfo,
  2: string term,
  3: string time
}

struct UpdateVideoStateReq {
  1: i64 lectureId
}

struct UpdateVideoStateRsp {
}
