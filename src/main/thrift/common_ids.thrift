namespace java com.qualatec.ybb.thrift.common.ids

include "base_account.thrift"

struct VerifyOnceTokenReq {
  1: i32 accountId,
  2: string onceToken
}

struct VerifyOnceTokenRsp {
  1: base_account.LoginRsp onceTokenLoginRsp
}
