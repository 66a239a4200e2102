/*
 * Lets a download source start its own playback from a Context.
 */
package com.qualatec.cloudbaby_p.download.source;

import android.content.Context;

public interface PlayActionDecorate {

	void playOnLine(Context context);
	
}
