/*
 * Ties one sound archive to the sound-effect system. The constructor creates the shared SoundPool,
 * a load table and a playback controller; initArc reads the archive's index; LoadSeAll loads each
 * entry into the pool; and the play, pause, resume and stop calls pass through to SePlayCtl. Calls
 * need that order, since LoadSeAll uses the index and PlaySe looks up sound IDs loaded earlier.
 * term tears everything down and releases the pool.
 */
package jp.elritec.DGunsSPF;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

class SeMng_SeArc {
    protected Activity m_Activity;
    protected String m_FilePath;
    protected ArcInf m_Arc = null;
    /**
     * Checked between entries so another thread can cut LoadSeAll short; volatile makes that write
     * visible to the loading thread.
     */
    protected volatile boolean m_stopAsyncTask = false;

    LoadSeCtl m_LoadSeCtl = null;
    SePlayCtl m_SePlayCtl = null;

    /**
     * Set to 1 when LoadSeAll finishes with the sound manager still present, and back to 0 by the
     * constructor and term.
     */
    static int s_loadEndf;

    SeMng_SeArc() {
        s_loadEndf = 0;
        m_Arc = new ArcInf();
        // The pool must exist before LoadSeCtl or SePlayCtl use the shared static m_SoundPool.
        SeBase.CreateSoundPool();
        m_LoadSeCtl = new LoadSeCtl();
        m_SePlayCtl = new SePlayCtl(gInfo.SE_WORK_MAX);
    }

    void initArc(Activity activity, String filePath, int type) {
        m_Activity = activity;
        m_FilePath = filePath;
        // DATA reads the archive from app-private files. Any other type reads it from assets.
        if (type == ArcInf.DATA) {
            m_Arc.ReadData(m_Activity,m_FilePath);
        }else{
            m_Arc.ReadAsset(m_Activity,m_FilePath);
        }
    }

    void term() {
        s_loadEndf = 0;
        if (m_Arc != null) {
            m_Arc.term();
            m_Arc = null;
        }

        if (m_SePlayCtl != null) {
            m_SePlayCtl.term();
            m_SePlayCtl = null;
        }

        if (m_LoadSeCtl != null) {
            m_LoadSeCtl.term();
            m_LoadSeCtl = null;
        }
        // Released last because LoadSeCtl.term unloads each sound through the pool.
        SeBase.ReleaseSoundPool();
    }

    int LoadSeAll() {
        // Loading runs only if entries 1 to m_FileNum fit; with SOUNDPOOL_MAX 32, for example, at
        // most 30 entries.
        if (m_Arc.m_FileNum+1 < m_LoadSeCtl.GetSOUNDPOOL_MAX()) {
            try {
                // The path follows m_Arc.m_Type, and each entry number i becomes that sound's
                // seNo.
                if (m_Arc.m_Type == ArcInf.DATA) {
                    FileInputStream fin = m_Activity.openFileInput(m_FilePath);
                    FileDescriptor fd = fin.getFD();
                    for (int i = 1; i < m_Arc.m_FileNum+1; i++) {
                        long ofs  = m_Arc.GetOfs(i);
                        long size = m_Arc.GetSize(i);
                        m_LoadSeCtl.LoadData(i, fd, ofs, size);
                        if (m_stopAsyncTask) {
                            break;
                        }
                        if (gInfo.sndMngExist == 0) {
                            break;
                        }
                    }
                    fin.close();
                } else {
                    AssetManager am = m_Arc.m_Activity.getAssets();
                    AssetFileDescriptor afd = am.openFd(m_FilePath);
                    for (int i = 1; i < m_Arc.m_FileNum + 1; i++) {
                        long ofs = m_Arc.GetOfs(i);
                        long size = m_Arc.GetSize(i);
                        m_LoadSeCtl.LoadAsset(i, afd, ofs, size);
                        if (m_stopAsyncTask) {
                            break;
                        }
                        if (gInfo.sndMngExist == 0) {
                            break;
                        }
                    }
                    afd.close();
                }
            } catch (IOException ex) {
                Log.d("TEST ERR:",ex.getMessage());
                ex.printStackTrace();
            }
        }


        // If the sound manager went away during loading, everything is torn down instead of the
        // load being marked complete; the result is 0 either way, even after an IOException.
        if (gInfo.sndMngExist == 0) {
            term();
        } else {
            s_loadEndf = 1;
        }
        return 0;
    }

    int PlaySe(int appId,int seNo,float lvol , float rvol, int loop) {
        // An unloaded seNo yields -1, which is passed on to the controller as the sound ID.
        int soundID = m_LoadSeCtl.GetSoundId(seNo);
        return m_SePlayCtl.PlaySe(soundID,appId,seNo,lvol , rvol, loop);
    }

    void StopSe(int appId) {
        m_SePlayCtl.StopSe_AppId(appId);
    }

    void PauseSe(int appId) {
        m_SePlayCtl.PauseSe_AppId(appId);
    }

    void ResumeSe(int appId) {
        m_SePlayCtl.ResumeSe_AppId(appId);
    }

    void StopSeAll() {
        m_SePlayCtl.StopSeALL();
    }

    void PauseSeAll() {
        m_SePlayCtl.PauseSeALL();
    }

    void ResumeSeAll() {
        m_SePlayCtl.ResumeSeALL();
    }

    void SysPause() {
        m_SePlayCtl.SysPause();
    }

    void SysResume() {
        m_SePlayCtl.SysResume();
    }

    void SysStop() {
        m_SePlayCtl.SysStop();
    }

    int UpDate(long time) {
        return m_SePlayCtl.UpDate(time);
    }
}
