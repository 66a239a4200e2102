namespace java com.qualatec.ybb.thrift.common

enum RetCode {
  Ok = 0,
  Error = 1,
  InvalidToken = 2,
  PkgDecError = 3,
  PkgNullError = 4,
  NoNetwork = 10,
  NetworkError = 11
}

enum DeviceType {
  DeviceType_Android = 1
}

enum ApplicationType {
  P = 1
}

struct Net {
  1: i8 netType,
  2: i8 ipType,
  3: i32 requestIp
}

struct Client {
  1: string versionName,
  2: i32 versionCode,
  3: i32 buildNum,
  4: string channel
}

struct Device {
  1: string imei,
  2: string mac,
  3: string sdkName,
  4: i32 sdkVersion,
  5: string brand,
  6: string model,
  7: DeviceType deviceType
}

struct Header {
  1: map<string, string> ext,
  2: i32 requestId,
  3: string requestName,
  4: string token,
  5: string refresh_token,
  6: string accountName,
  7: i64 userId,
  8: string appId,
  9: string appKey,
  10: string version,
  11: i32 areaCode,
  12: i32 isForeground,
  13: i64 svrTimestamp,
  14: i64 clientTimestamp,
  15: Net net,
  16: Client client,
  17: Device device
}

struct Request {
  1: Header header,
  2: binary body
}

struct Response {
  1: Header header,
  2: RetCode retCode,
  3: string retMsg,
  4: binary body
}

enum ContentMimeType {
  Text = 1,
  Image = 2,
  Video = 3,
  Flash = 4,
  H5 = 5,
  URL = 6,
  InAppURL = 7,
  HtmlPackage = 8,
  BabyStory = 9
}

struct CommonPageContext {
  1: string member,
  2: i64 timeStamp,
  3: bool hasMore
}

struct CheckVerifyCodeReq {
  1: i64 actionId,
  2: string content
}

struct CheckVerifyCodeRsp {
}

struct SendSMSVerifyCodeReq {
  1: string phoneNumber
}

struct SendSMSVerifyCodeRsp {
  1: i64 actionId
}

struct SendSMSVerifyCodeV2Req {
  1: i16 optType,
  2: string phoneNumber
}

struct SendSMSVerifyCodeV2Rsp {
  1: i64 actionId
}
