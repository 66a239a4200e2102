/*
 * Custom view that draws a tiled image scrolling diagonally and repeating endlessly, with tiles
 * coming from an assets directory through BitmapPieceBackUps. The first onDraw builds the tile
 * store and starts a handler loop that invalidates every 25 ms. Each frame advances time by one,
 * offsets the canvas by time times velocity, draws the tiles covering the view, and recycles the
 * tiles it did not draw. The setters must run before the first draw, since the store is built once
 * from their values; detaching stops the loop and recycles the store.
 */
package com.qualatec.cloudbaby_p.util.bitmapcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

public class PieceImageView extends View {
	
	/**
	 * 加载后图片开始的位置X坐标
	 */
	private int x = 0;
	/**
	 * 加载后图片开始的位置Y坐标
	 */
	private int y = 0;
	/**
	 * 设置X方向初始速度
	 */
	private float velocityX = 1;
	/**
	 * 设置Y方向初始速度
	 */
	private float velocityY = 1;
	/**
	 * 小图切片宽度
	 */
	private int w = 0;//切片片段的宽度
	/**
	 * 小图切片高度
	 */
	private int h = 0;//切片片段的高度
	
	private int width=0;//视图宽度
	
	private int height=0;//视图高度
	
	private int time=0;//默认为0
	
	private BitmapConfig config = new BitmapConfig();
	
	/**
	 * Default image size, used unless setBitmapSize replaces it before the first draw.
	 */
	private Size size = new Size(3500,2435);
	
	private BitmapPieceBackUps bitmapPieces;
	
	private String picDir;
	
	/**
	 * Reschedules itself, so once started the view redraws about 40 times a second until
	 * onDetachedFromWindow removes the pending message.
	 */
	Handler mhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			invalidate();
			mhandler.sendEmptyMessageDelayed(0, 25);
		}
		
	};

	public PieceImageView(Context context) {
		super(context);
	}


	public PieceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// After the first layout, the view grows by one tile in each direction and records that
		// size in width and height, which bound the draw loop. The listener then removes itself,
		// so this runs once.
		this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				ViewGroup.LayoutParams lp = getLayoutParams();
				lp.width = config.getSize().getWidth() + getWidth();
				lp.height = config.getSize().getHeight() + getHeight();
				width = lp.width;
				height = lp.height;
				setLayoutParams(lp);
				PieceImageView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mhandler.removeMessages(0);
		if (bitmapPieces != null) {
			bitmapPieces.recycle();
		}
		bitmapPieces = null;
	}

	/**
	 * Also copies the tile size into w and h, which the draw loops step by and which measureX and
	 * measureY use as a modulo; while they are still 0, those calls throw.
	 */
	public void setBitmapConfig(BitmapConfig config){
		this.config = config;
		w = config.getSize().getWidth();
		h = config.getSize().getHeight();
	}


	public void setBitmapSize(Size size) {
		this.size = size;
	}
	
	public void setBitmapFromAssets(String picDir) {
		this.picDir = picDir;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(bitmapPieces == null){
			bitmapPieces = BitmapPieceFactory.getBitmapPieceBackUpsFromAssets(getContext(), picDir,config,size);
			mhandler.sendEmptyMessageDelayed(0, 25);
		}
		//在当前view上平移整个画布
		int tx = (int) (time*velocityX);
		int ty = (int) (time*velocityY);
		int vos[] = new int[2];
		getLocationOnScreen(vos);
		x = tx;
		y = ty;
		canvas.translate(tx, ty);
		// Passes the negated offset so drawing starts from the image position that lands at or
		// before the view's top-left corner after the translation.
		drawBitmap(canvas,-x,-y);
		time++;
	}



	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * 绘制图片到画布
	 * @param canvas
	 * @param px
	 * @param py
	 */
	private void drawBitmap(Canvas canvas,int px,int py){
		int i=0;//x方向位置坐标
		int j=0;//y方向位置坐标
		
		int x = measureX(px);//x方向位置坐标
		int y = measureY(py);//y方向位置坐标
		List<BitmapPiece> pieces = new ArrayList<BitmapPiece>();
		BitmapPiece bm = null;
		// The outer loop steps across by the width of the tile just drawn (w before any), and the
		// inner loop steps down by each tile's height, reaching one tile past the view size. Every
		// drawn tile is collected so that the rest can be recycled afterwards.
		for (i = x; i <= width + x + w; i += bm == null?w:bm.getW()) {//x
			bm = null;
			for (j = y; j <= height + y + h; j += bm.getH()) {//y
				bm = bitmapPieces.getBitmap(i, j);
				Bitmap bitmap = bm.getBitmap();
				canvas.drawBitmap(bitmap, i, j, new Paint());
				pieces.add(bm);
			}
		}
		bitmapPieces.recycle(pieces);
	}

	/**
	 * 坐标y
	 * @param py
	 * @return
	 */
	private int measureY(int py) {
		// Snaps py down to a tile boundary while keeping whole image multiples. For example, with
		// image height 2435, h 150 and py -10: mul is 0, the remainder is -10, and (2425 % 150) is
		// 25, so the result is -35, which wraps to 2400, the start of the last tile.
		int mul = py / (bitmapPieces.size.getHeight());
		int remainder = py % (bitmapPieces.size.getHeight());
		return remainder - (remainder + bitmapPieces.size.getHeight()) % h + (bitmapPieces.size.getHeight() * mul);
	}


	/**
	 * 坐标x
	 * @param px
	 * @return
	 */
	private int measureX(int px) {
		// Uses the same snapping as measureY, with the image width and w.
		int mul = px / (bitmapPieces.size.getWidth());
		int remainder = px % (bitmapPieces.size.getWidth());
		return remainder - (remainder + bitmapPieces.size.getWidth()) % w + (bitmapPieces.size.getWidth() * mul);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
}
