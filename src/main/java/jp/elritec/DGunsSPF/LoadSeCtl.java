/*
 * Tracks which sound effects are loaded into the shared SoundPool, in a static table of
 * SOUNDPOOL_MAX records built when the class loads. LoadAsset and LoadData each load one byte
 * range of an archive and record its entry number and sound ID. GetSoundId later maps an entry
 * number back to that ID, and UnLoadAll or term release every loaded record. The table and count
 * are static, so all instances share them, and the pool must exist before any load.
 */
package jp.elritec.DGunsSPF;

import android.content.res.AssetFileDescriptor;
import android.util.Log;

import java.io.FileDescriptor;

class LoadSeCtl extends SeBase {

    static LoadSeInf m_LoadSeInf[];
    static int m_Entry_num;

    static {
        LoadSeCtl.init();
    }

    static void init() {
        LoadSeCtl.m_Entry_num = 0;
        LoadSeCtl.m_LoadSeInf = new LoadSeInf[gInfo.SOUNDPOOL_MAX];
        for (int s32_Ct = 0; s32_Ct < gInfo.SOUNDPOOL_MAX; s32_Ct++) {
            LoadSeCtl.m_LoadSeInf[s32_Ct] = new LoadSeInf();
            LoadSeCtl.m_LoadSeInf[s32_Ct].m_State = 0;
        }

    }
    void term() {
        UnLoadAll();
        LoadSeCtl.m_Entry_num = 0;
    }

    /**
     * Returns the first record in state 0, or -1 once m_Entry_num reaches capacity; the load
     * methods use it only as a room check.
     */
    protected int GetBlankIdx() {
        if (LoadSeCtl.m_Entry_num >= gInfo.SOUNDPOOL_MAX) {
            return -1;
        }

        for (int s32_Ct2 = 0; s32_Ct2 < gInfo.SOUNDPOOL_MAX; s32_Ct2++) {
            if (LoadSeCtl.m_LoadSeInf[s32_Ct2].m_State == 0) {
                return s32_Ct2;
            }
        }
        return -1;
    }

    int LoadAsset(int seNo, AssetFileDescriptor afd, long ofs, long size) {
        int soundID = 0;

        if (GetBlankIdx() >= 0) {
            // ofs is relative to the asset, so getStartOffset, where the asset begins inside the
            // descriptor's file, is added to it.
            soundID = LoadSeCtl.m_SoundPool.load(afd.getFileDescriptor(), afd.getStartOffset() + ofs, size, 1);
            if (soundID != 0) {
                // The new record goes at position m_Entry_num, the count of successful loads so
                // far; a sound ID of 0 leaves the table unchanged.
                LoadSeCtl.m_LoadSeInf[LoadSeCtl.m_Entry_num].m_State = 1;
                LoadSeCtl.m_LoadSeInf[LoadSeCtl.m_Entry_num].m_SeNo = seNo;
                LoadSeCtl.m_LoadSeInf[LoadSeCtl.m_Entry_num].m_soundID = soundID;
                LoadSeCtl.m_Entry_num++;
            }
        }

        if (soundID == 0) {
            Log.d("TEST :","Se load err");
        }
        return soundID;
    }

    int LoadData(int seNo, FileDescriptor fd, long ofs, long size) {
        int soundID = 0;

        if (GetBlankIdx() >= 0) {
            // No start offset is added here, so ofs must already count from the start of fd.
            soundID = LoadSeCtl.m_SoundPool.load(fd, ofs, size, 1);
            if (soundID != 0) {
                LoadSeCtl.m_LoadSeInf[LoadSeCtl.m_Entry_num].m_State = 1;
                LoadSeCtl.m_LoadSeInf[LoadSeCtl.m_Entry_num].m_SeNo = seNo;
                LoadSeCtl.m_LoadSeInf[LoadSeCtl.m_Entry_num].m_soundID = soundID;
                LoadSeCtl.m_Entry_num++;
            }
        }

        if (soundID == 0) {
            Log.d("TEST :","Se load err");
        }
        return soundID;
    }

    void UnLoadAll() {
        if (LoadSeCtl.m_LoadSeInf == null) {
            return;
        }


        for ( int s32_Ct = 0; s32_Ct < gInfo.SOUNDPOOL_MAX; s32_Ct++) {
            if (LoadSeCtl.m_LoadSeInf[s32_Ct].m_State == 1) {
                LoadSeCtl.m_LoadSeInf[s32_Ct].m_State = 0;
                LoadSeCtl.m_SoundPool.unload(LoadSeCtl.m_LoadSeInf[s32_Ct].m_soundID);
            }
        }
    }

    /**
     * Gives the first loaded sound ID for seNo, or -1 when none is loaded.
     */
    int GetSoundId(int seNo) {
        for (int s32_Ct = 0; s32_Ct < gInfo.SOUNDPOOL_MAX; s32_Ct++) {
            if ((LoadSeCtl.m_LoadSeInf[s32_Ct].m_State == 1)
            &&  (LoadSeCtl.m_LoadSeInf[s32_Ct].m_SeNo == seNo)) {
                return LoadSeCtl.m_LoadSeInf[s32_Ct].m_soundID;
            }
        }
        return -1;
    }
}
