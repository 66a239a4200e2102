// The stand-in backend's handlers of joining a class, course cards, VIP, parenting news, expert courses and picture books.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qualatec.ybb.thrift.base.classinfo.ClassInfo;
import com.qualatec.ybb.thrift.base.content.*;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.common.favorites.*;
import com.qualatec.ybb.thrift.common.join.*;
import com.qualatec.ybb.thrift.common.read.*;
import com.qualatec.ybb.thrift.common.sms.*;
import com.qualatec.ybb.thrift.family.ParentingInfo.*;
import com.qualatec.ybb.thrift.family.datacollection.*;
import com.qualatec.ybb.thrift.family.parentschool.*;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.toList;

public class ParentalHandlers {
    static class Category { long id; String name, keys; int type; boolean recom; }
    static class Tag { long id; String name; }
    static class Article { long id, category, time, look, like; List<Long> tags; String title, intro, text; }
    static class Course { long id; String title, desc; List<Course> child = new ArrayList<>(); }
    static class Lesson { long id, category; int plays; boolean vip; String code, duration, lector, sub, title, desc; List<String[]> des; }
    static class Term { long user; int term, type; String desc; long validity; }
    static class Age { long id; String name; }
    static class Classify { long id, store, clicks; boolean hot; String code, name, group; List<Long> ages; }
    static class Book { long id, classify, series, time, downloads; int pages; String name, publisher, desc, zip; }
    static class Special { long id, time, clicks; String name; List<Long> books; }
    static class Fav { long user, res; int type; String name; }

    /** The area's state: parental.json, then what the requests change. */
    static class State {
        List<String> region;
        Map<String, String> sms;
        String address;
        List<Category> categories;
        List<Tag> tags;
        List<Article> articles;
        List<Course> courses;
        List<Lesson> videos;
        List<Term> terms;
        List<Age> ageGroups;
        List<Classify> classifies;
        List<Book> books;
        List<Special> specials;
        List<String[]> sent = new ArrayList<>(), questions = new ArrayList<>();
        List<Fav> favs = new ArrayList<>();
        Set<String> likes = new HashSet<>(), finished = new HashSet<>();
        Map<Long, byte[]> packs = new HashMap<>();
        List<JsonObject> reports = new ArrayList<>();
    }

    static State st;

    static void register(final StandInServer s) {
        final State st;
        try {
            st = ParentalHandlers.st = new Gson().fromJson(new String(Files.readAllBytes(s.dataDir().toPath().resolve("parental.json")), UTF_8), State.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.on("GetSMSContentReq", c -> {
            GetSMSContentReq r = c.req(new GetSMSContentReq());
            return new GetSMSContentRsp(new SMSContent(sms(st, r.templateCode, r.params)));
        });
        s.on("SendSMSReq", c -> {
            SendSMSReq r = c.req(new SendSMSReq());
            String text = sms(st, r.templateCode, r.params);
            if (r.sendPhone == null || !r.sendPhone.matches("1\\d{10}")) {
                return new SendSMSRsp(false, "手机号码有误，请重试");
            }
            st.sent.add(new String[]{r.sendPhone, text});
            return new SendSMSRsp(true, "邀请短信已发送");
        });
        s.on("GetJoinClassInfoReq", c -> {
            Data.SchoolClass sc = s.data.schoolClass(c.req(new GetJoinClassInfoReq()).classId);
            if (sc == null) {
                throw new StandInServer.Fail("班级不存在");
            }
            List<String> t = s.data.teachers.stream().filter(x -> x.classId == sc.id).map(x -> x.name).collect(toList());
            return new GetJoinClassInfoRsp(new JoinClassInfo(s.data.school.id, s.data.school.name, st.address, sc.name, t));
        });
        s.on("SubmitApplyInfoReq", c -> {
            ApplyInfo a = c.req(new SubmitApplyInfoReq()).applyInfo;
            if (a == null || s.data.schoolClass(a.classId) == null) {
                return new SubmitApplyInfoRsp(false, "班级不存在");
            }
            if (AccountHandlers.st.applies.stream().anyMatch(x -> x.classId == a.classId && Objects.equals(x.mobilePhone, a.mobilePhone) && Objects.equals(x.name, a.name))) {
                return new SubmitApplyInfoRsp(false, "您已提交过申请，请等待老师审核");
            }
            AccountHandlers.st.applies.add(a);
            return new SubmitApplyInfoRsp(true, "申请已提交，请等待老师审核");
        });
        s.on("GetOpenedProvinceReq", c -> new GetOpenedProvinceRsp(st.region.subList(0, 1)));
        s.on("GetOpenedCityReq", c -> new GetOpenedCityRsp(region(st, 1, c.req(new GetOpenedCityReq()).province)));
        s.on("GetOpenedDistrictReq", c -> new GetOpenedDistrictRsp(region(st, 2, null, c.req(new GetOpenedDistrictReq()).city)));
        s.on("GetSchoolAndClassReq", c -> {
            GetSchoolAndClassReq r = c.req(new GetSchoolAndClassReq());
            List<SchoolClassMsg> l = new ArrayList<>();
            if (!region(st, 3, r.province, r.city, r.district).isEmpty()) {
                l.add(new SchoolClassMsg(s.data.school.id, s.data.school.name, s.data.classes.stream().map(x -> new ClassInfo(x.id, x.name)).collect(toList())));
            }
            return new GetSchoolAndClassRsp(l);
        });
        s.on("BindSchoolClassReq", c -> {
            BindSchoolClassReq r = c.req(new BindSchoolClassReq());
            Data.SchoolClass sc = s.data.schoolClass(r.classId);
            if (r.schooId != s.data.school.id || r.classId != -1 && sc == null) {
                throw new StandInServer.Fail("幼儿园或班级不存在");
            }
            for (Data.User u : c.session.account.users) {
                if (u.id == c.session.userId && sc != null) {
                    s.data.child(u.childId).classId = sc.id;
                }
            }
            return new BindSchoolClassRsp();
        });

        s.on("ParentSchoolCardActivateReq", c -> {
            throw new StandInServer.Fail("卡号或密码错误，激活失败");
        });
        s.on("CheckActivateDetailReq", c -> new CheckActivateDetailRsp());
        s.on("GetHomePageReq", c -> {
            long u = c.session.userId;
            List<TermInfo> terms = st.terms.stream().filter(t -> t.user == u).map(t -> new TermInfo(t.term, t.type, t.desc, t.validity)).collect(toList());
            List<Video> plan = st.videos.stream().filter(v -> !terms.isEmpty() && !st.finished.contains(u + ":" + v.id)).limit(1).map(v -> video(s, st, u, v)).collect(toList());
            return new GetHomePageRsp(new ActivateInfo(!terms.isEmpty(), terms.stream().map(t -> "" + t.term).collect(toList()), terms),
                    terms.isEmpty() ? "激活课程卡后即可观看全部课程，获得专属课程计划" : "本期课程已全部学完", plan);
        });
        s.on("GetHomePageRecommendReq", c -> {
            int from = from(c.req(new GetHomePageRecommendReq()).context);
            List<Lesson> l = new ArrayList<>(st.videos);
            l.sort((a, b) -> b.plays - a.plays);
            boolean more = from + 4 < l.size();
            return new GetHomePageRecommendRsp(page(l, from, 4, v -> video(s, st, c.session.userId, v)), more, ctx(from + 4, more));
        });
        s.on("GetVideoPlanReq", c -> {
            int from = from(c.req(new GetVideoPlanReq()).context);
            boolean more = from + 10 < st.videos.size();
            return new GetVideoPlanRsp(page(st.videos, from, 10, v -> video(s, st, c.session.userId, v)), more, ctx(from + 10, more));
        });
        s.on("GetCourseCategoryReq", c -> new GetCourseCategoryRsp(st.courses.stream().map(k -> course(st, c.session.userId, k)).collect(toList())));
        s.on("GetFreeVideoReq", c -> {
            CommonPageContext p = c.req(new GetFreeVideoReq()).context;
            int n = p == null || p.member == null ? 20 : Integer.parseInt(p.member);
            int from = p == null ? 0 : (int) Math.max(0, p.timeStamp - 1) * n;
            List<Lesson> l = st.videos.stream().filter(v -> !v.vip).collect(toList());
            return new GetFreeVideoRsp(page(l, from, n, v -> video(s, st, c.session.userId, v)), from + n < l.size());
        });
        s.on("GetVideoByCategoryIdReq", c -> {
            long id = c.req(new GetVideoByCategoryIdReq()).categoryId;
            return new GetVideoByCategoryIdRsp(st.videos.stream().filter(v -> v.category == id || term(st, v).equals("" + id)).map(v -> video(s, st, c.session.userId, v)).collect(toList()));
        });
        s.on("GetCourseDetailReq", c -> {
            long id = c.req(new GetCourseDetailReq()).lectureId;
            return detail(s, st, c.session.userId, st.videos.stream().filter(v -> v.id == id).findFirst().orElse(null));
        });
        s.on("GetCodeVideoDetailReq", c -> {
            String code = c.req(new GetCodeVideoDetailReq()).code;
            GetCourseDetailRsp d = detail(s, st, c.session.userId, st.videos.stream().filter(v -> v.code.equalsIgnoreCase(code)).findFirst().orElse(null));
            return new GetCodeVideoDetailRsp(d.courseDetail, d.nextCourse, d.recommendList);
        });
        s.on("UpdateVideoStateReq", c -> {
            long id = c.req(new UpdateVideoStateReq()).lectureId;
            if (st.videos.stream().anyMatch(v -> v.id == id)) {
                st.finished.add(c.session.userId + ":" + id);
            }
            return new UpdateVideoStateRsp();
        });
        s.on("PlayCountReq", c -> {
            PlayCountReq r = c.req(new PlayCountReq());
            st.videos.stream().filter(v -> r.playType == PlayCountType.PRAENT_SCHOOL && v.id == r.id).forEach(v -> v.plays++);
            return new PlayCountRsp();
        });

        s.on("GetParentCategoryReq", c -> {
            boolean campus = c.req(new GetParentCategoryReq()).resourceType == ResourceType.CampusNews;
            return new GetParentCategoryRsp(st.categories.stream().filter(k -> (k.type == 1) == campus).map(k -> new ContentCategory(k.id, k.name, k.keys,
                    st.articles.stream().filter(a -> a.category == k.id).mapToLong(a -> a.look).sum(), img(s, "k" + k.id), img(s, "k" + k.id), k.recom, ResourceType.findByValue(k.type))).collect(toList()));
        });
        s.on("GetParentInfoRecomReq", c -> {
            GetParentInfoRecomReq r = c.req(new GetParentInfoRecomReq());
            List<Category> ks = st.categories.stream().filter(k -> k.recom && (k.type == 1) == (r.resourceType == ResourceType.CampusNews)).collect(toList());
            int from = from(r.context);
            boolean more = from + 2 < ks.size();
            return new GetParentInfoRecomRsp(page(ks, from, 2, k -> new ContentGroup(k.name, st.articles.stream().filter(a -> a.category == k.id)
                    .sorted((a, b) -> Long.compare(b.look, a.look)).limit(3).map(a -> article(s, st, c.session.userId, a)).collect(toList()))), more, ctx(from + 2, more));
        });
        s.on("GetParentInfoTagReq", c -> {
            boolean campus = c.req(new GetParentInfoTagReq()).resourceType == ResourceType.CampusNews;
            Set<Long> used = st.articles.stream().filter(a -> (category(st, a.category).type == 1) == campus).flatMap(a -> a.tags.stream()).collect(java.util.stream.Collectors.toSet());
            return new GetParentInfoTagRsp(st.tags.stream().filter(t -> used.contains(t.id)).map(t -> new ContentTag(t.id, t.name)).collect(toList()));
        });
        s.on("GetParentArticleReq", c -> {
            GetParentArticleReq r = c.req(new GetParentArticleReq());
            List<Article> l = st.articles.stream().filter(a -> a.category == r.categoryId && (r.tagId == 0 || a.tags.contains(r.tagId)))
                    .sorted(r.flag == 1 ? (a, b) -> Long.compare(b.look, a.look) : (a, b) -> Long.compare(b.time, a.time)).collect(toList());
            int from = from(r.context);
            boolean more = from + 6 < l.size();
            return new GetParentArticleRsp(page(l, from, 6, a -> article(s, st, c.session.userId, a)), more, ctx(from + 6, more));
        });
        s.on("GetArticleDetailReq", c -> {
            long id = c.req(new GetArticleDetailReq()).resourceId;
            Article a = st.articles.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new StandInServer.Fail("文章不存在"));
            a.look++;
            return new GetArticleDetailRsp(article(s, st, c.session.userId, a));
        });
        s.on("PostResourceActionReq", c -> {
            PostResourceActionReq r = c.req(new PostResourceActionReq());
            long u = c.session.userId;
            int t = r.resourceType == null ? 2 : r.resourceType.getValue();
            String key = u + ":" + t + ":" + r.resId;
            Optional<Article> a = st.articles.stream().filter(x -> x.id == r.resId && t != 1).findFirst();
            if (r.actionType == ResourceActionType.Like && st.likes.add(key)) {
                a.ifPresent(x -> x.like++);
            } else if (r.actionType == ResourceActionType.Unlike && st.likes.remove(key)) {
                a.ifPresent(x -> x.like--);
            } else if (r.actionType == ResourceActionType.Collect && !st.likes.contains("fav:" + key)) {
                st.likes.add("fav:" + key);
                Fav f = new Fav();
                f.user = u;
                f.res = r.resId;
                f.type = t;
                f.name = r.resName;
                st.favs.add(0, f);
            } else if (r.actionType == ResourceActionType.UnCollect && st.likes.remove("fav:" + key)) {
                st.favs.removeIf(f -> f.user == u && f.res == r.resId && f.type == t);
            }
            return new PostResourceActionRsp();
        });
        s.on("GetResFavoritesListReq", c -> {
            GetResFavoritesListReq r = c.req(new GetResFavoritesListReq());
            long u = c.session.userId;
            List<Fav> l = st.favs.stream().filter(f -> f.user == u && (f.type == 1) == (r.favorType == FavoritesType.CampusNews)).collect(toList());
            int from = from(r.context);
            boolean more = from + 6 < l.size();
            return new GetResFavoritesListRsp(page(l, from, 6, f -> {
                Article a = f.type == 1 ? null : st.articles.stream().filter(x -> x.id == f.res).findFirst().orElse(null);
                return new MyFavorites(f.res, a == null ? f.name : a.title, FavoritesType.findByValue(f.type), img(s, "a" + f.res),
                        a == null ? "" : a.intro, a == null ? "" : category(st, a.category).name, a == null ? 0 : a.look);
            }), ctx(from + 6, more), more);
        });
        s.on("PostParentingProblemReq", c -> {
            st.questions.add(new String[]{"" + c.session.userId, c.req(new PostParentingProblemReq()).question});
            return new PostParentingProblemRsp();
        });

        s.on("GetAgeGroupReq", c -> new GetAgeGroupRsp(st.ageGroups.stream().map(a -> new ReadAgeGroup(a.id, a.name)).collect(toList())));
        s.on("GetDisplayClassifyListReq", c -> {
            long age = c.req(new GetDisplayClassifyListReq()).ageGroupId;
            return new GetDisplayClassifyListRsp(st.classifies.stream().filter(k -> k.ages.contains(age)).map(k -> classify(s, k)).collect(toList()));
        });
        s.on("GetAllClassifyListReq", c -> {
            Map<String, List<ReadClassify>> g = new LinkedHashMap<>();
            st.classifies.stream().filter(k -> k.store != 28 && k.store != 29).forEach(k -> g.computeIfAbsent(k.group, x -> new ArrayList<>()).add(classify(s, k)));
            return new GetAllClassifyListRsp(g.entrySet().stream().map(e -> new ReadAllClassify(e.getKey(), e.getValue())).collect(toList()));
        });
        s.on("ClassifyDetailReq", c -> {
            ClassifyDetailReq r = c.req(new ClassifyDetailReq());
            boolean all = r.storeId == 28 || r.storeId == 29;
            Classify k = st.classifies.stream().filter(x -> x.id == r.classifyId || x.code.equals(r.classifyCode)).findFirst().orElse(null);
            List<Book> l = st.books.stream().filter(b -> all || k != null && b.classify == k.id)
                    .sorted(r.tagType == ReadTagType.Hottest ? (a, b) -> Long.compare(b.downloads, a.downloads) : (a, b) -> Long.compare(b.time, a.time)).collect(toList());
            int n = r.showCount > 0 ? r.showCount : 20, from = (Math.max(1, from(r.context)) - 1) * n;
            return new ClassifyDetailRsp(page(l, from, n, b -> book(s, st, b)), from + n < l.size());
        });
        s.on("GetSpecialListReq", c -> {
            GetSpecialListReq r = c.req(new GetSpecialListReq());
            List<Special> l = new ArrayList<>(st.specials);
            l.sort(r.tagType == ReadTagType.Hottest ? (a, b) -> Long.compare(b.clicks, a.clicks) : (a, b) -> Long.compare(b.time, a.time));
            int n = r.showCount > 0 ? r.showCount : 20, from = (Math.max(1, from(r.context)) - 1) * n;
            return new GetSpecialListRsp(page(l, from, n, x -> new ReadSpecial(x.id, x.name, img(s, "s" + x.id), x.clicks)), from + n < l.size());
        });
        s.on("SpecialDetailReq", c -> {
            SpecialDetailReq r = c.req(new SpecialDetailReq());
            Special x = st.specials.stream().filter(p -> p.id == r.specialId).findFirst().orElseThrow(() -> new StandInServer.Fail("书单不存在"));
            List<Book> l = st.books.stream().filter(b -> x.books.contains(b.id)).collect(toList());
            int n = r.showCount > 0 ? r.showCount : 50, from = from(r.context);
            boolean more = from + n < l.size();
            return new SpecialDetailRsp(new ReadSpecial(x.id, x.name, img(s, "s" + x.id), x.clicks), page(l, from, n, b -> book(s, st, b)), l.size(), ctx(from + n, more), more);
        });
        s.on("ClickTotalCountReq", c -> {
            ClickTotalCountReq r = c.req(new ClickTotalCountReq());
            st.specials.stream().filter(x -> r.type == ClickCountType.SPECIAL && x.id == r.id).forEach(x -> x.clicks++);
            st.classifies.stream().filter(x -> r.type == ClickCountType.CLASSIFY && x.id == r.id).forEach(x -> x.clicks++);
            return new ClickTotalCountRsp();
        });
        s.on("BookDetailReq", c -> {
            long id = c.req(new BookDetailReq()).bookId;
            Book b = all(s, st).filter(x -> x.id == id).findFirst().orElseThrow(() -> new StandInServer.Fail("图书不存在"));
            return new BookDetailRsp(new ReadBookDetail(book(s, st, b),
                    st.books.stream().filter(x -> x.classify == b.classify && x != b).limit(4).map(x -> book(s, st, x)).collect(toList()),
                    st.books.stream().filter(x -> b.series > 0 && x.series == b.series).map(x -> new ReadBookSeries(x.id)).collect(toList())));
        });
        s.on("BookDownloadCountReq", c -> {
            long id = c.req(new BookDownloadCountReq()).bookId;
            all(s, st).filter(x -> x.id == id).forEach(x -> x.downloads++);
            return new BookDownloadCountRsp();
        });

        s.make("/files/img/", p -> paint(320, 240, false, p.hashCode(), 0, "jpg"));
        s.make("/files/book/", p -> {
            Book b = st.books.stream().filter(x -> x.id == id(p)).findFirst().orElse(null);
            return b == null ? null : pack(st, b);
        });
        s.make("/video/", p -> {
            Lesson v = st.videos.stream().filter(x -> x.id == id(p)).findFirst().orElse(null);
            if (v == null) {
                return null;
            }
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(o);
            byte[] t = v.title.getBytes(UTF_8);
            d.writeInt(24);
            d.writeBytes("ftypisom");
            d.writeInt(0x200);
            d.writeBytes("isommp41");
            d.writeInt(8 + t.length);
            d.writeBytes("free");
            d.write(t);
            return o.toByteArray();
        });
        s.make("/files/article/", p -> st.articles.stream().filter(x -> x.id == id(p)).findFirst().map(a -> ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + a.title + "</title></head><body><h3>" + a.title + "</h3><p>" + a.text + "</p>" + action(st, a, 1, "赞") + action(st, a, 3, "收藏")
                + "</body></html>").getBytes(UTF_8)).orElse(null));
        s.page("/babystory/", ex -> story(s, st, ex));
    }

    /** An article page's button that sends PostResourceActionReq with the action through the app's bridge. */
    static String action(State st, Article a, int actionType, String label) {
        return "<button onclick=\"window.YBWebApi.requestApi('PostResourceActionReq', JSON.stringify({actionType: " + actionType + ", resId: "
                + a.id + ", resourceType: " + category(st, a.category).type + ", resName: document.title}))\">" + label + "</button>";
    }

    /** The library's books and the study tab's read books. */
    static Stream<Book> all(StandInServer s, State st) {
        return Stream.concat(st.books.stream(), StudyHandlers.ALL.get(s).library.stream());
    }

    /** The picture-book store's pages (home, book, subject, report) and its read reports, POSTed to readreport. */
    static void story(StandInServer s, State st, HttpExchange ex) throws IOException {
        String page = ex.getRequestURI().getPath().substring("/babystory/".length());
        Map<String, String> q = new HashMap<>();
        for (String kv : ("" + ex.getRequestURI().getRawQuery()).split("&")) {
            q.put(kv.replaceAll("=.*", ""), URLDecoder.decode(kv.replaceAll("^[^=]*=?", ""), "UTF-8"));
        }
        long id = ("" + q.get("id")).matches("\\d+") ? Long.parseLong(q.get("id")) : 0;
        String title = null;
        StringBuilder b = new StringBuilder();
        if (page.equals("readreport") && "POST".equals(ex.getRequestMethod())) {
            JsonObject r = new Gson().fromJson(new String(StandInServer.read(ex.getRequestBody()), UTF_8), JsonObject.class);
            st.reports.removeIf(x -> x.get("report_id").equals(r.get("report_id")));
            st.reports.add(0, r);
            StandInServer.send(ex, 200, "application/json", "{}".getBytes(UTF_8));
            return;
        } else if (page.equals("home")) {
            title = "宝贝故事";
            st.books.forEach(x -> b.append("<p><a href=\"book?id=").append(x.id).append("\"><img src=\"").append(img(s, "b" + x.id)).append("\" width=\"80\"> ").append(x.name).append("</a></p>"));
            st.specials.forEach(x -> b.append("<p><a href=\"subject?id=").append(x.id).append("\">书单：").append(x.name).append("</a></p>"));
        } else if (page.equals("book")) {
            Book k = st.books.stream().filter(x -> x.id == id).findFirst().orElse(null);
            StudyHandlers.Book t = StudyHandlers.ALL.get(s).book(id);
            if (k != null || t != null) {
                title = k != null ? k.name : t.t;
                b.append("<img src=\"").append(k != null ? img(s, "b" + id) : StudyHandlers.ALL.get(s).url("book" + id + ".png")).append("\" width=\"240\"><p>")
                        .append(k != null ? k.desc : t.d).append("</p>");
            }
        } else if (page.equals("subject")) {
            Special x = st.specials.stream().filter(p -> p.id == id).findFirst().orElse(null);
            if (x != null) {
                title = x.name;
                b.append("<img src=\"").append(img(s, "s" + id)).append("\" width=\"240\"><p>共").append(x.books.size()).append("本</p>");
                st.books.stream().filter(k -> x.books.contains(k.id)).forEach(k -> b.append("<p><a href=\"book?id=").append(k.id).append("\">").append(k.name).append("</a></p>"));
            }
        } else if (page.equals("report")) {
            title = "阅读报告";
            StandInServer.Session me = s.tokens.get(q.get("token"));
            st.reports.stream().filter(r -> me != null && r.get("user_id").getAsString().equals("" + me.userId))
                    .forEach(r -> b.append("<p>").append(r.get("book_name").getAsString().replace("<", "&lt;")).append("：读到第").append(r.get("last_page_no").getAsString())
                            .append("页，").append(r.get("reading_time").getAsLong()).append("秒，").append(r.get("last_read_time").getAsString()).append("</p>"));
            if (b.length() == 0) {
                b.append("<p>还没有阅读记录</p>");
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + b + "</body></html>";
        StandInServer.send(ex, title == null ? 404 : 200, "text/html; charset=utf-8", title == null ? new byte[0] : html.getBytes(UTF_8));
    }

    static String sms(State st, String code, List<String> params) throws StandInServer.Fail {
        String t = st.sms.get(code);
        if (t == null) {
            throw new StandInServer.Fail("短信模板不存在");
        }
        for (int i = 0; params != null && i < params.size(); i++) {
            t = t.replace("{" + i + "}", params.get(i));
        }
        return t;
    }

    /** The level-th part of the opened region, when the given upper parts match it. */
    static List<String> region(State st, int level, String... upper) {
        for (int i = 0; i < upper.length; i++) {
            if (upper[i] != null && !upper[i].isEmpty() && !upper[i].equals(st.region.get(i))) {
                return new ArrayList<>();
            }
        }
        return new ArrayList<>(st.region.subList(Math.min(level, 2), Math.min(level, 2) + 1));
    }

    static String base(StandInServer s) {
        return "http://127.0.0.1:" + s.port();
    }

    static String img(StandInServer s, String key) {
        return base(s) + "/files/img/" + key + ".jpg";
    }

    static long id(String path) {
        return Long.parseLong(path.replaceAll(".*/(\\d+)(\\.\\w+)?$", "$1"));
    }

    static int from(CommonPageContext c) {
        return c == null || c.member == null || !c.member.matches("\\d+") ? 0 : Integer.parseInt(c.member);
    }

    static CommonPageContext ctx(int next, boolean more) {
        return new CommonPageContext("" + next, System.currentTimeMillis(), more);
    }

    static <T, R> List<R> page(List<T> all, int from, int n, Function<T, R> f) {
        return all.stream().skip(from).limit(n).map(f).collect(toList());
    }

    static Category category(State st, long id) {
        return st.categories.stream().filter(k -> k.id == id).findFirst().orElse(null);
    }

    static ContentDetail article(StandInServer s, State st, long u, Article a) {
        Category k = category(st, a.category);
        String key = u + ":" + k.type + ":" + a.id;
        return new ContentDetail(a.id, ResourceType.findByValue(k.type), a.title, img(s, "a" + a.id), a.intro, k.name,
                base(s) + "/files/article/" + a.id + ".html", a.look, a.like, st.likes.contains(key), st.likes.contains("fav:" + key));
    }

    /** The term (top course) of a lesson. */
    static String term(State st, Lesson v) {
        return st.courses.stream().filter(k -> k.id == v.category || k.child.stream().anyMatch(x -> x.id == v.category)).map(k -> "" + k.id).findFirst().orElse("");
    }

    /** Free lessons, and the VIP ones of a term the user holds. */
    static boolean open(State st, long u, Lesson v) {
        return !v.vip || st.terms.stream().anyMatch(t -> t.user == u && term(st, v).equals("" + t.term));
    }

    /** A lesson; its playUrl is its id on the video service (no http address: the app plays it from /video/ID). */
    static Video video(StandInServer s, State st, long u, Lesson v) {
        return new Video(v.id, v.title, v.sub, v.desc, v.lector, img(s, "v" + v.id), img(s, "v" + v.id), open(st, u, v) ? "" + v.id : "",
                v.duration, v.plays, term(st, v), v.vip, v.vip, st.finished.contains(u + ":" + v.id), v.des.stream().map(d -> new VideoDes(d[0], d[1])).collect(toList()));
    }

    static CourseCategory course(State st, long u, Course k) {
        List<Lesson> l = st.videos.stream().filter(v -> v.category == k.id || term(st, v).equals("" + k.id)).collect(toList());
        long done = l.stream().filter(v -> st.finished.contains(u + ":" + v.id)).count();
        return new CourseCategory(k.id, k.title, k.desc, l.size(), done == 0 ? 2 : done == l.size() ? 1 : 0, k.child.stream().map(x -> course(st, u, x)).collect(toList()));
    }

    static GetCourseDetailRsp detail(StandInServer s, State st, long u, Lesson v) throws StandInServer.Fail {
        if (v == null) {
            throw new StandInServer.Fail("课程不存在");
        }
        List<Lesson> same = st.videos.stream().filter(x -> x.category == v.category).collect(toList());
        int i = same.indexOf(v);
        GetCourseDetailRsp r = new GetCourseDetailRsp().setCourseDetail(video(s, st, u, v))
                .setRecommendList(st.videos.stream().filter(x -> x != v && term(st, x).equals(term(st, v))).limit(3).map(x -> video(s, st, u, x)).collect(toList()));
        return i + 1 < same.size() ? r.setNextCourse(video(s, st, u, same.get(i + 1))) : r;
    }

    static ReadClassify classify(StandInServer s, Classify k) {
        return new ReadClassify(k.id, k.code, k.name, k.store, img(s, "c" + k.id), k.clicks, k.hot);
    }

    static ReadBook book(StandInServer s, State st, Book b) {
        return new ReadBook(b.id, b.name, b.publisher, b.desc, img(s, "b" + b.id), base(s) + (b.zip != null ? b.zip : "/files/book/" + b.id + ".zip"),
                size(pack(st, b)), b.downloads, b.time);
    }

    /** A package's size as the app lists it: K under a megabyte, else M with one decimal. */
    static String size(byte[] pack) {
        int n = pack.length;
        return n < 1 << 20 ? (n >> 10) + "K" : String.format("%.1fM", n / 1048576.0);
    }

    /** A book's package: config.json and per page a picture, a text layer, a thumbnail and audio; locked with id + createTime. */
    static byte[] pack(State st, Book b) {
        return st.packs.computeIfAbsent(b.id, id -> {
            Map<String, Object> conf = new LinkedHashMap<>();
            conf.put("id", "" + b.id);
            conf.put("bookName", b.name);
            conf.put("pageTotal", b.pages);
            conf.put("startIndex", 1);
            conf.put("openAudio", true);
            conf.put("openAutoFlip", false);
            Map<String, byte[]> f = new LinkedHashMap<>();
            f.put("config.json", new Gson().toJson(conf).getBytes(UTF_8));
            byte[] sub = paint(640, 480, true, 0, 0, "png"), audio = new byte[104 * 115];
            new Random(b.id).nextBytes(audio); // the frames' sound: as little compressible as a recording
            for (int i = 0; i < audio.length; i += 104) {
                System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xFB, 0x10, (byte) 0xC4}, 0, audio, i, 4);
            }
            for (int i = 1; i <= b.pages; i++) {
                f.put("page_bg_" + i + ".jpg", paint(640, 480, false, (int) b.id * 7 + i, i, "jpg"));
                f.put("page_sub_" + i + ".png", sub);
                f.put("page_cover_" + i + ".jpg", paint(160, 120, false, (int) b.id * 7 + i, i, "jpg"));
                f.put("page_audio_" + i + ".mp3", audio);
            }
            return zip(f, "" + b.id + b.time);
        });
    }

    /** A placeholder picture: a colour with one dot per page, or (layer) a clear picture with a text band. */
    static byte[] paint(int w, int h, boolean layer, int seed, int dots, String type) {
        BufferedImage im = new BufferedImage(w, h, layer ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(layer ? new Color(255, 255, 255, 200) : Color.getHSBColor((seed & 255) / 255f, .35f, .95f));
        g.fillRect(0, layer ? h * 3 / 4 : 0, w, h);
        g.setColor(layer ? Color.DARK_GRAY : Color.WHITE);
        for (int i = 0; i < (layer ? 3 : dots); i++) {
            if (layer) {
                g.fillRect(w / 10, h * 3 / 4 + 12 + i * 14, w * 4 / 5, 6);
            } else {
                g.fillOval(w / 16 + i * w / 12, h - h / 6, w / 16, w / 16);
            }
        }
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, type, o);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return o.toByteArray();
    }

    /** A zip of deflated entries, encrypted with the zip format's classic password scheme when pwd is given. */
    static byte[] zip(Map<String, byte[]> files, String pwd) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(), cd = new ByteArrayOutputStream();
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            byte[] name = e.getKey().getBytes(UTF_8), raw = e.getValue(), buf = new byte[8192];
            CRC32 crc = new CRC32();
            crc.update(raw);
            Deflater d = new Deflater(9, true);
            d.setInput(raw);
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            while (!d.finished()) {
                z.write(buf, 0, d.deflate(buf));
            }
            d.end();
            byte[] data = pwd == null ? z.toByteArray() : encrypt(z.toByteArray(), pwd, crc.getValue());
            int off = out.size();
            for (ByteArrayOutputStream o : Arrays.asList(out, cd)) {
                le(o, o == cd ? 0x02014b50 : 0x04034b50, 4);
                if (o == cd) {
                    le(o, 20, 2);
                }
                for (long v : new long[]{20, pwd == null ? 0 : 1, 8, 0, 0x21}) {
                    le(o, v, 2);
                }
                le(o, crc.getValue(), 4);
                le(o, data.length, 4);
                le(o, raw.length, 4);
                le(o, name.length, 2);
                le(o, 0, 2);
                if (o == cd) {
                    le(o, 0, 6);
                    le(o, 0, 4);
                    le(o, off, 4);
                }
                o.write(name, 0, name.length);
            }
            out.write(data, 0, data.length);
        }
        int at = out.size();
        out.write(cd.toByteArray(), 0, cd.size());
        le(out, 0x06054b50, 4);
        le(out, 0, 4);
        le(out, files.size(), 2);
        le(out, files.size(), 2);
        le(out, cd.size(), 4);
        le(out, at, 4);
        le(out, 0, 2);
        return out.toByteArray();
    }

    static void le(ByteArrayOutputStream o, long v, int n) {
        for (int i = 0; i < n; i++) {
            o.write((int) (v >>> (8 * i)));
        }
    }

    static byte[] encrypt(byte[] data, String pwd, long crc) {
        int[] k = {0x12345678, 0x23456789, 0x34567890};
        for (byte b : pwd.getBytes(UTF_8)) {
            key(k, b);
        }
        byte[] out = new byte[data.length + 12];
        for (int i = 0; i < out.length; i++) {
            int p = i < 12 ? (i == 11 ? (int) (crc >>> 24) : i * 37 + 11) & 0xff : data[i - 12] & 0xff, t = (k[2] & 0xffff) | 2;
            out[i] = (byte) (p ^ ((t * (t ^ 1)) >>> 8));
            key(k, (byte) p);
        }
        return out;
    }

    static void key(int[] k, byte b) {
        k[0] = crc(k[0], b);
        k[1] = (k[1] + (k[0] & 0xff)) * 134775813 + 1;
        k[2] = crc(k[2], (byte) (k[1] >>> 24));
    }

    static int crc(int c, byte b) {
        int x = (c ^ b) & 0xff;
        for (int i = 0; i < 8; i++) {
            x = (x & 1) != 0 ? (x >>> 1) ^ 0xedb88320 : x >>> 1;
        }
        return (c >>> 8) ^ x;
    }
}
