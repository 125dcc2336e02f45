/*
 * Static bridge between the Cocos2d-x JavaScript layer and one shared HotfixDownload, which must
 * be assigned before any check runs. CheckForceUpdate and CheckHotfix run the network checks on a
 * new thread and then open the force-update dialog, show a retry dialog on network failure, report
 * that no update is needed, or start Update. Progress reaches the script by evaluating
 * SystemBridge.SyncUpdateProgress with a JSON object on the GL thread. The getters hand server,
 * package and version data to the script as strings, empty when not yet loaded.
 */
package com.fenvezo.hotfix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class HotfixPanel {
	/**
	 * CheckForceUpdate and CheckHotfix use it without a null check; the getters check it and
	 * return defaults.
	 */
	public static HotfixDownload download;
	/**
	 * Kept so a second network failure does not stack another retry dialog.
	 */
	private static AlertDialog netDlg;

	public static void CheckForceUpdate(){
		// Runs on the caller's thread before the network thread, so an install left from a
		// previous run completes first.
		download.StartCheck();
		new Thread(new Runnable() {
            @Override
            public void run() {
				try {
					CheckRes res = download.CheckForceUpdate();
					if(res.netError){
						TipNoNet();
						return;
					}
					
					if(res.flag == true)
					{
						download.OpenForceUpdateDlg();
						return;
					}
				} catch (Exception e) {
					Log.e("check force update", e.getMessage());
				}
            }
        }).start();

	}
	public static int CheckHotfix(){
		new Thread(new Runnable() {
            @Override
            public void run() {
				try {
					// Called again so that serverInfo and versionInfo are refreshed before
					// deciding; the manifests are loaded only once.
					CheckRes res = download.CheckForceUpdate();
					if(res.netError){
						TipNoNet();
						return;
					}
					
					if(res.flag == true)	//需要强制更新
					{
						download.OpenForceUpdateDlg();
						// Reports unfinished with zero sizes, so the script keeps waiting while
						// the dialog is shown.
						AppActivity.instance().runOnGLThread(new Runnable() {
							@Override
							public void run() {
								try {
									JSONObject progress = new JSONObject();
									progress.put("totoalSize", 0);
									progress.put("finishSize", 0);
									progress.put("totalFile", 0);
									progress.put("finishFile", 0);
									progress.put("finish", false);
									progress.put("error", false);
									Cocos2dxJavascriptJavaBridge.evalString("SystemBridge.SyncUpdateProgress("+progress.toString()+")");
								} catch (Exception e) {
									Log.e("hotfix", e.getMessage());
								}
							}
						});
						return;
					}
					
					boolean check = download.CheckHotfix();
					if (check == false){	//无需更新
						// finish true with zero sizes tells the script no update is needed.
						AppActivity.instance().runOnGLThread(new Runnable() {
							@Override
							public void run() {
								try {
									JSONObject progress = new JSONObject();
									progress.put("totoalSize", 0);
									progress.put("finishSize", 0);
									progress.put("totalFile", 0);
									progress.put("finishFile", 0);
									progress.put("finish", true);
									progress.put("error", false);
									Cocos2dxJavascriptJavaBridge.evalString("SystemBridge.SyncUpdateProgress("+progress.toString()+")");
								} catch (Exception e) {
									Log.e("hotfix", e.getMessage());
								}
							}
						});
						return;
					}	
					
					// Update only queues downloads; a null netVersion afterwards means the server
					// manifest could not be fetched.
					download.Update();
					if (download.netVersion==null){
						TipNoNet();
						return;
					}
				} catch (Exception e) {
					Log.e("check hotfix", e.getMessage());
				}
            }
        }).start();
		// Returns immediately; the outcome reaches the script through SyncUpdateProgress.
		return 1;
	}
	
	public static void onHotfixProgress(final long finishSize, final long totalSize, final int finishFile, final int totalFile, final boolean finish,final boolean error) {
		// An error skips the script update and shows the retry dialog instead.
		if (error) {
			TipNoNet();
			return;
		}
		
		// evalString must run on the GL thread; callers come from network and worker threads.
		AppActivity.instance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject progress = new JSONObject();
					
					// Uses the same key names as the two fixed reports in CheckHotfix, so the
					// script reads all three alike.
					progress.put("totoalSize",totalSize);
					progress.put("finishSize",finishSize);
					progress.put("totalFile", totalFile);
					progress.put("finishFile", finishFile);
					progress.put("finish", finish);
					progress.put("error", error);
					Cocos2dxJavascriptJavaBridge.evalString("SystemBridge.SyncUpdateProgress("+progress.toString()+")");
				} catch (Exception e) {
					Log.e("hotfix", e.getMessage());
				}
			}
		});
	}
	
	public static String getServerInfoJson(){
		if (download == null)
			return "";

		if (download.serverInfo == null)
			return "";

		return download.serverInfo.toString();
	}
	
	public static String getPackageInfoJson(){
		if (download == null)
			return "";

		if (download.packConfig == null)
			return "";

		return download.packConfig.toString();
	}
	
	public static String getResourceVersion() {
		if (download == null)
			return "";
		
	    if (download.localVersion == null)
	    	return "";

	    if (download.localVersion.version == null) 
	    	return "";
	    
	      return download.localVersion.version;
	}
	
	public static Boolean isNewHotfix(){
		if (download != null){
			return download.flagNew;
		}
		
		return false;
	}
	
	private static void TipNoNet(){
		final Activity context = AppActivity.instance();
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Ignores repeated failures while a retry dialog is still visible.
				if (netDlg != null && netDlg.isShowing())
					return;
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setTitle("network error");
				dialog.setMessage("Network is unavailable, please check it and retry");
				dialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlg, int which) {
						// Retry reruns the whole check, including the download when one is needed.
						CheckHotfix();
					}
				});
				netDlg = dialog.show();
			}
		});
	}
}
