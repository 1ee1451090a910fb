/*
 * Holds the integer codes that name handler messages, one static field per kind of message. The
 * numbers leave gaps, such as 14, 17 to 19 and 25 to 29, and the ad-related and offer-related
 * codes start new blocks at 20, 30 and 40.
 */
package jp.elritec.DGunsSPF;

/**
 * ハンドラーメッセージを管理するクラスです。
 */
class HandleMsg {

	public static int SysError    = 0;
	public static int FinishNow   = 1;
	public static int EndDialog   = 2;
	public static int UnzipFinish = 3;
	public static int ProgresEnd  = 4;
	public static int SysErrorJava  = 5;

	public static int MarketBuy = 6;
	public static int MarketDel = 7;
	public static int ErrorFinishNow = 8;
	public static int Create2 = 9;
	public static int DGZlink = 10;
	public static int DGSPlink = 11;
	public static int DGSP2link = 12;
	public static int SHADElink = 13;
	public static int FacebookOpen = 15;
	public static int TwitterOpen = 16;
	public static int AdMobOff  = 20;
	public static int AdMobOn = 21;
	public static int SleepSw = 22;
	public static int SeStting = 23;
	public static int PrivacyPolicy = 24;
	public static int TJ_OpenOffer = 30;
	public static int TJ_GetPont = 31;
	public static int TJ_UsePont = 32;
	public static int InterstiLoad = 40;
	public static int InterstiDisp = 41;

}
