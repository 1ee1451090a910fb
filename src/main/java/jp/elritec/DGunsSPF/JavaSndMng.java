/*
 * Runs the game's sound. SetUp builds the BGM and sound-effect managers from archives in app
 * storage and registers them with SndCmd, UpDate advances them each frame, focus changes pause and
 * resume them, and term releases them; SetUp must come before the other calls.
 */
package jp.elritec.DGunsSPF;

import android.app.Activity;

public class JavaSndMng {

	Activity m_Activity;
	SeMng_SeArc m_SeMng;
	BgmMng_BgmArc m_BgmMng;
	SndNvIf m_SndNvIf;

	/**
	 * Starting at -1 makes focus callbacks before SetUp do nothing, since each branch needs 0 or
	 * 1.
	 */
	private int m_Run 		= -1;		// -1:不正, 1:稼働中, 0:一時停止中
	// ****************
	private int m_BgmTime 	= 5000;
	private int m_CurBgmNo 	= 0;
	
	int	m_SndCmdNum;
	int	m_SePlayNum;
	int	m_BgmPlayNum;
	long m_Time;

	//サウンドパラメータの適用 ///////////////////////////////////////
	void SetUp( Activity activity, String bgmFile, String seFile ) {

		SndNvIf.InitList();
		m_Time = -1;
		m_Run 		= 1;
		
		m_BgmMng = new BgmMng_BgmArc();
		m_SeMng = new SeMng_SeArc();
		m_SndNvIf = new SndNvIf();

		m_Activity = activity;
		m_BgmMng.initArc(activity, bgmFile, ArcInf.DATA );
		m_SeMng.initArc(activity, seFile, ArcInf.DATA);
		
		SndCmd.SetSoundMng( m_BgmMng, m_SeMng );

	}

	//サウンド管理の終了 ///////////////////////////////////////
	void term() {
		if (m_BgmMng != null) {
			m_BgmMng.term();
			m_BgmMng = null;
		}
		if (m_SeMng != null) {
			m_SeMng.term();
			m_SeMng = null;
		}
		if (m_SndNvIf != null) {
			m_SndNvIf.term();
			m_SndNvIf = null;
		}
	}

	//サウンドデータ処理 ///////////////////////////////////////
	void UpDate(long t) {
		// Passing -1 measures the time since the previous call, so readings of 1000 and then 1016
		// give 16 ms; the first such call only records the clock and nothing is processed.
		if (t == -1) {
			long curTime = System.currentTimeMillis();
			long diffTime = -1;
			if( m_Time < 0 ){
				//初回は更新しない。
				diffTime = -1;
			}else{
				diffTime = curTime - m_Time;
			}
			m_Time = curTime;
			t = diffTime;
		}

		// A zero or negative elapsed time skips the update.
		if( t > 0 ){
			m_SndCmdNum = SndNvIf.Analyze();
			m_SePlayNum = m_SeMng.UpDate(t);
			m_BgmPlayNum = m_BgmMng.UpDate(t);
		}

	}

	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {                         // フォーカス取得
			if (m_Run == 0) {
				m_Run = 1;                      // 稼働中
				m_BgmMng.SysResume();			//BGM再開
				m_SeMng.SysResume();
			}
		} else {                                // フォーカス解放
			if (m_Run == 1) {
				m_Run = 0;                      // 一時停止中
				m_BgmMng.SysPause();			//BGM停止
				m_SeMng.SysPause();
			}
		}
	}
	
	//テスト
	void Test(long t) {
		// Test cycle: after 5000 ms the track fades to silence with flag 2 and every sound effect
		// stops; once no fade remains, the track number toggles between 0 and 1 and that track
		// starts.
		if ((m_BgmPlayNum == 0) && (m_BgmTime == 0)) {
			m_CurBgmNo++;
			m_CurBgmNo &= 1;
			m_BgmTime = 5000;
			m_BgmMng.BgmPlay(m_CurBgmNo, true);
		} else {
			if (m_BgmTime > 0) {
				m_BgmTime -= t;
				if(m_BgmTime <= 0) {
					m_BgmTime = 0;
					m_BgmMng.BgmFade(0.0f, 0.0f, 2);	//5秒BGMがあったらフェードスタート
					m_SeMng.StopSeAll();
				}
			}
		}
	}	
}
