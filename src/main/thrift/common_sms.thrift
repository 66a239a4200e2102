namespace java com.qualatec.ybb.thrift.common.sms

struct SMSContent {
  1: string smsContent
}

struct GetSMSContentReq {
  1: string templateCode,
  2: list<string> params
}

struct GetSMSContentRsp {
  1: SMSContent content
}

struct SendSMSReq {
  1: string templateCode,
  2: string sendPhone,
  3: list<string> params
}

struct SendSMSRsp {
  1: bool isSuccess,
  2: string msg
}
