/*
 * Builds sample check-in logs, child states and feeds in memory. getSignLogList combines
 * getSignType with TimeUtils roll-call times, and isAttendance reads such a list back. getBabyList
 * draws names from the shared babyName array, and getFeedList stamps every feed with the current
 * account's user.
 */
package com.qualatec.iyaya.utils;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.checkin.SignLog;
import com.qualatec.ybb.thrift.base.checkin.SignType;
import com.qualatec.ybb.thrift.base.checkin.SignUserState;
import com.qualatec.ybb.thrift.base.feed.Feed;
import com.qualatec.ybb.thrift.base.feed.LinkText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DemoDataUtils {


    /**
     * Produces four logs, one per getSignType case, all dated today: i=0 is a robot sign-in at
     * 9:00, i=1 a teacher sign-out at 14:00, i=2 a teacher sign-in at 9:00 and i=3 a robot
     * sign-out at 14:00.
     */
    public static List<SignLog> getSignLogList(){
        List <SignLog> signLogs=new ArrayList<SignLog>();
        for (int i=0;i<4;i++){
           SignLog log=new SignLog();
            log.logId=i;
            log.signType=getSignType(i);
            log.signTime=i%2==0? TimeUtils.getRollCallAm().getTimeInMillis():TimeUtils.getRollCallPm().getTimeInMillis();
            if(SignType.SIGN_IN_BY_TEACHER==log.signType||SignType.SIGN_OUT_BY_TEACHER==log.signType){
                log.guardianId=10;
            }
            if(SignType.SIGN_OUT_BY_ROBOT==log.signType){
                log.guardianName="爷爷";
                log.guardianImageExpiryTime= TimeUtils.nextMondy().getTimeInMillis();
                log.guardianImageUrl="";
            }
            signLogs.add(log);
        }
        return signLogs;
    }
    /**
     * Null or empty lists give false; the list from getSignLogList gives true at index 0.
     */
    public static boolean isAttendance(List <SignLog> signLogs ){
        if(signLogs!=null&&signLogs.size()>0){
            for (int i=0;i<signLogs.size();i++){
                if(SignType.SIGN_IN_BY_TEACHER==signLogs.get(i).signType||SignType.SIGN_IN_BY_ROBOT==signLogs.get(i).signType){
                    return  true;
                }
            }
        }

        return  false;
    }
    /**
     * A negative num such as -1 leaves remainder -1 in Java and so falls to the default case.
     */
    private static SignType getSignType(int num) {
        SignType type=SignType.SIGN_OUT_BY_TEACHER;
        switch (num%4){
            case 0:
                type=SignType.SIGN_IN_BY_ROBOT;
                break;
            case 1:
                type=SignType.SIGN_OUT_BY_TEACHER;
                break;
            case 2:
                type=SignType.SIGN_IN_BY_TEACHER;
                break;
            case 3:
                type=SignType.SIGN_OUT_BY_ROBOT;
                break;
            default:{

                type=SignType.SIGN_OUT_BY_TEACHER;}
        }
        return type;
    }

    public static String[] flowerName={"考勤","吃饭","卫生","好好学习","休息","思想品德","积极劳动"};


    /**
     * Arrays.asList is backed by babyName, so the shuffle reorders that static array itself. num
     * is capped at its 24 names: getBabyList(30) yields userIds 1 to 24, and num <= 0 yields an
     * empty list.
     */
    public static List<SignUserState> getBabyList(int num) {
        List<String> nameList =Arrays.asList(babyName);
        Collections.shuffle(nameList);
        int max=num;
        if(max>nameList.size()) max=nameList.size();
        List <SignUserState> list=new ArrayList<SignUserState>();
        for (int i=0;i<max;i++){
            SignUserState userState=new SignUserState();
            UserBaseInfo user=new UserBaseInfo();
            user.userId=(i+1);
            user.name=nameList.get(i);
            userState.user=user;
            // The random value spans 0..9999, and 3334 of those values divide by 3, so about one
            // child in three is marked present.
            userState.isPresented=(((int)(Math.random()*10000)%3)==0);
            list.add(userState);
        }
        return list;
    }

    public static String[] babyName={"周迅","刘亦菲","范冰冰","郭德纲","夏雨","蒋勤勤","刘烨","董洁","陈道明","韩雪","胡静","章子怡","高圆圆","胡歌","袁泉","陈好","李咏","孙俪","杨议","杨少华","任泉","赵薇","李冰冰","师洋" };



    /**
     * Needs AccountManager to hold a current user. Of the ten feeds only the fourth (i=3) has a
     * photo, and feeds with even indexes are liked with likeCount 1.
     */
    public  static List<Feed> getFeedList(){
        List<Feed> list=new ArrayList<>();
        for(int i=0;i<10;i++){
            Feed feed=new Feed();
            feed.feedId=(i+1);
            feed.user= AccountManager.getInstance().getCurrentUser().user;
            feed.createTime= System.currentTimeMillis();
            feed.content=new LinkText(i+"这是一个测试用的的Feed！ 请不要当真^_^");
            if(3==i){

                List<String> photoList=new ArrayList<>();
                photoList.add("5/2015/1438242692046_i9h515ttk32q.jpg");
                feed.photoList=photoList;
            }else {
                feed.photoList=null;
            }
            feed.likeList=null;
            feed.isLiked=i%2==0;
            feed.isCollected=false;
            feed.commentList=null;
            // fakeId comes from the clock, so feeds built in the same millisecond share it.
            feed.fakeId=String.valueOf(System.currentTimeMillis());
            feed.likeCount=feed.isLiked?1:0;
            feed.commentCount=0;
            list.add(feed);
        }
        return list;
    }

}
