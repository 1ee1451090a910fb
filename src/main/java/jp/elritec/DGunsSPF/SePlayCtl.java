/*
 * Manages a fixed array of playback slots over the shared SoundPool. PlaySe starts a sound in a
 * blank slot, or else evicts the slot with the least time left, and records its stream, volumes
 * and remaining play time. Stop requests only mark a slot for fade-out; UpDate, called with
 * elapsed time, counts down play and fade times, lowers the volume, stops faded streams and frees
 * finished slots. The Sys calls pause or resume streams without changing slot states.
 */
package jp.elritec.DGunsSPF;

class SePlayCtl extends SeBase {
    SePlayInf m_SePlayInf[];
    int m_PlayMax;
    int m_CtlMax;
    int m_PlayNum;
    int m_SysPause;

    SePlayCtl(int playMax) {
        init(playMax);
        m_SysPause = 0;
    }

    void term() {
    }

    void init(int playMax) {
        m_PlayMax = playMax;
        m_CtlMax  = playMax;
        m_SePlayInf = new SePlayInf[m_PlayMax];
        for (int i = 0; i < m_CtlMax; i++) {
            m_SePlayInf[i] = new SePlayInf();
            m_SePlayInf[i].m_Sts      = SePlayInf.STS_BLANK;
            m_SePlayInf[i].m_StreamID = 0;
            m_SePlayInf[i].m_PlayTime = 0;
        }
        m_PlayNum = 0;
    }

    int PlaySe(int soundID,int soundID_App,int seNo,float lvol , float rvol, int loop) {
        int findIdx  = -1;
        int streamID = 0;

        // Only the first SE_GEN_MAX slots are searched here and in the eviction pass below.
        for (int i = 0; i < gInfo.SE_GEN_MAX; i++) {
            if (m_SePlayInf[i].m_Sts == SePlayInf.STS_BLANK) {
                findIdx = i;
                break;
            }
        }

        // no blank slot: take the one with the least remaining play time
        if (findIdx < 0) {
            // Strict < keeps the earliest slot on ties, so times 300, 120, 120 pick slot 1.
            // Looping slots keep SE_PLAY_TIME, so timed slots nearer their end are taken before
            // them.
            int minPlayTime = gInfo.SE_PLAY_TIME * 2;
            for (int i = 0; i < gInfo.SE_GEN_MAX; i++) {
                if (m_SePlayInf[i].m_PlayTime < minPlayTime) {
                    minPlayTime = m_SePlayInf[i].m_PlayTime;
                    findIdx = i;
                }
            }
        }
        if (findIdx >= 0) {
            // A reused slot's old stream is stopped first so it does not keep sounding with no
            // slot tracking it.
            if (m_SePlayInf[findIdx].m_StreamID != 0) {
                m_SoundPool.stop(m_SePlayInf[findIdx].m_StreamID);
                m_SePlayInf[findIdx].m_Sts = SePlayInf.STS_BLANK;
                m_SePlayInf[findIdx].m_PlayTime = 0;
                m_SePlayInf[findIdx].m_StreamID = 0;
            }
            // Priority 0 and rate 1; loop follows SoundPool's rule of 0 for once and -1 for
            // forever.
            streamID = m_SoundPool.play(soundID, lvol , rvol, 0, loop, 1);
            if (streamID != 0) {
                m_SePlayInf[findIdx].m_Sts = SePlayInf.STS_PLAY;
                m_SePlayInf[findIdx].m_SeNo = seNo;
                m_SePlayInf[findIdx].m_StreamID = streamID;
                m_SePlayInf[findIdx].m_Loop = loop;
                m_SePlayInf[findIdx].m_soundID_App = soundID_App;
                m_SePlayInf[findIdx].m_Lvol = lvol;
                m_SePlayInf[findIdx].m_Rvol = rvol;
                m_SePlayInf[findIdx].m_Rate = 1;
                m_SePlayInf[findIdx].m_PlayTime = gInfo.SE_PLAY_TIME;
                m_PlayNum++;
            }
            // soundID_App is returned whenever a slot was chosen, even when play gave stream 0 and
            // the slot stayed blank.
            return soundID_App;
        }
        return -1;
    }

    void StopSe_Idx(int idx) {
        // The stream keeps playing; UpDate lowers its volume over FADEOUTTME and then stops it.
        m_SePlayInf[idx].m_Sts = SePlayInf.STS_FADEOUT;
        m_SePlayInf[idx].m_FadeOutTme = SePlayInf.FADEOUTTME;
    }

    /**
     * Only the first busy slot with a matching app ID is affected.
     */
    void StopSe_AppId(int soundID_App) {
        int idx = -1;
        for (int i = 0; i < m_CtlMax; i++) {
            if (m_SePlayInf[i].m_Sts != SePlayInf.STS_BLANK && m_SePlayInf[i].m_soundID_App == soundID_App) {
                idx = i;
                break;
            }
        }
        if (idx >= 0) {
            StopSe_Idx(idx);
        }
    }

    /**
     * Matches on stream ID alone, whatever the slot's status.
     */
    void StopSe_StreamID(int streamID) {
        int idx = -1;
        for (int i = 0; i < m_CtlMax; i++) {
            if (m_SePlayInf[i].m_StreamID == streamID) {
                idx = i;
                break;
            }
        }
        if (idx >= 0) {
            StopSe_Idx(idx);
        }
    }

    void PauseSe_Idx(int idx) {
        if (m_SePlayInf[idx].m_Sts == SePlayInf.STS_PLAY) {
            m_SoundPool.pause(m_SePlayInf[idx].m_StreamID);
            m_SePlayInf[idx].m_Sts = SePlayInf.STS_PAUSE;
        }
    }

    /**
     * If the first matching slot is fading out, nothing is paused, even if a later slot with the
     * same ID is playing.
     */
    void PauseSe_AppId(int soundID_App) {
        int idx = -1;
        for (int i = 0; i < m_CtlMax; i++) {
            if (m_SePlayInf[i].m_Sts != SePlayInf.STS_BLANK && m_SePlayInf[i].m_soundID_App == soundID_App) {
                idx = i;
                break;
            }
        }
        if (idx >= 0) {
            PauseSe_Idx(idx);
        }
    }

    void ResumeSe_Idx(int idx) {
        if (m_SePlayInf[idx].m_Sts == SePlayInf.STS_PAUSE) {
            m_SoundPool.resume(m_SePlayInf[idx].m_StreamID);
            m_SePlayInf[idx].m_Sts = SePlayInf.STS_PLAY;
        }
    }

    void ResumeSe_AppId(int soundID_App) {
        int idx = -1;
        for (int i = 0; i < m_CtlMax; i++) {
            if (m_SePlayInf[i].m_Sts != SePlayInf.STS_BLANK && m_SePlayInf[i].m_soundID_App == soundID_App) {
                idx = i;
                break;
            }
        }
        if (idx >= 0) {
            ResumeSe_Idx(idx);
        }
    }

    /**
     * Paused slots are not faded and stay paused.
     */
    void StopSeALL() {
        for (int i = 0; i < m_CtlMax; i++) {
            if (m_SePlayInf[i].m_Sts == SePlayInf.STS_PLAY) {
                m_SePlayInf[i].m_Sts = SePlayInf.STS_FADEOUT;
                m_SePlayInf[i].m_FadeOutTme = SePlayInf.FADEOUTTME;
            }
        }
    }

    void PauseSeALL() {
        for (int i = 0; i < m_CtlMax; i++) {
            if (m_SePlayInf[i].m_Sts == SePlayInf.STS_PLAY) {
                m_SoundPool.pause(m_SePlayInf[i].m_StreamID);
                m_SePlayInf[i].m_Sts = SePlayInf.STS_PAUSE;
            }
        }
    }

    void ResumeSeALL() {
        for (int i = 0; i < m_CtlMax; i++) {
            if (m_SePlayInf[i].m_Sts == SePlayInf.STS_PAUSE) {
                m_SoundPool.resume(m_SePlayInf[i].m_StreamID);
                m_SePlayInf[i].m_Sts = SePlayInf.STS_PLAY;
            }
        }
    }

    /**
     * m_SysPause makes repeat calls do nothing until SysResume. Playing and fading streams are
     * paused in the pool only, with m_Sts left as is, so SysResume can tell them apart from slots
     * the app paused itself.
     */
    void SysPause() {
        if (m_SysPause == 0) {
            m_SysPause = 1;
            for (int i = 0; i < m_CtlMax; i++) {
                if (    (m_SePlayInf[i].m_Sts != SePlayInf.STS_BLANK)
                    &&  (m_SePlayInf[i].m_Sts != SePlayInf.STS_PAUSE)) {
                    m_SoundPool.pause(m_SePlayInf[i].m_StreamID);
                }
            }
        }
    }

    /**
     * Resumes the slots that are neither blank nor app-paused, leaving app-paused slots paused.
     */
    void SysResume() {
        if (m_SysPause == 1) {
            m_SysPause = 0;
            for (int i = 0; i < m_CtlMax; i++) {
                if ((m_SePlayInf[i].m_Sts != SePlayInf.STS_BLANK)
                && (m_SePlayInf[i].m_Sts != SePlayInf.STS_PAUSE)) {
                    m_SoundPool.resume(m_SePlayInf[i].m_StreamID);
                }
            }
        }
    }

    /**
     * Stops every busy slot at once with no fade; m_SysPause is left unchanged.
     */
    void SysStop() {
        for (int i = 0; i < m_CtlMax; i++) {
            if (m_SePlayInf[i].m_Sts != SePlayInf.STS_BLANK) {
                m_SePlayInf[i].m_Sts = SePlayInf.STS_BLANK;
                m_SoundPool.stop(m_SePlayInf[i].m_StreamID);
            }
        }
    }

    /**
     * time is subtracted from m_PlayTime and m_FadeOutTme, so it must share their unit.
     * Non-looping slots count down even while paused or fading, and at zero the slot is freed
     * without a stop call.
     */
    int UpDate(long time) {
        int playNum = 0;
        for (int i = 0; i < m_CtlMax; i++) {
            if (m_SePlayInf[i].m_Sts != SePlayInf.STS_BLANK) {
                if (m_SePlayInf[i].m_Loop == 0) {
                    m_SePlayInf[i].m_PlayTime -= time;
                }
                if (m_SePlayInf[i].m_PlayTime <= 0) {
                    m_SePlayInf[i].m_Sts = SePlayInf.STS_BLANK;
                } else {
                    if (m_SePlayInf[i].m_Sts == SePlayInf.STS_FADEOUT) {
                        m_SePlayInf[i].m_FadeOutTme -= time;
                        if (m_SePlayInf[i].m_FadeOutTme <= 0) {
                            m_SoundPool.stop(m_SePlayInf[i].m_StreamID);
                            m_SePlayInf[i].m_Sts = SePlayInf.STS_BLANK;
                        } else {
                            // volume falls off with the square of the remaining fade ratio
                            float   tme = m_SePlayInf[i].m_FadeOutTme/SePlayInf.FADEOUTTME;
                            // For example, 125 of 250 left gives a ratio of 0.5, so the volume is
                            // 0.25 of the stored level.
                            float   rpw = tme * tme;
                            m_SoundPool.setVolume(m_SePlayInf[i].m_StreamID,m_SePlayInf[i].m_Lvol*rpw,m_SePlayInf[i].m_Rvol*rpw);
                        }
                    }
                    // Paused and fading slots count as busy too, and the total also refreshes
                    // m_PlayNum.
                    playNum++;
                }
            }
        }
        m_PlayNum = playNum;
        return playNum;
    }
}
