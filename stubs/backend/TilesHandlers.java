// The stand-in backend's class tile handlers: notices, attendance, red flowers, recipes, campus news, syllabus, time card, activities.
package backend;

import com.google.gson.Gson;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.addrbook.AddressBook;
import com.qualatec.ybb.thrift.base.addrbook.GetAddressBookRsp;
import com.qualatec.ybb.thrift.base.checkin.GetBindedSmartCardCodeRsp;
import com.qualatec.ybb.thrift.base.checkin.PostBindSmartCardReq;
import com.qualatec.ybb.thrift.base.checkin.PostBindSmartCardRsp;
import com.qualatec.ybb.thrift.base.checkin.SignLog;
import com.qualatec.ybb.thrift.base.checkin.SignReportUserState;
import com.qualatec.ybb.thrift.base.checkin.SignStatesReportReq;
import com.qualatec.ybb.thrift.base.checkin.SignStatesReportRsp;
import com.qualatec.ybb.thrift.base.checkin.SignType;
import com.qualatec.ybb.thrift.base.classinfo.ClassInfo;
import com.qualatec.ybb.thrift.base.classinfo.GetClassListRsp;
import com.qualatec.ybb.thrift.base.classinfo.GroupInfo;
import com.qualatec.ybb.thrift.base.comment.CommentObjectType;
import com.qualatec.ybb.thrift.base.comment.CommentV2;
import com.qualatec.ybb.thrift.base.comment.DelCommentV2Req;
import com.qualatec.ybb.thrift.base.comment.DelCommentV2Rsp;
import com.qualatec.ybb.thrift.base.comment.GetCommentListV2Req;
import com.qualatec.ybb.thrift.base.comment.GetCommentListV2Rsp;
import com.qualatec.ybb.thrift.base.comment.PostCommentV2Req;
import com.qualatec.ybb.thrift.base.comment.PostCommentV2Rsp;
import com.qualatec.ybb.thrift.base.content.ContentDetail;
import com.qualatec.ybb.thrift.base.content.GetCategoryArticleReq;
import com.qualatec.ybb.thrift.base.content.GetCategoryArticleRsp;
import com.qualatec.ybb.thrift.base.content.ResourceType;
import com.qualatec.ybb.thrift.base.cookbook.DayRecipe;
import com.qualatec.ybb.thrift.base.cookbook.Food;
import com.qualatec.ybb.thrift.base.cookbook.FoodIngredients;
import com.qualatec.ybb.thrift.base.cookbook.FoodRecommend;
import com.qualatec.ybb.thrift.base.cookbook.GetWeekHealthRecipeReq;
import com.qualatec.ybb.thrift.base.cookbook.GetWeekHealthRecipeRsp;
import com.qualatec.ybb.thrift.base.cookbook.MealRecipe;
import com.qualatec.ybb.thrift.base.feed.Amusement;
import com.qualatec.ybb.thrift.base.feed.FeedUserInfo;
import com.qualatec.ybb.thrift.base.feed.GetAmusementListReq;
import com.qualatec.ybb.thrift.base.feed.GetAmusementListRsp;
import com.qualatec.ybb.thrift.base.feed.GetAmusementReq;
import com.qualatec.ybb.thrift.base.feed.GetAmusementRsp;
import com.qualatec.ybb.thrift.base.feed.Link;
import com.qualatec.ybb.thrift.base.feed.LinkText;
import com.qualatec.ybb.thrift.base.notice.GetNoticeCheckFeedbackReq;
import com.qualatec.ybb.thrift.base.notice.GetNoticeCheckFeedbackRsp;
import com.qualatec.ybb.thrift.base.notice.GetNoticeFeedV2Req;
import com.qualatec.ybb.thrift.base.notice.GetNoticeFeedV2Rsp;
import com.qualatec.ybb.thrift.base.notice.NoticeFeedV2;
import com.qualatec.ybb.thrift.base.notice.NoticeFeedback;
import com.qualatec.ybb.thrift.base.notice.NoticeState;
import com.qualatec.ybb.thrift.base.notice.PostOAActionReq;
import com.qualatec.ybb.thrift.base.notice.PostOAActionRsp;
import com.qualatec.ybb.thrift.base.redflower.ClassTopReq;
import com.qualatec.ybb.thrift.base.redflower.ClassTopRsp;
import com.qualatec.ybb.thrift.base.redflower.RedfDayRecord;
import com.qualatec.ybb.thrift.base.redflower.RedfListByParentReq;
import com.qualatec.ybb.thrift.base.redflower.RedfListByParentRsp;
import com.qualatec.ybb.thrift.base.redflower.RedfRecord;
import com.qualatec.ybb.thrift.base.redflower.RedfUserInfo;
import com.qualatec.ybb.thrift.base.redflower.RedfWeekRecord;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.common.camera.AddFaceInfoReq;
import com.qualatec.ybb.thrift.common.camera.FaceInfoRsp;
import com.qualatec.ybb.thrift.common.course.CourseType;
import com.qualatec.ybb.thrift.family.coursecontent.UnitInfo;
import com.qualatec.ybb.thrift.teacher.scheduler.DaySchedule;
import com.qualatec.ybb.thrift.teacher.scheduler.GetSchedulesReq;
import com.qualatec.ybb.thrift.teacher.scheduler.GetSchedulesRsp;
import com.qualatec.ybb.thrift.teacher.scheduler.ScheduleItem;
import com.qualatec.ybb.thrift.teacher.scheduler.TeacherUnit;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;

/**
 * Registers request handlers on the given server for notices, comments, attendance, red flowers,
 * recipes, campus news, schedules, smart cards, face images, activities, class lists and the
 * address book, all answered from one State read from tiles.json in the server's data directory
 * when register runs. Stored items carry days-ago counts instead of dates, and ago, week and
 * monday turn those counts into times relative to the current day. Notice, news and activity lists
 * go through page, which keeps items older than the request context's timestamp, sorts them newest
 * first and writes the next context. Comments, read marks, card bindings and face images are
 * changed in memory objects. Attendance logs are computed from each child's stored minutes and the
 * day of the month, not read from recorded sign-ins.
 */
public class TilesHandlers {
    static class State {
        List<Notice> notices = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Att> attendance = new ArrayList<>();
        List<Flower> flowers = new ArrayList<>();
        List<Week> recipes = new ArrayList<>();
        List<Ingr> ingredients = new ArrayList<>();
        List<Article> articles = new ArrayList<>();
        List<Sched> schedules = new ArrayList<>();
        List<Act> amusements = new ArrayList<>();
        Map<Long, String> faces = new HashMap<>();
        long nextComment = 1000;
    }

    static class Notice {
        long id, classId, teacherId;
        int daysAgo, hour, photos;
        String content, link, url;
        Set<Long> readBy = new HashSet<>();
    }

    static class Comment {
        long id, objectId, userId, replyTo;
        int type;
        String text;
    }

    static class Att {
        long childId;
        List<Integer> absent = new ArrayList<>();
        List<String> guardians = new ArrayList<>();
        int in = 480, out = 990;
    }

    static class Flower {
        long childId, teacherId;
        int daysAgo, count;
        String words, comment;
    }

    static class Week {
        int week;
        List<String> days = new ArrayList<>();
    }

    static class Ingr {
        int week;
        String name, ref, result;
        List<String> foods = new ArrayList<>();
    }

    static class Article {
        long id, lookNum, likeNum;
        int daysAgo;
        String title, intro;
    }

    static class Sched {
        long classId;
        List<List<Item>> days = new ArrayList<>();
    }

    static class Item {
        String time, course, theme;
        boolean special;
    }

    static class Act {
        long id, classId, teacherId, useCount, likeCount, commentCount;
        int daysAgo;
        String name, content;
    }

    static void register(final StandInServer s) {
        final State t;
        try {
            t = new Gson().fromJson(new String(Files.readAllBytes(new File(s.dataDir(), "tiles.json").toPath()), StandardCharsets.UTF_8), State.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ToLongFunction<Notice> nt = n -> ago(n.daysAgo, n.hour);
        ToLongFunction<Article> at = a -> ago(a.daysAgo, 10);
        ToLongFunction<Act> act = a -> ago(a.daysAgo, 9);

        s.on("GetNoticeFeedV2Req", c -> {
            GetNoticeFeedV2Req r = c.req(new GetNoticeFeedV2Req());
            long cls = child(s, c).classId;
            CommonPageContext ctx = new CommonPageContext();
            List<NoticeFeedV2> feeds = new ArrayList<>();
            for (Notice n : page(filter(t.notices, n -> n.classId == cls), r.getContext(), nt, 10, ctx)) {
                List<Link> links = new ArrayList<>();
                if (n.link != null) {
                    links.add(new Link().setLocation(n.content.indexOf(n.link)).setLength(n.link.length()).setLink(host(s) + n.url));
                }
                List<String> photos = new ArrayList<>();
                for (int i = 1; i <= n.photos; i++) {
                    photos.add(host(s) + "/files/notice/" + n.id + "-" + i + ".jpg");
                }
                long cnt = t.comments.stream().filter(m -> m.objectId == n.id && m.type == CommentObjectType.Notice.getValue()).count();
                feeds.add(new NoticeFeedV2(n.id, teacher(s, n.teacherId), nt.applyAsLong(n), n.content, links, photos,
                        n.readBy.contains(c.session.userId) ? NoticeState.Finished : NoticeState.NeedComfirm, (int) cnt));
            }
            return new GetNoticeFeedV2Rsp(ctx, feeds, ctx.isHasMore());
        });
        s.on("PostOAActionReq", c -> {
            notice(t, c.req(new PostOAActionReq()).getActionId()).readBy.add(c.session.userId);
            return new PostOAActionRsp();
        });
        s.on("GetNoticeCheckFeedbackReq", c -> {
            GetNoticeCheckFeedbackReq r = c.req(new GetNoticeCheckFeedbackReq());
            Notice n = notice(t, r.getNoticeId());
            List<NoticeFeedback> l = new ArrayList<>();
            for (Data.Child ch : children(s, r.getClassId() > 0 ? r.getClassId() : n.classId)) {
                boolean read = usersOf(s, ch.id).stream().anyMatch(u -> n.readBy.contains(u.id));
                for (Data.User u : usersOf(s, ch.id)) {
                    UserBaseInfo b = new UserBaseInfo();
                    b.setUserId(u.id);
                    b.setName(ch.name);
                    b.setAvatar(ch.avatar);
                    b.setRole(Role.Student);
                    l.add(new NoticeFeedback(b, read));
                }
            }
            return new GetNoticeCheckFeedbackRsp(l);
        });
        s.on("GetCommentListV2Req", c -> {
            GetCommentListV2Req r = c.req(new GetCommentListV2Req());
            List<CommentV2> l = new ArrayList<>();
            for (Comment m : t.comments) {
                if (m.objectId == r.getObjectID() && r.getType() != null && m.type == r.getType().getValue()) {
                    l.add(new CommentV2(m.id, m.objectId, user(s, m.userId), user(s, m.replyTo), new LinkText(m.text)));
                }
            }
            return new GetCommentListV2Rsp(l);
        });
        s.on("PostCommentV2Req", c -> {
            PostCommentV2Req r = c.req(new PostCommentV2Req());
            String text = r.getContent() == null ? "" : nz(r.getContent().getText());
            if (text.trim().isEmpty()) {
                throw new StandInServer.Fail("评论内容不能为空");
            }
            if (r.getType() == CommentObjectType.Notice) {
                notice(t, r.getObjectID());
            }
            Comment m = new Comment();
            m.id = t.nextComment++;
            m.objectId = r.getObjectID();
            m.type = r.getType() == null ? 0 : r.getType().getValue();
            m.userId = c.session.userId;
            m.replyTo = r.getReplyTo() == null ? 0 : r.getReplyTo().getUserId();
            m.text = text;
            t.comments.add(m);
            return new PostCommentV2Rsp(m.id);
        });
        s.on("DelCommentV2Req", c -> {
            long id = c.req(new DelCommentV2Req()).getCommentId();
            Comment m = t.comments.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new StandInServer.Fail("评论不存在"));
            if (m.userId != c.session.userId) {
                throw new StandInServer.Fail("只能删除自己的评论");
            }
            t.comments.remove(m);
            return new DelCommentV2Rsp();
        });

        s.on("SignStatesReportReq", c -> {
            SignStatesReportReq r = c.req(new SignStatesReportReq());
            Data.Child ch = child(s, c);
            Att a = t.attendance.stream().filter(x -> x.childId == ch.id).findFirst().orElse(new Att());
            LocalDate today = LocalDate.now(), first = today.minusMonths(1).withDayOfMonth(1), d = date(r.getDate());
            int now = LocalTime.now().toSecondOfDay() / 60;
            List<SignReportUserState> states = new ArrayList<>();
            long attended = 0, absent = 0;
            for (int i = 0; i < r.getDaycount() && !d.isBefore(first) && !d.isAfter(today); i++, d = d.plusDays(1)) {
                boolean holiday = d.getDayOfWeek().getValue() > 5;
                int ago = (int) ChronoUnit.DAYS.between(d, today), dm = d.getDayOfMonth();
                List<SignLog> logs = new ArrayList<>();
                if (!holiday && !a.absent.contains(ago)) {
                    if (ago > 0 || now >= a.in + dm % 7) {
                        logs.add(log(d, a.in + dm % 7, SignType.SIGN_IN_BY_ROBOT, "", "36." + (3 + dm % 5)));
                    }
                    if (ago > 0 || now >= a.out + dm % 11) {
                        logs.add(log(d, a.out + dm % 11, SignType.SIGN_OUT_BY_ROBOT, a.guardians.isEmpty() ? "" : a.guardians.get(dm % a.guardians.size()), ""));
                    }
                }
                states.add(new SignReportUserState(holiday, logs));
                attended += holiday || logs.isEmpty() ? 0 : 1;
                absent += holiday || !logs.isEmpty() || ago == 0 ? 0 : 1;
            }
            return new SignStatesReportRsp(states, absent, attended);
        });

        s.on("RedfListByParentReq", c -> {
            RedfListByParentReq r = c.req(new RedfListByParentReq());
            long childId = child(s, c).id;
            List<Flower> fl = filter(t.flowers, f -> f.childId == childId);
            int last = fl.stream().mapToInt(TilesHandlers::week).max().orElse(-1);
            int from = r.getContext() == null ? 0 : num(r.getContext().getMember()) + 1;
            int to = Math.max(from - 1, Math.min(from + 2, last));
            List<RedfWeekRecord> weeks = new ArrayList<>();
            for (int w = from; w <= to; w++) {
                weeks.add(weekRecord(s, fl, w));
            }
            long total = fl.stream().mapToLong(f -> f.count).sum();
            return new RedfListByParentRsp(weeks, total, new CommonPageContext(String.valueOf(to), ms(monday(to)), to < last), to < last ? 1 : 0);
        });
        s.on("ClassTopReq", c -> {
            ClassTopReq r = c.req(new ClassTopReq());
            int w = (int) Math.max(0, r.getWeekIndex());
            List<RedfUserInfo> top = new ArrayList<>();
            for (Data.Child ch : children(s, r.getClassId() > 0 ? r.getClassId() : child(s, c).classId)) {
                top.add(new RedfUserInfo(studentId(s, ch), ch.name, t.flowers.stream().filter(f -> f.childId == ch.id && week(f) == w).mapToLong(f -> f.count).sum()));
            }
            top.sort(Comparator.comparingLong(RedfUserInfo::getRedfCount).reversed());
            return new ClassTopRsp(top, ms(monday(w)), ms(monday(w).plusDays(6)));
        });

        s.on("GetWeekHealthRecipeReq", c -> {
            GetWeekHealthRecipeReq r = c.req(new GetWeekHealthRecipeReq());
            if (r.getSchoolId() != s.data.school.id) {
                throw new StandInServer.Fail("没有找到该园所的食谱");
            }
            LocalDate d = date(r.getStartDate()), end = date(r.getEndDate());
            int w0 = weekOf(d);
            List<DayRecipe> days = new ArrayList<>();
            for (int i = 0; i < 31 && !d.isAfter(end); i++, d = d.plusDays(1)) {
                int w = weekOf(d), dw = d.getDayOfWeek().getValue();
                for (Week wk : t.recipes) {
                    if (wk.week == w && dw <= wk.days.size()) {
                        List<MealRecipe> meals = new ArrayList<>();
                        for (String meal : wk.days.get(dw - 1).split("\\|")) {
                            String[] p = meal.split(":");
                            List<Food> foods = new ArrayList<>();
                            for (String f : p[1].split(",")) {
                                foods.add(new Food(f, host(s) + "/files/food/" + Integer.toHexString(f.hashCode()) + ".png", p[0]));
                            }
                            meals.add(new MealRecipe(p[0], foods));
                        }
                        days.add(new DayRecipe(ms(d), meals));
                    }
                }
            }
            List<FoodIngredients> ingr = new ArrayList<>();
            for (Ingr g : t.ingredients) {
                if (g.week == w0) {
                    ingr.add(new FoodIngredients(g.name, g.ref, g.result, g.foods.stream().map(FoodRecommend::new).collect(Collectors.toList())));
                }
            }
            return new GetWeekHealthRecipeRsp(days, ingr);
        });

        s.on("GetCategoryArticleReq", c -> {
            GetCategoryArticleReq r = c.req(new GetCategoryArticleReq());
            CommonPageContext ctx = new CommonPageContext();
            List<ContentDetail> l = new ArrayList<>();
            if (r.getResourceType() == ResourceType.CampusNews && r.getCategoryId() == 0) {
                for (Article a : page(t.articles, r.getContext(), at, 4, ctx)) {
                    l.add(new ContentDetail(a.id, ResourceType.CampusNews, a.title, host(s) + "/files/news/" + a.id + ".jpg", a.intro, "园所新闻",
                            host(s) + "/h5/campusNews/" + a.id + ".html", a.lookNum, a.likeNum, false, false));
                }
            }
            return new GetCategoryArticleRsp(l, ctx, ctx.isHasMore());
        });

        s.on("GetSchedulesReq", c -> {
            GetSchedulesReq r = c.req(new GetSchedulesReq());
            long cls = r.getClassId() > 0 ? r.getClassId() : child(s, c).classId;
            Sched sc = t.schedules.stream().filter(x -> x.classId == cls).findFirst().orElse(new Sched());
            int day = Instant.ofEpochMilli(r.getTimestamp()).atZone(ZoneId.systemDefault()).getDayOfWeek().getValue() - 1;
            List<DaySchedule> l = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                if (r.isIsDay() && i != day) {
                    continue;
                }
                List<ScheduleItem> items = new ArrayList<>();
                for (Item it : i < sc.days.size() ? sc.days.get(i) : new ArrayList<Item>()) {
                    UnitInfo u = new UnitInfo();
                    u.setCourseName(it.course);
                    u.setUnitName(it.theme);
                    u.setUnitTheme(it.theme);
                    items.add(new ScheduleItem(it.time, new TeacherUnit(u, it.special ? CourseType.YBSpecial : null)));
                }
                l.add(new DaySchedule(items));
            }
            return new GetSchedulesRsp(l);
        });

        s.on("GetBindedSmartCardCodeReq", c -> new GetBindedSmartCardCodeRsp(nz(child(s, c).cardSerial)));
        s.on("PostBindSmartCardReq", c -> {
            String code = nz(c.req(new PostBindSmartCardReq()).getCardCode()).trim();
            Data.Child ch = child(s, c);
            if (code.isEmpty()) {
                throw new StandInServer.Fail("请输入卡号");
            }
            for (Data.Child o : s.data.children) {
                if (o != ch && code.equals(o.cardSerial)) {
                    throw new StandInServer.Fail("该卡已被其他宝宝绑定");
                }
            }
            ch.cardSerial = code;
            return new PostBindSmartCardRsp();
        });
        s.on("AddFaceInfoReq", c -> {
            AddFaceInfoReq r = c.req(new AddFaceInfoReq());
            if (nz(r.getFaceImgUrl()).isEmpty()) {
                throw new StandInServer.Fail("请上传人脸照片");
            }
            if (c.session.account.users.stream().noneMatch(u -> u.id == r.getUserId())) {
                throw new StandInServer.Fail("用户不存在");
            }
            t.faces.put(r.getUserId(), r.getFaceImgUrl());
            return new FaceInfoRsp();
        });

        s.on("GetAmusementListReq", c -> {
            GetAmusementListReq r = c.req(new GetAmusementListReq());
            long cls = child(s, c).classId;
            CommonPageContext ctx = new CommonPageContext();
            List<Amusement> l = new ArrayList<>();
            for (Act a : page(filter(t.amusements, a -> a.classId == cls), r.getContext(), act, 10, ctx)) {
                l.add(amusement(s, a));
            }
            return new GetAmusementListRsp(ctx, l);
        });
        s.on("GetAmusementReq", c -> {
            long id = c.req(new GetAmusementReq()).getActId();
            return new GetAmusementRsp(amusement(s, t.amusements.stream().filter(a -> a.id == id).findFirst().orElseThrow(() -> new StandInServer.Fail("活动不存在"))));
        });

        s.on("GetClassListReq", c -> new GetClassListRsp(classes(s, c)));
        s.on("GetAddressBookReq", c -> new GetAddressBookRsp(new AddressBook(classes(s, c).stream()
                .map(ci -> new GroupInfo(ci.getClassId(), ci.getClassName(), members(s, ci.getClassId()))).collect(Collectors.toList()))));
    }

    /** The items older than the context's time, newest first, n at most; out gets the next context. */
    static <X> List<X> page(List<X> all, CommonPageContext in, ToLongFunction<X> time, int n, CommonPageContext out) {
        List<X> l = all.stream().filter(x -> in == null || time.applyAsLong(x) < in.getTimeStamp())
                .sorted(Comparator.comparingLong(time).reversed()).collect(Collectors.toList());
        List<X> p = new ArrayList<>(l.subList(0, Math.min(n, l.size())));
        out.setTimeStamp(p.isEmpty() ? (in == null ? 0 : in.getTimeStamp()) : time.applyAsLong(p.get(p.size() - 1)));
        out.setHasMore(l.size() > n);
        return p;
    }

    static <X> List<X> filter(List<X> l, Predicate<X> p) {
        return l.stream().filter(p).collect(Collectors.toList());
    }

    static Data.Child child(StandInServer s, StandInServer.Call c) {
        for (Data.User u : c.session.account.users) {
            if (u.id == c.session.userId) {
                return s.data.child(u.childId);
            }
        }
        return s.data.child(c.session.account.users.get(0).childId);
    }

    static List<Data.Child> children(StandInServer s, long classId) {
        return filter(s.data.children, ch -> ch.classId == classId);
    }

    static List<Data.User> usersOf(StandInServer s, long childId) {
        List<Data.User> l = new ArrayList<>();
        for (Data.Account a : s.data.accounts) {
            l.addAll(filter(a.users, u -> u.childId == childId));
        }
        return l;
    }

    static long studentId(StandInServer s, Data.Child ch) {
        List<Data.User> us = usersOf(s, ch.id);
        return us.isEmpty() ? ch.id : us.get(0).id;
    }

    static List<ClassInfo> classes(StandInServer s, StandInServer.Call c) {
        Data.SchoolClass sc = s.data.schoolClass(child(s, c).classId);
        List<ClassInfo> l = new ArrayList<>();
        if (sc != null) {
            l.add(new ClassInfo(sc.id, sc.name));
        }
        return l;
    }

    /** A class's teachers and the parent users of its children. */
    static List<UserBaseInfo> members(StandInServer s, long classId) {
        List<UserBaseInfo> l = new ArrayList<>();
        for (Data.Teacher t : s.data.teachers) {
            if (t.classId == classId) {
                UserBaseInfo b = teacher(s, t.id);
                b.setAccountName(t.phone);
                l.add(b);
            }
        }
        for (Data.Account a : s.data.accounts) {
            for (Data.User u : a.users) {
                Data.Child ch = s.data.child(u.childId);
                if (ch.classId == classId) {
                    l.add(AccountHandlers.info(s.data, a, u));
                }
            }
        }
        return l;
    }

    static UserBaseInfo teacher(StandInServer s, long id) {
        UserBaseInfo b = new UserBaseInfo();
        for (Data.Teacher t : s.data.teachers) {
            if (t.id == id) {
                b.setUserId(id);
                b.setName(t.name);
                b.setAvatar(t.avatar);
                b.setRole(Role.Teacher);
                b.setUserRole(Role.Teacher);
                b.setCreateTime(t.createTime);
            }
        }
        return b;
    }

    /** A teacher or a parent user (named as the app names it: by the child) as a comment's author. */
    static FeedUserInfo user(StandInServer s, long id) {
        if (id == 0) {
            return null;
        }
        for (Data.Teacher t : s.data.teachers) {
            if (t.id == id) {
                return new FeedUserInfo(id, t.name);
            }
        }
        for (Data.Account a : s.data.accounts) {
            for (Data.User u : a.users) {
                if (u.id == id) {
                    return new FeedUserInfo(id, s.data.child(u.childId).name);
                }
            }
        }
        return new FeedUserInfo(id, "");
    }

    static Notice notice(State t, long id) throws StandInServer.Fail {
        return t.notices.stream().filter(n -> n.id == id).findFirst().orElseThrow(() -> new StandInServer.Fail("通知不存在"));
    }

    static Amusement amusement(StandInServer s, Act a) {
        return new Amusement(a.id, a.name, host(s) + "/files/amusement/" + a.id + ".jpg", new LinkText(a.content), teacher(s, a.teacherId),
                a.useCount, a.likeCount, a.commentCount);
    }

    static SignLog log(LocalDate d, int minute, SignType type, String guardian, String temperature) {
        SignLog l = new SignLog();
        l.setLogId(ms(d) / 60000 + minute);
        l.setSignType(type);
        l.setSignTime(ms(d) + minute * 60000L);
        l.setGuardianName(guardian);
        l.setTemperature(temperature);
        return l;
    }

    static RedfWeekRecord weekRecord(StandInServer s, List<Flower> fl, int w) {
        Map<Integer, List<RedfRecord>> days = new TreeMap<>();
        int count = 0;
        for (Flower f : fl) {
            if (week(f) == w) {
                List<CommentV2> cs = new ArrayList<>();
                if (f.comment != null) {
                    cs.add(new CommentV2(0, 0, user(s, f.teacherId), null, new LinkText(f.comment)));
                }
                days.computeIfAbsent(f.daysAgo, k -> new ArrayList<>()).add(new RedfRecord(f.count, f.words, cs));
                count += f.count;
            }
        }
        List<RedfDayRecord> dl = new ArrayList<>();
        days.forEach((k, v) -> dl.add(new RedfDayRecord(ms(LocalDate.now().minusDays(k)), v)));
        return new RedfWeekRecord(ms(monday(w)), ms(monday(w).plusDays(6)), count, dl);
    }

    /** Weeks back from this one (0: this week, Monday first). */
    static int week(Flower f) {
        return -weekOf(LocalDate.now().minusDays(f.daysAgo));
    }

    static int weekOf(LocalDate d) {
        return (int) Math.floorDiv(ChronoUnit.DAYS.between(monday(0), d), 7);
    }

    static LocalDate monday(int weeksBack) {
        return LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(weeksBack);
    }

    static LocalDate date(String s) throws StandInServer.Fail {
        try {
            return LocalDate.parse(s);
        } catch (Exception e) {
            throw new StandInServer.Fail("日期格式不正确");
        }
    }

    static long ms(LocalDate d) {
        return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static long ago(int days, int hour) {
        return Math.min(ms(LocalDate.now().minusDays(days)) + hour * 3600000L, System.currentTimeMillis());
    }

    static String host(StandInServer s) {
        return "http://127.0.0.1:" + s.port();
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
