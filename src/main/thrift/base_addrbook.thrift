namespace java com.qualatec.ybb.thrift.base.addrbook

include "base_account.thrift"
include "base_classinfo.thrift"

struct AddressBook {
  1: list<base_classinfo.GroupInfo> groupList
}

struct GetAddressBookReq {
}

struct GetAddressBookRsp {
  1: AddressBook addressBook
}

struct GetFamilyMembersReq {
}

struct GetFamilyMembersRsp {
  1: list<base_account.UserBaseInfo> familyMembers
}
