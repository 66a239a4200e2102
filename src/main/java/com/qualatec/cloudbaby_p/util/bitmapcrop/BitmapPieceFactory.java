/*
 * Static entry points that build a BitmapPieceBackUps from a file path, a raw resource id, or an
 * assets directory with a known size. For a resource the cache name is "id" followed by the
 * number, such as "id42".
 */
package com.qualatec.cloudbaby_p.util.bitmapcrop;

import android.content.Context;

public class BitmapPieceFactory {
	public static BitmapPieceBackUps getBitmapPieceBackUps(Context context,String file,BitmapConfig config){
		BitmapPieceBackUps backUps = new BitmapPieceBackUps(context,file,config);
		return backUps;
	}
	
	public static BitmapPieceBackUps getBitmapPieceBackUps(Context context,int id,BitmapConfig config){
		BitmapPieceBackUps backUps = new BitmapPieceBackUps(context,"id"+id,id,config);
		return backUps;
	}
	public static BitmapPieceBackUps getBitmapPieceBackUpsFromAssets(Context context,String picDir,BitmapConfig config,Size size){
		BitmapPieceBackUps backUps = new BitmapPieceBackUps(context,picDir,config,size);
		return backUps;
	}
}
