/*
 * Caches pager instances by position, creating missing ones reflectively from the class given at
 * construction.
 */
package com.qualatec.cloudbaby_p.base;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class BasePagerManager<T extends BasePager> {
    private Context mContext;
    private Map<Integer, T> mPagers;
    private Class<? extends BasePager> clazz;

    public BasePagerManager(Context context, Class<? extends BasePager> clazz) {
        mContext = context;
        mPagers = new HashMap<Integer, T>();
        this.clazz = clazz;
    }

    /**
     * Returns the cached pager or creates and caches one; a failed creation caches null under that
     * position, so later calls return null without retrying.
     */
    public T getPager(int position) {
        T pager;
        if (mPagers.containsKey(position)) {
            pager = mPagers.get(position);
        } else {
            pager = createPager(position);
            mPagers.put(position, pager);
        }
        return pager;
    }

    public T createPager(int position) {
        T pager = null;
        try {
            Class[] paramTypes = new Class[]{Context.class, int.class};
            // The pager class needs a public (Context, int) constructor; otherwise the error is
            // printed and null returned.
            Constructor<? extends BasePager> constructor = clazz.getConstructor(paramTypes);
            pager = (T) constructor.newInstance(mContext, position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pager;
    }

    public int getPagerSize() {
        return mPagers.size();
    }

    /**
     * Returns the live map, so callers' changes affect the cache.
     */
    public Map<Integer, T> getAllPagers() {
        return mPagers;
    }

    public void clearPager(){
        mPagers.clear();
    }

    public void putPager(int position,T pager){
        mPagers.put(position,pager);
    }
}
