/*
 * Holds process-wide state in static fields: the debug logging switch, sound, progress and draw
 * flags, the screen size, the billing-init flag and sound pool limits. The renderer reads these
 * flags each frame.
 */
package jp.elritec.DGunsSPF;

import android.util.Log;

class gInfo {
	public static DGunsSPF	m_DGunsSPF;

	//ﾃﾞﾊﾞｯｸﾞ
	public	static	int 	m_DEBUG	        = gDebugf.DEBUG;
	/**
	 * Logs under the tag debout only when m_DEBUG is nonzero, so with gDebugf.DEBUG at 0 every
	 * call does nothing.
	 */
	public static void cprintf(String str) {
		if( gInfo.m_DEBUG != 0 ){
       		Log.d("debout", str);
		}
	}

	//ｻｳﾝﾄﾞｴﾝｼﾞﾝ
	public	static	int 	sndMngExist	    = 0;

	//ﾌﾟﾛｸﾞﾚｽﾀﾞｲｱﾛｸﾞ
	public	static	int 	UnZipExec		= 0;
	public	static	int 	ProgressDispf	= 0;
	public	static	int 	DrawDisable	    = 0;

	//ｽｸﾘｰﾝｻｲｽﾞ
	public	static	int 	screen_width	= 20*10;
	/**
	 * The renderer replaces this initial 200x100 size with the real surface size once it has
	 * applied it.
	 */
	public	static	int 	screen_height	= 10*10;

	//Google Play
	public	static	int 	BillingInit = 0;
	
	//ｻｳﾝﾄﾞﾌﾟｰﾙｻｲｽﾞ
	public	static	int		SE_PLAY_TIME	= 10000;
	/**
	 * 16+10+10 gives 36 pool slots.
	 */
	public	static	int		SOUNDPOOL_MAX	= 16+10+10;
	public	static	int		SE_GEN_MAX		= 16;
	public	static	int		SE_WORK_MAX		= 16;
	public	static	int		SE_WORK_MAX_GS2	= 4;
}
