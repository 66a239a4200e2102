/*
 * Caches collected items keyed by resource id, keeping each whole server object in a serialized
 * column beside its key.
 */
package com.qualatec.cloudbaby_common.data.bean.family;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.ybb.thrift.common.favorites.MyFavorites;

import java.util.ArrayList;
import java.util.List;

/** A cached collected article. */
@DatabaseTable(tableName = "MyFavoritesBean")
public class MyFavoritesBean {
    @DatabaseField(columnName = "resId", id = true)
    public long resId;
    @DatabaseField(columnName = "myFavorites", dataType = DataType.SERIALIZABLE)
    public MyFavorites myFavorites;

    public static List<MyFavoritesBean> RspToBean(List<MyFavorites> list) {
        List<MyFavoritesBean> r = new ArrayList<>();
        // A null list gives an empty result.
        if (list != null) for (MyFavorites f : list) {
            MyFavoritesBean b = new MyFavoritesBean();
            // The resource id is lifted out as the primary key, so each resource is stored at most
            // once.
            b.resId = f.getResId();
            b.myFavorites = f;
            r.add(b);
        }
        return r;
    }
}
