// The stand-in backend's class feed: feeds, likes, comments, my messages, grow record, business feeds, banners and tiles (data from feed.json).
package backend;

import com.google.gson.Gson;
import com.qualatec.ybb.thrift.base.account.Gender;
import com.qualatec.ybb.thrift.base.account.GetUserInfoByIdReq;
import com.qualatec.ybb.thrift.base.account.GetUserInfoByIdRsp;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.account.UserInfoV1;
import com.qualatec.ybb.thrift.base.feed.BannerInfo;
import com.qualatec.ybb.thrift.base.feed.BusinessFeed;
import com.qualatec.ybb.thrift.base.feed.Comment;
import com.qualatec.ybb.thrift.base.feed.Feed;
import com.qualatec.ybb.thrift.base.feed.FeedType;
import com.qualatec.ybb.thrift.base.feed.FeedUserInfo;
import com.qualatec.ybb.thrift.base.feed.GetBannerListReq;
import com.qualatec.ybb.thrift.base.feed.GetBannerListRsp;
import com.qualatec.ybb.thrift.base.feed.GetBusinessFeedRsp;
import com.qualatec.ybb.thrift.base.feed.GetFavoriteListReq;
import com.qualatec.ybb.thrift.base.feed.GetFavoriteListRsp;
import com.qualatec.ybb.thrift.base.feed.GetFeedListReq;
import com.qualatec.ybb.thrift.base.feed.GetFeedListRsp;
import com.qualatec.ybb.thrift.base.feed.GetFeedReq;
import com.qualatec.ybb.thrift.base.feed.GetFeedRsp;
import com.qualatec.ybb.thrift.base.feed.GetMyFeedListReq;
import com.qualatec.ybb.thrift.base.feed.GetMyFeedListRsp;
import com.qualatec.ybb.thrift.base.feed.GetUserLatestAlbumReq;
import com.qualatec.ybb.thrift.base.feed.GetUserLatestAlbumRsp;
import com.qualatec.ybb.thrift.base.feed.Link;
import com.qualatec.ybb.thrift.base.feed.LinkText;
import com.qualatec.ybb.thrift.base.feed.MiniFeed;
import com.qualatec.ybb.thrift.base.feed.PostCommentReq;
import com.qualatec.ybb.thrift.base.feed.PostCommentRsp;
import com.qualatec.ybb.thrift.base.feed.PostFeedActionReq;
import com.qualatec.ybb.thrift.base.feed.PostFeedActionRsp;
import com.qualatec.ybb.thrift.base.feed.PostFeedReq;
import com.qualatec.ybb.thrift.base.feed.PostFeedRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.common.plugin.Count;
import com.qualatec.ybb.thrift.common.plugin.CountType;
import com.qualatec.ybb.thrift.common.plugin.GetPluginGroupListRsp;
import com.qualatec.ybb.thrift.common.plugin.Plugin;
import com.qualatec.ybb.thrift.common.plugin.PluginGroup;
import com.qualatec.ybb.thrift.common.push.ClearUserCountReq;
import com.qualatec.ybb.thrift.common.push.ClearUserCountRsp;
import com.qualatec.ybb.thrift.teacher.feed.TeacherPostFeedReq;
import com.qualatec.ybb.thrift.teacher.feed.TeacherPostFeedRsp;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class FeedHandlers {
    static final int PAGE = 5;
    static final Comparator<Row> NEWEST = (a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : Long.compare(b.id, a.id);

    static class Row {
        long id, time;
        int ago;
    }

    static class FeedRow extends Row {
        long userId, classId, actId, pFeedId;
        int type;
        String text = "", fakeId = "";
        List<String> photos = new ArrayList<>();
        List<Long> likes = new ArrayList<>(), collected = new ArrayList<>();
        List<CommentRow> comments = new ArrayList<>();
        transient List<Link> links;
    }

    static class CommentRow extends Row {
        long userId, replyTo;
        String text;
    }

    static class Msg extends Row {
        long to, from, feedId, commentId;
        int type;
        String text;
    }

    static class Business extends Row {
        int type;
        String creator, avatar, content, detailUrl = "";
        List<String> photos = new ArrayList<>();
    }

    static class Banner {
        String position, photo, schema;
    }

    static class Tile {
        String name, title, count, content, user;
        int countType, ago;
    }

    List<FeedRow> feeds = new ArrayList<>();
    List<Business> business = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<Tile> plugins = new ArrayList<>();
    transient StandInServer s;
    transient List<Msg> msgs = new ArrayList<>();
    transient Map<Long, Set<String>> cleared = new HashMap<>();
    transient long lastId;

    static void register(StandInServer s) {
        FeedHandlers h;
        try {
            h = new Gson().fromJson(new String(Files.readAllBytes(new File(s.dataDir(), "feed.json").toPath()), StandardCharsets.UTF_8), FeedHandlers.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        h.init(s);
        s.on("GetFeedListReq", c -> h.feedList(c.session.userId, c.req(new GetFeedListReq())));
        s.on("GetFeedReq", c -> new GetFeedRsp(h.feed(h.row(c.req(new GetFeedReq()).getFeedId()), c.session.userId)));
        s.on("GetMyFeedListReq", c -> h.myFeeds(c.session.userId, c.req(new GetMyFeedListReq()).getContext()));
        s.on("GetFavoriteListReq", c -> h.growRecord(c.session.userId, c.req(new GetFavoriteListReq())));
        s.on("GetBusinessFeedReq", c -> h.businessFeeds());
        s.on("GetBannerListReq", c -> h.banners(c.req(new GetBannerListReq()).getPosition()));
        s.on("GetPluginGroupListReq", c -> h.plugins(c.session.userId));
        s.on("ClearUserCountReq", c -> {
            h.cleared.computeIfAbsent(c.session.userId, k -> new HashSet<>()).add(c.req(new ClearUserCountReq()).getCountType());
            return new ClearUserCountRsp();
        });
        s.on("PostFeedReq", c -> {
            PostFeedReq r = c.req(new PostFeedReq());
            return new PostFeedRsp(h.post(c.session.userId, r.getContent(), r.getPhotoList(), r.getFakeId(), r.getActId(), null, 0).id);
        });
        s.on("TeacherPostFeedReq", c -> {
            TeacherPostFeedReq r = c.req(new TeacherPostFeedReq());
            FeedRow f = h.post(c.session.userId, r.getContent(), r.getPhotoList(), r.getFakeId(), r.getActId(), r.getResourceType(), r.getResourceId());
            return new TeacherPostFeedRsp(f.id, f.fakeId, h.feed(f, c.session.userId));
        });
        s.on("PostCommentReq", c -> h.comment(c.session.userId, c.req(new PostCommentReq())));
        s.on("PostFeedActionReq", c -> h.action(c.session.userId, c.req(new PostFeedActionReq())));
        s.on("GetUserInfoByIdReq", c -> new GetUserInfoByIdRsp(h.person(c.req(new GetUserInfoByIdReq()).getUserId())));
        s.on("GetUserLatestAlbumReq", c -> h.album(c.req(new GetUserLatestAlbumReq()).getUserId()));
    }

    void init(StandInServer s) {
        this.s = s;
        long now = System.currentTimeMillis();
        for (Row r : business) {
            r.time = now - r.ago * 60000L;
        }
        for (FeedRow f : feeds) {
            f.time = now - f.ago * 60000L;
            f.classId = classOf(f.userId);
            lastId = Math.max(lastId, f.id);
            for (CommentRow c : f.comments) {
                c.time = now - c.ago * 60000L;
                lastId = Math.max(lastId, c.id);
            }
        }
        for (FeedRow f : feeds) {
            for (int i = 0; i < f.likes.size(); i++) {
                notify(f.userId, f.likes.get(i), 2, f, null, f.time + (i + 1) * 60000L);
            }
            f.comments.forEach(c -> notifyComment(f, c));
        }
    }

    GetFeedListRsp feedList(long viewer, GetFeedListReq r) {
        long cls = classOf(viewer);
        CommonPageContext ctx = new CommonPageContext();
        List<FeedRow> l = page(feeds, f -> r.getActId() != 0 ? f.actId == r.getActId() : f.classId == cls, r.getContext(), ctx);
        return new GetFeedListRsp(ctx, feeds(l, viewer), ctx.isHasMore());
    }

    GetMyFeedListRsp myFeeds(long viewer, CommonPageContext in) throws StandInServer.Fail {
        CommonPageContext ctx = new CommonPageContext();
        List<MiniFeed> l = new ArrayList<>();
        for (Msg m : page(msgs, m -> m.to == viewer, in, ctx)) {
            FeedRow f = row(m.feedId);
            l.add(new MiniFeed(who(m.from), m.time, m.type, m.text == null ? null : new LinkText(m.text),
                    new LinkText(f.text), f.photos.isEmpty() ? "" : url(f.photos.get(0)), f.id));
        }
        return new GetMyFeedListRsp(ctx, l, ctx.isHasMore());
    }

    GetFavoriteListRsp growRecord(long viewer, GetFavoriteListReq r) throws StandInServer.Fail {
        long uid = r.getUserId() == 0 ? viewer : r.getUserId();
        Data.User u = user(uid);
        if (u == null) {
            throw new StandInServer.Fail("用户不存在");
        }
        Set<Long> fam = family(u);
        CommonPageContext ctx = new CommonPageContext();
        List<FeedRow> l = page(feeds, f -> fam.contains(f.userId) || f.collected.stream().anyMatch(fam::contains), r.getContext(), ctx);
        return new GetFavoriteListRsp(ctx, feeds(l, viewer), ctx.isHasMore(), u.createTime * 1000);
    }

    GetBusinessFeedRsp businessFeeds() {
        List<Business> l = new ArrayList<>(business);
        l.sort(NEWEST);
        return new GetBusinessFeedRsp(l.stream().map(b -> new BusinessFeed(b.type, url(b.avatar), b.creator, b.time, b.content,
                b.photos.stream().map(this::url).collect(Collectors.toList()), url(b.detailUrl))).collect(Collectors.toList()));
    }

    GetBannerListRsp banners(String position) {
        return new GetBannerListRsp(banners.stream().filter(b -> b.position.equals(position))
                .map(b -> new BannerInfo(url(b.photo), url(b.schema))).collect(Collectors.toList()));
    }

    GetPluginGroupListRsp plugins(long viewer) {
        Set<String> done = cleared.getOrDefault(viewer, Collections.emptySet());
        long now = System.currentTimeMillis();
        List<Plugin> l = new ArrayList<>();
        for (Tile t : plugins) {
            Count n = null;
            if (t.countType != 0) {
                boolean read = done.contains(t.name);
                n = new Count(CountType.findByValue(t.countType), read ? (t.countType == 1 ? null : "0") : t.count,
                        t.content, t.user, (now - t.ago * 60000L) / 1000, 0, "", "");
            }
            l.add(new Plugin(t.name, t.title, "", n));
        }
        return new GetPluginGroupListRsp(Collections.singletonList(new PluginGroup(l)));
    }

    FeedRow post(long uid, LinkText content, List<String> photos, String fakeId, long actId, FeedType type, long resourceId) throws StandInServer.Fail {
        String text = content == null || content.getText() == null ? "" : content.getText();
        if (text.trim().isEmpty() && (photos == null || photos.isEmpty())) {
            throw new StandInServer.Fail("请输入要发布的内容");
        }
        FeedRow f = new FeedRow();
        f.id = ++lastId;
        f.time = System.currentTimeMillis();
        f.userId = uid;
        f.classId = classOf(uid);
        f.text = text;
        f.links = content == null ? null : content.getLinks();
        f.photos = photos == null ? new ArrayList<>() : new ArrayList<>(photos);
        f.fakeId = fakeId == null ? "" : fakeId;
        f.actId = actId;
        f.type = type != null ? type.getValue() : actId != 0 ? FeedType.ParentChildAct.getValue() : 0;
        f.pFeedId = resourceId;
        feeds.add(0, f);
        return f;
    }

    PostCommentRsp comment(long uid, PostCommentReq r) throws StandInServer.Fail {
        FeedRow f = row(r.getFeedId());
        if (r.getContent() == null || r.getContent().getText() == null || r.getContent().getText().trim().isEmpty()) {
            throw new StandInServer.Fail("评论内容不能为空");
        }
        CommentRow c = new CommentRow();
        c.id = ++lastId;
        c.time = System.currentTimeMillis();
        c.userId = uid;
        c.replyTo = r.getReplyTo() == null ? 0 : r.getReplyTo().getUserId();
        c.text = r.getContent().getText();
        f.comments.add(c);
        notifyComment(f, c);
        return new PostCommentRsp(c.id);
    }

    PostFeedActionRsp action(long uid, PostFeedActionReq r) throws StandInServer.Fail {
        if (r.getActionType() == null) {
            throw new StandInServer.Fail("操作类型错误");
        }
        long id = r.getActionId();
        switch (r.getActionType()) {
            case Like: {
                FeedRow f = row(id);
                if (!f.likes.contains(uid)) {
                    f.likes.add(uid);
                    notify(f.userId, uid, 2, f, null, System.currentTimeMillis());
                }
                break;
            }
            case Unlike: {
                FeedRow f = row(id);
                f.likes.remove(uid);
                msgs.removeIf(m -> m.feedId == f.id && m.from == uid && m.type == 2);
                break;
            }
            case Collect:
                if (!row(id).collected.contains(uid)) {
                    row(id).collected.add(uid);
                }
                break;
            case UnCollect:
                row(id).collected.remove(uid);
                break;
            case DeleteFeed: {
                FeedRow f = row(id);
                if (f.userId != uid) {
                    throw new StandInServer.Fail("只能删除自己发布的动态");
                }
                feeds.remove(f);
                msgs.removeIf(m -> m.feedId == f.id);
                break;
            }
            case DeleteComment: {
                for (FeedRow f : feeds) {
                    for (CommentRow c : f.comments) {
                        if (c.id == id) {
                            if (c.userId != uid && f.userId != uid) {
                                throw new StandInServer.Fail("只能删除自己的评论");
                            }
                            f.comments.remove(c);
                            msgs.removeIf(m -> m.commentId == id);
                            return new PostFeedActionRsp();
                        }
                    }
                }
                throw new StandInServer.Fail("该评论已被删除");
            }
            case CleanMessages:
                msgs.removeIf(m -> m.to == uid);
                break;
        }
        return new PostFeedActionRsp();
    }

    GetUserLatestAlbumRsp album(long uid) {
        List<String> l = new ArrayList<>();
        for (FeedRow f : feeds) {
            if (f.userId == uid) {
                f.photos.stream().filter(p -> !p.startsWith("microVideo/")).forEach(p -> l.add(url(p)));
            }
        }
        return new GetUserLatestAlbumRsp(l.subList(0, Math.min(3, l.size())));
    }

    void notifyComment(FeedRow f, CommentRow c) {
        if (c.replyTo != 0) {
            notify(c.replyTo, c.userId, 3, f, c, c.time);
        }
        if (f.userId != c.replyTo) {
            notify(f.userId, c.userId, 1, f, c, c.time);
        }
    }

    void notify(long to, long from, int type, FeedRow f, CommentRow c, long time) {
        if (to == from) {
            return;
        }
        Msg m = new Msg();
        m.id = ++lastId;
        m.time = time;
        m.to = to;
        m.from = from;
        m.type = type;
        m.feedId = f.id;
        m.commentId = c == null ? 0 : c.id;
        m.text = c == null ? null : c.text;
        msgs.add(m);
    }

    <T extends Row> List<T> page(List<T> all, Predicate<T> which, CommonPageContext in, CommonPageContext out) {
        List<T> l = all.stream().filter(which).sorted(NEWEST).collect(Collectors.toList());
        int i = 0;
        if (in != null && in.getTimeStamp() > 0) {
            long last = in.getMember() == null || in.getMember().isEmpty() ? Long.MAX_VALUE : Long.parseLong(in.getMember());
            while (i < l.size() && (l.get(i).time > in.getTimeStamp() || l.get(i).time == in.getTimeStamp() && l.get(i).id >= last)) {
                i++;
            }
        }
        List<T> p = new ArrayList<>(l.subList(i, Math.min(i + PAGE, l.size())));
        out.setHasMore(i + PAGE < l.size());
        out.setTimeStamp(p.isEmpty() ? (in == null ? 0 : in.getTimeStamp()) : p.get(p.size() - 1).time);
        out.setMember(p.isEmpty() ? (in == null || in.getMember() == null ? "" : in.getMember()) : String.valueOf(p.get(p.size() - 1).id));
        return p;
    }

    List<Feed> feeds(List<FeedRow> l, long viewer) {
        return l.stream().map(f -> feed(f, viewer)).collect(Collectors.toList());
    }

    Feed feed(FeedRow f, long viewer) {
        Feed t = new Feed();
        t.setFeedId(f.id);
        t.setUser(person(f.userId));
        t.setCreateTime(f.time);
        t.setContent(new LinkText(f.text).setLinks(f.links));
        t.setPhotoList(f.photos.stream().map(this::url).collect(Collectors.toList()));
        t.setLikeList(f.likes.stream().map(this::who).collect(Collectors.toList()));
        t.setIsLiked(f.likes.contains(viewer));
        t.setIsCollected(f.collected.contains(viewer));
        t.setCommentList(f.comments.stream().map(c -> new Comment(c.id, f.id, who(c.userId), c.replyTo == 0 ? null : who(c.replyTo),
                new LinkText(c.text), c.time)).collect(Collectors.toList()));
        t.setFakeId(f.fakeId);
        t.setLikeCount(f.likes.size());
        t.setCommentCount(f.comments.size());
        t.setFeedType(FeedType.findByValue(f.type));
        t.setPFeedId(f.pFeedId);
        return t;
    }

    FeedRow row(long id) throws StandInServer.Fail {
        for (FeedRow f : feeds) {
            if (f.id == id) {
                return f;
            }
        }
        throw new StandInServer.Fail("该动态已被删除");
    }

    /** Paths of the data ("/files/...", "/h5/...") become URLs of this server; keys of uploaded files stay as the app sent them. */
    String url(String p) {
        return p != null && p.startsWith("/") ? "http://127.0.0.1:" + s.port() + p : p;
    }

    FeedUserInfo who(long id) {
        UserBaseInfo b = person(id);
        return new FeedUserInfo(id, b == null ? "" : b.getName());
    }

    UserBaseInfo person(long id) {
        for (Data.Teacher t : s.data.teachers) {
            if (t.id == id) {
                UserBaseInfo b = new UserBaseInfo();
                b.setUserId(id);
                b.setAccountName(t.phone);
                b.setName(t.name);
                b.setUserName(t.name);
                b.setAvatar(t.avatar);
                b.setGender(Gender.Female);
                b.setRole(Role.Teacher);
                b.setUserRole(Role.Teacher);
                return b;
            }
        }
        for (Data.Account a : s.data.accounts) {
            for (UserInfoV1 v : Handlers.users(s.data, a)) {
                UserBaseInfo b = v.getUser();
                if (b.getUserId() == id) {
                    return b;
                }
            }
        }
        return null;
    }

    Data.User user(long id) {
        for (Data.Account a : s.data.accounts) {
            for (Data.User u : a.users) {
                if (u.id == id) {
                    return u;
                }
            }
        }
        return null;
    }

    Set<Long> family(Data.User of) {
        Set<Long> l = new HashSet<>();
        for (Data.Account a : s.data.accounts) {
            for (Data.User u : a.users) {
                if (u.childId == of.childId) {
                    l.add(u.id);
                }
            }
        }
        return l;
    }

    long classOf(long id) {
        for (Data.Teacher t : s.data.teachers) {
            if (t.id == id) {
                return t.classId;
            }
        }
        Data.User u = user(id);
        return u == null ? 0 : s.data.child(u.childId).classId;
    }
}
