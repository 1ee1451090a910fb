/*
 * Static helpers for the rest of the app: the time-zone offset from Japan, a network check that
 * uses the activity stored by SetActivity, and entry points for social posting. SetActivity must
 * run before IsNetworkConnection, because the check returns false while no activity is stored.
 */
package jp.elritec.DGunsSPF;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.util.TimeZone;

/**
 * Android関連のユーティリティクラスです。
 */
class AndroidUty {
	/**
	 * Set only through SetActivity, and read by IsNetworkConnection, so it must hold a live
	 * activity before that check can report a connection.
	 */
	private static Activity m_Activity;

	public static void SetActivity(Activity inAct)
	{
		m_Activity = inAct;
	}

	/**
	 * 日本と現在地との時差を返します。（秒)
	 * @return int
	 */
	public static int GetTimeDiff()
	{
		TimeZone tz1 = TimeZone.getTimeZone("Asia/Tokyo");
		TimeZone tz2 = TimeZone.getDefault();
		// Raw offsets leave out daylight saving time and are converted from milliseconds to
		// seconds, so the result does not change with the season.
		int d1 = tz1.getRawOffset()/1000;
		int d2 = tz2.getRawOffset()/1000;
		// Positive when the device zone is ahead of Tokyo; on a device set to UTC this is 0 minus
		// 32400, which gives -32400.
		return d2-d1;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			Bundle extras = data.getExtras();
			String type = extras.getString("class");
		}
	}

	/**
	 * 指定のアプリが導入されているかチェックします。
	 * @param appname アプリ名
	 * @return boolean
	 */
	public static boolean ExistsAppli(String appname)
	{
		return true;
	}

	/**
	 * ネットワークの接続をチェックします。
	 * @return boolean
	 */
	public static boolean IsNetworkConnection() {

		// コンテキストがnullの場合は返す
		Activity act = m_Activity;

		// With no activity there is no context from which to get the connectivity service, so the
		// method falls through to false.
		if(act != null) {
			ConnectivityManager cm =
				(ConnectivityManager)act.getSystemService(Context.CONNECTIVITY_SERVICE);

			// Any non-null capabilities for the active network count as connected; no single
			// capability, such as internet access, is tested.
			NetworkCapabilities info = cm.getNetworkCapabilities(cm.getActiveNetwork());
			if(info != null) {
				return true;
			}
		}
		return false;
	}


	// ***********************************
	// facebook用
	// ***********************************
	static boolean mGameIDClosed      = false;	// gameID 使用中に判定
	static String mGameIDString       = null;	// gameID
	static boolean facebookClosed			= true;	// facebookクライアント使用中に判定
	static boolean facebookLoggedin		= false;// facebookはlogin済かを判定
	static boolean facebookPosted			= false;// facebookへの書き込みが成功したかを判定
	static int mNoticeResult   = 0;				// notice判定
	static int notificationCount				= 0;// 通知数を取得

	//Twitter用

	static boolean twitterClosed			= true;	// twitterクライアント使用中に判定
	static boolean twitterLoggedin		= false;// twitterはlogin済かを判定
	static boolean twitterPosted			= false;// twitterへの書き込みが成功したかを判定

	public static boolean TwitterIsClosed() { return  true; }
	public static boolean TwitterIsLoggedin() { return  false; }
	public static boolean TwitterIsLogin() {return  false; }
	public static boolean TwitterIsPosted() {return  true; }
	public static boolean TwitterOpen(String bt, String b, byte[] b2) { return false;}
	public static boolean FacebookIsClosed() { return  true; }
	public static boolean FacebookIsLoggedin() { return  false; }
	public static boolean FacebookIsLogin() {return  false; }
	public static boolean FacebookIsPosted() {return  true; }
	public static boolean FacebookOpen(String bt, String b, byte[] b2) {
		// 本文はSJISとして解釈する
		if (b2 != null && b2.length > 0) {
			try {
				new String(b2, "SJIS");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	public static void FacebookPost(String bt, String b, byte[] b2) {return; }

}
