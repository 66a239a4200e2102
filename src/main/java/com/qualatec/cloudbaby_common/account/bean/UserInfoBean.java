/*
 * One user of an account, saved inside the account row by Java serialization together with its
 * class and group lists and a time kept next to them. The fixed serialVersionUID lets stored rows
 * be read back as long as the fields stay compatible.
 */
package com.qualatec.cloudbaby_common.account.bean;

import com.qualatec.ybb.thrift.base.account.UserInfoV1;
import com.qualatec.ybb.thrift.base.classinfo.ClassInfo;
import com.qualatec.ybb.thrift.base.classinfo.GroupInfo;

import java.io.Serializable;
import java.util.List;

public class UserInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public UserInfoV1 userInfo;
	public List<ClassInfo> classInfos;
	public List<GroupInfo> groupInfos;
	public long classTime;
	
	public static UserInfoBean makeUserInfoBean(UserInfoV1 userInfo) {
		UserInfoBean result = new UserInfoBean();
		result.userInfo = userInfo;
		return result;
	}
	
	@Override
    public String toString() {
        return "[userInfo:"+userInfo
                +" classInfos:"+classInfos
                +" groupInfos:"+groupInfos
                +"]";
    }

}
