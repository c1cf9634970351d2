/*
 * Static bridge that lets native code use an Android Activity: it answers queries about the
 * device, storage, package and locale, opens URLs, changes window flags and shows dialogs.
 * initialize must run first, because most methods dereference mActivity without a null check. Work
 * on views and windows is posted with runOnUiThread, so those methods return before it happens.
 * The text prompt reports its result later through the native setUserInputResult. debugAlert
 * instead blocks its caller until the user answers. Static fields hold the state shared between
 * calls: the activity, root view, status bar size and visibility, and the prompt's flags.
 */
package com.obvitra.ark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.InputFilter;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AKAndroid {

	/**
	 * Null until initialize runs; only setKeepScreen checks it before use.
	 */
	static Activity mActivity = null;
	/**
	 * Needed by both prompt buttons to hide the keyboard, so setRootView must be called before a
	 * prompt is answered.
	 */
	private static RelativeLayout mRootView = null;
	private static boolean m_bInputStarted = false;
	/**
	 * x is the display width and y the status bar height, both in pixels; setupStatusBarSize
	 * replaces the whole Point.
	 */
	static Point mStatusBarSize = new Point(0,0);
	/**
	 * Starts true, so getStatusBarSize returns null until setStatusBarHidden(false) is called.
	 */
	static boolean mStatusBarHidden = true;
    /**
     * Default text of the latest prompt, reported again when its negative button is pressed.
     */
    private static String m_saveString;
    /**
     * Passed as the second argument of setUserInputResult; it is static, so opening a later prompt
     * changes what an earlier open dialog reports.
     */
    private static boolean m_bSingleLine;

	public static void initialize(Activity activity)
	{
		mActivity = activity;
        // Clears any leftover debug wait state from an earlier activity.
        mDebugAlert = false;

		setupStatusBarSize(activity);
	}

	public static void setRootView(RelativeLayout rootview)
	{
		mRootView = rootview;
	}

	public static void openUrl(final String szURL)
	{
		// A null URL is ignored; other bad URLs reach startActivity on the UI thread, and any
		// failure there is only logged.
		if(szURL==null)
			return;

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
		        try{
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(szURL)));
		        }catch(Exception ex) {
                    Log.e("Ark", "Unable to open url: " + szURL);
                    Log.e("Ark", "Exception message: " + ex.getMessage());
                }
			}
		});
	}

	public static String getNetworkState()
	{
		ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// Returns the connected network's type name, such as "WIFI" or "MOBILE", or "none" when
		// there is no connected active network.
		if(activeNetwork != null && activeNetwork.isConnected())
			return activeNetwork.getTypeName();
		else
			return "none";
	}

    /**
     * Opens the installed APK as a zip and returns the modification time of the first entry whose
     * name contains filename. The match is by substring, so "data.pak" also matches
     * "assets/data.pak.bak" if that entry comes first. Returns 0 when nothing matches or any
     * lookup fails.
     */
    public static long getAssetUpdateTime(String filename) {
        String packageName = mActivity.getPackageName();
        PackageManager pm = mActivity.getPackageManager();
        ApplicationInfo app = null;

        long timeMillis = 0;

        try {
            app = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);

            if (null != app && null != app.sourceDir) {
                // take the time of the first APK entry whose name contains filename
                ZipFile zf = null;
                try {
                    zf = new ZipFile(app.sourceDir);
                    Enumeration<ZipEntry> zlist = (Enumeration<ZipEntry>) zf.entries();
                    while (zlist.hasMoreElements()) {
                        ZipEntry ze = zlist.nextElement();
                        if (ze.getName().contains(filename)) {
                            timeMillis = ze.getTime();
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block closes the zip on every path, including the early break
                    // and an IOException.
                    if (null != zf) {
                        try {
                            zf.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

    public static String getPackageName()
    {
        return mActivity.getPackageName();
    }

	public static String getFilesDir()
	{
		return mActivity.getFilesDir().getPath();
	}

	public static String getCacheDir()
	{
		return mActivity.getCacheDir().getPath();
	}

	public static String getExternalFilesDir()
	{
		return mActivity.getExternalFilesDir(null).getPath();
	}

	public static boolean isMountExternalStorage()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * StatFs returns these values as int, so callers should multiply size by count as long: 4096 *
	 * 1,000,000 = 4,096,000,000, which exceeds int range. Each call builds a fresh StatFs, so
	 * three separate calls can see different states.
	 */
	public static int getInternalBlockSize()
	{
		String pt = mActivity.getFilesDir().getPath();
		StatFs fs = new StatFs(pt);
		return fs.getBlockSize();
	}
	public static int getInternalBlockCount()
	{
		String pt = mActivity.getFilesDir().getPath();
		StatFs fs = new StatFs(pt);
		return fs.getBlockCount();
	}
	public static int getInternalAvailableBlocks()
	{
		String pt = mActivity.getFilesDir().getPath();
		StatFs fs = new StatFs(pt);
		return fs.getAvailableBlocks();
	}

	/**
	 * Same as the internal trio, but measured on the app's external files directory.
	 */
	public static int getExternalBlockSize()
	{
		String pt = mActivity.getExternalFilesDir(null).getPath();
		StatFs fs = new StatFs(pt);
		return fs.getBlockSize();
	}
	public static int getExternalBlockCount()
	{
		String pt = mActivity.getExternalFilesDir(null).getPath();
		StatFs fs = new StatFs(pt);
		return fs.getBlockCount();
	}
	public static int getExternalAvailableBlocks()
	{
		String pt = mActivity.getExternalFilesDir(null).getPath();
		StatFs fs = new StatFs(pt);
		return fs.getAvailableBlocks();
	}

	public static String getOSVersion()
	{
		return android.os.Build.VERSION.RELEASE;
	}
	public static String getDeviceName()
	{
		// PRODUCT is the build's product name, which can differ from the user-facing MODEL
		// returned below.
		return android.os.Build.PRODUCT;
	}
	public static String getDeviceModelName()
	{
		return android.os.Build.MODEL;
	}
	/**
	 * Falls back to "Unknown" if the package lookup fails; otherwise it returns the same value as
	 * getPackageName.
	 */
	public static String getBundleName()
	{
		String packageName = "Unknown";
	    PackageManager packageManager = mActivity.getPackageManager();
	    try
	    {
	    	PackageInfo packageInfo = packageManager.getPackageInfo( mActivity.getPackageName(), PackageManager.GET_ACTIVITIES );
	        packageName = packageInfo.packageName;
	    }
	    catch(PackageManager.NameNotFoundException nnfe)
	    {
	    	nnfe.printStackTrace();
	    }

	    return packageName;
	}

	public static String getBundleVersion()
	{
		String versionName = "Unknown";
	    PackageManager packageManager = mActivity.getPackageManager();
	    try
	    {
	    	PackageInfo packageInfo = packageManager.getPackageInfo( mActivity.getPackageName(), PackageManager.GET_ACTIVITIES );
	        versionName = packageInfo.versionName;
	    }
	    catch(PackageManager.NameNotFoundException nnfe)
	    {
	    	nnfe.printStackTrace();
	    }
	    return versionName;
	}

	/**
	 * Maps the default locale to a language tag. Locale.equals needs an exact match, so
	 * Locale.CHINESE (plain "zh") reaches the second branch and gives "zh-Hant". Other zh locales
	 * fall to the third branch: zh_HK gives "zh-Hant", and zh_SG gives "zh-Hans". Unmatched
	 * locales return their plain language code, so de_AT still gives "de" and es_ES gives "es".
	 * Thai is detected through the three-letter codes.
	 */
	public static String getDeviceLanguage()
	{
		Locale cLocale = Locale.getDefault();

		String langage = cLocale.getLanguage();
		String country = cLocale.getCountry();

		if (cLocale.equals(Locale.CHINA) || cLocale.equals(Locale.SIMPLIFIED_CHINESE))
		{
			langage = "zh-Hans";
		}
		else if (cLocale.equals(Locale.TAIWAN) || cLocale.equals(Locale.TRADITIONAL_CHINESE) || cLocale.equals(Locale.CHINESE))
		{
			langage = "zh-Hant";
		}
		else if (langage.equals("zh"))
		{
			if (country.equals("HK"))
				langage = "zh-Hant";
			else
				langage = "zh-Hans";
		}
		else if (cLocale.equals(Locale.JAPAN) || cLocale.equals(Locale.JAPANESE))
		{
			langage = "ja";
		}
		else if (cLocale.equals(Locale.CANADA_FRENCH) || cLocale.equals(Locale.FRANCE) || cLocale.equals(Locale.FRENCH))
		{
			langage = "fr";
		}
		else if (cLocale.equals(Locale.ITALIAN) || cLocale.equals(Locale.ITALY))
		{
			langage = "it";
		}
		else if (cLocale.equals(Locale.GERMAN) || cLocale.equals(Locale.GERMANY))
		{
			langage = "de";
		}
		else if (cLocale.equals(Locale.KOREA) || cLocale.equals(Locale.KOREAN))
		{
			langage = "ko";
		}
		else if (cLocale.getISO3Country().equalsIgnoreCase("tha") || cLocale.getISO3Language().equalsIgnoreCase("tha"))
		{
			langage = "th";
		}

		return langage;
	}

	/**
	 * y comes from the system dimen resource status_bar_height and stays 0 if that resource is
	 * absent. x is the display width: getSize is used on API 13 and later, and the older getWidth
	 * below that.
	 */
	public static void setupStatusBarSize(Activity activity)
	{
		mStatusBarSize = new Point();

		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
			mStatusBarSize.y = activity.getResources().getDimensionPixelSize(resourceId);

		WindowManager wm = activity.getWindowManager();
		Display disp = wm.getDefaultDisplay();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
			Point size = new Point();
			disp.getSize(size);
			mStatusBarSize.x = size.x;
		}else{
			mStatusBarSize.x = disp.getWidth();
		}
	}

	public static void setStatusBarHidden(final boolean hidden)
	{
		// The flag is recorded at once, before the posted window change runs, so getStatusBarSize
		// reflects it immediately.
		mStatusBarHidden = hidden;

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Window window = mActivity.getWindow();

				if (hidden)
				{
					window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				else
				{
					window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					// Showing the bar lets the layout extend under it. Hiding the bar again only
					// adds FLAG_FULLSCREEN, so these layout flags stay set.
					window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				}
			}
		});

	}

	public static Point getStatusBarSize()
	{
		return mStatusBarHidden ? null : mStatusBarSize;
	}

	/**
	 * Before initialize has run, this does nothing.
	 */
	public static void setKeepScreen(final boolean enable){
		if(mActivity != null){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Window window = mActivity.getWindow();
					if(window != null){
						if(enable)
							window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						else
							window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				}
			});
		}
	}

	/**
	 * Returns at once; the dialog is built on the UI thread. Each way of closing it (positive
	 * button, negative button, back key) calls setUserInputResult and clears m_bInputStarted.
	 */
	public static void PromptUserInput(final String defaultMessage, final String strPositive, final String strNegative, final String placeHolderText, final boolean singleLine, final boolean editBeginClearText, final int characterLimit)
	{
		m_bSingleLine = singleLine;
        final Activity mainAct = mActivity;
        try {
		mainAct.runOnUiThread(new Runnable() {
			public void run() {

				//Type input
				AlertDialog.Builder cAlert = new AlertDialog.Builder(mainAct);
				final EditText cInput = new EditText(mainAct);

				InputFilter[] FilterArray = new InputFilter[1];
				int characterLimitFinal = characterLimit;
				// Zero or a negative limit means no practical limit, because it becomes
				// Integer.MAX_VALUE.
				if(characterLimitFinal <= 0){
					characterLimitFinal = Integer.MAX_VALUE;
				}

				// Both branches use the same length filter; they differ only in showing one line
				// or three.
				if (singleLine)
				{
					// inputbox
					cInput.setSingleLine();
					FilterArray[0] = new InputFilter.LengthFilter(characterLimitFinal); // limit character
				}
				else
				{
					// multiline
					cInput.setLines(3);
					FilterArray[0] = new InputFilter.LengthFilter(characterLimitFinal); // limit character
				}

                // The original default is kept even when the box starts empty. For example,
                // default "Bob" with editBeginClearText true shows an empty box, yet Cancel
                // reports "Bob".
                m_saveString = defaultMessage;
                String finalyText = defaultMessage;
                if(editBeginClearText) {
                    finalyText = "";
                }
				cInput.setText(finalyText);
				cInput.setFilters(FilterArray); // limit character

				// cursor at the end of the text
				cInput.setSelection(finalyText.length());
				cInput.setHint(placeHolderText);

				cAlert.setView(cInput);

				cAlert.setPositiveButton(strPositive, new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						m_bInputStarted = false;

						String strValue = cInput.getText().toString();
						// Input is trimmed, so typing "  " reports null rather than an empty
						// string.
						strValue = strValue.trim();
                        if (strValue.length() <= 0){
							setUserInputResult(null, m_bSingleLine);
                        } else {
							setUserInputResult(strValue, m_bSingleLine);
                        }

						// hide keyboard
						InputMethodManager mgr = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						mgr.hideSoftInputFromWindow(mRootView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});

				cAlert.setNegativeButton(strNegative, new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						m_bInputStarted = false;
						dialog.cancel();

                        // Cancel reports the saved default, not what was typed; an empty default
                        // reports null.
                        String strValue = m_saveString;
                        if (strValue.length() <= 0) {
                            setUserInputResult(null, m_bSingleLine);
                        } else {
                            setUserInputResult(strValue, m_bSingleLine);
                        }

						// hide keyboard
						InputMethodManager mgr = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						mgr.hideSoftInputFromWindow(mRootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});

				cInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Each time the field gains focus, input restarts; the soft keyboard is
						// forced only when no hardware keyboard is exposed.
						if(hasFocus) {

							InputMethodManager mgr = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
							mgr.restartInput(cInput);

							Configuration config = mainAct.getResources().getConfiguration();
							if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)
							{
								mgr.showSoftInput(cInput, InputMethodManager.SHOW_FORCED);
							}

						}
					}
				});

				//back button 이 눌린경우
				cAlert.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Back reports null and returns false so the dialog still handles the key
						// and closes; this listener runs for both key down and key up, so only the
						// key up reports.
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
						{
							m_bInputStarted = false;
                            setUserInputResult(null, m_bSingleLine);
						}
						return false;
					}
				});

				// Set before the dialog is shown; each listener above clears it when the dialog
				// closes.
				m_bInputStarted = true;
				AlertDialog cDlg = cAlert.create();
				// With outside touches disabled, the dialog can only close through a button or
				// back, and each of these reports a result.
				cDlg.setCanceledOnTouchOutside(false);
				cDlg.show();

			}
		});

        } catch (Exception e) {
            // Only failures while posting the Runnable land here; exceptions inside it are thrown
            // later on the UI thread.
            Log.e("Crash", e.getClass().getName() + " > " + e.getMessage());

        }
	}

	/**
	 * Lets the native side poll whether a prompt dialog is open.
	 */
	public static boolean IsInputStarted()
	{
		return m_bInputStarted;
	}

	/**
	 * Implemented in native code. The second argument receives the prompt's single-line flag,
	 * m_bSingleLine.
	 */
	public static native void setUserInputResult(String strVal, boolean bAccept);
	public static native void setUITextDefaultSelectText(String strValFirst, String strValSecond);

    /**
     * volatile because UI-thread listeners write it while the polling loop in debugAlert reads it
     * on the caller's thread; without it the loop might never see the change.
     */
    private static volatile boolean mDebugAlert = false;
    /**
     * Shows an "ASSERT" dialog and waits: OK or back lets the caller continue, and Cancel also
     * finishes the activity.
     */
    public static void debugAlert(final String message)
    {
        // Set before posting, so the wait loop below cannot exit before the dialog has even
        // appeared.
        mDebugAlert = true;

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
                alertDialogBuilder.setTitle("ASSERT");
                alertDialogBuilder.setMessage(message);

                alertDialogBuilder
                        .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                mDebugAlert = false;

                            }
                        });

                alertDialogBuilder
                        .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                mDebugAlert = false;
                                // The flag is cleared first, so the blocked caller resumes while
                                // the activity finishes.
                                mActivity.finish();

                            }
                        });

                // The dialog is cancelable; dismissing it with back clears mDebugAlert as OK does.
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mDebugAlert = false;
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        // Blocks the calling thread by polling every 500 ms until a button or back clears
        // mDebugAlert; calling this on the UI thread would stop the posted dialog from ever
        // showing.
        while(mDebugAlert)
        {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interrupt is swallowed and polling continues; only the dialog clears the
                // flag.
                e.printStackTrace();
            }
        }

    }


}
