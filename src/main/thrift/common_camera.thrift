namespace java com.qualatec.ybb.thrift.common.camera

struct AddFaceInfoReq {
  1: i64 userId,
  2: i16 role,
  3: i64 schoolId,
  4: string faceImgUrl
}

struct FaceInfoRsp {
}
