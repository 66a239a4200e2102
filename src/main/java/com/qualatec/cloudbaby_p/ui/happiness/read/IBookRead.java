/*
 * Declares the reading lifecycle calls: start, stop, resume, pause and release.
 */
package com.qualatec.cloudbaby_p.ui.happiness.read;

public interface IBookRead {

    void startReading();
    void stopReading();
    void resumeReading();
    void pauseReading();
    void releaseReading();
}
