/*
 * Builds item views ahead of time on a background thread and hands them out one at a time by view
 * type. The thread asks the adapter for positions 0 to capacity-1, adds each view to the given
 * ViewGroup, and stores the ViewAdapter held in that view's tag. getViewAdapter later detaches a
 * matching view from its parent and blanks its slot. Both steps hold the cache's own monitor, so a
 * lookup that arrives after the thread has taken the lock waits until preloading ends.
 */
package com.qualatec.cloudbaby_p.ui.view.cache;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualatec.iyaya.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ViewPreloadCache {
    private Context context;
    private int capacity;
    private ViewGroup viewGroup;
    private BaseAdapter adapter;
    private List<ViewAdapter> views;
    private Thread thread = new Thread(){
        @Override
        public void run() {
            synchronized (ViewPreloadCache.this){
                for(int i=0;i<capacity;i++){
                    Logger.e(System.currentTimeMillis()+" View.inflate start");
                    // Each returned view's tag must hold a ViewAdapter, or the cast below throws
                    // ClassCastException.
                    View view = adapter.getView(i,null,null);
                    viewGroup.addView(view);
                    ViewAdapter va = (ViewAdapter)view.getTag();
                    views.add(va);
                    Logger.e(System.currentTimeMillis()+" View.inflate end");
                }
            }
        }
    };
    public ViewPreloadCache(Context context,int capacity,ViewGroup viewGroup,BaseAdapter adapter){
        this.context = context;
        this.capacity = capacity;
        this.adapter = adapter;
        this.viewGroup = viewGroup;
        views = new ArrayList<>(capacity);
    }


    /**
     * 开始预加载视图
     * */
    public void startLoadView(){
        // A Thread can be started only once, so a second call throws IllegalThreadStateException.
        thread.start();
    }

    /**
     * 根据viewType从缓存中获得视图，若视图缓存中没有该类型视图,则返回null
     * */
    public ViewAdapter getViewAdapter(int position){
        synchronized (this){
            ViewAdapter viewAdapter;
            for(int i=0;i<views.size();i++){
                viewAdapter = views.get(i);
                // The position is turned into a type through the adapter and compared with each
                // cached item's type, and the first match wins.
                if(viewAdapter!=null&&viewAdapter.getItemViewType() == adapter.getItemViewType(position)){
                    removeFromParent(viewAdapter);
                    // The slot is set to null rather than removed, so each preloaded view is
                    // handed out at most once and the loop's indices stay stable.
                    views.set(i,null);
                    return viewAdapter;
                }
            }
            return null;
        }
    }

    private void removeFromParent(ViewAdapter viewAdapter){
        ViewGroup vg = (ViewGroup)viewAdapter.getView().getParent();
        if(vg!=null){
            vg.removeView(viewAdapter.getView());
        }
    }
}
