package jp.elritec.DGunsSPF;

/**
 * Decodes a flat int command table into BGM and SE manager calls. Word 0 holds the table size,
 * then each command code is followed by a fixed number of int parameters. Every handler takes the
 * index just past the code and returns the index past its last parameter, and the dispatcher
 * relies on that to stay aligned.
 */
class SndCmd {

	/*------------------------------------*/
	/*	定数/定義							*/
	/*------------------------------------*/
	static final int	SYSCMD_SIZE		= 1;

	//BGMｺﾏﾝﾄﾞ
	static final int	BGMCMD_PLAY		= 101;		//BGM再生		playno(int:4) / start(int:4) / flag(int:4)
	static final int	BGMCMD_STOP		= 102;		//BGM停止		bgmno(int:4)
	static final int	BGMCMD_FADEOUT	= 103;		//BGMﾌｪｰﾄﾞｱｳﾄ	bgmno(int:4) / time(int:4)
	static final int	BGMCMD_PAUSE	= 104;		//BGM一時停止	bgmno(int:4)
	static final int	BGMCMD_RESUME	= 105;		//BGM再開		bgmno(int:4)
	static final int	BGMCMD_ALLSTOP	= 106;		//BGM全停止		
	static final int	BGMCMD_ALLPAUSE	= 107;		//BGM全一時停止	
	static final int	BGMCMD_ALLRESUME= 108;		//BGM全再開		
	//SEｺﾏﾝﾄﾞ
	private static final int	SECMD_PLAY		= 201;		//SE再生		5 params(int:4)
	static final int	SECMD_STOP		= 202;		//SE停止		no(int:4)
	static final int	SECMD_PAUSE		= 203;		//SE一時停止	no(int:4)
	static final int	SECMD_RESUME	= 204;		//SE再開		no(int:4)
	static final int	SECMD_ALLSTOP	= 205;		//SE全停止		(未使用)(int:4)
	static final int	SECMD_ALLPAUSE	= 206;		//SE全一時停止	(未使用)(int:4)
	static final int	SECMD_ALLRESUME	= 207;		//SE全再開		(未使用)(int:4)

	/*------------------------------------*/
	/*	ｸﾗｽ								*/
	/*------------------------------------*/
	/*************************************/
	// 関数名：static void SetSoundMng(BgmMng_BgmArc pBgmMng, SeMng_SeArc pSeMng)
	// 機能　：サウンドマネージャ設定
	// 引数　：(I) BgmMng_BgmArc pBgmMng	：BGMサウンドマネージャ
	// 　　　：(I) SeMng_SeArc pSeMng	：SEサウンドマネージャ
	// 戻り値：なし
	/*************************************/
	static void SetSoundMng(BgmMng_BgmArc pBgmMng, SeMng_SeArc pSeMng){
		// Must run before Analyze dispatches anything, because the handlers use these statics
		// without a null check.
		m_BgmMng = pBgmMng;	//BGMｻｳﾝﾄﾞﾏﾈｰｼﾞｬ		
		m_SeMng = pSeMng;	//SEｻｳﾝﾄﾞﾏﾈｰｼﾞｬ		
	}

	/*************************************/
	// 関数名：static int BGMCMD_Play(int *pCmd, int iIdx)
	// 機能　：BGMｺﾏﾝﾄﾞ実行
	// 引数　：(I) int *pCmd	：ｺﾏﾝﾄﾞ共有ﾃｰﾌﾞﾙのﾎﾟｲﾝﾀ
	// 　　　：(I) int iIdx		：次に実行する位置
	// 戻り値：実行した次の位置
	/*************************************/
	static int BGMCMD_Play(int pCmd[], int iIdx){
		int		iPlayno;
		int		iStart;
		boolean	bLoop;
		// The three parameters are read in this order. Any nonzero third word means looped
		// playback.
		iPlayno = pCmd[iIdx++];	//再生番号
		iStart  = pCmd[iIdx++];	//開始位置
		bLoop   = pCmd[iIdx++] != 0; //ﾙｰﾌﾟ再生
		m_BgmMng.BgmPlay(iPlayno, iStart, bLoop);
		return iIdx;
	}

	/*************************************/
	// 関数名：static int BGMCMD_Stop(int *pCmd, int iIdx)
	// 機能　：BGMｺﾏﾝﾄﾞ実行
	// 引数　：(I) int *pCmd	：ｺﾏﾝﾄﾞ共有ﾃｰﾌﾞﾙのﾎﾟｲﾝﾀ
	// 　　　：(I) int iIdx		：次に実行する位置
	// 戻り値：実行した次の位置
	/*************************************/
	static int BGMCMD_Stop(int pCmd[], int iIdx){
		int		iBgmno;
		iBgmno = pCmd[iIdx++];	//BGM番号
		m_BgmMng.BgmStop(iBgmno);
		return iIdx;
	}

	/*************************************/
	// 関数名：static int BGMCMD_FadeOut(int *pCmd, int iIdx)
	// 機能　：BGMｺﾏﾝﾄﾞ実行
	// 引数　：(I) int *pCmd	：ｺﾏﾝﾄﾞ共有ﾃｰﾌﾞﾙのﾎﾟｲﾝﾀ
	// 　　　：(I) int iIdx		：次に実行する位置
	// 戻り値：実行した次の位置
	/*************************************/
	static int BGMCMD_FadeOut(int pCmd[], int iIdx){
		int		iBgmno;
		int		iTime;
		iBgmno = pCmd[iIdx++];	//BGM番号
		iTime  = pCmd[iIdx++];	//ﾌｪｰﾄﾞ時間
		// Only the time and the BGM number come from the table. The remaining arguments are fixed
		// here.
		m_BgmMng.BgmFadeT(iTime, iBgmno, 0.0f, 0.0f, 2);
		return iIdx;
	}

	/*************************************/
	// 関数名：static int BGMCMD_Pause(int *pCmd, int iIdx)
	// 機能　：BGMｺﾏﾝﾄﾞ実行
	// 引数　：(I) int *pCmd	：ｺﾏﾝﾄﾞ共有ﾃｰﾌﾞﾙのﾎﾟｲﾝﾀ
	// 　　　：(I) int iIdx		：次に実行する位置
	// 戻り値：実行した次の位置
	/*************************************/
	static int BGMCMD_Pause(int pCmd[], int iIdx){
		int		iBgmno;
		iBgmno = pCmd[iIdx++];	//BGM番号
		m_BgmMng.BgmPause(iBgmno);
		return iIdx;
	}

	/*************************************/
	// 関数名：static int BGMCMD_Resume(int *pCmd, int iIdx)
	// 機能　：BGMｺﾏﾝﾄﾞ実行
	// 引数　：(I) int *pCmd	：ｺﾏﾝﾄﾞ共有ﾃｰﾌﾞﾙのﾎﾟｲﾝﾀ
	// 　　　：(I) int iIdx		：次に実行する位置
	// 戻り値：実行した次の位置
	/*************************************/
	static int BGMCMD_Resume(int pCmd[], int iIdx){
		int		iBgmno;
		iBgmno = pCmd[iIdx++];	//BGM番号
		m_BgmMng.BgmResume(iBgmno);
		return iIdx;
	}

	/*************************************/
	// 関数名：static int BGMCMD_AllStop(int *pCmd, int iIdx)
	// 機能　：BGMｺﾏﾝﾄﾞ実行
	// 引数　：(I) int *pCmd	：ｺﾏﾝﾄﾞ共有ﾃｰﾌﾞﾙのﾎﾟｲﾝﾀ
	// 　　　：(I) int iIdx		：次に実行する位置
	// 戻り値：実行した次の位置
	/*************************************/
	static int BGMCMD_AllStop(int pCmd[], int iIdx){
		// Takes no parameters, so the index comes back unchanged and the next word is read as a
		// command code.
		m_BgmMng.BgmAllStop();
		return iIdx;
	}

	/*************************************/
	// 関数名：static int BGMCMD_AllPause(int *pCmd, int iIdx)
	// 機能　：BGMｺﾏﾝﾄﾞ実行
	// 引数　：(I) int *pCmd	：ｺﾏﾝﾄﾞ共有ﾃｰﾌﾞﾙのﾎﾟｲﾝﾀ
	// 　　　：(I) int iIdx		：次に実行する位置
	// 戻り値：実行した次の位置
	/*************************************/
	static int BGMCMD_AllPause(int pCmd[], int iIdx){
		m_BgmMng.BgmAllPause();
		return iIdx;
	}

	/*************************************/
	// 関数名：static int BGMCMD_AllResume(int *pCmd, int iIdx)
	// 機能　：BGMｺﾏﾝﾄﾞ実行
	// 引数　：(I) int *pCmd	：ｺﾏﾝﾄﾞ共有ﾃｰﾌﾞﾙのﾎﾟｲﾝﾀ
	// 　　　：(I) int iIdx		：次に実行する位置
	// 戻り値：実行した次の位置
	/*************************************/
	static int BGMCMD_AllResume(int pCmd[], int iIdx){
		m_BgmMng.BgmAllResume();
		return iIdx;
	}

	/*************************************/
	// 関数名：static int SECMD_Play(int *pCmd, int iIdx)
	// 機能　：SEｺﾏﾝﾄﾞ実行
	// 引数　：(I) int *pCmd	：ｺﾏﾝﾄﾞ共有ﾃｰﾌﾞﾙのﾎﾟｲﾝﾀ
	// 　　　：(I) int iIdx		：次に実行する位置
	// 戻り値：実行した次の位置
	/*************************************/
	static int SECMD_Play(int pCmd[], int iIdx){
		int		iPlayno;
		int		iStart;
		int		iVol;
		int		iPan;
		int		iLoop;
		iPlayno = pCmd[iIdx++];	//再生番号
		iStart  = pCmd[iIdx++];	//開始位置
		iVol    = pCmd[iIdx++];	//ﾎﾞﾘｭｰﾑ
		iPan    = pCmd[iIdx++];	//ﾊﾟﾝ
		iLoop   = pCmd[iIdx++];	//ﾙｰﾌﾟ回数
		// All five parameters are consumed before the load check. An SE command that arrives
		// before loading ends is dropped without shifting the commands after it.
		if(SeMng_SeArc.s_loadEndf == 0)
			return iIdx;
		// Volume and pan are carried as thousandths: 1000 becomes 1.0f, 500 becomes 0.5f, and a
		// pan of -250 becomes -0.25f.
		m_SeMng.PlaySe(iPlayno, iStart, iVol/1000.0f, iPan/1000.0f, iLoop);
		return iIdx;
	}

	/*************************************/
	// 関数名：static int SECMD_Stop(int *pCmd, int iIdx)
	// 機能　：SEｺﾏﾝﾄﾞ実行
	// 引数　：(I) int *pCmd	：ｺﾏﾝﾄﾞ共有ﾃｰﾌﾞﾙのﾎﾟｲﾝﾀ
	// 　　　：(I) int iIdx		：次に実行する位置
	// 戻り値：実行した次の位置
	/*************************************/
	static int SECMD_Stop(int pCmd[], int iIdx){
		int		iNo;
		iNo = pCmd[iIdx++];	//番号
		// Same rule as play: the parameter is read first, then the command is skipped if SE
		// loading has not ended.
		if(SeMng_SeArc.s_loadEndf == 0)
			return iIdx;
		m_SeMng.StopSe(iNo);
		return iIdx;
	}

	/*************************************/
	// 関数名：static int SECMD_Pause(int *pCmd, int iIdx)
	// 機能　：SEｺﾏﾝﾄﾞ実行
	// 引数　：(I) int *pCmd	：ｺﾏﾝﾄﾞ共有ﾃｰﾌﾞﾙのﾎﾟｲﾝﾀ
	// 　　　：(I) int iIdx		：次に実行する位置
	// 戻り値：実行した次の位置
	/*************************************/
	static int SECMD_Pause(int pCmd[], int iIdx){
		int		iNo;
		iNo = pCmd[iIdx++];	//番号
		if(SeMng_SeArc.s_loadEndf == 0)
			return iIdx;
		m_SeMng.PauseSe(iNo);
		return iIdx;
	}

	/*************************************/
	// 関数名：static int SECMD_Resume(int *pCmd, int iIdx)
	// 機能　：SEｺﾏﾝﾄﾞ実行
	// 引数　：(I) int *pCmd	：ｺﾏﾝﾄﾞ共有ﾃｰﾌﾞﾙのﾎﾟｲﾝﾀ
	// 　　　：(I) int iIdx		：次に実行する位置
	// 戻り値：実行した次の位置
	/*************************************/
	static int SECMD_Resume(int pCmd[], int iIdx){
		int		iNo;
		iNo = pCmd[iIdx++];	//番号
		if(SeMng_SeArc.s_loadEndf == 0)
			return iIdx;
		m_SeMng.ResumeSe(iNo);
		return iIdx;
	}

	/*************************************/
	// 関数名：static int SECMD_AllStop(int *pCmd, int iIdx)
	// 機能　：SEｺﾏﾝﾄﾞ実行
	// 引数　：(I) int *pCmd	：ｺﾏﾝﾄﾞ共有ﾃｰﾌﾞﾙのﾎﾟｲﾝﾀ
	// 　　　：(I) int iIdx		：次に実行する位置
	// 戻り値：実行した次の位置
	/*************************************/
	static int SECMD_AllStop(int pCmd[], int iIdx){
		// The all-SE commands carry one word that is skipped unread, while the BGM all-commands
		// carry none. Changing either count shifts every later command in the table.
		iIdx++;				//(未使用)
		if(SeMng_SeArc.s_loadEndf == 0)
			return iIdx;
		m_SeMng.StopSeAll();
		return iIdx;
	}

	/*************************************/
	// 関数名：static int SECMD_AllPause(int *pCmd, int iIdx)
	// 機能　：SEｺﾏﾝﾄﾞ実行
	// 引数　：(I) int *pCmd	：ｺﾏﾝﾄﾞ共有ﾃｰﾌﾞﾙのﾎﾟｲﾝﾀ
	// 　　　：(I) int iIdx		：次に実行する位置
	// 戻り値：実行した次の位置
	/*************************************/
	static int SECMD_AllPause(int pCmd[], int iIdx){
		iIdx++;				//(未使用)
		if(SeMng_SeArc.s_loadEndf == 0)
			return iIdx;
		m_SeMng.PauseSeAll();
		return iIdx;
	}

	/*************************************/
	// 関数名：static int SECMD_AllResume(int *pCmd, int iIdx)
	// 機能　：SEｺﾏﾝﾄﾞ実行
	// 引数　：(I) int *pCmd	：ｺﾏﾝﾄﾞ共有ﾃｰﾌﾞﾙのﾎﾟｲﾝﾀ
	// 　　　：(I) int iIdx		：次に実行する位置
	// 戻り値：実行した次の位置
	/*************************************/
	static int SECMD_AllResume(int pCmd[], int iIdx){
		iIdx++;				//(未使用)
		if(SeMng_SeArc.s_loadEndf == 0)
			return iIdx;
		m_SeMng.ResumeSeAll();
		return iIdx;
	}

	/*************************************/
	// 関数名：static int Analyze(int buf[])
	// 機能　：ｺﾏﾝﾄﾞ解釈
	// 引数　：(I) int buf[]	：ｺﾏﾝﾄﾞ共有ﾃｰﾌﾞﾙ
	// 戻り値：ﾃｰﾌﾞﾙｻｲｽﾞ(ｺﾏﾝﾄﾞｴﾗｰ時は0)
	/*************************************/
	static int Analyze(int buf[]){
		int		iIdx;
		int		iSize;
		iIdx = 0;
		// The size is compared against an index that starts at 0, so it counts words from the
		// start of the buffer including itself. Example: [5, 101, 7, 0, 1] plays number 7 from 0
		// with looping.
		iSize = buf[iIdx++];	//ﾃｰﾌﾞﾙｻｲｽﾞ
		// A size of 0 or 1 means no commands and is returned as is, and so is any negative size.
		if(iSize <= SYSCMD_SIZE)
			return iSize;		//ﾃｰﾌﾞﾙｻｲｽﾞをそのまま返す(0orError)
		while(iIdx < iSize){
			switch(buf[iIdx++]){
				case BGMCMD_PLAY:	//BGMｺﾏﾝﾄﾞ開始
					iIdx = BGMCMD_Play(buf, iIdx);
					break;
				case BGMCMD_STOP:
					iIdx = BGMCMD_Stop(buf, iIdx);
					break;
				case BGMCMD_FADEOUT:
					iIdx = BGMCMD_FadeOut(buf, iIdx);
					break;
				case BGMCMD_PAUSE:
					iIdx = BGMCMD_Pause(buf, iIdx);
					break;
				case BGMCMD_RESUME:
					iIdx = BGMCMD_Resume(buf, iIdx);
					break;
				case BGMCMD_ALLSTOP:
					iIdx = BGMCMD_AllStop(buf, iIdx);
					break;
				case BGMCMD_ALLPAUSE:
					iIdx = BGMCMD_AllPause(buf, iIdx);
					break;
				case BGMCMD_ALLRESUME:
					iIdx = BGMCMD_AllResume(buf, iIdx);
					break;
				case SECMD_PLAY:	//SEｺﾏﾝﾄﾞ開始
					iIdx = SECMD_Play(buf, iIdx);
					break;
				case SECMD_STOP:
					iIdx = SECMD_Stop(buf, iIdx);
					break;
				case SECMD_PAUSE:
					iIdx = SECMD_Pause(buf, iIdx);
					break;
				case SECMD_RESUME:
					iIdx = SECMD_Resume(buf, iIdx);
					break;
				case SECMD_ALLSTOP:
					iIdx = SECMD_AllStop(buf, iIdx);
					break;
				case SECMD_ALLPAUSE:
					iIdx = SECMD_AllPause(buf, iIdx);
					break;
				case SECMD_ALLRESUME:
					iIdx = SECMD_AllResume(buf, iIdx);
					break;
				default:
					// An unknown code ends parsing and returns 0, because without its parameter
					// count the following words cannot be located.
					return 0;	//Cmd ERROR
			}
		}
		// Returns the declared size, not the index reached.
		return iSize;
	}

	/*------------------------------------*/
	/*	変数							*/
	/*------------------------------------*/
	protected static BgmMng_BgmArc		m_BgmMng;	//BGMｻｳﾝﾄﾞﾏﾈｰｼﾞｬ
	/**
	 * Static and shared by all handlers. Only SetSoundMng assigns it in this class.
	 */
	protected static SeMng_SeArc		m_SeMng;	//SEｻｳﾝﾄﾞﾏﾈｰｼﾞｬ

}
