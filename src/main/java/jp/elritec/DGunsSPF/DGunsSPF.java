/*
 * Runs an Android game whose logic lives in a native library, behind an OpenGL view with a banner
 * ad overlaid. A static block loads the library, then onCreate builds the view and ad layout,
 * connects Tapjoy and waits on the external-storage write permission before create2. On a cold
 * start, create2 shows a progress layout while a single-thread executor unpacks a bundled asset
 * archive into internal storage, and the result returns to the UI thread as handler messages. The
 * one-time setup blocks run only while the static hot_start is 0, and app_finish and a refused
 * permission set it back to 0. The handler's message switch is the hub through which dialogs, ads,
 * store links, Tapjoy points and purchases are driven, and Tapjoy results go back through static
 * fields of shdGLRenderer.
 */
package jp.elritec.DGunsSPF;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.elritec.DGunsSPF.util.IabHelper;
import jp.elritec.DGunsSPF.util.IabResult;
import jp.elritec.DGunsSPF.util.Inventory;
import jp.elritec.DGunsSPF.util.Purchase;

//---------------------------------------------------------------------------//
//
//
/// メイン Activity
//
//
//---------------------------------------------------------------------------//
public class DGunsSPF extends Activity implements TJGetCurrencyBalanceListener {
	/**
	 * Text for the SysErrorJava dialog, set by chk_zip_new, extractZipFiles and init_billing
	 * before that message is posted. asyncAppTask posts SysErrorJava whenever this is non-null
	 * after its work. Being static, it keeps its value across activity instances.
	 */
	static String java_err_string;


	//-------------------------------------------------------------------
	//
	// Handler
	//
	//-------------------------------------------------------------------

    public class exHandler extends Handler {
		/**
		 * Binds the handler to the looper it is given; both the handler field and asyncAppTask
		 * pass the main looper, so their work runs on the UI thread.
		 */
		exHandler(Looper looper) {
    	super(looper);
		}
	} ;



	//-------------------------------------------------------------------
	//
	// クラス変数
	//
	//-------------------------------------------------------------------
	shdGLRenderer m_Renderer;
	shdGLSurfaceView  m_View;		/* Our GLSurfaceView */
	/**
	 * A value of 0 makes SleepSw clear keep-screen-on and makes SeStting pick SE_WORK_MAX; any
	 * other value selects the opposite branch.
	 */
	public  int score_val1 = 0;
	public  int score_val2 = 0;
	shdSndMng m_Snd = null;
	/**
	 * Sound restarts only when the window has focus (focus_f) and the activity is not paused
	 * (pause_f). onResume checks one flag and onWindowFocusChanged the other, so whichever event
	 * arrives second restarts it.
	 */
	private int focus_f = 0;
	private int pause_f = 0;
	private int lvlchk_f = 1;

	/**
	 * Unsigned 32-bit hash of several Build fields, computed in init1, passed to nv00 and returned
	 * by vn09.
	 */
	public static long sn_val = 0;
	/**
	 * Set to 1 only for xlarge screen layouts; it stays 0 otherwise.
	 */
	public static int  dev_tab = 0;
	
	public  static   long app_ver_code;
	public  static   String app_ver_name;

	/**
	 * These paths are set in init2 only on a cold start. They are static, so they keep their
	 * values for later instances of the activity.
	 */
	public static String  dir_path;
	public static String  sdcard_path;
	public static String  sdsave_path;
	public static int hot_start;

    /**
     * Bytes of the asset zip/bin.tm read by chk_zip_new. bin_tm_save writes exactly m_bin_tm_sz of
     * them to bin_spf.tm after a successful extraction.
     */
    private byte[] m_bin_tm_buf;
    private int m_bin_tm_sz = 0;

	/**
	 * Request code matched in onRequestPermissionsResult to recognise the storage permission
	 * answer.
	 */
	static final int REQUEST_WRITE_PERMISSION = 12401;


	//-------------------------------------------------------------------
	// On Create
	//-------------------------------------------------------------------

	static {
		// Loading in the static initializer binds the native nv methods before any activity
		// instance exists. m_DEBUG 0 also makes init_billing turn IabHelper debug logging off.
		System.loadLibrary("app_lib");

		gInfo.m_DEBUG = 0;		// 0:release
		hot_start = 0;			// 0:Cold start
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered first because the permission dialog callback, the unzip worker and
		// init_billing reach the activity and its handler through gInfo.m_DGunsSPF.
		gInfo.m_DGunsSPF = this;
		mIsAddMsn1 = false;
		mIsAddMsn2 = false;
		mIsAddMsn2 = false;
		ad_initf = false;

		if(hot_start == 0){
			// Marks extraction as pending on a cold start; UnzipFinish clears it once the worker
			// reports back.
			gInfo.UnZipExec = 1;
		}
		gInfo.DrawDisable = 1;

		gInfo.cprintf("-- onCreate --\n");
		hideNavigationBar();
		setTitle(nv07(9));

		// init1 runs before the GL view is created, so nv00 has its locale, device and version
		// data before the renderer exists.
		init1();

		AndroidUty.SetActivity(this);

		// shdLib Create
		m_View = new shdGLSurfaceView(this);
		// The renderer is owned by the view; setActivity gives it a way back to this activity.
		m_Renderer = m_View.mRenderer;
		m_Renderer.setActivity(this);


		// Ad Mob
		{
			// The GL view is the first child and the banner is pinned bottom-right above it. This
			// layout only appears when UnzipFinish or the ProgresEnd message passes it to
			// setContentView.
			mainLayout = new RelativeLayout(this);
			mainLayout.addView(m_View);
			MobileAds.initialize(this);
			m_AdView = new AdView(this);
			m_AdView.setAdUnitId(nv07(0));
			m_AdView.setAdSize(AdSize.BANNER);
			RelativeLayout.LayoutParams params_r = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			params_r.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params_r.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mainLayout.addView(m_AdView, params_r);
			m_AdView.requestLayout();

			// The banner starts hidden. The listener records the first successful load in
			// m_admobInitialLoadOk and then removes itself, so AdMobOn shows the banner only after
			// that load.
			m_AdView.setVisibility(View.GONE);
			m_admobInitialLoadOk = 0;

			m_AdView.setAdListener(new AdListener () {
							public void onAdLoaded() {
								m_admobInitialLoadOk = 1;
								m_AdView.setAdListener(null);
							}
			});

			AdRequest adRequest = new AdRequest.Builder().build();
			m_AdView.loadAd(adRequest);
		}


		// Tapjoy Create
		Hashtable<String, Object> connectFlags=new Hashtable<String, Object>();
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");
		// Set to 1 only in the success callback, so onStart and onStop skip the Tapjoy lifecycle
		// calls until the connection has succeeded.
		tapjoy_initf = 0;
    	Tapjoy.connect(this,nv07(1),connectFlags, new TJConnectListener() {

    		@Override
    		public void onConnectSuccess() {
    			tapjoy_onConnectSuccess();
    			tapjoy_initf = 1;

    		}

    		@Override
    		public void onConnectFailure() {
    			tapjoy_onConnectFail();
    		}
    	});

		// permission chack for SDcard Acc.
		checkPermission_WRITE_EXTERNAL_STORAGE();			// -> create2()
		return;
	}

	private void checkPermission_WRITE_EXTERNAL_STORAGE() {
		// Without the permission, an explanation dialog is shown first; its OK button issues the
		// system request, and the answer arrives in onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			gInfo.cprintf("-- open Permission dialog --\n");
			new AlertDialog.Builder(this)
					.setTitle(R.string.ext_acc_dlg1)
					.setMessage(R.string.ext_acc_dlg2)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									String[] permissionStr = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
									ActivityCompat.requestPermissions(gInfo.m_DGunsSPF,
											permissionStr,
											REQUEST_WRITE_PERMISSION);

									hideNavigationBar();
								}
							}).show();
		}else {
			gInfo.cprintf("-- to Create2 --\n");
			create2();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {

			case REQUEST_WRITE_PERMISSION: {
				// An empty grantResults array counts as a denial. On a grant, create2 is queued
				// through the Create2 message rather than called inline. On a denial, hot_start is
				// reset and the activity finishes.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					gInfo.cprintf("  -> permission WRITE_EXTERNAL_STORAGE ok!\n");
					gInfo.cprintf("-- to Create2 --\n");
					handler.sendEmptyMessage(HandleMsg.Create2);
				}else{
					gInfo.cprintf("  -> permission WRITE_EXTERNAL_STORAGE disabled!\n");
					hot_start = 0;
					finish();
				}
			}
		}
	}


	/**
	 * Sets up paths and sound through init2, then billing. On a cold start it swaps in the
	 * progress layout and starts the unzip task; keep-screen-on is held until UnzipFinish clears
	 * it.
	 */
	private void create2()
	{
		gInfo.cprintf("-- Create2 --\n");
		init2();
		init_billing();

		if(hot_start == 0) {

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			setContentView(R.layout.progressbar);
			TextView msg = findViewById(R.id.textView);
			if (msg != null) {
				msg.setText("DGunsSPa Unzipping");
			}
			gInfo.cprintf("----- Show ProgressBar -----");

			// Marks the progress layout as shown; ProgresEnd and onDestroy reset it to 0.
			gInfo.ProgressDispf = 1;

			asyncAppTask();				// Unzip TASK Start

		}else{
			gInfo.ProgressDispf = 0;
		}
	}

	/**
	 * Reached through the UnzipFinish message even when the check or extraction failed. In that
	 * case the SysErrorJava message was queued just before, so its dialog shows first.
	 */
	private void UnzipFinish()
	{
		TextView textView = findViewById(R.id.textView);
		if (textView != null) {
			textView.setText("DGunsSPa Initialization..");
		}
		gInfo.UnZipExec = 0;

		// ProgressDispf is left unchanged here, so a later ProgresEnd message sets the same layout
		// again and then clears the flag.
		setContentView(mainLayout );		// to shdLib Activity
		hideNavigationBar();

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}


	//-------------------------------------------------------------------
	// On Start    Tapjoy
	//-------------------------------------------------------------------
	@Override
	public void onStart()
	{
		gInfo.cprintf("-- onStart --\n");
		super.onStart();
		if(tapjoy_initf == 1 ){
			Tapjoy.onActivityStart(this);
		}

		// The native nv04 runs on every start, after the Tapjoy start call; onStop pairs it with
		// nv05.
		nv04();
		return;
	}


	//-------------------------------------------------------------------
	// On Resume
	//-------------------------------------------------------------------
	@Override
	protected void onResume() {
		gInfo.cprintf("-- onResume --\n");
		super.onResume();
		m_View.onResume();
		m_AdView.resume();

		// The renderer keeps its own copy of the focus state; onPause sets it back to 0.
		m_Renderer.focus_f = 1;
		pause_f = 0;

		// Sound restarts here only if focus already arrived. Otherwise onWindowFocusChanged
		// restarts it once focus comes.
		if(focus_f != 0){
			if (m_Snd != null)
				m_Snd.onWindowFocusChanged(true);
			}
		hideNavigationBar();
	}


	//-------------------------------------------------------------------
	// On Pause
	//-------------------------------------------------------------------
	@Override
	protected void onPause() {
		gInfo.cprintf("-- onPause --\n");
		// Sound and renderer focus are stopped before the ad and the GL view pause and before
		// super.onPause. pause_f is set last.
		if (m_Snd != null)
			m_Snd.onWindowFocusChanged(false);
		m_Renderer.focus_f = 0;
		m_AdView.pause();
		m_View.onPause();

		super.onPause();
		pause_f = 1;
	}


	//-------------------------------------------------------------------
	// On Stop
	//-------------------------------------------------------------------
	@Override
	public void onStop()
	{
		gInfo.cprintf("-- onStop --\n");
		// The renderer is told about the stop before the framework's onStop runs.
		m_Renderer.onStop();
		super.onStop();
		if(tapjoy_initf == 1 ){
			Tapjoy.onActivityStop(this);
		}


		nv05();
		return ;
	}


	//-------------------------------------------------------------------
	// On Restart
	//-------------------------------------------------------------------
	@Override
	public void onRestart()
	{
		gInfo.cprintf("-- onRestart --\n");
		super.onRestart() ;
		m_Renderer.onRestart();
		hideNavigationBar();
		return ;
	}


	//-------------------------------------------------------------------
	// On Destroy
	//-------------------------------------------------------------------
	@Override
	public void onDestroy()
	{
		gInfo.cprintf("-- onDestroy --\n");

		// Teardown order: the sound manager is destroyed and detached from the renderer, then the
		// ad is destroyed, the billing helper is disposed and nulled, and the renderer is
		// destroyed last. Unlike app_finish, hot_start is not reset here.
		if (gInfo.ProgressDispf != 0) {
			gInfo.ProgressDispf = 0;
		}

		if(m_Snd != null)m_Snd.onDestroy();
		m_Renderer.setSndMng(null);
		m_AdView.destroy();
		super.onDestroy() ;

		if (mHelper != null) mHelper.dispose();
		mHelper = null;

    	m_Renderer.destroy();
		gInfo.cprintf("------- end shdLib ---------");
		return ;
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        gInfo.cprintf("-- onWindowFocusChanged --\n");
        // Gaining focus restarts sound only when not paused. Losing focus only clears the flag,
        // and stopping sound is left to onPause.
        if ( hasFocus ){
            focus_f = 1;
            if(pause_f == 0){
            	if (m_Snd != null)
            		m_Snd.onWindowFocusChanged(true);
            	}
            }
        else {
            focus_f = 0;
        }
    }


	//-------------------------------------------------------------------
	// onActivityResult
	//-------------------------------------------------------------------
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent dat) {
	// Pass on the activity result to the helper for handling
	    if ( !mHelper.handleActivityResult(requestCode, resultCode, dat)) {
	        // Results that IabHelper does not claim as purchase results are passed on to
	        // AndroidUty.
	        AndroidUty.onActivityResult( requestCode,  resultCode, dat);
	    }
	}


	//-------------------------------------------------------------------
	// init1 (shdLib Create)
	//-------------------------------------------------------------------
	private void init1()
	{
		// 新規起動のみ初期化 (other app から戻ってきたときは OS側まかせ)
       gInfo.cprintf("init1: " + hot_start);

		// Runs only on a cold start; when hot_start is nonzero, only log lines are written.
		if(hot_start == 0) {
			int dev_size =  (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
			if( dev_size == Configuration.SCREENLAYOUT_SIZE_XLARGE ){
				dev_tab = 1;
			}

            { //create hashcode
			// String.hashCode is a signed int that is sign-extended to long, and the mask keeps
			// the low 32 bits. For example, a hash of -1 becomes 4294967295, so sn_val lies in
			// 0..4294967295.
			String sn = android.os.Build.BOARD+android.os.Build.HOST+android.os.Build.MANUFACTURER+android.os.Build.VERSION.RELEASE+android.os.Build.VERSION.INCREMENTAL;
			sn_val = sn.hashCode();
			sn_val &= 0xffffffffL;
			}

			{
			gInfo.cprintf("init1: try");
			try {
				String pkg = getPackageName();
				PackageManager pm = getPackageManager();
				PackageInfo pi = pm.getPackageInfo(pkg, PackageManager.GET_META_DATA);
				// API 28 and above use getLongVersionCode. The value is cast to int for nv00,
				// which keeps only its low 32 bits. If the package lookup fails, app_ver_code
				// keeps its prior value (0 on first load) and app_ver_name stays null.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {	// API_LEVEL28
					app_ver_code = pi.getLongVersionCode();
					app_ver_name = pi.versionName;
					}
				else{
					app_ver_name = pi.versionName;
					app_ver_code = pi.versionCode;
					}
				} 
			catch (PackageManager.NameNotFoundException e) {
				gInfo.cprintf(e.toString());
				}
			}

			// Passes locale, tablet flag, version, hash and SDK level to the native side in one
			// call, once per cold start.
			nv00(getString(R.string.lang_flag), dev_tab , (int)app_ver_code, app_ver_name, sn_val, Build.VERSION.SDK_INT);
        }else{
	        gInfo.cprintf(" ");
	        gInfo.cprintf("------- Restart shdLib ---------");
	        }
       return ;
	}


	//-------------------------------------------------------------------
	// init2 (shdLib Create)
	//-------------------------------------------------------------------
	private void init2()
	{
		// Sound state is initialised on every create2. The path setup below runs only on a cold
		// start.
		SndNvIf.StsInit();
    	SndNvIf.SendMesNv(SndNvIf.NvMes_MODE, SndNvIf.MODE_SHADE);

		if(hot_start == 0) {
			dir_path   = getFilesDir().getPath() + "/";
			gInfo.cprintf("appdir_path=[" + dir_path +"]");
			// API 28 and above use the app-specific external Documents directory; older levels use
			// the shared external storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){			// On Android 9.0 later
				File dir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
				sdcard_path = dir.getPath();
			} else {
				sdcard_path = Environment.getExternalStorageDirectory().getPath();
			}

			// Later code appends file names straight onto sdsave_path, such as sdsave_path +
			// "bin_spf.tm", without adding a separator.
			sdsave_path =  sdcard_path + nv07(7);

			gInfo.cprintf("sdcard_path=["+ sdcard_path +"]");

			File datapath = new File(sdsave_path);
			if (!datapath.exists()) {
				gInfo.cprintf("make dir [" + sdsave_path + "]");
				datapath.mkdirs();
			}

			// On API 28 and above, .dat files in the older shared-storage save directory are moved
			// into the new one, replacing files of the same name. listFiles returns null when that
			// directory is missing or unreadable, which skips the loop.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){			// On Android 9.0 later
				String old_sdsave_path = Environment.getExternalStorageDirectory().getPath() + nv07(7);
				gInfo.cprintf("old sdcard_path=["+ old_sdsave_path +"]");

				File path = new File(old_sdsave_path);
				File[] fileList = path.listFiles();			// null エラー対策

				if(fileList != null && fileList.length > 0 ) {
					gInfo.cprintf("FileNum: " + fileList.length);
					Path txPath;
					Path rxPath;
					String temppath;
					for (int i=0; i<fileList.length; i++) {

						temppath = fileList[i].getName();
						int dot = temppath.lastIndexOf(".");
						// The extension is the text from the last dot, so "save1.dat" gives ".dat"
						// and a name with no dot gives "", which never matches. The comparison is
						// case-sensitive, so ".DAT" is not moved.
						temppath = (dot >= 0) ? temppath.substring(dot) : "";
						if (temppath.compareTo(".dat") == 0) {
							try {
								// The source path inserts "/" while the target appends the name
								// directly to sdsave_path. A failed move is logged, and the loop
								// continues with the next file.
								txPath = Paths.get(old_sdsave_path + "/" + fileList[i].getName());
								rxPath = Paths.get(sdsave_path + fileList[i].getName());
								Path move = Files.move(txPath, rxPath, StandardCopyOption.REPLACE_EXISTING);
								gInfo.cprintf("moveTo savedata: " + move.toString());
							} catch (IOException e) {
								gInfo.cprintf("Failed move savedata: " + fileList[i].getName() + " / " + e.getMessage());
							}
						}
					}
				}
			}
		}

	   // A fresh sound manager is made on each create2 and handed to the renderer. onDestroy
	   // destroys it and detaches it.
	   m_Snd = new shdSndMng();
	   m_Renderer.setSndMng(m_Snd);
	   return ;
	}


	//-------------------------------------------------------------------
	// application Finish
	//-------------------------------------------------------------------

	private void app_finish()
	{
		// Runs the native nv03, then resets hot_start so the next launch takes the cold-start
		// path, then finishes.
		nv03();
		hot_start = 0;
		finish();
	}


	//-------------------------------------------------------------------
	// Key Control
	//-------------------------------------------------------------------
	private int keyD = 0;

	/**
	 * keyD is a bitmask of held keys: menu 1, camera 2, back 4. Down sets the bit and up clears
	 * it; other actions leave the mask as it is but still send it. For example, back down then
	 * menu down gives 5, and back up then gives 1. These keys are consumed and never reach super,
	 * so back does not close the activity by itself.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int UpDown;
		
		if (action==KeyEvent.ACTION_DOWN)	UpDown=1 ; else
		if (action==KeyEvent.ACTION_UP   )	UpDown=2 ; else
											UpDown=0 ;

		int kc  = event.getKeyCode();
		int kd=0;
		switch(kc){
			case KeyEvent.KEYCODE_BACK: kd=4;break;
			case KeyEvent.KEYCODE_CAMERA: kd=2;  break;
			case KeyEvent.KEYCODE_MENU: kd=1;break;
			}
		if( kd != 0 ){
			if      ( UpDown == 1 )	keyD |= kd ; 	// key down
			else if ( UpDown == 2)	keyD &= ~kd ; 	// key up
			m_Renderer.set_key_data(keyD);
			return true;
			}
		else
			return super.dispatchKeyEvent(event);
		}


	/**
	 * Requests sticky immersive fullscreen. It is called again after resume, restart and dialogs
	 * because the flags do not persist once the system bars come back.
	 */
	private void hideNavigationBar() {
		View decor = getWindow().getDecorView();
		decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}


	//-------------------------------------------------------------------
	//
	// Open Market
	//
	//-------------------------------------------------------------------

	private void open_market(String marketurl){
		// Opens the given URI with ACTION_VIEW; the store and site link messages use it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(marketurl));
		startActivity(intent);
		}


	//-------------------------------------------------------------------
	//
	// Ad Mob
	//
	//-------------------------------------------------------------------

	RelativeLayout  mainLayout = null;
	static   AdView m_AdView;
	private  int    m_admobInitialLoadOk;
	boolean  ad_initf = false;


	/**
	 * Only records that AdMobOn has been seen; the banner's visibility is handled by the caller.
	 */
	private void ad_init()
	{
		if(!ad_initf){
			ad_initf = true;    	
			}
		return;
		}

	private void ad_delete()
	{
		return;
	}


	//-------------------------------------------------------------------
	//
	// tapjoy
	//
	//-------------------------------------------------------------------
	private TJPlacement offerwallPlacement;
	private int tapjoy_initf = 0;
	String displayText = "";
	boolean earnedPoints = false;
	
	public void tapjoy_onConnectSuccess() {
		
		// The earned-currency callback only raises earnedPoints, and onGetCurrencyBalanceResponse
		// lowers it again.
		Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
			   @Override
			   public void onEarnedCurrency(String currencyName, int amount) {
			      earnedPoints = true;
			   }
		});
	}
	
	//TJ_callback
	public void tapjoy_onConnectFail() {
	}



	@Override
	public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
		if (earnedPoints)
			{
			earnedPoints = false;
			}
		shdGLRenderer.nn00 = balance;
		shdGLRenderer.nn01 = 1;		// sucsess
		}


	@Override
	public void onGetCurrencyBalanceResponseFailure(String error) {
		// Pont Get Error
		shdGLRenderer.nn01 = -1;		// Error
		}
	

	/**
	 * For the offer wall, nn01 is set to 1 on opening, -1 if the request fails and 2 once the
	 * shown content is dismissed. Content is shown as soon as onContentReady fires.
	 */
	private void tapjoyOpenOffer(){
		shdGLRenderer.nn01 = 1;
		offerwallPlacement = Tapjoy.getPlacement("OfferWallPlacement", new TJPlacementListener(){
				
			@Override
			public void onRequestSuccess(TJPlacement placement){
				placement.isContentAvailable();
			}
		    public void onRequestFailure(TJPlacement placement, TJError error) {
				// OfferWall  Request Error
				shdGLRenderer.nn01 = -1;		// Error
		    }
		    @Override
			public void onContentReady(TJPlacement placement){
		    	placement.showContent();

			}
		    public void onContentShow(TJPlacement placement) {
		    }
		    public void onContentDismiss(TJPlacement placement){
		    	shdGLRenderer.nn01 = 2;			// normal end
				}
			public void onClick(TJPlacement placement){
                }
			public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId){
                }
			public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
                }
		    });
		offerwallPlacement.requestContent();
	}


	/**
	 * Sets nn01 to 0 first; this activity's balance callbacks then set it to 1 or -1.
	 */
	private void tapjoyGetPont(){
		shdGLRenderer.nn01 = 0;		// Busy
		Tapjoy.getCurrencyBalance(this);
		}


	/**
	 * The amount comes from shdGLRenderer.nn02 through the TJ_UsePont message. On success, the new
	 * balance replaces nn00.
	 */
	private void tapjoyUsePont(int nn) {
		shdGLRenderer.nn01 = 0;		// Busy
		Tapjoy.spendCurrency(nn, new TJSpendCurrencyListener() {
			@Override
			public void onSpendCurrencyResponse(String currencyName, int balance) {
				// Pont Used Susess
				shdGLRenderer.nn00 = balance;
				shdGLRenderer.nn01 = 1;			// normal end
				return;
			    }

			@Override
			public void onSpendCurrencyResponseFailure(String error) {
				// Pont Used ERROR
				shdGLRenderer.nn01 = -1;		// Error
			    }
		    });
		}


	//-------------------------------------------------------------------
	// bin_spf.tm clear
	//-------------------------------------------------------------------
	int bin_tm_clr()
	{
		// Rewrites bin_spf.tm as four zero bytes, so chk_zip_new's comparison with zip/bin.tm
		// fails unless the asset holds exactly those bytes. I/O errors are ignored, and 0 is
		// always returned.
		try {
			byte[] buf = new byte[18];
			buf[0] = 0;
			File file = new File(sdsave_path + "bin_spf.tm");
			OutputStream out = new FileOutputStream(file);
			out.write(buf, 0, 4);
			out.close();
		} catch (IOException e) {
		}
		return 0;
	}


	//-------------------------------------------------------------------
	// Unzip TASK
	//-------------------------------------------------------------------
	private void asyncAppTask()
	{
		// The single-thread executor keeps the check and extraction off the UI thread. shutdown
		// lets the one queued task finish and then releases the thread.
		final exHandler mainHandler = new exHandler(Looper.getMainLooper());
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				gInfo.cprintf("-------- asyncAppTask.run");
				int chk = chk_zip_new();
				if (chk == 0) {
					gInfo.cprintf("extract zip");
					// The marker is saved only after a successful extraction, so a failed or
					// interrupted extraction is retried on the next cold start. Results 1 and 2
					// leave the marker as it is.
					if (extractZipFiles() == 0) {
						bin_tm_save();
					}
				} else if (chk == 1) {
					gInfo.cprintf("no extractZipFiles");
				} else if (chk == 2) {
					gInfo.cprintf("err chk_zip_new");
				}
				// back to the UI thread
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Both messages go through the activity handler in this order, so the
						// error dialog is set up before UnzipFinish swaps the layout.
						if (java_err_string != null) {
							gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.SysErrorJava);
						}
						gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.UnzipFinish);
						gInfo.cprintf("-------- asyncAppTask.post.run");
					}
				});
			}
		});
		executor.shutdown();
	}


	//-------------------------------------------------------------------
	// check zip  0:extract  1:no extract  2:error
	//-------------------------------------------------------------------
	int chk_zip_new()
	{
		// Returns 0 to extract, 1 to skip and 2 on error. It reads the asset marker into
		// m_bin_tm_buf, which bin_tm_save needs later. A missing se.bin in internal storage means
		// extraction is required. Otherwise the saved bin_spf.tm must match the asset in length
		// and text to skip. For example, asset "v12" with saved "v12" gives 1, and a saved "v11"
		// or no saved file gives 0.
		String str1;
		try {
			try (InputStream in = gInfo.m_DGunsSPF.getResources().getAssets().open("zip/bin.tm")) {
				m_bin_tm_buf = new byte[in.available()];
				m_bin_tm_sz = in.read(m_bin_tm_buf);
			}
			str1 = new String(m_bin_tm_buf);
			gInfo.cprintf("+read1 [" + str1 + "]");
		} catch (IOException e) {
			gInfo.cprintf("err1 : " + e.getMessage());
			java_err_string = "File copy error! (1) " + e.getMessage();
			return 2;
		}

		try {
			// Used only as a presence probe; the 16 bytes read are discarded.
			FileInputStream in = gInfo.m_DGunsSPF.openFileInput("se.bin");
			in.read(new byte[16]);
			gInfo.cprintf("se.bin read ok.");
			in.close();
		} catch (FileNotFoundException e) {
			gInfo.cprintf("err40 : FileNotFoundException : se.bin");
			return 0;
		} catch (IOException e) {
			gInfo.cprintf("err40 : " + e.getMessage());
			java_err_string = "File copy error! (40) " + e.getMessage();
			return 2;
		}

		try {
			File file = new File(sdsave_path + "bin_spf.tm");
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[in.available()];
			int n2 = in.read(buf);
			in.close();
			String str2 = new String(buf);
			gInfo.cprintf("+read2 [" + str2 + "]");
			// Both the byte count and the decoded text must agree; either difference falls through
			// to 0.
			if (m_bin_tm_sz == n2) {
				gInfo.cprintf("bin_tm_sz == n2 = " + n2);
				if (str1.equals(str2)) {
					gInfo.cprintf("str1 == str2");
					return 1;
				}
			}
			return 0;
		} catch (FileNotFoundException e) {
			gInfo.cprintf("err41 : FileNotFoundException : " + sdsave_path + "bin_spf.tm");
			return 0;
		} catch (IOException e) {
			gInfo.cprintf("err41 : " + e.getMessage());
			java_err_string = "File copy error! (41) " + e.getMessage();
			return 2;
		}
	}


	//-------------------------------------------------------------------
	// bin_spf.tm save
	//-------------------------------------------------------------------
	void bin_tm_save()
	{
		// Writes exactly the bytes read from the asset. A failure is only logged, which leaves the
		// next cold start to extract again.
		gInfo.cprintf("SAVE bin_spf.tm");
		try {
			File file = new File(sdsave_path + "bin_spf.tm");
			OutputStream out = new FileOutputStream(file);
			out.write(m_bin_tm_buf, 0, m_bin_tm_sz);
			out.close();
		} catch (IOException e) {
			gInfo.cprintf("err2 : " + e.getMessage());
		}
	}


	//-------------------------------------------------------------------
	// bin.zip extract  0:ok  1:error
	//-------------------------------------------------------------------
	int extractZipFiles()
	{
		// Each archive entry is written under its entry name in internal storage through
		// openFileOutput, which throws IllegalArgumentException for names containing a path
		// separator. Any exception is caught, sets java_err_string and returns 1; files already
		// written stay on disk.
		gInfo.cprintf("MELT bin.zip");
		try {
			InputStream in = gInfo.m_DGunsSPF.getResources().getAssets().open("zip/bin.zip", AssetManager.ACCESS_STREAMING);
			ZipInputStream zin = new ZipInputStream(in);
			ZipEntry entry = zin.getNextEntry();
			byte[] buf = new byte[525312];
			for (; entry != null; entry = zin.getNextEntry()) {
				String entryName = entry.getName();
				FileOutputStream out = gInfo.m_DGunsSPF.openFileOutput(entryName, MODE_PRIVATE);
				gInfo.cprintf("zip entryName : " + entryName);
				// Reads stop with -1 at the end of each entry, so the wrapper built per entry
				// never reads into the next one. Each read takes up to 524288 bytes into the
				// slightly larger buffer.
				BufferedInputStream bin = new BufferedInputStream(zin);
				while (true) {
					int len = bin.read(buf, 0, 524288);
					if (len <= -1) {
						break;
					}
					out.write(buf, 0, len);
				}
				out.close();
				zin.closeEntry();
			}
			zin.close();
			return 0;
		} catch (Exception e) {
			gInfo.cprintf("err : " + e.getMessage());
			java_err_string = "File unzip error! " + e.getMessage();
			return 1;
		}
	}


	/**
	 * Static accessor for sn_val, which stays 0 until init1 has run on a cold start.
	 */
	public static long vn09()
	{
		return sn_val;
	}



	//-----------------------------------------------
	//   Boot Start : 第１起動（再起動時はなにもしない）
	//-----------------------------------------------
 
   	public static native void nv00(String localeFlag , int devTabflag , int v_code , String v_name , long sn_val , int SDKint);
   	public static native int  nv01(String app_path, String sd_path , String save_path );
   	public static native void nv02();
   	public static native void nv03();
   	public static native void nv04();
   	public static native void nv05();
	/**
	 * nv07 and nv08 return strings by index. Here they supply the ad unit id, the Tapjoy connect
	 * key, the title, the save-path suffix, the link URIs, the billing check strings and the
	 * dialog messages.
	 */
	public static native String nv07(int index);
    public static native String nv08(int index);



	//-----------------------------------------------
	//   HandleMsg
	//-----------------------------------------------
	public exHandler handler = new exHandler(Looper.getMainLooper()) {        // UIスレッドでHandlerを作成
        // Every message runs on the main looper; posters here include asyncAppTask, init_billing,
        // onRequestPermissionsResult and the dialog buttons. SysError and SysErrorJava differ only
        // in where the text comes from: nv08(0) or java_err_string. Both clear the marker, pause
        // the view and ad, and end through FinishNow whether the dialog is confirmed or cancelled.
        public void handleMessage(Message msg) {
            if(msg.what == HandleMsg.SysError ) {
				bin_tm_clr();
              	m_View.onPause();
            	m_AdView.pause();
            	final AlertDialog.Builder builder = new AlertDialog.Builder(DGunsSPF.this);
        		builder.setTitle("sys error");
        		builder.setMessage(nv08(0) );
        		builder.setPositiveButton("EXIT", new DialogInterface.OnClickListener() {
         			@Override
        			public void onClick(DialogInterface dialog, int which) {
        					m_dlg.dismiss();
        					m_dlg = null;
            				handler.sendEmptyMessage(HandleMsg.FinishNow);
						}
        		});
        		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
 
        			@Override
        			public void onCancel(DialogInterface arg0) {
        				m_dlg.dismiss();
        				m_dlg = null;
        				handler.sendEmptyMessage(HandleMsg.FinishNow);
					}
        			});
        		m_dlg = builder.show();
            } else if(msg.what == HandleMsg.SysErrorJava ) {
				bin_tm_clr();
              	m_View.onPause();
            	m_AdView.pause();
            	final AlertDialog.Builder builder = new AlertDialog.Builder(DGunsSPF.this);
        		builder.setTitle("sys error");
        		builder.setMessage(java_err_string );
        		builder.setPositiveButton("EXIT", new DialogInterface.OnClickListener() {
         			@Override
        			public void onClick(DialogInterface dialog, int which) {
        					m_dlg.dismiss();
        					m_dlg = null;
            				handler.sendEmptyMessage(HandleMsg.FinishNow);
						}
        		});
        		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
 
        			@Override
        			public void onCancel(DialogInterface arg0) {
        				m_dlg.dismiss();
        				m_dlg = null;
        				handler.sendEmptyMessage(HandleMsg.FinishNow);
					}
        			});
        		m_dlg = builder.show();
            }else if (msg.what == HandleMsg.ErrorFinishNow){
   				// Clears the marker and finishes at once, with no dialog.
   				bin_tm_clr();
            	app_finish();
            }else if (msg.what == HandleMsg.MarketBuy){
                BuyReqest();
            }else if (msg.what == HandleMsg.MarketDel){
                ConsumeMission();
            }else if (msg.what == HandleMsg.FinishNow){
            	app_finish();
            }else if (msg.what == HandleMsg.UnzipFinish){
            	UnzipFinish();
            }else if (msg.what == HandleMsg.ProgresEnd){
				gInfo.cprintf("- ProgresEnd");

				// Switches to the main layout only if the progress layout is still marked as
				// shown, so repeated messages do nothing.
				if (gInfo.ProgressDispf != 0) {
					gInfo.ProgressDispf = 0;
					DGunsSPF.this.setContentView(mainLayout);
				}


            }else if (msg.what == HandleMsg.DGSPlink){    //Dream Guns.sp the Free
                open_market(nv07(3));
            }else if (msg.what == HandleMsg.DGSP2link){   //Dream Guns.sp2 the Free
                open_market(nv07(4));
            }else if (msg.what == HandleMsg.SHADElink){   // developer site
				String shdurl = nv08(2);
                open_market(shdurl);
            }else if (msg.what == HandleMsg.DGZlink){   //Dream Guns.sp/Z the Free
                open_market(nv07(12));
            }else if (msg.what == HandleMsg.AdMobOff){    // AdMob非表示
            	ad_delete();
            	m_AdView.setVisibility(View.GONE);
            	gInfo.cprintf("AdMob OFF\n");     	
            }else if (msg.what == HandleMsg.AdMobOn){    // AdMob表示
            	// The banner becomes visible only after its first load has succeeded. Before that,
            	// this message leaves it hidden and does not request a new load.
            	if(m_admobInitialLoadOk == 1)
            		m_AdView.setVisibility(View.VISIBLE);
            	ad_init();
            	gInfo.cprintf("AdMob ON\n");     	      	
            }else if (msg.what == HandleMsg.TJ_OpenOffer){	// tapjoy OpenOffer
            	tapjoyOpenOffer();
            }else if (msg.what == HandleMsg.TJ_GetPont){	// tapjoy GetPont
            	tapjoyGetPont();
            }else if (msg.what == HandleMsg.TJ_UsePont){	// tapjoy UsePont
            	tapjoyUsePont(shdGLRenderer.nn02);
            }else if (msg.what == HandleMsg.SleepSw){	       	
            	// A nonzero score_val1 keeps the screen on; 0 lets it sleep.
            	if ( score_val1 == 0) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }else if (msg.what == HandleMsg.PrivacyPolicy){		//privacy policy open
             	Uri uri = Uri.parse("https://www.developer.example/privacy-policy/");
            	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            	startActivity(intent);
			}else if (msg.what == HandleMsg.SeStting){			// sound effect setting
				// score_val1 chooses between the two limits kept in gInfo.
				if ( score_val1 == 0) {
					gInfo.SE_GEN_MAX  = gInfo.SE_WORK_MAX;
				}
				else {
					gInfo.SE_GEN_MAX  = gInfo.SE_WORK_MAX_GS2;
				}
			}else if (msg.what == HandleMsg.Create2){			// continue creation after permission
            	create2();
			}else if (msg.what == HandleMsg.EndDialog){			// quit dialog
            	// The view and ad stay paused while the quit dialog is up. The negative button
            	// resumes them and hides the navigation bar, cancelling only resumes them, and the
            	// positive button finishes through FinishNow.
            	m_View.onPause();
            	m_AdView.pause();
            	final AlertDialog.Builder builder = new AlertDialog.Builder(DGunsSPF.this);
        		builder.setIcon(R.mipmap.ic_launcher);
        		builder.setTitle(DGunsSPF.this.getString(R.string.quit_dlg_ttl));
        		builder.setMessage(DGunsSPF.this.getString(R.string.quit_dlg_msg));
        		builder.setPositiveButton(DGunsSPF.this.getString(R.string.quit_dlg_y), new DialogInterface.OnClickListener() {
         			@Override
        			public void onClick(DialogInterface dialog, int which) {
        					m_dlg.dismiss();
        					m_dlg = null;
            				handler.sendEmptyMessage(HandleMsg.FinishNow);
						}
        		});
        		builder.setNegativeButton(DGunsSPF.this.getString(R.string.quit_dlg_n), new DialogInterface.OnClickListener() {
         			@Override
        			public void onClick(DialogInterface dialog, int which) {
        					m_dlg.dismiss();
        					m_dlg = null;
        					m_View.onResume();
        					m_AdView.resume();
        					hideNavigationBar();
						}
        		});

        		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
 
        			@Override
        			public void onCancel(DialogInterface arg0) {
        				m_dlg.dismiss();
        				m_dlg = null;
        				m_View.onResume();
        				m_AdView.resume();
					}
        			});
        		m_dlg = builder.show();
            }
		}
    };

    /**
     * The dialog currently shown by the handler, shared by the error and quit dialogs. Their
     * listeners dismiss it through this field and then null it.
     */
    private AlertDialog m_dlg;   



    //-----------------------------------------------------------------------//
    //-----------------  Mission Buy IAB-API data    ------------------------//
    //-----------------------------------------------------------------------//
    // Request code used to launch purchase flow
    static final int RC_REQUEST = 10001;

    /**
     * Created in init_billing only after both string checks pass; onDestroy disposes and nulls it.
     */
    private IabHelper mHelper = null;

    /**
     * Ownership flags for the three add-on missions, filled by the inventory query and the
     * purchase callback and read by isisMissionBought.
     */
    boolean mIsAddMsn1 = false;
    boolean mIsAddMsn2 = false;
    boolean mIsAddMsn3 = false;

    int consumeItemID = 0;

    //-----------------------------------------------------------------------//
    //--------------------  Mission Buy parameter       ---------------------//
    //-----------------------------------------------------------------------//
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // Is it a failure?
            if (result.isFailure()) {
                // gInfo.BillingInit is 0 while setup is pending, 1 once the inventory has been
                // read and -1 on any setup or query failure.
                gInfo.BillingInit = -1;
                return; // Billing NG
            }
            // Check for delivery of Add Mission1
            Purchase mAddMsn1Purchase = inventory.getPurchase(gItemId.SKU_AddMsn1);
            mIsAddMsn1 = (mAddMsn1Purchase != null && verifyDeveloperPayload(mAddMsn1Purchase));

            // Check for delivery of Add Mission2
            Purchase mAddMsn2Purchase = inventory.getPurchase(gItemId.SKU_AddMsn2);
            mIsAddMsn2 = (mAddMsn2Purchase != null && verifyDeveloperPayload(mAddMsn2Purchase));

            // Check for delivery of Add Mission3
            Purchase mAddMsn3Purchase = inventory.getPurchase(gItemId.SKU_AddMsn3);
            mIsAddMsn3 = (mAddMsn3Purchase != null && verifyDeveloperPayload(mAddMsn3Purchase));

            gInfo.BillingInit = 1; 	// Billing OK
        }
    };

    /**
     * Returns 1 only when the given item type is owned. Unowned or unknown item types return 0.
     */
    public int isisMissionBought(int itemType) {
        if (itemType == gItemId.Id_AddMission1)
            {
            if (mIsAddMsn1)
                return (1);
            }
        else if (itemType == gItemId.Id_AddMission2)
            {
            if (mIsAddMsn2)
                return (1);
            }
        else if (itemType == gItemId.Id_AddMission3)
            {
            if (mIsAddMsn3)
                return (1);
            }
        return (0);
    }

    /**
     * Two string checks run before the helper is built; a failure queues the SysErrorJava dialog
     * and marks billing as failed. Setup is asynchronous, and the inventory query is chained only
     * after it succeeds.
     */
    private void init_billing() {
        gInfo.BillingInit = 0;
        gInfo.cprintf("IAB: init_billing()");
        String bd = nv08(1);
        if( !bd.contains(nv07(5)) ){
            java_err_string = nv07(10);
            gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.SysErrorJava);
            gInfo.BillingInit = -1;
            return;
        }
        String bd1 = getPackageName();
        if( !bd1.startsWith(nv07(6)) ) {
            java_err_string = nv07(11);
            gInfo.m_DGunsSPF.handler.sendEmptyMessage(HandleMsg.SysErrorJava);
            gInfo.BillingInit = -1;
            return;
        }
        mHelper = new IabHelper(this, bd);
        if (gInfo.m_DEBUG == 0) {
            mHelper.enableDebugLogging(false);
        } else {
            mHelper.enableDebugLogging(true);
        }
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    gInfo.BillingInit = -1;
                    return;
                }
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }


    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            // Buy_Wait is cleared first, and the result defaults to -1. It becomes 1 only after a
            // successful purchase that passes the payload check, and the matching ownership flag
            // is then set.
            gItemId.Buy_Wait = 0;
            gItemId.Buy_Result = -1;

            // Is it a failure?
            if (result.isFailure()) {
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                return;
            }

            gItemId.Buy_Result = 1;
            if (purchase.getSku().equals(gItemId.SKU_AddMsn1)) {
                mIsAddMsn1 = true;
                return;
            } else if (purchase.getSku().equals(gItemId.SKU_AddMsn2)) {
                mIsAddMsn2 = true;
                return;
            } else if (purchase.getSku().equals(gItemId.SKU_AddMsn3)) {
                mIsAddMsn3 = true;
                return;
            }
        }
    };
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            result.isSuccess();
        }
    };

    public void BuyReqest () {
        // Buy_Wait 1 and Buy_Result 0 mark a pending purchase. The result returns through
        // onActivityResult, then mHelper, then mPurchaseFinishedListener, which resets both
        // fields.
        gItemId.Buy_Wait = 1;
        gItemId.Buy_Result = 0;
        // call Market_purchase_dialog
        if (gItemId.Buy_ItemId == gItemId.Id_AddMission1) mHelper.launchPurchaseFlow(this, gItemId.SKU_AddMsn1, RC_REQUEST, mPurchaseFinishedListener, "");
        if (gItemId.Buy_ItemId == gItemId.Id_AddMission2) mHelper.launchPurchaseFlow(this, gItemId.SKU_AddMsn2, RC_REQUEST, mPurchaseFinishedListener, "");
        if (gItemId.Buy_ItemId == gItemId.Id_AddMission3) mHelper.launchPurchaseFlow(this, gItemId.SKU_AddMsn3, RC_REQUEST, mPurchaseFinishedListener, "");
    }
    public int ConsumeMission() {
        return (0);
    }

    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        // the payload is not checked; every purchase is accepted
        return true;
    }



}
