// The stand-in backend's study tab: courses, units, the class's study days, calendar, performance, ranks, reports.
package backend;

import com.google.gson.Gson;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.feed.Feed;
import com.qualatec.ybb.thrift.base.feed.FeedType;
import com.qualatec.ybb.thrift.base.feed.LinkText;
import com.qualatec.ybb.thrift.base.redflower.RedfDayByParentReq;
import com.qualatec.ybb.thrift.base.redflower.RedfDayByParentRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.common.ContentMimeType;
import com.qualatec.ybb.thrift.common.course.BabyStory;
import com.qualatec.ybb.thrift.common.course.BabyStoryBook;
import com.qualatec.ybb.thrift.common.course.Exercise;
import com.qualatec.ybb.thrift.common.course.Read;
import com.qualatec.ybb.thrift.common.course.SyncRead;
import com.qualatec.ybb.thrift.common.course.UnitHandbook;
import com.qualatec.ybb.thrift.common.course.UnitRes;
import com.qualatec.ybb.thrift.family.classperf.FamilyPerformanceOfDay;
import com.qualatec.ybb.thrift.family.classperf.FamilyPerformanceUnit;
import com.qualatec.ybb.thrift.family.coursecontent.*;
import com.qualatec.ybb.thrift.family.datacollection.StudyRankScoreReq;
import com.qualatec.ybb.thrift.family.datacollection.StudyRankScoreRsp;
import com.qualatec.ybb.thrift.family.exercise.FamilyUnitExercise;
import com.qualatec.ybb.thrift.family.studycalendar.FamilyCalendarOfDay;
import com.qualatec.ybb.thrift.family.studycalendar.Module;
import com.qualatec.ybb.thrift.family.studycalendar.ModuleType;
import com.qualatec.ybb.thrift.family.studycalendar.StudyCalendarReq;
import com.qualatec.ybb.thrift.family.studycalendar.StudyCalendarRsp;
import com.qualatec.ybb.thrift.family.studyrank.FamilyClassStarStdInfo;
import com.qualatec.ybb.thrift.family.studyrank.FamilySubTag;
import com.qualatec.ybb.thrift.family.studyrank.FamilySubTagStdInfo;
import com.qualatec.ybb.thrift.family.studyrank.RankingListRsp;
import com.qualatec.ybb.thrift.family.studyrank.SimpleRankingListRsp;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.*;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class StudyHandlers {
    static class StudyJson {
        List<Course> courses;
        List<Book> books, syncReads;
        List<Story> stories;
        List<Act> activities;
        List<Mate> classmates;
        List<String> remarks, classRemarks;
    }

    static class Course {
        long id;
        String name, category, desc, aim;
        List<Long> classes;
        List<Unit> units;
    }

    static class Unit {
        long id;
        String name, theme;
        Ex ex;
        Hb hb;
        transient Course course;
        transient int index, no;
    }

    static class Ex {
        String m, t, c;
    }

    static class Hb {
        long id;
        String t;
        List<List<String>> s;
    }

    static class Book {
        long id;
        String t, d;
    }

    static class Story {
        String guide, aim;
        List<Book> books;
    }

    static class Act {
        long id;
        String text;
        int photos;
        boolean video;
    }

    static class Mate {
        long id, classId;
        String name, avatar = "";
    }

    static class Flower {
        long student;
        LocalDate date;
        Unit unit;
        int num;
        String remark;
        Data.Teacher teacher;
    }

    static final DateTimeFormatter D = DateTimeFormatter.ISO_LOCAL_DATE, CN = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
    static final Map<StandInServer, StudyHandlers> ALL = new WeakHashMap<>();

    final StandInServer s;
    final StudyJson json;
    final LocalDate monday0;
    final List<Unit> units = new ArrayList<>();
    final List<Mate> students = new ArrayList<>();
    final List<Flower> flowers = new ArrayList<>();
    final Map<String, Long> records = new HashMap<>();
    /** The read, story and sync-read books. */
    final List<Book> allBooks = new ArrayList<>();
    /** The read books as books of the picture-book library: zips under /files/study/, locked with id + the Read's createTime. */
    final List<ParentalHandlers.Book> library = new ArrayList<>();
    public static long record(StandInServer s, long userId, String date, int type) {
        for (Data.Account a : s.data.accounts) {
            for (Data.User u : a.users) {
                if (u.id == userId) {
                    return ALL.get(s).records.getOrDefault(u.childId + "|" + date + "|" + type, 0L);
                }
            }
        }
        return 0;
    }

    StudyHandlers(StandInServer s) throws Exception {
        this.s = s;
        json = new Gson().fromJson(new String(Files.readAllBytes(new File(s.dataDir(), "study.json").toPath()), StandardCharsets.UTF_8), StudyJson.class);
        for (Course c : json.courses) {
            for (int i = 0; i < c.units.size(); i++) {
                Unit u = c.units.get(i);
                u.course = c;
                u.index = i;
                u.no = units.size();
                units.add(u);
            }
        }
        for (Data.Child c : s.data.children) {
            Mate m = new Mate();
            m.id = c.id;
            m.name = c.name;
            m.avatar = c.avatar;
            m.classId = c.classId;
            students.add(m);
        }
        students.addAll(json.classmates);
        monday0 = today().withDayOfMonth(1).minusMonths(1).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        for (Mate m : students) {
            for (LocalDate d = monday0; d.isBefore(today()); d = d.plusDays(1)) {
                Random r = new Random(m.id * 100003 + d.toEpochDay());
                for (ModuleType t : modules(d, m.classId)) {
                    if (r.nextInt(10) < 7) {
                        records.put(m.id + "|" + d + "|" + t.getValue(), t == ModuleType.COURSE ? 60L + r.nextInt(300) : 1L);
                    }
                }
                if (d.getDayOfWeek().getValue() < 6 && !classUnits(m.classId).isEmpty()) {
                    // a flower each school day, for the unit or else for the class, so the days fill more than a page
                    if (r.nextInt(3) == 0) {
                        flowers.add(flower(m, d, unit(m.classId, d), 1 + r.nextInt(2), json.remarks.get(r.nextInt(json.remarks.size()))));
                    } else {
                        flowers.add(flower(m, d, null, 1, json.classRemarks.get(r.nextInt(json.classRemarks.size()))));
                    }
                }
            }
        }
        // Each mp4 served here is just these 24 bytes, a lone MP4 ftyp box with no movie data, so
        // it declares a file type but has no track a player could play, unlike a real video file.
        byte[] mp4 = "\0\0\0\030ftypmp42\0\0\0\0mp42isom".getBytes(StandardCharsets.ISO_8859_1);
        for (Course c : json.courses) {
            s.putFile(path("course" + c.id + ".png"), png("course" + c.id));
        }
        for (Unit u : units) {
            s.putFile(path("unit" + u.id + ".png"), png("unit" + u.id));
            s.putFile(path("res" + u.id + ".mp4"), mp4);
            s.putFile(path("ex" + u.id + ".mp4"), mp4);
            if (u.hb != null) {
                s.putFile(path("hb" + u.hb.id + ".png"), png("hb" + u.hb.id));
            }
        }
        allBooks.addAll(json.books);
        allBooks.addAll(json.syncReads);
        json.stories.forEach(st -> allBooks.addAll(st.books));
        for (Book b : allBooks) {
            s.putFile(path("book" + b.id + ".png"), png("book" + b.id));
        }
        for (Book b : json.books) {
            ParentalHandlers.Book x = new ParentalHandlers.Book();
            x.id = b.id;
            x.name = b.t;
            x.desc = b.d;
            x.publisher = "";
            x.pages = 4;
            x.time = millis(monday0, 8);
            x.zip = path("book" + b.id + ".zip");
            library.add(x);
        }
        for (Act a : json.activities) {
            if (a.video) {
                s.putFile("/files/microVideo/study/act" + a.id + ".mp4", mp4);
            }
            for (int k = 0; k < a.photos; k++) {
                s.putFile(path("act" + a.id + "_" + k + ".png"), png("act" + a.id + k));
            }
        }
    }

    static void register(StandInServer s) {
        StudyHandlers h;
        try {
            h = new StudyHandlers(s);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ALL.put(s, h);
        s.make(path("book"), p -> h.library.stream().filter(b -> p.equals(b.zip)).findFirst().map(b -> ParentalHandlers.pack(ParentalHandlers.st, b)).orElse(null));
        s.on("GetStudyInfoListReq", c -> h.studyList(h.me(c), c.req(new GetStudyInfoListReq())));
        s.on("StudyContentReq", c -> h.studyContent(h.me(c), c.req(new StudyContentReq())));
        s.on("StudyCalendarReq", c -> h.calendar(h.me(c), c.req(new StudyCalendarReq())));
        s.on("GetUserStarInfoReq", c -> new GetUserStarInfoRsp(new UserStarInfo(h.monthFlowers(h.me(c).id))));
        s.on("RedfDayByParentReq", c -> h.performance(h.me(c), c.req(new RedfDayByParentReq())));
        s.on("SimpleRankingListReq", c -> h.simpleRank(h.me(c)));
        s.on("RankingListReq", c -> new RankingListRsp(Arrays.asList(h.rank(h.me(c).classId, false), h.rank(h.me(c).classId, true))));
        s.on("UnitDetailReq", c -> h.unitDetail(h.me(c), c.req(new UnitDetailReq()).getUnitId()));
        s.on("HasStudiedCourseReq", c -> h.studiedCourses(h.me(c)));
        s.on("HasStudiedUnitReq", c -> h.studiedUnits(h.me(c), c.req(new HasStudiedUnitReq()).getCourseId()));
        s.on("CourseDetailReq", c -> h.courseDetail(h.me(c), c.req(new CourseDetailReq()).getCourseId()));
        s.on("AllCourseReq", c -> h.allCourses(h.me(c), c.req(new AllCourseReq())));
        s.on("GetUnitHandbookListReq", c -> h.handbooks(h.me(c), c.req(new GetUnitHandbookListReq())));
        s.on("UnitHandbookDetailReq", c -> h.handbook(h.me(c), c.req(new UnitHandbookDetailReq()).getUnitHandbookId()));
        s.on("StudyRankScoreReq", c -> h.score(h.me(c), c.req(new StudyRankScoreReq())));
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    static String path(String name) {
        return "/files/study/" + name;
    }

    String url(String name) {
        return "http://127.0.0.1:" + s.port() + path(name);
    }

    static long millis(LocalDate d, int hour) {
        return d.atTime(hour, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static byte[] png(String name) throws Exception {
        BufferedImage im = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 255) / 255f, 0.35f, 0.95f));
        g.fillRect(0, 0, 320, 180);
        g.setColor(Color.WHITE);
        g.fillOval(110, 40, 100, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    Mate me(StandInServer.Call c) throws Exception {
        for (Data.User u : c.session.account.users) {
            if (u.id == c.session.userId) {
                return mate(u.childId);
            }
        }
        throw new StandInServer.Fail("用户不存在");
    }

    Mate mate(long id) {
        return students.stream().filter(m -> m.id == id).findFirst().orElse(null);
    }

    Flower flower(Mate m, LocalDate d, Unit u, int num, String remark) {
        Flower f = new Flower();
        f.student = m.id;
        f.date = d;
        f.unit = u;
        f.num = num;
        f.remark = remark;
        f.teacher = teacher(m.classId);
        return f;
    }

    Data.Teacher teacher(long classId) {
        return s.data.teachers.stream().filter(t -> t.classId == classId).findFirst().orElse(null);
    }

    List<Unit> classUnits(long classId) {
        return units.stream().filter(u -> u.course.classes.contains(classId)).collect(Collectors.toList());
    }

    int week(LocalDate d) {
        return (int) ChronoUnit.WEEKS.between(monday0, d);
    }

    Unit unit(long classId, LocalDate d) {
        List<Unit> l = classUnits(classId);
        return l.get(week(d) % l.size());
    }

    List<ModuleType> modules(LocalDate d, long classId) {
        if (d.isBefore(monday0) || classUnits(classId).isEmpty()) {
            return Collections.emptyList();
        }
        switch (d.getDayOfWeek()) {
            case MONDAY:
                List<ModuleType> l = new ArrayList<>(Arrays.asList(ModuleType.COURSE, ModuleType.READ, ModuleType.EXERCISE));
                if (unit(classId, d).hb != null) {
                    l.add(0, ModuleType.UNIT_HANDBOOK);
                }
                return l;
            case WEDNESDAY:
                return Collections.singletonList(ModuleType.ACTIVITY);
            case FRIDAY:
                return Collections.singletonList(ModuleType.READ);
            default:
                return Collections.emptyList();
        }
    }

    List<LocalDate> days(long classId, LocalDate from, LocalDate to) {
        List<LocalDate> l = new ArrayList<>();
        for (LocalDate d = to.isAfter(today()) ? today() : to; !d.isBefore(from); d = d.minusDays(1)) {
            if (!modules(d, classId).isEmpty()) {
                l.add(d);
            }
        }
        return l;
    }

    boolean done(long student, LocalDate d, ModuleType t) {
        return records.getOrDefault(student + "|" + d + "|" + t.getValue(), 0L) > 0;
    }

    LocalDate unitDate(Unit u, long classId) {
        for (LocalDate d = today().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)); !d.isBefore(monday0); d = d.minusWeeks(1)) {
            if (unit(classId, d) == u) {
                return d;
            }
        }
        return null;
    }

    FamilyStudy study(LocalDate d, Mate me) {
        Unit u = unit(me.classId, d);
        int w = week(d);
        FamilyStudy f = new FamilyStudy().setDate(d.format(CN));
        if (d.getDayOfWeek() == DayOfWeek.MONDAY) {
            if (u.hb != null) {
                f.setUnitHandbook(handbook(u, d.format(D)));
            }
            return f.setUnitReadList(new ArrayList<>(Collections.singletonList(read(u))))
                    .setUnitExerciseList(new ArrayList<>(Collections.singletonList(exercise(u, d.format(D)))))
                    .setUnitResList(new ArrayList<>(Collections.singletonList(new FamilyUnitRes(res(u, true)))));
        }
        if (d.getDayOfWeek() == DayOfWeek.WEDNESDAY) {
            Act a = json.activities.get((int) ((w + me.classId) % json.activities.size()));
            Data.Teacher t = teacher(me.classId);
            UserBaseInfo ub = new UserBaseInfo();
            if (t != null) {
                ub.setUserId(t.id).setName(t.name).setAvatar(t.avatar);
            }
            List<String> photos = new ArrayList<>();
            if (a.video) {
                photos.add("microVideo/study/act" + a.id + ".mp4");
            }
            for (int k = 0; k < a.photos; k++) {
                photos.add(url("act" + a.id + "_" + k + ".png"));
            }
            return f.setActivities(new FamilyParentChildAct(new Feed().setFeedId(a.id * 100 + w).setUser(ub).setCreateTime(millis(d, 9))
                    .setContent(new LinkText(a.text)).setPhotoList(photos).setFeedType(FeedType.ParentChildAct)));
        }
        Story st = json.stories.get(w % json.stories.size());
        List<BabyStoryBook> books = new ArrayList<>();
        for (Book b : st.books) {
            books.add(new BabyStoryBook(b.t, url("book" + b.id + ".png"), b.d, "babystory://playBook?bookId=" + b.id));
        }
        List<SyncRead> syncs = new ArrayList<>();
        for (int k = 0; k < 2; k++) {
            Book b = json.syncReads.get((w + k) % json.syncReads.size());
            syncs.add(new SyncRead(b.id, b.t, url("book" + b.id + ".png"), b.d, 30 + (int) (b.id % 50), w + 1));
        }
        return f.setBabyStory(new BabyStory(st.guide, st.aim, books)).setSyncReadList(syncs);
    }

    UnitHandbook handbook(Unit u, String date) {
        Hb h = u.hb;
        return new UnitHandbook(h.id, u.name, h.t, date, url("hb" + h.id + ".png"), h.s.get(0).get(0), h.s.get(0).get(1),
                h.s.get(1).get(0), h.s.get(1).get(1), h.s.get(2).get(0), h.s.get(2).get(1), h.s.get(3).get(0), h.s.get(3).get(1));
    }

    /** A read row of the study tab; its size in megabytes, as the app's book rows read it. */
    Read read(Unit u) {
        ParentalHandlers.Book b = library.get(u.no % library.size());
        return new Read(b.id, u.id, u.name, b.name, url("book" + b.id + ".png"), ContentMimeType.BabyStory, url("book" + b.id + ".zip"),
                String.format("%.2fM", ParentalHandlers.pack(ParentalHandlers.st, b).length / 1048576.0), b.time, 20 + (int) (b.id % 80));
    }

    /** A book of the study tab by id, or null. */
    Book book(long id) {
        return allBooks.stream().filter(b -> b.id == id).findFirst().orElse(null);
    }

    FamilyUnitExercise exercise(Unit u, String date) {
        ContentMimeType m = ContentMimeType.valueOf(u.ex.m);
        String file = m == ContentMimeType.Video ? url("ex" + u.id + ".mp4") : "";
        String page = "http://127.0.0.1:" + s.port() + "/h5/study/exercise.html?id=" + u.id;
        return new FamilyUnitExercise(date, new Exercise(u.id, u.name, u.ex.t, u.ex.c, m, m == ContentMimeType.H5 ? page : file, file,
                m == ContentMimeType.Video ? "3.2M" : "", millis(monday0, 8), "", m == ContentMimeType.Video));
    }

    UnitRes res(Unit u, boolean open) {
        String file = url("res" + u.id + ".mp4");
        return new UnitRes(u.id, u.id, u.name + " 课堂视频", url("unit" + u.id + ".png"), ContentMimeType.Video, file, file, "5.6M",
                monday0.format(D), "", 40 + (int) (u.id % 60), open, open);
    }

    FamilyUnit familyUnit(Unit u, Mate me) {
        int redf = flowers.stream().filter(f -> f.student == me.id && f.unit == u).mapToInt(f -> f.num).sum();
        return new FamilyUnit(new UnitInfo(u.id, u.name, u.course.id, u.course.name, url("unit" + u.id + ".png"), u.theme, u.index + 1), redf,
                new ArrayList<>(Collections.singletonList(new FamilyUnitRes(res(u, u.course.classes.contains(me.classId))))), unitDate(u, me.classId) != null);
    }

    FamilyCourse course(Course c, Mate me) {
        boolean open = c.classes.contains(me.classId);
        List<Unit> cu = classUnits(me.classId);
        List<FamilyUnit> l = c.units.stream().map(u -> familyUnit(u, me)).collect(Collectors.toList());
        List<FamilyClassStarStdInfo> stars = new ArrayList<>();
        students.stream().filter(m -> m.classId == me.classId)
                .map(m -> new AbstractMap.SimpleEntry<>(m, flowers.stream().filter(f -> f.student == m.id && f.unit != null && f.unit.course == c).mapToInt(f -> f.num).sum()))
                .filter(e -> e.getValue() > 0).sorted((a, b) -> b.getValue() - a.getValue())
                .forEach(e -> stars.add(new FamilyClassStarStdInfo(e.getKey().name, e.getKey().avatar)));
        long heat = students.stream().filter(m -> c.classes.contains(m.classId)).count();
        return new FamilyCourse(new CourseInfo(c.id, c.name, url("course" + c.id + ".png"), heat, c.desc, c.aim, c.units.size()), c.category, false,
                open ? monday0.plusWeeks(cu.indexOf(c.units.get(0))).format(D) : "",
                open ? monday0.plusWeeks(cu.indexOf(c.units.get(c.units.size() - 1))).plusDays(4).format(D) : "", l, null, stars);
    }

    Course courseById(long id) throws Exception {
        for (Course c : json.courses) {
            if (c.id == id) {
                return c;
            }
        }
        throw new StandInServer.Fail("课程不存在");
    }

    GetStudyInfoListRsp studyList(Mate me, GetStudyInfoListReq req) {
        String member = req.isSetContext() ? req.getContext().getMember() : null;
        LocalDate to = member == null || member.isEmpty() ? today() : LocalDate.parse(member).minusDays(1);
        List<LocalDate> all = days(me.classId, monday0, to);
        int n = Math.min(all.size(), Math.max(1, req.getShowCount()));
        List<FamilyStudy> l = new ArrayList<>();
        for (LocalDate d : all.subList(0, n)) {
            l.add(study(d, me));
        }
        boolean more = n < all.size();
        return new GetStudyInfoListRsp(l, more, new CommonPageContext(n > 0 ? all.get(n - 1).format(D) : member, 0, more));
    }

    StudyContentRsp studyContent(Mate me, StudyContentReq req) throws Exception {
        LocalDate d;
        try {
            d = LocalDate.parse(req.getContext().getMember());
        } catch (Exception e) {
            throw new StandInServer.Fail("日期格式不正确");
        }
        List<FamilyStudy> l = new ArrayList<>();
        for (LocalDate x : days(me.classId, d, d)) {
            l.add(study(x, me));
        }
        return new StudyContentRsp(l);
    }

    StudyCalendarRsp calendar(Mate me, StudyCalendarReq req) throws Exception {
        LocalDate from;
        try {
            from = LocalDate.parse(req.getDate());
        } catch (Exception e) {
            throw new StandInServer.Fail("日期格式不正确");
        }
        List<FamilyCalendarOfDay> l = new ArrayList<>();
        List<LocalDate> days = days(me.classId, from, from.plusDays(Math.max(1, req.getDayCount()) - 1));
        Collections.reverse(days);
        for (LocalDate d : days) {
            List<ModuleType> all = modules(d, me.classId);
            List<Module> done = all.stream().filter(t -> done(me.id, d, t)).map(Module::new).collect(Collectors.toList());
            l.add(new FamilyCalendarOfDay(d.format(D), done.size() == all.size(), done));
        }
        return new StudyCalendarRsp(l);
    }

    int monthFlowers(long student) {
        YearMonth m = YearMonth.now();
        return flowers.stream().filter(f -> f.student == student && YearMonth.from(f.date).equals(m)).mapToInt(f -> f.num).sum();
    }

    RedfDayByParentRsp performance(Mate me, RedfDayByParentReq req) {
        String member = req.isSetContext() ? req.getContext().getMember() : null;
        TreeMap<LocalDate, List<Flower>> byDay = flowers.stream().filter(f -> f.student == me.id
                && (member == null || member.isEmpty() || f.date.isBefore(LocalDate.parse(member))))
                .collect(Collectors.groupingBy(f -> f.date, TreeMap::new, Collectors.toList()));
        List<FamilyPerformanceOfDay> l = new ArrayList<>();
        for (Map.Entry<LocalDate, List<Flower>> e : byDay.descendingMap().entrySet()) {
            if (l.size() == 10) {
                break;
            }
            List<FamilyPerformanceUnit> units = new ArrayList<>();
            for (Flower f : e.getValue()) {
                String t = f.teacher == null ? "" : f.teacher.name.replaceAll("老师$", "");
                units.add(new FamilyPerformanceUnit(f.unit == null ? 0 : f.unit.id, f.unit == null ? "" : f.unit.name,
                        f.unit == null ? "" : f.unit.course.name, f.num, f.remark, f.teacher == null ? 0 : f.teacher.id, t));
            }
            l.add(new FamilyPerformanceOfDay(e.getKey().format(D), e.getValue().stream().mapToInt(f -> f.num).sum(), units));
        }
        boolean more = byDay.size() > l.size();
        String last = l.isEmpty() ? member : l.get(l.size() - 1).getDate();
        return new RedfDayByParentRsp(l, more, new CommonPageContext(last, 0, more), monthFlowers(me.id));
    }

    FamilySubTag rank(long classId, boolean parents) {
        String month = YearMonth.now().toString();
        List<ModuleType> kinds = parents ? Arrays.asList(ModuleType.ACTIVITY, ModuleType.UNIT_HANDBOOK, ModuleType.PARENT_SCHOOL)
                : Arrays.asList(ModuleType.COURSE, ModuleType.EXERCISE, ModuleType.READ);
        Map<Long, Integer> score = new HashMap<>();
        students.stream().filter(m -> m.classId == classId).forEach(m -> score.put(m.id, parents ? 0 : monthFlowers(m.id)));
        records.forEach((k, v) -> {
            String[] p = k.split("\\|");
            long id = Long.parseLong(p[0]);
            if (v > 0 && score.containsKey(id) && p[1].startsWith(month) && kinds.contains(ModuleType.findByValue(Integer.parseInt(p[2])))) {
                score.merge(id, 1, Integer::sum);
            }
        });
        List<Mate> l = students.stream().filter(m -> score.containsKey(m.id))
                .sorted((a, b) -> score.get(b.id).equals(score.get(a.id)) ? Long.compare(a.id, b.id) : score.get(b.id) - score.get(a.id))
                .collect(Collectors.toList());
        List<FamilySubTagStdInfo> infos = new ArrayList<>();
        for (Mate m : l) {
            infos.add(new FamilySubTagStdInfo(m.id, parents ? m.name + "家长" : m.name, m.avatar, score.get(m.id) + "分", infos.size() + 1));
        }
        return new FamilySubTag(parents ? "家长之星" : "班级之星", infos);
    }

    SimpleRankingListRsp simpleRank(Mate me) {
        FamilySubTag t = rank(me.classId, false);
        int self = 0;
        for (FamilySubTagStdInfo i : t.getStudentInfoList()) {
            if (i.getStudentId() == me.id) {
                self = i.getRanking();
            }
        }
        return new SimpleRankingListRsp(t, self);
    }

    UnitDetailRsp unitDetail(Mate me, long unitId) throws Exception {
        Unit u = units.stream().filter(x -> x.id == unitId).findFirst().orElseThrow(() -> new StandInServer.Fail("单元不存在"));
        LocalDate d = unitDate(u, me.classId);
        String date = d == null ? "" : d.format(D);
        List<UnitHandbook> hbs = new ArrayList<>();
        if (u.hb != null) {
            hbs.add(handbook(u, date));
        }
        return new UnitDetailRsp(new FamilyUnitDetail(familyUnit(u, me), hbs, new ArrayList<>(Collections.singletonList(exercise(u, date))),
                new ArrayList<>(Collections.singletonList(read(u)))));
    }

    List<FamilyUnitsOfDay> learned(Mate me) {
        List<FamilyUnitsOfDay> l = new ArrayList<>();
        for (LocalDate d : days(me.classId, monday0, today())) {
            if (d.getDayOfWeek() == DayOfWeek.MONDAY) {
                Unit u = unit(me.classId, d);
                l.add(new FamilyUnitsOfDay(d.format(D), familyUnit(u, me), u.course.units.size()));
            }
        }
        return l;
    }

    HasStudiedCourseRsp studiedCourses(Mate me) {
        Set<Long> ids = learned(me).stream().map(x -> x.getUnit().getUnitInfo().getCourseId()).collect(Collectors.toSet());
        return new HasStudiedCourseRsp(json.courses.stream().filter(c -> ids.contains(c.id)).map(c -> course(c, me)).collect(Collectors.toList()));
    }

    HasStudiedUnitRsp studiedUnits(Mate me, long courseId) {
        return new HasStudiedUnitRsp(learned(me).stream().filter(x -> courseId <= 0 || x.getUnit().getUnitInfo().getCourseId() == courseId)
                .collect(Collectors.toList()));
    }

    CourseDetailRsp courseDetail(Mate me, long courseId) throws Exception {
        return new CourseDetailRsp(course(courseById(courseId), me));
    }

    AllCourseRsp allCourses(Mate me, AllCourseReq req) {
        String member = req.isSetContext() ? req.getContext().getMember() : null;
        int from = member == null || member.isEmpty() ? 0 : Integer.parseInt(member);
        int to = Math.min(json.courses.size(), from + Math.max(1, req.getShowCount()));
        List<FamilyCourse> l = new ArrayList<>();
        for (int i = from; i < to; i++) {
            l.add(course(json.courses.get(i), me));
        }
        boolean more = to < json.courses.size();
        return new AllCourseRsp(l, more, new CommonPageContext("" + to, 0, more));
    }

    GetUnitHandbookListRsp handbooks(Mate me, GetUnitHandbookListReq req) {
        List<UnitHandbook> all = new ArrayList<>();
        for (FamilyUnitsOfDay x : learned(me)) {
            Unit u = unit(me.classId, LocalDate.parse(x.getDate()));
            if (u.hb != null && all.stream().noneMatch(h -> h.getUnitHandBookId() == u.hb.id)) {
                all.add(handbook(u, x.getDate()));
            }
        }
        int page;
        try {
            page = Math.max(1, Integer.parseInt(req.getContext().getMember()));
        } catch (Exception e) {
            page = 1;
        }
        int from = Math.min(all.size(), (page - 1) * 10), to = Math.min(all.size(), from + 10);
        return new GetUnitHandbookListRsp(new ArrayList<>(all.subList(from, to)), to < all.size());
    }

    UnitHandbookDetailRsp handbook(Mate me, long id) throws Exception {
        for (Unit u : units) {
            if (u.hb != null && u.hb.id == id) {
                LocalDate d = unitDate(u, me.classId);
                return new UnitHandbookDetailRsp(handbook(u, d == null ? "" : d.format(D)));
            }
        }
        throw new StandInServer.Fail("指导手册不存在");
    }

    StudyRankScoreRsp score(Mate me, StudyRankScoreReq req) throws Exception {
        if (req.getModuleType() == null || req.getDate() == null) {
            throw new StandInServer.Fail("参数错误");
        }
        records.merge(me.id + "|" + req.getDate() + "|" + req.getModuleType().getValue(), req.getValue(), Long::sum);
        return new StudyRankScoreRsp();
    }
}
