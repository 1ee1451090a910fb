/*
 * Holds the one SoundPool that every SeBase subclass shares, built on demand with media attributes
 * and room for SOUNDPOOL_MAX streams, and released back to null.
 */
package jp.elritec.DGunsSPF;

import android.media.AudioAttributes;
import android.media.SoundPool;

class SeBase {
    static SoundPool m_SoundPool;

    int GetSOUNDPOOL_MAX() {
        return gInfo.SOUNDPOOL_MAX;
    }

    static void ReleaseSoundPool() {
        if (SeBase.m_SoundPool != null) {
            SeBase.m_SoundPool.release();
            // Resetting to null lets CreateSoundPool build a fresh pool on its next call.
            SeBase.m_SoundPool = null;
        }
    }

    static void CreateSoundPool() {
        if (SeBase.m_SoundPool == null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            SeBase.m_SoundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(gInfo.SOUNDPOOL_MAX)
                    .build();
        }
    }
}
