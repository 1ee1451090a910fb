/*
 * Pulls a list of sound commands from the native library and runs it through SndCmd, and sends
 * status messages back the other way. The native call fills the static CmdList buffer, whose
 * element 0 holds the list size, and Analyze then hands that buffer to SndCmd.Analyze. The library
 * must be loaded with loadlib before any native method is called.
 */
package jp.elritec.DGunsSPF;

class SndNvIf {

	/*------------------------------------*/
	/*	定数/定義							*/
	/*------------------------------------*/
	//ﾈｲﾃｨﾌﾞﾒｯｾｰｼﾞID
	static final int	NvMes_ClrSts			= 0;	//ｽﾃｰﾀｽｸﾘｱ
	static final int	NvMes_MODE				= 1;	//ﾓｰﾄﾞ設定
	static final int	NvMes_RANKINGDLG_STS	= 2;	//ﾗﾝｷﾝｸﾞﾀﾞｲｱﾛｸﾞ状態
	static final int	NvMes_SCREENSHOTDLG_STS	= 3;	//ｽｸﾘｰﾝｼｮｯﾄﾀﾞｲｱﾛｸﾞ状態
	//ｱﾌﾟﾘﾓｰﾄﾞ
	static final int	MODE_SHADE		= 100;
	static final int	MODE_GREE_00 	= 200;
	static final int	MODE_GREE_01 	= 201;

	/*------------------------------------*/
	/*	変数							*/
	/*------------------------------------*/
	static int			CmdList[]		= new int[256];	//ｺﾏﾝﾄﾞﾘｽﾄ
	
	/*------------------------------------*/
	/*	ｸﾗｽ								*/
	/*------------------------------------*/
	/*************************************/
	// 関数名：static int Analyze()
	// 機能　：ﾈｲﾃｨﾌﾞｺﾏﾝﾄﾞ解析
	// 引数　：なし
	// 戻り値：ｺﾏﾝﾄﾞﾘｽﾄｻｲｽﾞ
	/*************************************/
	static int Analyze(){
		int size;
		//ｺﾏﾝﾄﾞﾘｽﾄ作成
		NvGetCmdListNum(CmdList);
		// Element 0 is the size. A size of 0 or 1 means there are no commands, so SndCmd is
		// skipped. The size is returned whatever SndCmd.Analyze reports.
		size = CmdList[0];
		//1より大きい場合有効
		if(size > 1)
			SndCmd.Analyze(CmdList);
		return size;
	}
	
	public static void SendMesNv(int mesno, int param){
		NvSendMsg(mesno, param);
	}
	
	public static void StsInit(){
		SendMesNv(NvMes_ClrSts,0);
	}
	
	//ﾗｲﾌﾞﾗﾘ読み込み
	public static void loadlib(){
		// Loads the native library that backs every native method declared below.
		System.loadLibrary("java_sndif");		
	}
	
	//ﾌﾟﾗｯﾄﾌｫｰﾑ初期化
	public static void InitList(){
		NvInitCmdLst();
	}
		
	//ﾒｯｾｰｼﾞ送信
	public static native void	NvSendMsg(int MsgId,int iParam);
	//ｺﾏﾝﾄﾞﾘｽﾄ作成
	public static native void	NvGetCmdListNum(int Array[]);
	//ｺﾏﾝﾄﾞﾘｽﾄ数
	public static native int	NvGetCmdNum();
	//ｺﾏﾝﾄﾞﾘｽﾄ初期化
	private static native int NvInitCmdLst();
	
	//ﾃﾞﾊﾞｯｸﾞ用
	static native int	NvTest(int iGetcmd, int iParam);

	/*************************************/
	// 関数名：void term(void)
	// 機能　：終了処理
	// 引数　：なし
	// 戻り値：なし
	/*************************************/
	void term(){
	}
	
}
