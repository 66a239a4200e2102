/*
 * A player subclass used by VideoPlayerActivity that adds a loading animation, a download button
 * and a bottom bar to the base player. When the video is prepared it asks the activity to start
 * its behavior report, and it shows or hides the bottom bar along with the base controls.
 */
package com.qualatec.cloudbaby_p.ui.common.player;

import android.view.View;

import com.qualatec.appframework.view.gif.Gif;
import com.qualatec.appframework.view.gif.MovieView;
import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.download.manager.DownloadItemFactory;
import com.qualatec.cloudbaby_p.download.manager.DownloadManger;
import com.qualatec.cloudbaby_common.view.ToastShow;

public class GiraffePlayer extends com.qualatec.cloudbaby.player.GiraffePlayer {

    private PVideo video;
    private View download;
    private VideoPlayerActivity activity;
    private View app_video_bottom_box;

    public GiraffePlayer(final VideoPlayerActivity activity,PVideo video) {
        super(activity, 102);
        this.video = video;
        this.activity = activity;
        Gif gif = new Gif(R.drawable.loading, 0, Integer.MAX_VALUE);
        MovieView movieView = (MovieView) activity.findViewById(R.id.sdl__progress);
        movieView.setMovie(gif);
        movieView.startMovie();
        app_video_bottom_box = activity.findViewById(R.id.app_video_bottom_box);
        download = activity.findViewById(R.id.iv_download);
        // The button is wired only for online videos and hidden for downloaded ones. Its handler
        // queues the video's object as a DownloadItem, hides itself on success, and reports
        // unsupported content or failures by toast.
        if (!video.isDownload()) {
            download.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Object obj = GiraffePlayer.this.video.getObj();
                    try {
                        DownloadItem item = DownloadItemFactory.createDLFromRes(obj);
                        if (DownloadManger.executeDownloadItem(item)) {
                            ToastShow.ShowLongMessage("添加到本地下载成功", activity);
                            download.setVisibility(View.GONE);
                        } else {
                            ToastShow.ShowLongMessage("添加到本地下载失败", activity);
                        }
                    } catch (UnsupportedClassVersionError e) {
                        e.printStackTrace();
                        ToastShow.ShowLongMessage("当前播放的内容暂时不支持下载", activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastShow.ShowLongMessage("添加到本地下载失败", activity);
                    }
                }
            });
        } else {
            download.setVisibility(View.GONE);

        }
    }


    @Override
    protected void onPrepared(){
        super.onPrepared();
        // The activity's report is started only after the base player has finished its own prepare
        // handling.
        activity.newBehaviorReport();
    }

    @Override
    protected void onCompletion() {
        super.onCompletion();
    }

    @Override
    public void hide(boolean instantly) {
        super.hide(instantly);
        // The bottom box is checked for null because findViewById returns null when the layout has
        // no such view.
        if(app_video_bottom_box != null){
            app_video_bottom_box.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
        // The bottom box is shown whenever the base controls are shown, whatever the timeout.
        if(app_video_bottom_box != null){
            app_video_bottom_box.setVisibility(View.VISIBLE);
        }
    }
}
