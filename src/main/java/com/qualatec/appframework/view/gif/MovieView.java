/*
 * Draws a Gif resource, decoded as an android.graphics.Movie, centred in the view. setMovie
 * decodes the resource and asks for a new layout, and startMovie records the start time and starts
 * the frame loop. onDraw picks each frame from the time elapsed and asks for the next frame until
 * the loop count or the time limit runs out, then holds the last frame.
 */
package com.qualatec.appframework.view.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/** Plays a Gif, centred, following the Gif's loop count and time limit. */
public class MovieView extends View {
    private Gif gif;
    private Movie movie;
    /**
     * The uptimeMillis value at startMovie; play time in onDraw is measured from here.
     */
    private long start;
    private boolean running;

    public MovieView(Context context) {
        super(context);
    }

    public MovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovie(Gif gif) {
        this.gif = gif;
        try (InputStream in = getResources().openRawResource(gif.resId)) {
            movie = Movie.decodeStream(in);
        } catch (IOException ignored) {
            // Closing the resource stream failed; the decoded movie is still usable.
        }
        requestLayout();
    }

    public void startMovie() {
        start = SystemClock.uptimeMillis();
        // With no decoded movie, the view does not start playing.
        running = movie != null;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // resolveSize gives the movie's natural size unless the measure spec is exact or caps it
        // lower.
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) return;
        // Kept at 1 or more, so a movie with zero duration does not divide by zero in the modulo
        // below.
        int duration = Math.max(movie.duration(), 1);
        long elapsed = SystemClock.uptimeMillis() - start;
        // For a duration of 800 ms and 3 loops, playback is over once 2400 ms have passed; the
        // time limit is checked separately, and whichever limit comes first ends playback.
        boolean over = (gif.loops > 0 && elapsed >= (long) duration * gif.loops) || (gif.limitMs > 0 && elapsed >= gif.limitMs);
        if (!running || over) {
            running = false;
            // duration - 1 is the last valid time, so a stopped movie, or one not yet started,
            // shows its final frame.
            movie.setTime(duration - 1);
        } else {
            movie.setTime((int) (elapsed % duration));
        }
        movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
        // Asks for the next frame only while the movie is running; after that, redraws happen only
        // when something else invalidates the view.
        if (running) postInvalidateOnAnimation();
    }
}
