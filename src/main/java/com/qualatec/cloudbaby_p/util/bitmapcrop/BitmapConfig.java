/*
 * Holds the tile settings for the large-image loader: the tile size used to cut and index the
 * image, plus a density scale and cache row and column counts, each with a default and a setter.
 */
package com.qualatec.cloudbaby_p.util.bitmapcrop;

/**
 * 大图片加载配置文件， 
 * 
 *
 */
public class BitmapConfig {

	
	private float  DScale = 0.4f;//默认的分块dp密度
	
	private Size size = new Size(150,150);//默认的分块大小
	
	private int cacheCols = 4;//默认的缓存列数
	
	private int cacheRows = 6;//默认的缓存行数


	

	public int getCacheRows() {
		return cacheRows;
	}



	public void setCacheRows(int cacheRows) {
		this.cacheRows = cacheRows;
	}

	

	public float getDScale() {
		return DScale;
	}



	public void setDScale(float dScale) {
		DScale = dScale;
	}



	/**
	 * BitmapPieceBackUps reads this size both when laying out tiles and on every coordinate
	 * lookup.
	 */
	public Size getSize() {
		return size;
	}



	public void setSize(Size size) {
		this.size = size;
	}



	public int getCacheCols() {
		return cacheCols;
	}



	public void setCacheCols(int cacheCols) {
		this.cacheCols = cacheCols;
	}
	
	
	
}
