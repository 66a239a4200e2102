/*
 * Splits one large image into a grid of BitmapPiece tiles sized by the config, so a view can fetch
 * and free small pieces instead of the whole bitmap. Each constructor fixes the image size (read
 * from a file or raw resource, or passed in for an assets directory), creates the grid with
 * loadPiecesSize, and fills it with initPieces. Every tile shares one RGB_565 default bitmap of
 * the full image size. getBitmap wraps a coordinate into the image and returns the tile covering
 * it, and the recycle methods free either all tiles or all but a kept list.
 */
package com.qualatec.cloudbaby_p.util.bitmapcrop;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.List;

/**
 * 处理大图片加载类
 * 
 * 注意：
 * java.lang.OutOfMemoryError，A/libc: Fatal signal 6 (SIGABRT)
 * 使用切割的小图进行加载，并设置加载颗粒度来进行加载,加载适量的大图，弊端操作耗时。
 * 
 * 
 */
public class BitmapPieceBackUps {

	private Context context;
	private int id;
	private String file;
	private String cacheName;
	private Bitmap defaultBitmap;
	/**
	 * Full image size in pixels; PieceImageView reads it directly for its coordinate math.
	 */
	public Size size;// 图片真实尺寸
	private BitmapConfig config;
	private BitmapPiece[][] pieces;

	/**
	 * Bitmap切片备份
	 * 
	 * @param context
	 * @param file
	 * @param config
	 */
	BitmapPieceBackUps(Context context, String file, BitmapConfig config) {
		this.context = context;
		this.config = config;
		this.file = file;
		size = BitmapLoadUtil.getBitmapSizeFromFile(file);
		loadPiecesSize(size);
		defaultBitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(),
				Bitmap.Config.RGB_565);
		initPieces();

	}

	/**
	 * 
	 * @param context
	 * @param cacheName
	 *            标示
	 * @param id
	 */
	BitmapPieceBackUps(Context context, String cacheName, int id,
			BitmapConfig config) {
		this.context = context;
		this.config = config;
		this.id = id;
		this.cacheName = cacheName;
		InputStream is = context.getResources().openRawResource(id);
		size = BitmapLoadUtil.getBitmapSizeFromStream(is);
		loadPiecesSize(size);
		defaultBitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(),
				Bitmap.Config.RGB_565);
		initPieces();
	}
	/**
	 * 
	 * @param context
	 * @param assetsDir
	 *            标示
	 * @param config
	 * @param size
	 */
	BitmapPieceBackUps(Context context, String assetsDir,
			BitmapConfig config,Size size) {
		this.context = context;
		this.config = config;
		this.size = size;
		this.cacheName = assetsDir;
		defaultBitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(),
				Bitmap.Config.RGB_565);
		loadPiecesSize(size);
		initPieces();
	}

	/**
	 * 初种化模版文件
	 */
	private BitmapPiece[][] initPieces() {
		// The x position is tile width times row and y is tile height times col; the last row and
		// last col take whatever remains. For example, a 3500-wide image with 150-wide tiles has
		// 24 rows, and the last one starts at x 3450 and is 50 wide.
		for (int row = 0; row < pieces.length; row++) {
			for (int col = 0; col < pieces[0].length; col++) {
				BitmapPiece piece = new BitmapPiece(context, cacheName);
				piece.setDefaultBm(defaultBitmap);
				piece.setCol(col);
				piece.setRow(row);
				piece.setFile(file);
				piece.setX(this.config.getSize().getWidth() * row);
				piece.setY(this.config.getSize().getHeight() * col);
				if (row == pieces.length - 1) {// 边缘情况
					piece.setW(size.getWidth() - piece.getX());
				} else {
					piece.setW(this.config.getSize().getWidth());
				}
				if (col == pieces[0].length - 1) {// 边缘情况
					piece.setH(size.getHeight() - piece.getY());
				} else {
					piece.setH(this.config.getSize().getHeight());
				}
				piece.setId(id);
				pieces[row][col] = piece;// 加入数组
			}
		}
		return pieces;
	}

	/**
	 * 初始化参数
	 * 
	 * @param size
	 */
	private void loadPiecesSize(Size size) {
		Size pieceSize = this.config.getSize();
		// Ceiling division done in float: the integer part, plus one when a fraction remains. For
		// example, height 2435 with tile height 150 is 16.23, so 17, while an exact 3000/150 gives
		// 20 with no extra.
		int cols = (int) (size.getWidth() * 1.0f / pieceSize.getWidth())
				+ ((size.getWidth() * 1.0f / pieceSize.getWidth()) > (int) (size
						.getWidth() * 1.0f / pieceSize.getWidth()) ? 1 : 0);
		int rows = (int) (size.getHeight() * 1.0f / pieceSize.getHeight())
				+ ((size.getHeight() * 1.0f / pieceSize.getHeight()) > (int) (size
						.getHeight() * 1.0f / pieceSize.getHeight()) ? 1 : 0);
		// The first index counts tiles across the width and the second counts down the height,
		// matching how initPieces and getBitmapByRealSize use row for x and col for y.
		pieces = new BitmapPiece[cols][rows];
	}

	/**
	 * 设置缓存的bitmap
	 * 
	 * @param piece
	 */
	void setBitmapPiece(BitmapPiece piece) {
		// Replaces the tile at the piece's own row and col; both must lie inside the grid or the
		// array access throws.
		pieces[piece.getRow()][piece.getCol()] = piece;
	}

	/**
	 * 得到真实坐标上的BitmapPiece
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public BitmapPiece getBitmap(int x, int y) {
		// Shifts a negative or overlong coordinate by one image size per step and recurses until
		// both lie inside, so the image repeats endlessly. For example, with width 3500, x -3600
		// becomes -100, then 3400 on the next call.
		if (x < 0) {
			x += size.getWidth();
		}
		if (y < 0) {
			y += size.getHeight();
		}
		if (x >= size.getWidth()) {
			x -= size.getWidth();
		}
		if (y >= size.getHeight()) {
			y -= size.getHeight();
		}
		if (x < 0) {
			return getBitmap(x, y);
		} else if (y < 0) {
			return getBitmap(x, y);
		} else if (x >= size.getWidth()) {
			return getBitmap(x, y);
		} else if (y >= size.getHeight()) {
			return getBitmap(x, y);
		} else {
			return getBitmapByRealSize(x, y);
		}
	}

	/**
	 * 根据x,y得到片段的相对坐标
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private BitmapPiece getBitmapByRealSize(int x, int y) {
		Size pieceSize = this.config.getSize();
		// Truncating division picks the index; for example, x 3460 with tile width 150 gives 23.
		int row = (int) (x * 1.0f / pieceSize.getWidth());
		int col = (int) (y * 1.0f / pieceSize.getHeight());
		return getBitmapByRowAndCol(row, col);
	}

	/**
	 * 从缓存获取
	 * 
	 * @param row
	 * @param col
	 * @return
	 */
	private BitmapPiece getBitmapByRowAndCol(int row, int col) {
		BitmapPiece piece = pieces[row][col];
		return piece;
	}
	/**
	 * 同步回收当前组件
	 */
	public void recycle() {
		// Frees every tile, then asks the VM to collect garbage.
		for (BitmapPiece[] ps : pieces) {
			for (BitmapPiece p : ps) {
				p.recycle();
			}
		}
		System.gc();
	}
	
	/**
	 * 回收当前组件除视野外的其它组件
	 */
	public void recycle(List<BitmapPiece> nopieces) {
		// Each tile is checked against the kept list by row and col, not by identity, so any piece
		// with matching indices keeps that tile.
		for (BitmapPiece[] ps : pieces) {
			for (BitmapPiece p : ps) {
				recycle(p,nopieces);
			}
		}
	}
	/**
	 * 回收当前组件除视野外的其它组件
	 * @param piece
	 * @param nopieces
	 */
	private void recycle(BitmapPiece piece, List<BitmapPiece> nopieces) {
		// Scans the whole kept list for each tile, so the cost grows with grid size times list
		// length.
		for(BitmapPiece p : nopieces){
			if(p.getCol() == piece.getCol() && p.getRow() == piece.getRow()){
				return;
			}
		}
		piece.recycle();
	}
}
