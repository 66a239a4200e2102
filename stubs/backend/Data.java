// The stand-in backend's state: loaded from data.json at start, then kept and changed in memory.
package backend;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Data {
    public School school;
    public List<SchoolClass> classes = new ArrayList<>();
    public List<Teacher> teachers = new ArrayList<>();
    public List<Child> children = new ArrayList<>();
    public List<Account> accounts = new ArrayList<>();

    public static class School {
        public long id;
        public String name;
    }

    public static class SchoolClass {
        public long id;
        public String name;
    }

    public static class Teacher {
        public long id;
        public String name;
        public String phone;
        public String avatar;
        public long classId;
        public long createTime;
    }

    public static class Child {
        public long id;
        public String name;
        public int gender;
        public String birthday;
        public String avatar;
        public String cardSerial;
        public long classId;
    }

    /** A parent's log-in: its password in plain text and its users (one per child). */
    public static class Account {
        public String name;
        public String password;
        /** The MD5 of a password set through the app (null: MD5 of password). */
        public String passwordMd5;
        public boolean firstLogin;
        public List<User> users = new ArrayList<>();
    }

    public static class User {
        public long id;
        public long childId;
        public String relationship;
        public boolean master;
        public int source;
        public long createTime;
    }

    public static Data load(File file) throws IOException {
        return new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Data.class);
    }

    public Account account(String name) {
        for (Account a : accounts) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    public Child child(long id) {
        for (Child c : children) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    public SchoolClass schoolClass(long id) {
        for (SchoolClass c : classes) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }
}
