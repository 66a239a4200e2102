// The stand-in backend's account handlers: SMS codes, passwords, user info, family, points, helper notices, push reports.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoReq;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoRsp;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;
import com.qualatec.ybb.thrift.base.account.CheckUpdateReq;
import com.qualatec.ybb.thrift.base.account.CheckUpdateRsp;
import com.qualatec.ybb.thrift.base.account.Gender;
import com.qualatec.ybb.thrift.base.account.InviteV2Req;
import com.qualatec.ybb.thrift.base.account.InviteV2Rsp;
import com.qualatec.ybb.thrift.base.account.RelationshipNameRsp;
import com.qualatec.ybb.thrift.base.account.RemoveMemberReq;
import com.qualatec.ybb.thrift.base.account.RemoveMemberRsp;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.account.SwitchUserReq;
import com.qualatec.ybb.thrift.base.account.SwitchUserRsp;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.account.UserState;
import com.qualatec.ybb.thrift.base.addrbook.GetFamilyMembersRsp;
import com.qualatec.ybb.thrift.common.CheckVerifyCodeReq;
import com.qualatec.ybb.thrift.common.CheckVerifyCodeRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.common.RetCode;
import com.qualatec.ybb.thrift.common.SendSMSVerifyCodeReq;
import com.qualatec.ybb.thrift.common.SendSMSVerifyCodeRsp;
import com.qualatec.ybb.thrift.common.SendSMSVerifyCodeV2Req;
import com.qualatec.ybb.thrift.common.SendSMSVerifyCodeV2Rsp;
import com.qualatec.ybb.thrift.common.join.ApplyInfo;
import com.qualatec.ybb.thrift.common.join.GetCheckInfoReq;
import com.qualatec.ybb.thrift.common.join.GetCheckInfoRsp;
import com.qualatec.ybb.thrift.common.push.PushMsgFeedbackReq;
import com.qualatec.ybb.thrift.common.push.PushMsgFeedbackRsp;
import com.qualatec.ybb.thrift.common.push.ReportPushInfoReq;
import com.qualatec.ybb.thrift.common.push.ReportPushInfoRsp;
import com.qualatec.ybb.thrift.common.score.GetScoreRuleRsp;
import com.qualatec.ybb.thrift.common.score.GetScoreTotalRsp;
import com.qualatec.ybb.thrift.common.score.OperationType;
import com.qualatec.ybb.thrift.common.score.PostScoreReq;
import com.qualatec.ybb.thrift.common.score.PostScoreRsp;
import com.qualatec.ybb.thrift.common.score.ScoreCycle;
import com.qualatec.ybb.thrift.common.score.ScoreRuleItem;
import com.qualatec.ybb.thrift.family.myspace.FamilyHelperNotice;
import com.qualatec.ybb.thrift.family.myspace.GetHelperNoticeListReq;
import com.qualatec.ybb.thrift.family.myspace.GetHelperNoticeListRsp;

import org.apache.thrift.TBase;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountHandlers {

    public static class Store {
        public List<String> relations = new ArrayList<>();
        public List<FamilyHelperNotice> notices = new ArrayList<>();
        public List<ScoreRuleItem> rules = new ArrayList<>();
        public Map<Long, Long> scores = new HashMap<>();
        /** Join-class applications waiting for review (GetCheckInfoReq). */
        public List<ApplyInfo> applies = new ArrayList<>();
    }

    static class Sms {
        String phone, code;
        int opt;
    }

    public static Store st;
    static final Map<Long, Sms> sms = new LinkedHashMap<>();
    static final Map<String, Integer> done = new HashMap<>();
    static final Map<Long, String> pushClients = new HashMap<>();
    public static final Map<String, Long> pushOpened = new HashMap<>();
    static final Random rnd = new Random();
    static long actions;

    static void register(final StandInServer s) {
        try {
            st = new Gson().fromJson(new String(Files.readAllBytes(new File(s.dataDir(), "account.json").toPath()), StandardCharsets.UTF_8), Store.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        final Data d = s.data;
        Collections.addAll(s.open, "SendSMSVerifyCodeReq", "SendSMSVerifyCodeV2Req", "CheckVerifyCodeReq", "ChangeUserInfoReq");
        s.on("SendSMSVerifyCodeReq", c -> new SendSMSVerifyCodeRsp(send(d, c.req(new SendSMSVerifyCodeReq()).getPhoneNumber(), 1)));
        s.on("SendSMSVerifyCodeV2Req", c -> {
            SendSMSVerifyCodeV2Req r = c.req(new SendSMSVerifyCodeV2Req());
            return new SendSMSVerifyCodeV2Rsp(send(d, r.getPhoneNumber(), r.getOptType()));
        });
        s.on("CheckVerifyCodeReq", c -> {
            CheckVerifyCodeReq r = c.req(new CheckVerifyCodeReq());
            code(r.getActionId(), r.getContent());
            return new CheckVerifyCodeRsp();
        });
        s.on("ChangeUserInfoReq", c -> change(d, c, c.req(new ChangeUserInfoReq())));
        s.on("SwitchUserReq", c -> {
            long id = c.req(new SwitchUserReq()).getUserId();
            if (user(c.session.account, id) == null) {
                throw new StandInServer.Fail("没有这个宝贝");
            }
            c.session.userId = id;
            String refresh = null;
            for (Map.Entry<String, StandInServer.Session> e : s.refreshTokens.entrySet()) {
                refresh = e.getValue() == c.session ? e.getKey() : refresh;
            }
            return new SwitchUserRsp(id, c.header.getToken(), refresh);
        });
        s.on("RelationshipNameReq", c -> new RelationshipNameRsp(st.relations));
        s.on("GetFamilyMembersReq", c -> new GetFamilyMembersRsp(family(d, me(c).childId)));
        s.on("RemoveMemberReq", c -> {
            long id = c.req(new RemoveMemberReq()).getUserId();
            Data.User me = me(c);
            for (Data.Account a : d.accounts) {
                for (Data.User u : a.users) {
                    if (u.id == id && u.childId == me.childId) {
                        if (u.master) {
                            throw new StandInServer.Fail("主账号不能移除");
                        }
                        if (!me.master) {
                            throw new StandInServer.Fail("只有主账号才能移除家人");
                        }
                        a.users.remove(u);
                        s.tokens.values().removeIf(x -> x.userId == id);
                        s.refreshTokens.values().removeIf(x -> x.userId == id);
                        return new RemoveMemberRsp();
                    }
                }
            }
            throw new StandInServer.Fail("该家人不存在");
        });
        s.on("InviteV2Req", c -> {
            InviteV2Req r = c.req(new InviteV2Req());
            Data.User me = me(c);
            String phone = r.getPhoneNum();
            if (!me.master) {
                throw new StandInServer.Fail("只有主账号才能邀请家人");
            }
            if (phone == null || !phone.matches("1\\d{10}")) {
                throw new StandInServer.Fail("手机号码格式不正确");
            }
            for (UserBaseInfo b : family(d, me.childId)) {
                if (phone.equals(b.getAccountName())) {
                    throw new StandInServer.Fail("该手机号已被邀请");
                }
            }
            Data.Account a = d.account(phone);
            boolean first = a == null;
            if (first) {
                a = new Data.Account();
                a.name = phone;
                a.password = c.session.account.name;
                a.firstLogin = true;
                d.accounts.add(a);
            }
            a.users.add(newUser(d, me.childId, r.getRoleName(), false));
            // The invitation text is only printed to standard output, with no SMS sent, so whoever
            // runs the tests reads the account and its first password from the console.
            System.out.println("[短信] 发往 " + phone + "：" + d.child(me.childId).name + me.relationship + "邀请您成为家庭成员，账号 " + phone
                    + (first ? "，初始密码 " + a.password : "，请用原密码登录"));
            return new InviteV2Rsp(first);
        });
        s.on("GetScoreRuleReq", c -> {
            List<ScoreRuleItem> l = new ArrayList<>();
            for (ScoreRuleItem r : st.rules) {
                l.add(r.deepCopy().setInstructionsUrl("http://127.0.0.1:" + s.port() + r.getInstructionsUrl()));
            }
            return new GetScoreRuleRsp(l);
        });
        s.on("GetScoreTotalReq", c -> new GetScoreTotalRsp(total(c.session.userId)));
        s.on("PostScoreReq", c -> {
            PostScoreReq r = c.req(new PostScoreReq());
            award(r.getByOperUserId() != 0 ? r.getByOperUserId() : c.session.userId, r.getOperType());
            return new PostScoreRsp(total(c.session.userId));
        });
        s.on("GetHelperNoticeListReq", c -> {
            GetHelperNoticeListReq r = c.req(new GetHelperNoticeListReq());
            String m = r.getContext() == null ? null : r.getContext().getMember();
            int page = m == null || m.isEmpty() ? 1 : Integer.parseInt(m), n = r.getShowCount() > 0 ? r.getShowCount() : 20;
            int size = st.notices.size(), from = Math.min((page - 1) * n, size), to = Math.min(from + n, size);
            return new GetHelperNoticeListRsp(new ArrayList<>(st.notices.subList(from, to)), to < size,
                    new CommonPageContext(String.valueOf(page + 1), System.currentTimeMillis(), to < size));
        });
        s.on("GetCheckInfoReq", c -> {
            String phone = c.req(new GetCheckInfoReq()).getPhoneNum();
            List<ApplyInfo> l = new ArrayList<>();
            for (ApplyInfo a : st.applies) {
                if (a.getMobilePhone().equals(phone)) {
                    l.add(a);
                }
            }
            return new GetCheckInfoRsp(l);
        });
        s.on("CheckUpdateReq", c -> new CheckUpdateRsp(c.req(new CheckUpdateReq()).getCheckConfigs()));
        s.on("ReportPushInfoReq", c -> {
            pushClients.put(c.session.userId, c.req(new ReportPushInfoReq()).getClientId());
            return new ReportPushInfoRsp();
        });
        s.on("PushMsgFeedbackReq", c -> {
            PushMsgFeedbackReq r = c.req(new PushMsgFeedbackReq());
            pushOpened.put(r.getMsgId(), r.getOpenTime());
            return new PushMsgFeedbackRsp();
        });
    }

    static TBase change(Data d, StandInServer.Call c, ChangeUserInfoReq r) throws Exception {
        String v = r.getNewValue();
        if (r.getType() == ChangeUserInfoType.PasswordSMS) {
            Sms m = code(r.getActionId(), r.getVerifyCode());
            Data.Account a = d.account(m.phone);
            if (a == null) {
                a = new Data.Account();
                a.name = m.phone;
                Data.Child ch = new Data.Child();
                for (Data.Child x : d.children) {
                    ch.id = Math.max(ch.id, x.id + 1);
                }
                ch.name = "宝宝";
                ch.birthday = "";
                ch.avatar = "";
                ch.cardSerial = "";
                d.children.add(ch);
                a.users.add(newUser(d, ch.id, "家长", true));
                d.accounts.add(a);
            }
            a.passwordMd5 = v.toLowerCase();
            sms.values().remove(m);
            activate(d, a);
            return new ChangeUserInfoRsp();
        }
        if (c.session == null) {
            throw new StandInServer.Fail(RetCode.InvalidToken, "登录已过期，请重新登录");
        }
        Data.Account a = c.session.account;
        Data.User u = me(c);
        Data.Child ch = d.child(u.childId);
        switch (r.getType()) {
            case Password:
                if (!pass(a).equalsIgnoreCase(r.getOldValue())) {
                    throw new StandInServer.Fail("原密码错误");
                }
                a.passwordMd5 = v.toLowerCase();
                activate(d, a);
                break;
            case Avatar:
                ch.avatar = v;
                break;
            case RelationShip:
                u.relationship = v;
                break;
            default:
                if (!u.master) {
                    throw new StandInServer.Fail("只有主账号才能修改");
                }
                if (r.getType() == ChangeUserInfoType.Username) {
                    ch.name = v;
                } else if (r.getType() == ChangeUserInfoType.Gender) {
                    ch.gender = Integer.parseInt(v);
                } else {
                    ch.birthday = v;
                }
        }
        return new ChangeUserInfoRsp();
    }

    static long send(Data d, String phone, int opt) throws StandInServer.Fail {
        Data.Account a = d.account(phone);
        if (opt == 3 && a != null) {
            throw new StandInServer.Fail("该手机号已注册，请直接登录");
        }
        if (opt != 3 && a == null) {
            throw new StandInServer.Fail("该手机号尚未注册");
        }
        Sms m = new Sms();
        m.phone = phone;
        m.opt = opt;
        m.code = String.format("%06d", rnd.nextInt(1000000));
        sms.put(++actions, m);
        // The verification code is only printed to standard output, with no SMS sent; a test or
        // tester copies it from the console and sends it back with the returned action id.
        System.out.println("[短信] 发往 " + phone + " 的验证码：" + m.code);
        return actions;
    }

    static Sms code(long id, String code) throws StandInServer.Fail {
        for (Map.Entry<Long, Sms> e : sms.entrySet()) {
            if ((id == 0 || e.getKey() == id) && e.getValue().code.equals(code)) {
                return e.getValue();
            }
        }
        throw new StandInServer.Fail("验证码错误，请重新输入");
    }

    /** The first password an invited account sets: it is in use, and the inviting master earns the invite points. */
    static void activate(Data d, Data.Account a) {
        if (a.firstLogin) {
            a.firstLogin = false;
            for (Data.User u : a.users) {
                for (UserBaseInfo b : family(d, u.childId)) {
                    if (b.isIsMasterAccount() && b.getUserId() != u.id) {
                        award(b.getUserId(), OperationType.InviteFamily.getValue());
                    }
                }
            }
        }
    }

    static void award(long userId, int op) {
        for (ScoreRuleItem r : st.rules) {
            if (r.getOperationType() == op) {
                JsonObject j = new JsonParser().parse(r.getScoreJson()).getAsJsonObject();
                String k = userId + "/" + op + (r.getScoreCycle() == ScoreCycle.Day ? "/" + LocalDate.now() : "");
                int n = done.getOrDefault(k, 0);
                if (n < j.get("top").getAsInt()) {
                    done.put(k, n + 1);
                    st.scores.merge(userId, j.get("per").getAsLong(), Long::sum);
                }
            }
        }
    }

    static long total(long userId) {
        return st.scores.getOrDefault(userId, 0L);
    }

    static String pass(Data.Account a) throws Exception {
        return a.passwordMd5 != null ? a.passwordMd5 : Handlers.md5(a.password);
    }

    static Data.User user(Data.Account a, long id) {
        for (Data.User u : a.users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    static Data.User me(StandInServer.Call c) {
        return user(c.session.account, c.session.userId);
    }

    static Data.User newUser(Data d, long childId, String relationship, boolean master) {
        Data.User u = new Data.User();
        for (Data.Account a : d.accounts) {
            for (Data.User x : a.users) {
                u.id = Math.max(u.id, x.id + 1);
            }
        }
        u.childId = childId;
        u.relationship = relationship;
        u.master = master;
        u.createTime = System.currentTimeMillis() / 1000;
        return u;
    }

    /** The users of one child, the master first. */
    static List<UserBaseInfo> family(Data d, long childId) {
        List<UserBaseInfo> l = new ArrayList<>();
        for (Data.Account a : d.accounts) {
            for (Data.User u : a.users) {
                if (u.childId == childId) {
                    l.add(u.master ? 0 : l.size(), info(d, a, u));
                }
            }
        }
        return l;
    }

    static UserBaseInfo info(Data d, Data.Account a, Data.User u) {
        Data.Child ch = d.child(u.childId);
        UserBaseInfo b = new UserBaseInfo();
        b.setUserId(u.id);
        b.setAccountName(a.name);
        b.setUserName(ch.name);
        b.setName(ch.name + u.relationship);
        b.setAvatar(ch.avatar);
        b.setGender(Gender.findByValue(ch.gender));
        b.setRole(Role.Parent);
        b.setUserRole(Role.Parent);
        b.setCreateTime(u.createTime);
        b.setRelationship(u.relationship);
        b.setState(a.firstLogin ? UserState.Unused : UserState.Used);
        b.setIsMasterAccount(u.master);
        b.setIsInviteAuthority(u.master);
        return b;
    }
}
