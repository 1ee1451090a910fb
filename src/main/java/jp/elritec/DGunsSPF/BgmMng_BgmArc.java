/*
 * Plays background music tracks stored as byte slices of one archive file, through a fixed array
 * of PLAY_MAX players that each wrap a MediaPlayer. initArc must run before any play call, because
 * the players read the archive labels, its type, the activity and the path that it stores.
 * Overloads without a player number act on player 0, and the All and Sys methods loop over every
 * player. UpDate takes the elapsed milliseconds, advances any fades and returns how many players
 * are still fading.
 */
package jp.elritec.DGunsSPF;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * BGMアーカイブを使用してBGMを管理するクラスです。
 */
class BgmMng_BgmArc {

	/** BGMプレイヤーの最大数です。*/
	final int PLAY_MAX = 1;

	protected Activity m_Activity;
	protected ArcInf m_Arc;
	protected BgmPlayer[]	m_BgmPlayer;	//BGMプレイヤー
	protected String m_FilePath;

	//コンストラクタ
	BgmMng_BgmArc() {
		m_Arc = new ArcInf();
		init();
	}

	/**
	 * BGMプレイヤーを初期化します。
	 */
	void init() {
		// Each player creates its MediaPlayer when it is constructed, so players exist from the
		// constructor on, before any archive is set.
		m_BgmPlayer = new BgmPlayer[PLAY_MAX];
		for (int i = 0; i < PLAY_MAX; i++) {
			m_BgmPlayer[i] = new BgmPlayer();
		}
	}

	/**
	 * 情報ファイル、ＢＧＭプレイヤーを消去します。
	 */
	void term() {
		m_Arc.term();
		for (int i = 0; i < PLAY_MAX; i++) {
			if (m_BgmPlayer[i] != null) {
				m_BgmPlayer[i].term();
			}
		}
	}

	/**
	 * 使用するアーカイブを設定します。
	 */
	void initArc(Activity activity, String arcpath, int arcType) {
		m_Activity = activity;
		m_FilePath = arcpath;
		// Any type other than ArcInf.DATA is read from the assets.
		if( arcType == ArcInf.DATA ){
			m_Arc.ReadData(activity, arcpath);
		}else{
			m_Arc.ReadAsset(activity, arcpath);
		}
	}

	/**
	 * 指定したＢＧＭプレイヤーにアーカイブＢＧＭ情報を設定し、ＢＧＭを再生します。（ファイル番号指定）
	 * @param pNo BGMを再生するプレイヤーの番号
	 */
	void BgmPlay(int pNo, int fileIdx, boolean loop) {
		m_BgmPlayer[pNo].BgmPlay(fileIdx, loop);
	}
	void BgmPlay(int fileIdx, boolean loop) {
		m_BgmPlayer[0].BgmPlay(fileIdx, loop);
	}

	/**
	 * 指定のプレイヤーのＢＧＭ再生を停止します。
	 * @param pNo BGMを停止するプレイヤーの番号
	 */
	void BgmStop(int pNo) {
		m_BgmPlayer[pNo].BgmStop();
	}
	void BgmStop() {
		m_BgmPlayer[0].BgmStop();
	}

	/**
	 * 指定のプレイヤーのＢＧＭ再生を一時停止します。
	 * @param pNo
	 */
	void BgmPause(int pNo) {
		m_BgmPlayer[pNo].BgmPause();
	}
	void BgmPause() {
		m_BgmPlayer[0].BgmPause();
	}

	/**
	 * 指定のプレイヤーのＢＧＭ再生を一時停止から再開します。
	 * @param pNo
	 */
	void BgmResume(int pNo) {
		m_BgmPlayer[pNo].BgmResume();
	}
	void BgmResume() {
		m_BgmPlayer[0].BgmResume();
	}

	/**
	 * 指定のプレイヤーのＢＧＭの音量を変更します。
	 * @param pNo
	 * @param volL
	 * @param volR
	 * @param fadeFlag
	 */
	void BgmFade(int pNo, float volL, float volR, int fadeFlag) {
		m_BgmPlayer[pNo].BgmFade(volL, volR, fadeFlag);
	}
	void BgmFade(float volL, float volR, int fadeFlag) {
		m_BgmPlayer[0].BgmFade(volL, volR, fadeFlag);
	}

	void BgmFadeT(int fadeT, int pNo, float volL, float volR, int fadeFlag) {
		m_BgmPlayer[pNo].BgmFade(fadeT, volL, volR, fadeFlag);
	}
	void BgmFadeT(int fadeT, float volL, float volR, int fadeFlag) {
		m_BgmPlayer[0].BgmFade(fadeT, volL, volR, fadeFlag);
	}

	/**
	 * すべてのプレイヤーのＢＧＭ再生を停止します。
	 */
	void BgmAllStop() {
		for (int i = 0; i < PLAY_MAX; i++) {
			m_BgmPlayer[i].BgmStop();
		}
	}

	/**
	 * すべてのプレイヤーのＢＧＭ再生を一時停止します。
	 */
	void BgmAllPause() {
		for (int i = 0; i < PLAY_MAX; i++) {
			m_BgmPlayer[i].BgmPause();
		}
	}

	/**
	 * すべてのプレイヤーのＢＧＭ再生を一時停止から再開します。
	 */
	void BgmAllResume() {
		for (int i = 0; i < PLAY_MAX; i++) {
			m_BgmPlayer[i].BgmResume();
		}
	}

	/**
	 * システムによるＢＧＭ再生を停止します。
	 */
	void SysStop() {
		BgmAllStop();
	}

	/**
	 * システムによるＢＧＭ再生を一時停止します。
	 */
	void SysPause() {
		// Only players that are playing at this moment get the system-pause mark, so SysResume
		// restarts those and not tracks the game itself paused or stopped.
		for (int i = 0; i < PLAY_MAX; i++) {
			m_BgmPlayer[i].BgmSysPause();
		}
	}

	/**
	 * システムによるＢＧＭ再生を一時停止から再開します。
	 */
	void SysResume() {
		for (int i = 0; i < PLAY_MAX; i++) {
			m_BgmPlayer[i].BgmSysResume();
		}
	}

	/**
	 * すべてのＢＧＭプレイヤーの更新処理を行います。
	 * (フェードのチェックを行います。)
	 * @return int
	 */
	int UpDate(long t) {
		int n;
		n = 0;

		for (int i = 0; i < PLAY_MAX; i++) {
			// A player returns true while a fade is active, so a result of 0 means no fade is in
			// progress.
			if (m_BgmPlayer[i].UpDate(t)){
				n += 1;
			}
		}
		return n;
	}


	/**
	 * ＢＧＭプレイヤーのクラスです。
	 */
	class BgmPlayer {
		/**
		 * Default fade length in milliseconds, the same unit as the elapsed time passed to UpDate.
		 */
		final int DEF_FADETIME = 250;
		protected MediaPlayer m_Bgm;
		protected float m_IniVolL;
		protected float m_IniVolR;
		protected float m_TgtVolL;
		protected float m_TgtVolR;
		protected float m_CurVolL;
		protected float m_CurVolR;
		protected int m_FadeTime;
		protected int m_CurFadeTime;

		int m_FadeFlag;
		int m_SysPause;		// 0:pause無し, 1:システムによる一時停止中

		//コンストラクタ
		BgmPlayer() {
			m_Bgm = new MediaPlayer();
			m_SysPause = 0;
		}

		/**
		 * プレイヤーを消去します。
		 */
		void term() {
			m_Bgm.release();
		}

		/**
		 * ファイル番号からＢＧＭを再生します。
		 * 　　　　・・・ 別スレッドにして管理すべき？
		 */
		void BgmPlay(int fileIdx, boolean loop) {
			// An invalid file number is ignored, and the current track is left as it is.
			if( m_Arc.ChkFidx(fileIdx) == 0 ){
				return;
			}
			// Each new track starts at full volume with no fade, so an earlier fade does not carry
			// over.
			m_SysPause = 0;
			m_FadeFlag = 0;
			m_FadeTime = 0;
			m_CurFadeTime = 0;
			m_TgtVolL = 1.0f;
			m_CurVolL = 1.0f;
			m_IniVolL = 1.0f;
			m_TgtVolR = 1.0f;
			m_CurVolR = 1.0f;
			m_IniVolR = 1.0f;

			// reset puts the MediaPlayer back in its idle state, which setDataSource requires even
			// when a track is already playing.
			m_Bgm.reset();
			long offset = m_Arc.GetOfs(fileIdx);
			long len    = m_Arc.GetSize(fileIdx);

			try {
				if ( m_Arc.m_Type == ArcInf.DATA ){
					try (FileInputStream inpfile = m_Activity.openFileInput(m_FilePath)) {
						FileDescriptor fd = inpfile.getFD();
						// The track is the slice [offset, offset + len) of the archive file. The
						// stream is closed once setDataSource has returned or thrown.
						m_Bgm.setDataSource(fd, offset, len);
					}
				}else{
					try (AssetFileDescriptor afd = m_Activity.getAssets().openFd(m_FilePath)) {
						// An asset begins at afd.getStartOffset inside the file that contains it,
						// so the archive offset is added to that start.
						m_Bgm.setDataSource(afd.getFileDescriptor(), afd.getStartOffset()+offset ,len);
					}
				}
				// prepare blocks until the slice is ready; on IOException the error is logged and
				// nothing plays.
				m_Bgm.prepare();
				m_Bgm.setLooping(loop);
				m_Bgm.setVolume(m_IniVolL, m_IniVolR);
				m_Bgm.start();
			} catch( IOException e ){
				Log.d("TEST ERR:", e.getMessage());
				e.printStackTrace();
			}
		}

		/**
		 * ＢＧＭ再生を停止します。
		 */
		void BgmStop() {
			if( m_Bgm.isPlaying() ){
				m_Bgm.stop();
			}
		}

		/**
		 * ＢＧＭ再生を一時停止します。
		 */
		void BgmPause() {
			if( m_Bgm.isPlaying() ){
				m_Bgm.pause();
			}
		}

		/**
		 * ＢＧＭ再生を一時停止から再開します。
		 */
		void BgmResume() {
			m_Bgm.start();
		}

		void BgmSysPause() {
			if (m_Bgm.isPlaying()) {
				m_SysPause = 1;
				m_Bgm.pause();
			}
		}

		void BgmSysResume() {
			// Only a pause made by BgmSysPause is undone here.
			if (m_SysPause == 1) {
				m_SysPause = 0;
				m_Bgm.start();
			}
		}

		/**
		 * 指定時間をかけてＢＧＭの音量を変化させます。
		 */
		void BgmFade(float volL, float volR, int fadeFlag) {
			BgmFade(DEF_FADETIME, volL, volR, fadeFlag);
		}

		void BgmFade(int fadeTm, float volL, float volR, int fadeFlag) {
			// A fade is set up only while playing. Both times are set to the full length because
			// m_CurFadeTime counts down to zero in UpDate, and the curve starts from m_IniVolL and
			// m_IniVolR, which BgmPlay sets to 1.0.
			if( m_Bgm.isPlaying()){
				m_FadeFlag = fadeFlag;
				m_FadeTime = fadeTm;
				m_CurFadeTime = fadeTm;

				m_TgtVolL = volL;
				m_TgtVolR = volR;
			}
		}

		/**
		 * １プレイヤー１つの更新処理を行います。
		 * @return boolean
		 */
		boolean UpDate(long t) {
			if (m_FadeFlag != 0) {
				//フェード開始チェック
				if( m_Bgm.isPlaying() ){
					m_CurFadeTime -= t;
					if (m_CurFadeTime > 0) {
						// step grows from 0 to 1 and is squared, so the volume changes slowly at
						// first; with a 250 ms fade and 50 ms elapsed, step is 0.2, squared 0.04,
						// and a fade from 1.0 to 0 gives 0.96.
						float step =  1.0f - (float)m_CurFadeTime / m_FadeTime;
						step *= step;
						m_CurVolL = m_IniVolL + (m_TgtVolL - m_IniVolL) * step;
						m_CurVolR = m_IniVolR + (m_TgtVolR - m_IniVolR) * step;
					} else {
						// When the time runs out the target is applied exactly; a fade time of 0
						// lands here on the first update, so the division above never divides by
						// 0.
						m_CurFadeTime = 0;
						m_CurVolL = m_TgtVolL;
						m_CurVolR = m_TgtVolR;
					}

					//フェード終了チェック
					if (m_FadeFlag == 2) {
						if ((m_CurVolL == 0) && (m_CurVolR == 0)) {
							m_Bgm.stop();
							m_FadeFlag = 0;
							return true;
						}
					}
					m_Bgm.setVolume(m_CurVolL, m_CurVolR);
				} else {
					// A track that stopped or paused during the fade ends the fade, though it
					// still counts as active for this one update.
					m_FadeFlag = 0;
				}
				return true;
			}
			return false;
		}
	}
}
