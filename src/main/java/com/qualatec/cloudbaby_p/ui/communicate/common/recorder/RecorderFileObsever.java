/*
 * Passes file events from a watched directory to a RecorderFileState, but only for the one file
 * named at construction. Modify, create and delete events call onWrite, onCreate and onDelete;
 * other event types are only logged. Nothing is reported until startWatching() is called on the
 * instance.
 */
package com.qualatec.cloudbaby_p.ui.communicate.common.recorder;

import android.os.FileObserver;

import com.qualatec.iyaya.utils.Logger;

/**
 * 音频文件监听器
 */
public class RecorderFileObsever extends FileObserver
{

  private String fileName;
  private RecorderFileState state;
  public RecorderFileObsever(String pathName,  String fileName,RecorderFileState state)
  {
    super(pathName);
    this.fileName = fileName;
    this.state = state;
  }

  @Override
  public void onEvent(int event, String path)
  {
    
    Logger.d(getClass().getSimpleName(),"event->" + event + ":" + path + " = " + fileName);
    // FileObserver gives path relative to the watched directory, so fileName must be a bare name
    // for this match to succeed. A null path is skipped.
    if (path != null && path.equals(fileName))
    {
      switch(event){
        case FileObserver.MODIFY:
          state.onWrite();
          break;
        case FileObserver.CREATE:
          state.onCreate();
          break;
        case FileObserver.DELETE:
          state.onDelete();
          break;
      }
    }
  }
}
