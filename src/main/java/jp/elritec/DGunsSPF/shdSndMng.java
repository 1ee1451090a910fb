/*
 * Sets up the music and effect banks, then loads every effect on a one-shot background thread
 * while the renderer's loading flag is raised. UpDate passes clamped elapsed milliseconds to the
 * inherited sound update. onDestroy asks the loader to stop and waits for it before terminating. A
 * volatile run flag is the handshake between the loader thread and onDestroy.
 */
package jp.elritec.DGunsSPF;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class shdSndMng extends JavaSndMng {
    private boolean focus_f = false;
    private boolean m_init_f = false;
    private volatile boolean m_AsyncTaskRun_f = false;
    private long    m_Time = 0;

    //コンストラクタ
    shdSndMng(){
        super();

        focus_f = false;

        gInfo.sndMngExist = 1;
    }

    public void InitSnd(Activity activity) {
        gInfo.cprintf("InitSnd");
        SetUp( activity, "bgm.bin", "se.bin");
        asyncLoadTask();
        // With -1 the first UpDate sees a delta near the current epoch time, which is clamped to
        // 1000 ms.
        m_Time = -1;
    }

    public void onDestroy() {
        if(m_AsyncTaskRun_f) {
            m_SeMng.m_stopAsyncTask = true;
            // Polls every 50 ms until the loader's finally block clears the flag, so term never
            // runs while effects are still loading.
            do { try { Thread.sleep(50); } catch (InterruptedException ignored) {} } while( m_AsyncTaskRun_f );
            gInfo.cprintf("stopAsyncTask finish!");
        }
        if( m_init_f ) {
            m_init_f = false;
        }
        term();
        gInfo.sndMngExist = 0;
        gInfo.cprintf("shdSndMng onDestroy");
    }

    // SEを別スレッドで非同期ロード
    private void asyncLoadTask() {
        // The run flag is raised here, before the loader thread starts, so that an onDestroy
        // coming first still waits for it.
        m_SeMng.m_stopAsyncTask = false;
        m_AsyncTaskRun_f = true;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        shdGLRenderer.se_loadings = 1;

                        gInfo.cprintf("AsyncLoadTask : Thread Start");
                        try {
                            m_SeMng.LoadSeAll();
                            m_init_f      = true;
                            gInfo.cprintf("AsyncLoadTask : end");
                        } finally {
                            m_AsyncTaskRun_f = false;
                            shdGLRenderer.se_loadings = 0;
                        }
                    }
                }
        );
        // shutdown lets the already submitted task finish, then releases the thread.
        executor.shutdown();
    }

    @Override
    public void onWindowFocusChanged( boolean hasFocus ) {
        if( hasFocus ) {
            // Only real focus transitions reach the base class, so a repeated notification with
            // the same state is ignored.
            if( !focus_f ) {
                focus_f = true;
                super.onWindowFocusChanged(true);
            }
        }
        else {
            if( focus_f )  {
                focus_f = false;
                super.onWindowFocusChanged(false);
            }
        }
    }

    public void UpDate() {
        long newTime = System.currentTimeMillis();
        long deltaTime = newTime - m_Time;

        // Skipped calls leave m_Time untouched, so time accumulates: calls 5 ms and then 10 ms
        // after the last update skip once, then pass 10.
        if( deltaTime > 7 ) //7ミリ秒を超えたら更新
        {
            // After a 3-second stall the update receives 1000, not 3000.
            if( deltaTime > 1000 ) {  //経過時間は最大1000msecとする
                deltaTime = 1000;
            }

            UpDate( deltaTime );

            m_Time   = newTime;
        }

    }

}
