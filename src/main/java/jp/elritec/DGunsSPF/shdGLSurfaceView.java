package jp.elritec.DGunsSPF;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

//ﾚﾝﾀﾞﾗｰ
class shdGLSurfaceView extends GLSurfaceView {

	//変数宣言
	shdGLRenderer mRenderer;

	//コンストラクタ
	public shdGLSurfaceView(Context context) {
		super(context);
		//OpenGL ES 2.0
		setEGLContextClientVersion(2);
	        // Set the Renderer for drawing on the GLSurfaceView
		setRenderer(mRenderer = new shdGLRenderer());
		// 自発的に描画する
		setRenderMode(RENDERMODE_CONTINUOUSLY);
	}
	
	/*************************************/
	// 関数名：public boolean onTouchEvent(MotionEvent event)
	// 機能　：ﾀｯﾁｲﾍﾞﾝﾄ(Renderer側に送信)
	// 引数　：(I) MotionEvent event	：ｲﾍﾞﾝﾄ
	// 戻り値：true
	/*************************************/
	//ﾀｯﾁｲﾍﾞﾝﾄ(Renderer側に送信)
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int actionMask	= event.getAction();
		int pointerNum	= event.getPointerCount();
		int index;
		int pointerId	= 0;
		float x = 0;
		float y = 0;
				
		// Starts with the id of the first pointer. It is replaced by the id of the secondary
		// pointer that acts.
		pointerId = event.getPointerId(pointerId);

		//有効ﾌﾟﾛｯﾄで有効な場合主要座標を変更する
		x = event.getX();
		y = event.getY();
		if(pointerNum > 1){
			//(マルチ？)
			//5:ACTION_POINTER_DOWN
			//6:ACTION_POINTER_UP
			index = (actionMask & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			if(index < pointerNum){
				x = event.getX(index);
				y = event.getY(index);
				pointerId = event.getPointerId(index);
			}
		}//fg_end(イベント生成時にﾀｯﾁﾎﾟｲﾝﾀ取得)
		
		// The low byte is the action. Secondary down/up are folded into plain down/up so all
		// fingers share the same cases.
		actionMask &= MotionEvent.ACTION_MASK;
		if(actionMask == MotionEvent.ACTION_POINTER_DOWN)actionMask=MotionEvent.ACTION_DOWN;
		if(actionMask == MotionEvent.ACTION_POINTER_UP)actionMask=MotionEvent.ACTION_UP;
		
		switch(actionMask){
		case MotionEvent.ACTION_DOWN:
			// ﾀｯﾁｱｸｼｮﾝ
			mRenderer.set_tap_pos(pointerId, 1, x, y);
			break;
		case MotionEvent.ACTION_UP:
			// ﾀｯﾁﾘﾘｰｽ
			mRenderer.set_tap_pos(pointerId, 0, x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// ﾀｯﾁﾑｰﾌﾞ
			for(index=0;index<pointerNum;index++){
				x = event.getX(index);
				y = event.getY(index);
				mRenderer.set_tap_pos(event.getPointerId(index), -1, x, y);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// ﾀｯﾁｷｬﾝｾﾙ
			mRenderer.set_tap_pos(pointerId, 0, x, y);
			break;
		}

		// Always consumes the event.
		return true;
	}
}
