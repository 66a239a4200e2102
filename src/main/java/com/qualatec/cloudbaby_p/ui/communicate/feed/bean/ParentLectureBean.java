/*
 * Copies lecture records received from the server (ParentLecture, wrapped in several response
 * types) into ParentLectureBean rows stored in a local ORMLite table. Every static RspToBean
 * overload hands its lecture objects to the two-argument version, which copies the fields. The
 * single-lecture overloads return one bean, and the history and favorite overloads return lists.
 * The generated local id is never copied from the server, so lectureId is the value that ties a
 * row to a server lecture. Only the history overload sets isHistroy, which keeps history rows
 * apart from favorite rows in the same table.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feed.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.ybb.thrift.base.parentschool.GetParentLectureFavoritesRsp;
import com.qualatec.ybb.thrift.base.parentschool.GetParentLectureHistoriesRsp;
import com.qualatec.ybb.thrift.base.parentschool.ParentLecture;
import com.qualatec.ybb.thrift.base.parentschool.ParentLectureRsp;
import com.qualatec.ybb.thrift.base.parentschool.SetParentLectureFavoriteRsp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "ParentLectureBean")
public class ParentLectureBean implements Cloneable, Serializable {

    /**
     * 记录id,（本地数据库的，新增为0）
     */
    @DatabaseField(columnName = "id", generatedId = true, unique = true)
    public long id;

    /**
     * 家长微讲堂id
     */
    @DatabaseField(columnName = "lectureId")
    public long lectureId;

    /**
     * 微讲堂标题
     */
    @DatabaseField(columnName = "title")
    public String title;


    /**
     * 微讲堂封面图地址
     */
    @DatabaseField(columnName = "coverUrl")
    public String coverUrl;

    /**
     * 主讲人
     */
    @DatabaseField(columnName = "lectorer")
    public String lectorer;


    /**
     * 视频时长
     */
    @DatabaseField(columnName = "duration")
    public String duration;
    /**
     * 简介
     */
    @DatabaseField(columnName = "detail")
    public String detail;


    /**
     * 是否收藏
     */
    @DatabaseField(columnName = "favorited")
    public boolean favorited;
    /**
     * 收藏数量
     */
    @DatabaseField(columnName = "favoriteCount")
    public long favoriteCount;

    /**
     * 评论数量（展开1层）
     */
    @DatabaseField(columnName = "commentCnt")
    public int commentCnt = 0;

    /**
     * 播放量（累积）
     */
    @DatabaseField(columnName = "playedCount")
    public long playedCount;
    /**
     * 视频播放地址
     */
    @DatabaseField(columnName = "playUrl")
    public String playUrl;

    /**
     * 备份视频播放地址
     */
    @DatabaseField(columnName = "backupUrl")
    public String backupUrl;

    /**
     * 发布时间
     */
    @DatabaseField(columnName = "publishDate")
    public long publishDate;

    //是否是历史
    @DatabaseField(columnName = "isHistroy")
    public boolean isHistroy=false;

    /**
     * Copies the lecture's fields into the given bean in place and returns that same bean. If
     * either argument is null the bean comes back unchanged, which is null when the bean is null.
     * id and isHistroy are never touched, so a bean that already has a database id keeps it and
     * the caller decides the history flag. If a getter throws, the fields assigned before it keep
     * their new values and the rest keep their old ones.
     */
    public static ParentLectureBean RspToBean(ParentLectureBean bean, ParentLecture lecture) {
        if (bean == null || lecture == null)
            return bean;
        try {
            bean.lectureId = lecture.getLectureId();
            bean.publishDate = lecture.getPublishDate();
            bean.coverUrl = lecture.getCoverUrl();
            bean.title = lecture.getTitle();
            bean.lectorer = lecture.getLectorer();
            bean.duration = lecture.getDuration();
            bean.detail = lecture.getDetail();
            bean.favorited = lecture.isFavorited();
            bean.favoriteCount = lecture.getFavoriteCount();
            bean.playedCount = lecture.getPlayedCount();
            bean.playUrl = lecture.getPlayUrl();
            bean.backupUrl = lecture.getBackupUrl();
            bean.commentCnt = lecture.commentCnt;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Returns null when the response or its lecture is null. Otherwise it returns a new bean whose
     * id is still 0, so it is not yet linked to any stored row.
     */
    public static ParentLectureBean RspToBean(ParentLectureRsp rsp) {
        ParentLectureBean bean = null;
        if (rsp == null)
            return bean;
        try {
            if (rsp.getLecture() != null) {
                bean = new ParentLectureBean();
                ParentLecture lecture = rsp.getLecture();
                bean = ParentLectureBean.RspToBean(bean, lecture);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Same shape as the plain lecture response, but it reads newLecture, so the bean carries the
     * favorited flag and favoriteCount as they stand after the favorite change.
     */
    public static ParentLectureBean RspToBean(SetParentLectureFavoriteRsp rsp) {
        ParentLectureBean bean = null;
        if (rsp == null)
            return bean;
        try {
            if (rsp.getNewLecture() != null) {
                bean = new ParentLectureBean();
                ParentLecture lecture = rsp.getNewLecture();
                bean = ParentLectureBean.RspToBean(bean, lecture);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Returns null when the response or its history list is null, and an empty list when the
     * server list is empty. A null element still adds a bean with default fields, because the copy
     * returns the fresh bean unchanged.
     */
    public static List<ParentLectureBean> RspToBean(GetParentLectureHistoriesRsp rsp) {
        List<ParentLectureBean> list = null;
        if (rsp == null)
            return list;
        try {
            if (rsp.getHistoryList() != null) {
                list=new ArrayList<ParentLectureBean>();
                for (ParentLecture lecture: rsp.getHistoryList()) {
                    ParentLectureBean bean = new ParentLectureBean();
                    bean = ParentLectureBean.RspToBean(bean, lecture);
                    // Set after the copy because the two-argument RspToBean never writes
                    // isHistroy.
                    bean.isHistroy=true;
                    list.add(bean);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Favorite beans keep isHistroy at its default of false, which tells them apart from history
     * beans in the shared table.
     */
    public static List<ParentLectureBean> RspToBean(GetParentLectureFavoritesRsp rsp) {
        List<ParentLectureBean> list = null;
        if (rsp == null)
            return list;
        try {
            if (rsp.getFavoriteList() != null) {
                list=new ArrayList<ParentLectureBean>();
                for (ParentLecture lecture: rsp.getFavoriteList()) {
                    ParentLectureBean bean = new ParentLectureBean();
                    bean = ParentLectureBean.RspToBean(bean, lecture);
                    list.add(bean);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
