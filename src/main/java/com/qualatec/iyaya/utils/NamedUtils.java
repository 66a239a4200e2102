/*
 * Holds one lazily created instance with fixed sample data: a name list, a count list, avatar and
 * child icon resource ids, and five arrays of nine entries each for titles, durations, counts,
 * icons and links. getInstance both creates the instance and fills the two lists. The getters hand
 * out the internal arrays and lists themselves, so writes through them change the shared instance.
 */
package com.qualatec.iyaya.utils;

import com.qualatec.cloudbaby_p.R;

import java.util.Arrays;
import java.util.List;

public class NamedUtils {
    private static NamedUtils mInstance = null;
    /**
     * Synchronized so two threads cannot both see null and build separate instances. initLists
     * must run here because the list fields start out null.
     */
    public synchronized static NamedUtils getInstance() {
        if (mInstance == null) {
            mInstance = new NamedUtils();
            mInstance.initLists();

        }
        return mInstance;
    }
    private String[] nameData={"常伟","李娟","杜琪","何小弱","王诗韵","刘莉","张翠萍","张丽芳","李建国","张明山","刘仁举","黄珍贺","陈献勇","王明达","常可秋","吴浩宇","杜子腾","李清清","万云","宋春晖","赵友亮","尉迟惠云","魏容","唐子萱","王一一"};
    /**
     * Has 36 entries against 25 names, so an index that is valid here may not exist in
     * getNameList.
     */
    private Integer[] countData={ 10,3,10,0,6,5,6,0,0,9,10,0,5,6,6, 0,0,0,0,0,8,8,4,2,3,4,5,0,0,7,7,7,0,7,0,7};
    private List<String> nameList =null;
    private List<Integer> countList =null;

    /**
     * Arrays.asList wraps the arrays without copying: set writes through to nameData and
     * countData, while add or remove throws UnsupportedOperationException.
     */
    private void initLists() {
        nameList = Arrays.asList(nameData);
        countList = Arrays.asList(countData);
    }

    public List<String> getNameList(){
        return nameList;
    }
    public List<Integer> getCountList(){
        return countList;
    }

    public  int[] AvatarResId={R.drawable.avatar_boy,R.drawable.avatar_girl,R.drawable.avatar_father,R.drawable.avatar_mother,R.drawable.avatar_teacher_male,R.drawable.avatar_teacher_female, cn.leancloud.chatkit.R.drawable.login_avatar};
    private int[] babyResId={R.drawable.baby_icon1,R.drawable.baby_icon2,R.drawable.baby_icon3,R.drawable.baby_icon4,R.drawable.baby_icon5,R.drawable.baby_icon6,R.drawable.baby_icon7,R.drawable.baby_icon8,R.drawable.baby_icon9};

    private String[] baby_title={"爱丽丝梦游仙境","白雪公主","冰雪皇后","海的女儿","皇帝的新装","哪吒闹海","孙悟空大闹天空","孙悟空偷吃人参果","小鸟大战太阳猪"};
    private String[] baby_time={"01:29:10","00:29:10","00:59:15","02:29:18","00:20:10","08:49:21","01:34:19","02:25:40","00:21:40"};
    private int[] baby_count={2796,4393,1560,1365,1525,5203,2911,3500,2149};
    private String[] baby_url={"http://m.babystory365.com/share/audio.htm?bookId=1145","http://m.babystory365.com/share/audio.htm?bookId=1126","http://m.babystory365.com/share/audio.htm?bookId=1132","http://m.babystory365.com/share/audio.htm?bookId=1127","http://m.babystory365.com/share/audio.htm?bookId=1128","http://m.babystory365.com/share/audio.htm?bookId=10258","http://m.babystory365.com/share/audio.htm?bookId=10060","http://m.babystory365.com/share/audio.htm?bookId=10268","http://m.babystory365.com/share/audio.htm?bookId=1243"};

    public int[] getBaby_count(){
        return baby_count;
    }
    public String[] getBabyTitle(){ return  baby_title;}
    public String[] getBabyTime(){return  baby_time;}
    public int[] getBabyicon(){return  babyResId;}
    public String[] getBabyRrl(){return  baby_url;}
}
