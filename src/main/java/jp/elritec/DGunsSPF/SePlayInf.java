/*
 * Holds one playback slot's state for SePlayCtl: its status code, stream and volumes, and its
 * remaining play and fade times.
 */
package jp.elritec.DGunsSPF;

class SePlayInf {
    static final int STS_BLANK   = 0;
    static final int STS_PLAY    = 1;
    static final int STS_FADEOUT = 2;
    static final int STS_PAUSE   = 3;

    static final float FADEOUTTME = 250;

    int m_Sts;
    int m_SeNo;
    int m_StreamID;
    int m_soundID_App;
    int m_Loop;
    float m_Lvol;
    float m_Rvol;
    float m_Rate;
    int m_PlayTime;
    float m_FadeOutTme;
}
