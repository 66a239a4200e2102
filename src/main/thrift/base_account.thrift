namespace java com.qualatec.ybb.thrift.base.account

enum Gender {
  Male = 0,
  Female = 1,
}

enum Role {
  Parent = 0,
  Teacher = 1,
  Student = 2,
  SchoolManager = 3,
}

enum UserSource {
  SystemGranted = 0,
  Registered = 1,
  CenterUser = 2,
}

enum UserState {
  Unused = 0,
  Used = 1,
}

enum ChangeUserInfoType {
  Username = 0,
  Password = 1,
  PasswordSMS = 2,
  Avatar = 3,
  Gender = 4,
  Birthday = 5,
  RelationShip = 6,
}

struct UserBaseInfo {
  1: i64 userId,
  2: string accountName,
  3: string name,
  4: string avatar,
  5: Gender gender,
  6: Role role,
  7: UserSource source,
  8: i64 createTime,
  9: string relationship,
  10: UserState state,
  11: string userName,
  12: UserSource userSource,
  13: bool isMasterAccount,
  14: Role userRole,
  15: bool isInviteAuthority,
}

struct UserInfoV1 {
  1: UserBaseInfo user,
  2: string schoolName,
  3: i64 schoolId,
  4: string classNames,
  5: i64 familyId,
  6: string familyName,
  7: string cardSerial,
  8: string birthday,
  9: Gender gender,
}

struct LoginReq {
  1: string userName,
  2: string password,
  3: string token,
  4: string refresh_token,
}

struct LoginRsp {
  1: i64 loginUserId,
  2: string token,
  3: string refresh_token,
  4: bool isFirstLogin,
  5: binary extraData,
}

struct LoginExt {
  1: list<UserInfoV1> userList,
}

struct FamilyClientLoginReq {
}

struct FamilyClientLoginRsp {
}

struct SwitchUserReq {
  1: i64 userId,
}

struct SwitchUserRsp {
  1: i64 userId,
  2: string token,
  3: string refreshToken,
}

struct ChangeUserInfoReq {
  1: ChangeUserInfoType type,
  2: string newValue,
  3: string oldValue,
  4: string verifyCode,
  5: i64 actionId,
}

struct ChangeUserInfoRsp {
}

struct CheckUpdateReq {
  1: map<string, i64> checkConfigs,
}

struct CheckUpdateRsp {
  1: map<string, i64> checkConfigs,
}

struct GetUserInfoByIdReq {
  1: i64 userId,
}

struct GetUserInfoByIdRsp {
  1: UserBaseInfo userInfo,
}

struct InviteReq {
  1: string phoneNum,
  2: string roleName,
  3: i64 actionId,
}

struct InviteRsp {
}

struct InviteV2Req {
  1: string phoneNum,
  2: string roleName,
}

struct InviteV2Rsp {
  1: bool isFirst,
}

struct RelationshipNameReq {
}

struct RelationshipNameRsp {
  1: list<string> relNameList,
}

struct RemoveMemberReq {
  1: i64 userId,
}

struct RemoveMemberRsp {
}

struct BindCardReq {
  1: string cardSerialNumber,
}

struct BindCardRsp {
}
