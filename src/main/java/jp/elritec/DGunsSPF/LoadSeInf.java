/*
 * Maps one archive entry number to its loaded SoundPool sound ID.
 */
package jp.elritec.DGunsSPF;

class LoadSeInf {
    int m_SeNo;
    int m_soundID;
    int m_State; //0:empty 1:Load
}
