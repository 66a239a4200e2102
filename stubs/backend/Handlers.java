// The stand-in backend's request handlers, one per request type (registered by name in register()).
package backend;

import com.qualatec.ybb.thrift.base.account.LoginExt;
import com.qualatec.ybb.thrift.base.account.LoginReq;
import com.qualatec.ybb.thrift.base.account.LoginRsp;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.account.UserInfoV1;
import com.qualatec.ybb.thrift.base.account.UserSource;
import com.qualatec.ybb.thrift.base.account.UserState;
import com.qualatec.ybb.thrift.common.RetCode;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Handlers {

    static void register(final StandInServer s) {
        s.on("LoginReq", c -> login(s, c.req(new LoginReq())));
        AccountHandlers.register(s);
        TilesHandlers.register(s);
        StudyHandlers.register(s);
        ParentalHandlers.register(s);
        FeedHandlers.register(s);
    }

    static LoginRsp login(StandInServer s, LoginReq req) throws Exception {
        StandInServer.Session old = s.tokens.containsKey(req.getToken()) ? s.tokens.get(req.getToken()) : s.refreshTokens.get(req.getRefresh_token());
        boolean byToken = req.getUserName() == null || req.getUserName().isEmpty();
        if (byToken && old == null) {
            throw new StandInServer.Fail(RetCode.InvalidToken, "登录已过期，请重新登录");
        }
        Data.Account a = byToken ? old.account : s.data.account(req.getUserName());
        if (a == null) {
            throw new StandInServer.Fail("账号不存在");
        }
        if (!byToken && !AccountHandlers.pass(a).equalsIgnoreCase(req.getPassword())) {
            throw new StandInServer.Fail("密码错误，请重新输入");
        }
        if (a.users.isEmpty()) {
            throw new StandInServer.Fail("该账号已被移出家庭");
        }
        String token = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        long userId = byToken && AccountHandlers.user(a, old.userId) != null ? old.userId : a.users.get(0).id;
        StandInServer.Session session = byToken ? old : new StandInServer.Session(a, userId);
        session.userId = userId;
        s.tokens.put(token, session);
        s.refreshTokens.put(refresh, session);
        LoginRsp rsp = new LoginRsp(userId, token, refresh, a.firstLogin, null);
        rsp.setExtraData(StandInServer.encode(new LoginExt(users(s.data, a))));
        return rsp;
    }

    /** The account's users as the app reads them: one UserInfoV1 per child. */
    static List<UserInfoV1> users(Data d, Data.Account a) {
        List<UserInfoV1> list = new ArrayList<>();
        for (Data.User u : a.users) {
            Data.Child c = d.child(u.childId);
            Data.SchoolClass sc = d.schoolClass(c.classId);
            UserBaseInfo b = AccountHandlers.info(d, a, u);
            b.setSource(UserSource.findByValue(u.source));
            b.setUserSource(b.getSource());
            b.setState(UserState.Used);
            UserInfoV1 v = new UserInfoV1();
            v.setUser(b);
            v.setSchoolId(d.school.id);
            v.setSchoolName(d.school.name);
            v.setClassNames(sc == null ? "" : sc.name);
            v.setFamilyId(c.id);
            v.setFamilyName(c.name);
            v.setCardSerial(c.cardSerial);
            v.setBirthday(c.birthday);
            v.setGender(b.getGender());
            list.add(v);
        }
        return list;
    }

    static String md5(String s) throws Exception {
        byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, b));
    }
}
