// Stand-in for ARouter: no route table is built here, so every path leads to nothing (null).
package com.alibaba.android.arouter.launcher;

public class ARouter {
    public static class Postcard {
        public Object navigation() {
            return null;
        }
    }

    private static final ARouter instance = new ARouter();

    public static ARouter getInstance() {
        return instance;
    }

    public Postcard build(String path) {
        return new Postcard();
    }
}
