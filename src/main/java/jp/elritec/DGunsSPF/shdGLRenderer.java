package jp.elritec.DGunsSPF;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView renderer. The input setters store plain ints, which onDrawFrame passes to nv12 on
 * every frame once warm-up ends.
 */
class shdGLRenderer implements GLSurfaceView.Renderer{
	
	//ｻｳﾝﾄﾞﾃﾞｰﾀﾏﾈｰｼﾞｬ
	private	shdSndMng	m_Snd = null;
	
	//ｻｰﾌｪｽ関係処理
	private int m_SurfaceCreated = 0;
	private int m_SurfaceChanged = 0;
	private int m_Surface_width  = 100;
	private int m_Surface_height = 100;
	private Activity	m_Activity;					//ｱｸﾃｨﾋﾞﾃｨ

	//共通
	private int init_f   = 0;

	//入力関係
	public int		focus_f			= 0;
	private int		keyD			= 0;
	private int		tap_typ0		= 0;
	private int		tappos_x0		= 0;
	private int		tappos_y0		= 0;
	private int		tap_typ1		= 0;
	private int		tappos_x1		= 0;
	private int		tappos_y1		= 0;
	public int		stop_f			= 0;

	//ｻｰﾌｪｽ関連入力
	private int		opf_cmd_f		= 0;
	private int		opf_cmd_v1		= 0;
	private int		opf_cmd_v2		= 0;

	//ｴﾗｰﾒｯｾｰ情報
	private int		sys_err_f		= 0;
	
	//ﾌﾟﾗｯﾄﾌｫｰﾑから取得
	public static int		se_loadings		= 0;
	
	public static int		nn00            = 0;
	public static int		nn01            = 0;
	
	//ｱｲﾃﾑ管理
	private	int		opf_cmd_res		= 0;
	public static int		nn02            = 0;
	
	//ﾌﾟﾗｯﾄﾌｫｰﾑ関数
	private	native void	nv10(String dirname, int hot_start);
	private	native void	nv11(int width, int height);
	private	native void	nv12(	int focus_f,
									int keyD_,
									int tap_typ0, int tappos_x0, int tappos_y0,
									int tap_typ1, int tappos_x1, int tappos_y1,
									int se_loadings);

	/*************************************/
	// 関数名：public void setActivity(Activity activity)
	// 機能　：activity設定
	// 引数　：(I) Activity activity	：activity
	// 戻り値：なし
	/*************************************/
	//activity設定
	public void setActivity(Activity activity) {
		this.m_Activity = activity;
	}
	
	/*************************************/
	// 関数名：public void set_key_data(int keyD_)
	// 機能　：ｷｰﾃﾞｰﾀ設定(ﾋﾞｯﾄ情報)
	// 引数　：(I) int keyD_	：ｷｰﾃﾞｰﾀ設定(ﾋﾞｯﾄ情報)
	// 戻り値：なし
	/*************************************/
	//ｷｰﾃﾞｰﾀ設定(ﾋﾞｯﾄ情報)
	public void set_key_data(int keyD_) {
		keyD = keyD_;
	}

	/*************************************/
	// 関数名：public void set_tap_pos(int fingerno, int type, float x_, float y_)
	// 機能　：ﾀｯﾌﾟ情報設定
	// 引数　：(I) int fingerno	：指番号
	// 　　　：(I) int type		：状態
	// 　　　：(I) float x_		：X座標
	// 　　　：(I) float y_		：Y座標
	// 戻り値：なし
	/*************************************/
	//ﾀｯﾌﾟ情報設定
	public void set_tap_pos(int fingerno, int type, float x_, float y_) {
		// A move (type < 0) reported for finger 0 while finger 0 is up is redirected to slot 1, so
		// a remaining second finger keeps updating slot 1.
		if(type < 0){
			if(fingerno == 0){
				if(tap_typ0 == 0)
					fingerno = 1;
			}
		}//fg_end
		// Finger numbers other than 0 and 1 are ignored.
		if(fingerno == 0){
			tappos_x0 = (int)x_;
			tappos_y0 = (int)y_;
			// A negative type updates the position only and keeps the last down/up state.
			if(type >= 0)tap_typ0 = type;
		}else if(fingerno == 1) {
			tappos_x1 = (int)x_;
			tappos_y1 = (int)y_;
			if(type >= 0)tap_typ1 = type;
		}//fg_end
	}
	
	/*************************************/
	// 関数名：public void destroy()
	// 機能　：終了処理
	// 引数　：なし
	// 戻り値：なし
	/*************************************/
	//終了処理
	public void destroy() {
		
		//ｻｳﾝﾄﾞﾃﾞｰﾀﾏﾈｰｼﾞｬ
		m_Snd = null;
		//ｻｰﾌｪｽ関係処理
		m_SurfaceCreated = 0;
		// Restores the field start values. m_Activity and the static fields are left as they are.
		m_SurfaceChanged = 0;
		m_Surface_width  = 100;
		m_Surface_height = 100;
		//共通
		init_f = 0;
		//入力関係
		keyD            = 0; 
		tap_typ0		= 0;
		tappos_x0		= 0;
		tappos_y0		= 0;
		tap_typ1        = 0;
		tappos_x1       = 0;
		tappos_y1       = 0;
		//ｻｰﾌｪｽ関連入力
		opf_cmd_f       = 0;
		opf_cmd_v1      = 0;
		opf_cmd_v2      = 0;
		//ｴﾗｰﾒｯｾｰ情報
		sys_err_f       = 0;
		//本体からｱｸﾃｨﾋﾞﾃｨ管制
		focus_f			= 0;
		stop_f          = 0;
	}

	/*************************************/
	// 関数名：public void onStop()
	// 機能　：ﾎﾟｰｽﾞ
	// 引数　：なし
	// 戻り値：なし
	/*************************************/
	public void onStop(){
		stop_f  = 1;
	}

	/*************************************/
	// 関数名：public void onRestart()
	// 機能　：復帰
	// 引数　：なし
	// 戻り値：なし
	/*************************************/
	public void onRestart(){
		stop_f = 0;
	}

	/*************************************/
	// 関数名：public void onSurfaceCreated(GL10 gl, EGLConfig config)
	// 機能　：ｻｰﾌｪｽ生成
	// 引数　：(I) GL10 gl			：描画ｸﾗｽ(ES-2)
	// 　　　：(I) EGLConfig config	：
	// 戻り値：なし
	/*************************************/
	//ｻｰﾌｪｽ生成
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// onDrawFrame counts this down, so initialisation runs on the first frame after creation.
		m_SurfaceCreated = 1;
	}
	
	//ｻｳﾝﾄﾞﾃﾞｰﾀﾏﾈｰｼﾞｬ設定
	public void setSndMng(shdSndMng Snd){
		m_Snd = Snd;
	}

	/*************************************/
	// 関数名：public void onSurfaceChanged(GL10 gl, int width, int height)
	// 機能　：ｻｰﾌｪｽ解像度変更
	// 引数　：(I) GL10 gl		：描画ｸﾗｽ(ES-2)
	// 　　　：(I) int width	：ｻｰﾌｪｽｻｲｽﾞ
	// 　　　：(I) int height	：ｻｰﾌｪｽｻｲｽﾞ
	// 戻り値：なし
	/*************************************/
	//ｻｰﾌｪｽ解像度変更
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		m_SurfaceChanged  = 1;
		m_Surface_width   = width;
		m_Surface_height  = height;
	}

	/*************************************/
	// 関数名：static public int vn00()
	// 機能　：課金初期化ﾁｪｯｸ
	// 引数　：なし
	// 戻り値：gInfo.BillingInit
	/*************************************/
	//課金初期化ﾁｪｯｸ
	static public int vn00(){
		return(gInfo.BillingInit);
	}

	//CHK
	static public int vn03(int id){
		return gInfo.m_DGunsSPF.isisMissionBought(id);
	}
	//DEL
	static public int vn04(int id){
		// The consume ID is the item ID plus 100, so item 2 becomes 102.
		gInfo.m_DGunsSPF.consumeItemID = id + 100;
		gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.MarketDel);
		return(0);
	}

	/*************************************/
	// 関数名：static public void vn01(int id)
	// 機能　：購入
	// 引数　：(I) int id	：ｱｲﾃﾑID
	// 戻り値：なし
	/*************************************/
	//購入
	static public void vn01(int id){
		// Only the three known IDs start a purchase. Any other ID returns without touching the
		// purchase flags.
		if( id == gItemId.Id_AddMission1) {
			gItemId.Buy_ItemId = gItemId.Id_AddMission1;
		}else if( id == gItemId.Id_AddMission2) {
			gItemId.Buy_ItemId = gItemId.Id_AddMission2;
		}else if( id == gItemId.Id_AddMission3) {
			gItemId.Buy_ItemId = gItemId.Id_AddMission3;
		}else{
			return;
		}

		// The wait flag is set and the result cleared before the message is posted, so vn02
		// returns 0 until Buy_Wait is cleared.
		gItemId.Buy_Wait = 1;
		gItemId.Buy_Result = 0;
		gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.MarketBuy);
	}
	
	/*************************************/
	// 関数名：public int vn02()
	// 機能　：結果取得
	// 引数　：なし
	// 戻り値：0:WAIT、1:SUCCESS、-1:ERROR
	/*************************************/
	//:0:WAIT、1:SUCCESS、-1:ERROR
	static public int vn02(){
		// Waiting takes priority. After that, a positive result means success and zero or a
		// negative result means error.
		if(gItemId.Buy_Wait != 0 ){
			return(0);
		}
		if(gItemId.Buy_Result > 0 ){
			return(1);
		}
		return(-1);
	}

	/*************************************/
	// 関数名：public int vn05(int status)
	// 機能　：ｴﾗｰ終了
	// 引数　：(I) int status	：(未使用)
	// 戻り値：0
	/*************************************/
	//ｴﾗｰ終了
	static public int vn05(int status){
		gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.SysError);
		return 0;
	}

	/*************************************/
	// 関数名：public void onDrawFrame(GL10 gl)
	// 機能　：ﾌﾚｰﾑ描画処理
	// 引数　：(I) GL10 gl			：描画ｸﾗｽ(ES-2)
	// 戻り値：なし
	/*************************************/
	//DO
	@Override
	public void onDrawFrame(GL10 gl) {
		// While unzipping, whole frames are skipped, pending surface events included.
		if( gInfo.UnZipExec != 0 ) {
			return;
		}
		if(m_SurfaceCreated != 0){
			// A value above 1 would delay this block by that many frames.
			m_SurfaceCreated = m_SurfaceCreated - 1;
			if(m_SurfaceCreated != 0)
				return;
			//
			if(init_f == 0){
				gInfo.cprintf("m_SurfaceCreated init 0");
		        if(m_Snd != null) m_Snd.InitSnd(m_Activity);
				gInfo.cprintf("m_SurfaceCreated init 1 ["+DGunsSPF.hot_start+"]");
				if( DGunsSPF.hot_start == 0 ) {
					gInfo.cprintf("Initialize shLib");
					gInfo.cprintf(" dir_path = "+DGunsSPF.dir_path);
					gInfo.cprintf(" sdcard_path = "+DGunsSPF.sdcard_path);
					gInfo.cprintf(" sdsave_path = "+DGunsSPF.sdsave_path);
					int err;
					err = DGunsSPF.nv01( DGunsSPF.dir_path, DGunsSPF.sdcard_path, DGunsSPF.sdsave_path);
					// A positive error is kept in sys_err_f and handled again every frame further
					// down.
					if( err > 0 ) {
						sys_err_f = err;
						gInfo.cprintf( "### sys_err_f = "+sys_err_f );
	  					gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.ErrorFinishNow);
					}
				} else {
					DGunsSPF.nv02();
				}
			}
			// Runs on every surface creation with the current hot_start. After the first creation
			// it becomes 1, so later creations take the warm path.
			nv10( DGunsSPF.dir_path, DGunsSPF.hot_start );
			if( DGunsSPF.hot_start == 0 ) {
				DGunsSPF.hot_start = 1;
			}
			init_f = 1;
		}//m_SurfaceCreated_end
		if(m_SurfaceChanged != 0){
			m_SurfaceChanged = m_SurfaceChanged- 1;
			if(m_SurfaceChanged != 0)
				return;
			// A size change that arrives before init is re-armed for the next frame instead of
			// being lost.
			if(init_f == 0){
				m_SurfaceChanged = 1;
				return;
			}
			nv11(m_Surface_width, m_Surface_height);
			gInfo.screen_width  = m_Surface_width;
			gInfo.screen_height = m_Surface_height; 
			if( gInfo.DrawDisable != 0 ) {
				gInfo.DrawDisable = 0;
			}
			// 10 skips the warm-up count below.
			init_f = 10;
		}//m_SurfaceChanged_end
		if( gInfo.DrawDisable != 0 ) {
			return;
		}
		if( gInfo.ProgressDispf != 0 ) {
			gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.ProgresEnd);
		}
		if(init_f == 0)
			return;
		// Warm-up: from 1, init_f climbs to 4 over three frames and nv12 runs on the fourth. The
		// value 10 set by a size change skips this.
		if(init_f < 4){
			init_f = init_f + 1;
			return;
		}
		nv12(focus_f, keyD,
			 tap_typ0, tappos_x0, tappos_y0,
			 tap_typ1, tappos_x1, tappos_y1,
			 se_loadings);
		//ｴﾗｰﾙｰﾌﾟから終了
		if(sys_err_f != 0){
			if(sys_err_f == 10){
  				gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.ErrorFinishNow);
			}else if(sys_err_f <3){
				sys_err_f = sys_err_f + 1;
			}else{
				gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.SysError);
			}
		}
		//音声取得
	   	if(m_Snd != null) m_Snd.UpDate();
		//ﾒｯｾｰｼﾞﾁｪｯｸ
		if( opf_cmd_f != 0 ){
			// Each code maps to one handler message and unlisted codes are dropped. The flag is
			// cleared afterwards, so each command is posted only once.
			if(opf_cmd_f == 6) {
				gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.DGZlink);
			}else if(opf_cmd_f == 7) {
				gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.DGSPlink);
			}else if(opf_cmd_f == 8) {
				gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.DGSP2link);
			}else if(opf_cmd_f == 9) {
				gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.SHADElink);
			}else if(opf_cmd_f == 20) {
				gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.AdMobOff);
			}else if(opf_cmd_f == 21) {
				gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.AdMobOn);
			}else if(opf_cmd_f == 22) {
				gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.InterstiLoad);
			}else if(opf_cmd_f == 23) {
				gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.InterstiDisp);
			}else if(opf_cmd_f == 30) {
				gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.TJ_OpenOffer);
			}else if(opf_cmd_f == 31) {
				gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.TJ_GetPont);
			}else if(opf_cmd_f == 32) {
				// The value for code 32 travels through the static nn02, which the handler side
				// can read.
				nn02 = opf_cmd_v1;
				gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.TJ_UsePont);
			}else if(opf_cmd_f == 100) {
				gInfo.m_DGunsSPF.score_val1 = opf_cmd_v1;	//DialogSleep
				gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.SleepSw);
			}else if(opf_cmd_f == 101) {
				gInfo.m_DGunsSPF.score_val1 = opf_cmd_v1;	//DialogSeStting
				gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.SeStting);
			}else if(opf_cmd_f == 102) {
				gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.PrivacyPolicy);
			}else if(opf_cmd_f == 200) {			//DialogEndEnd
				gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.EndDialog);
			}else if(opf_cmd_f == 201) {			//Force Close
				gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.FinishNow);
			}
			opf_cmd_f = 0;
		}
	}
	

}
