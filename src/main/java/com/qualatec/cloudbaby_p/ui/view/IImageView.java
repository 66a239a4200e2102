/*
 * Reports the pixel width and height of an implementer's bitmap.
 */
package com.qualatec.cloudbaby_p.ui.view;

public interface IImageView {
	public int getBitmapW();
	public int getBitmapH();
}
