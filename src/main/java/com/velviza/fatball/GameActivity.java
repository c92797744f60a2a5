/*
 * Runs the game screen. onCreate goes full-screen, loads the layout and takes the game thread from
 * the game view. It then starts a license check whose result lands in an Instruction object, and
 * passes that same Instruction and the screen's horizontal dpi to the thread. A wake lock is
 * acquired in onResume and released in onPause, so the screen stays on only while the activity is
 * in the foreground. onDestroy shuts down the license checker and asks the thread to stop, and
 * back presses go to the thread before the activity may finish.
 */
package com.velviza.fatball;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.ServerManagedPolicy;

public class GameActivity extends Activity
{	
	private PowerManager mPowerManager;
	private WakeLock mWakeLock;
	private GameView mView;
	private GameThread mThread;
	/**
	 * True between onResume and onPause and false otherwise, including before the first onResume.
	 */
	public boolean isActive = false;
	private static final byte[] SALT = new byte[] { 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0 };
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    private LicenseChecker mChecker;
    private Instruction mInstruction;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.game_layout);
        
        // Keep the screen on while playing
        mPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Only created here; it is held from onResume to onPause, so the screen can sleep whenever
        // the activity is not in the foreground.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Fat Ball");
        
        // Find the game view
        mView = (GameView)findViewById(R.id.view_game);
        // The thread belongs to the view, so the activity only configures and stops it and never
        // constructs one.
        mThread = mView.getThread();
        
        // Get screen dimensions
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        // License check
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // One Instruction is shared by the checker, which writes the result into it, and the
        // thread, which receives it below, so the thread sees the outcome whenever it arrives.
        mInstruction = new Instruction();
        AESObfuscator obf = new AESObfuscator(SALT, getPackageName(), deviceId);
        ServerManagedPolicy smp = new ServerManagedPolicy(this, obf);
        mChecker = new LicenseChecker(this, smp, BASE64_PUBLIC_KEY);
        // The check runs asynchronously, so the thread is initialised while mInstruction may still
        // have checkComplete false.
        mChecker.checkAccess(mInstruction);
        
        // Start the game
        mThread.initialise(this, displayMetrics.xdpi, mInstruction);
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	
    	// Release the wake lock - allow screen to sleep again
        if (mWakeLock != null && mWakeLock.isHeld())
        {
            // The isHeld test avoids releasing a lock that is not held, for example when onPause
            // runs without a matching acquire.
            mWakeLock.release();
        }
        
        isActive = false;
        
        Log.d("ACTIVITY", "onPause");
    }
    
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	
    	// Destroy the license checker
    	mChecker.onDestroy();
    	
    	// Stop the thread. NOTE - thread may not be fully terminated yet.
    	if (mThread != null)
    	{
    		mThread.setRunning(false);
    	}
    	
    	Log.d("ACTIVITY", "onDestroy");
    }
    
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	
    	mWakeLock.acquire();
        isActive = true;
        
        Log.d("ACTIVITY", "onResume");
    }
    
    
    @Override
    public void onBackPressed()
    {
        if (mThread != null)
        {
            // The thread decides whether the press is consumed; finish runs only on true, and
            // super.onBackPressed is never called, so a false result swallows the press.
            if (mThread.backButtonPressed() == true)
            {
                // If true, then back button press has been reacted to already and the back action can be performed
                this.finish();
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
        	
        }
        else if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE)
        {

        }
    }
}
